/*
 * Fills a grid with the operator names of one treatment record; RecordAdapter builds one for each
 * record row it binds. Rows reuse recycled views through a holder kept in the view's tag.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.cure.bean.CureProject;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DoctorRecordAdapter extends BaseListAdapter<CureProject.CureRecordBean.OperatorListBean> {

    public DoctorRecordAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    /**
     * Binds the username of the entry at position; the item argument is not read.
     */
    protected View bindDoctorRecordView(CureProject.CureRecordBean.OperatorListBean item, View convertView,
                                        Context context, int position, int viewType) {
        DoctorNameHolder holder;
        if (null == convertView) {
            // Holder creation and inflation happen only for a fresh view.
            holder = new DoctorNameHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cure_record_doctor, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (DoctorNameHolder) convertView.getTag();
        }
        // The name comes from mList at position, and convert takes an OperatorListBean, so every
        // entry must be of that type.
        holder.nameText.setText(mList.get(position).username);
        return convertView;
    }

    private static class DoctorNameHolder {
        @ViewInject(R.id.item_record_doctor)
        TextView nameText;
    }

    /**
     * The generic type gives this override a typed item, so no cast is needed here.
     */
    @Override
    protected View convert(CureProject.CureRecordBean.OperatorListBean item, View convertView, Context context, int position, int viewType) {
        return bindDoctorRecordView(item, convertView, context, position, viewType);
    }
}
