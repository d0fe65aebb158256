/*
 * Binds deposit entries to expandable rows showing amount, name, time and scope. Each entry's show
 * flag decides whether the scope section is visible and whether the arrow is selected. Arrow taps
 * are not handled here; they are passed by position to a listener, which is expected to flip the
 * flag and rebind the data.
 */
package com.evnevik.easypatient.my.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.my.bean.GuardAccountDeposit;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RemainingAdapter extends BaseListAdapter<GuardAccountDeposit> {

    /**
     * Receives arrow taps; the adapter never changes the show flag itself.
     */
    private RemainingSelectListener listener;

    public RemainingAdapter(Context context, ArrayList<GuardAccountDeposit> list, RemainingSelectListener listener) {
        super(context, list);
        this.listener = listener;
    }

    protected View bindView(GuardAccountDeposit item, View view, Context context, final int position, int viewType) {
        final RemainingViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_remaining_list, null);
            holder = new RemainingViewHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (RemainingViewHolder) view.getTag();
        }
        // Prefixes the amount with the yuan sign, e.g. 100 shows as "¥100".
        holder.moneyTv.setText("¥" + item.amount);
        holder.nameTv.setText(item.name + "");
        holder.timeTv.setText(item.createtime);
        holder.scopeTv.setText(item.scope);
        // Expanded entries show the scope section and a selected arrow; collapsed ones hide the
        // section entirely.
        holder.scopeLayout.setVisibility(item.show ? View.VISIBLE : View.GONE);
        holder.arrowImg.setSelected(item.show ? true : false);
        // A new listener is attached on every bind, so a recycled row always reports its current
        // position rather than the one it was first built for.
        holder.arrowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected(position);
            }
        });
        return view;
    }

    @Override
    protected View convert(GuardAccountDeposit item, View view, Context context, int position, int viewType) {
        return bindView(item, view, context, position, viewType);
    }

    /**
     * The ids are injected from item_remaining_list, which must define all six views.
     */
    static class RemainingViewHolder {
        @ViewInject(R.id.remaing_name_tv)
        TextView nameTv;

        @ViewInject(R.id.remaing_money_tv)
        TextView moneyTv;

        @ViewInject(R.id.remaing_arraw_img)
        ImageView arrowImg;

        @ViewInject(R.id.reamaing_scope_tv)
        TextView scopeTv;

        @ViewInject(R.id.reamaing_time_tv)
        TextView timeTv;

        @ViewInject(R.id.scope_rl)
        RelativeLayout scopeLayout;
    }

    /**
     * Implemented by the screen that owns the data; position is the index of the tapped row in the
     * adapter's list.
     */
    public interface RemainingSelectListener {

        void onItemSelected(int position);
    }
}
