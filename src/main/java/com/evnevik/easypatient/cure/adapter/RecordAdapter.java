/*
 * Shows a treatment project's records in a list. Each row has a time, a title shared by all rows,
 * a count with its unit and a grid of operator names. Two connector images, line1 and line2, are
 * shown or hidden by the row's position in the list.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.common.view.NoScrollGridView;
import com.evnevik.easypatient.cure.bean.CureProject;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RecordAdapter extends BaseListAdapter<CureProject.CureRecordBean> {

    /**
     * The same title goes on every row; when it is null, the layout's own text is left in place.
     */
    private String title;
    /**
     * Appended directly after each count with no space in between.
     */
    private String unit;

    public RecordAdapter(Context context, ArrayList<CureProject.CureRecordBean> list, String title, String unit) {
        super(context, list);
        this.title = title;
        this.unit = unit;
    }

    protected View bindRecordView(CureProject.CureRecordBean item, View convertView,
                                  Context context, int position, int viewType) {
        RecordViewHolder holder;
        if (null == convertView) {
            holder = new RecordViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cure_record, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        // The time is written only when createtime is present.
        if (mList.get(position).createtime != null) {
            holder.timeText.setText(mList.get(position).createtime);
        }
        if (title != null) {
            holder.nameText.setText(title);
        }
        // A num of 3 with unit "ml" shows "3ml".
        String numText = mList.get(position).num + unit;
        holder.numText.setText(numText);
        // A new DoctorRecordAdapter is built on every bind; when operatorlist is null the grid
        // is emptied.
        if (mList.get(position).operatorlist != null) {
            // The raw cast requires operatorlist to be an ArrayList at runtime.
            DoctorRecordAdapter adapter = new DoctorRecordAdapter(context, (ArrayList) mList.get(position).operatorlist);
            holder.doctorGrid.setAdapter(adapter);
        } else {
            holder.doctorGrid.setAdapter(null);
        }

        // The bottom line is hidden only on the last row; INVISIBLE keeps its space in the layout.
        holder.bottomLine.setVisibility(position == mList.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        // A single entry shows only line1. With more, the first row shows only line2 and the last
        // only line1; middle rows show both.
        if (mList.size() == 1) {
            holder.line1.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.INVISIBLE);
        } else {
            if (position == 0 && mList.size() > 1) {
                holder.line1.setVisibility(View.INVISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
            } else if (position == mList.size() - 1 && mList.size() > 1) {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.INVISIBLE);
            } else {
                holder.line1.setVisibility(View.VISIBLE);
                holder.line2.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    static class RecordViewHolder {
        @ViewInject(R.id.item_record_time)
        TextView timeText;
        @ViewInject(R.id.item_record_name)
        TextView nameText;
        @ViewInject(R.id.item_record_num)
        TextView numText;
        @ViewInject(R.id.item_record_gv)
        NoScrollGridView doctorGrid;
        @ViewInject(R.id.item_bottom_line)
        View bottomLine;
        @ViewInject(R.id.line1)
        ImageView line1;
        @ViewInject(R.id.line2)
        ImageView line2;
    }

    /**
     * The generic type gives this override a typed item, so no cast is needed here.
     */
    @Override
    protected View convert(CureProject.CureRecordBean item, View convertView, Context context, int position, int viewType) {
        return bindRecordView(item, convertView, context, position, viewType);
    }
}
