/*
 * Lists treatment projects by charge name and reports taps on a row, or on its appoint label, to
 * an ItemActionListener along with the row position. Rows reuse recycled views through a holder
 * kept in the view's tag.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.cure.bean.CureProject;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CureProjectAdapter extends BaseListAdapter {

    /**
     * When it is null, binding attaches no click handlers, so setListener should be called before
     * rows are shown.
     */
    private ItemActionListener listener;

    public CureProjectAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    protected View bindProjectView(CureProject item, View convertView,
                                   final Context context, final int position, int viewType) {

        ProjectViewHolder holder;
        // Only a fresh view is inflated and injected; a recycled view reuses the holder from its
        // tag.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_cure_project_list, null);
            holder = new ProjectViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProjectViewHolder) convertView.getTag();
        }
        holder.nameText.setText(item.chargename);
        if (listener != null) {
            // The handlers capture this bind's position, so a recycled view reports the row it
            // currently shows.
            holder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            holder.appointText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAppointClick(position);
                }
            });
        }
        return convertView;
    }

    public void setListener(ItemActionListener l) {
        listener = l;
    }

    static class ProjectViewHolder {
        @ViewInject(R.id.name_tv)
        TextView nameText;
        @ViewInject(R.id.layout)
        LinearLayout layoutView;
        @ViewInject(R.id.appoint_tv)
        TextView appointText;
    }

    /**
     * onItemClick fires for the whole row and onAppointClick for the appoint label.
     */
    public interface ItemActionListener {
        void onItemClick(int position);

        void onAppointClick(int position);
    }

    /**
     * The cast means every list entry must be a CureProject; anything else throws
     * ClassCastException.
     */
    @Override
    protected View convert(Object item, View convertView, Context context, int position, int viewType) {
        return bindProjectView((CureProject) item, convertView, context, position, viewType);
    }
}
