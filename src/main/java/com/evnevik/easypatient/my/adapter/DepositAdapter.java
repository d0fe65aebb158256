/*
 * Binds deposit records to list rows, reusing each row's view holder through its tag. Each row
 * shows the record's name, time and a signed amount.
 */
package com.evnevik.easypatient.my.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.my.bean.GuardAccountDeposit;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DepositAdapter extends BaseListAdapter<GuardAccountDeposit> {

    public DepositAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    protected View bindView(GuardAccountDeposit item, View view, Context context, int position, int viewType) {
        // A fresh view is inflated and injected only when there is no recycled one; otherwise the
        // holder saved in the tag is reused.
        DepositViewHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_deposit_list, null);
            holder = new DepositViewHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (DepositViewHolder) view.getTag();
        }
        String price = "";
        // Only positive amounts get an explicit plus sign, so 50 prints as "+50" while a negative
        // amount keeps its own minus sign and zero prints bare.
        if (item.amount > 0) {
            price = "+" + item.amount;
        } else {
            price = "" + item.amount;
        }

        holder.countTv.setText(price);
        holder.nameTv.setText(item.name);
        holder.timeTv.setText(item.createtime);
        return view;
    }

    @Override
    protected View convert(GuardAccountDeposit item, View view, Context context, int position, int viewType) {
        return bindView(item, view, context, position, viewType);
    }

    /**
     * The ids are injected from item_deposit_list, which must contain all three text views.
     */
    static class DepositViewHolder {

        @ViewInject(R.id.deposit_name_tv)
        TextView nameTv;

        @ViewInject(R.id.deposit_time_tv)
        TextView timeTv;

        @ViewInject(R.id.deposit_count_tv)
        TextView countTv;
    }
}
