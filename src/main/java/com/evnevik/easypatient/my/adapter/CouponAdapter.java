/*
 * Binds coupon entries to list rows, choosing the row layout by page type: 0 for usable coupons,
 * any other value for expired ones. Rows reuse views through a holder kept in the view's tag. Each
 * row shows the coupon's validity period, remaining and total amounts, and scope. The font size of
 * the remaining amount shrinks as its printed form gets longer.
 */
package com.evnevik.easypatient.my.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.my.bean.GuardAccountCoupon;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 劵适配器
 */

public class CouponAdapter extends BaseListAdapter<GuardAccountCoupon> {

    /**
     * Read only when a row is first inflated; one adapter serves one page, so all of its rows
     * share a layout.
     */
    private int pageType;

    public CouponAdapter(Context context, ArrayList<GuardAccountCoupon> list, int pageType) {
        super(context, list);
        this.pageType = pageType;
    }

    protected View bindView(GuardAccountCoupon item, View view, Context context, int position, int viewType) {
        // A new view is inflated and its holder injected only when no recycled view is offered;
        // otherwise the holder stored in the tag is reused.
        final CouponViewHolder holder;
        if (view == null) {
            if (pageType == 0) {
                view = View.inflate(context, R.layout.item_coupon_use_list, null);
            } else {
                view = View.inflate(context, R.layout.item_coupon_overdue_list, null);
            }
            holder = new CouponViewHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (CouponViewHolder) view.getTag();
        }
        holder.couponName.setText(item.name);
        // Takes the first ten characters of createtime as the start date, so createtime must hold
        // at least ten characters or substring throws.
        holder.usingTimeTv.setText(item.createtime.substring(0, 10) + " ~ " + item.expiration);

        // Shrinks the text by how long the printed rest value is: 5 or 6 characters get 18f, 7 or
        // more get 16f, and shorter values get the layout's 20f.
        if (String.valueOf(item.rest).length() > 4 &&
                String.valueOf(item.rest).length() < 7) {
            // For example, a printed value "12345" has five characters and gets 18f, while "1234"
            // keeps 20f.
            holder.countTv.setTextSize(18f);
            holder.moneyTv.setTextSize(18f);
        } else if (String.valueOf(item.rest).length() >= 7) {
            holder.countTv.setTextSize(16f);
            holder.moneyTv.setTextSize(16f);
        } else {
            holder.countTv.setTextSize(20f);
            holder.moneyTv.setTextSize(20f);
        }
        holder.countTv.setText(String.valueOf(item.rest));
        holder.totalAmountTv.setText(String.valueOf(item.amount));
        holder.usingRangeTv.setText(item.scope);
        return view;
    }

    @Override
    protected View convert(GuardAccountCoupon item, View view, Context context, int position, int viewType) {
        return bindView(item, view, context, position, viewType);
    }

    /**
     * Field injection fills these views by id from the inflated row, so each id must exist in both
     * coupon row layouts.
     */
    private static class CouponViewHolder {

        @ViewInject(R.id.coupon_name)
        TextView couponName;

        @ViewInject(R.id.using_time_tv)
        TextView usingTimeTv;

        @ViewInject(R.id.count_tv)
        TextView countTv;

        @ViewInject(R.id.total_amount_tv)
        TextView totalAmountTv;

        @ViewInject(R.id.using_range_tv)
        TextView usingRangeTv;

        @ViewInject(R.id.money)
        TextView moneyTv;
    }
}
