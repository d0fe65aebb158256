/*
 * Binds point records to list rows, reusing each row's holder through its tag. Each row shows the
 * record's type as its name, its time and its amount.
 */
package com.evnevik.easypatient.my.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.my.bean.GuardAccountPoint;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PointAdapter extends BaseListAdapter<GuardAccountPoint> {

    public PointAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    protected View bindView(GuardAccountPoint item, View view, Context context, int position, int viewType) {
        // The holder is created and injected only for a newly inflated view; recycled views supply
        // it from their tag.
        PointViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_point_list, null);
            holder = new PointViewHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (PointViewHolder) view.getTag();
        }
        // String concatenation prints the amount in Java's default form for its type.
        holder.countTv.setText("" + item.Amount);
        // The record's Type field fills the name slot.
        holder.nameTv.setText(item.Type);
        holder.timeTv.setText(item.CreateTime);
        return view;
    }

    @Override
    protected View convert(GuardAccountPoint item, View view, Context context, int position, int viewType) {
        return bindView(item, view, context, position, viewType);
    }

    /**
     * The ids are injected from item_point_list, so that layout must define all three.
     */
    static class PointViewHolder {

        @ViewInject(R.id.point_name_tv)
        TextView nameTv;

        @ViewInject(R.id.point_time_tv)
        TextView timeTv;

        @ViewInject(R.id.point_count_tv)
        TextView countTv;
    }
}
