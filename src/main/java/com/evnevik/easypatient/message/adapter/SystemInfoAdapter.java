/*
 * List adapter for system reminder rows built from AlarmAppoint items. Each row shows when the
 * notice was created, the appointment's month and day, and a sentence built from the system_notice
 * string with the full appointment time and the cure name.
 */
package com.evnevik.easypatient.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.cure.bean.AlarmAppoint;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SystemInfoAdapter extends BaseListAdapter {

    public SystemInfoAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    @Override
    protected View convert(Object data, View convertView, Context context, int position, int type) {
        // Every list item is cast to AlarmAppoint, so the list must hold only that type.
        return bindView((AlarmAppoint) data, convertView, context, position, type);
    }

    protected View bindView(AlarmAppoint data, View view, Context context, final int position, int type) {
        SystemViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_system_info, null);
            holder = new SystemViewHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (SystemViewHolder) view.getTag();
        }

        // noticeTime is passed to new Date, which reads it as milliseconds since the epoch. It is
        // shown as a short two-digit year, month, day, hour and minute.
        holder.createTimeTv.setText(AppUtils.formatDate(new Date(data.noticeTime), "yy/M/dd HH:mm"));
        // appointmentTime is a string in the pattern "yyyy-MM-dd HH:mm:ss", reduced here to month
        // and day in Chinese units.
        holder.dateTv.setText(AppUtils.convertDate(data.appointmentTime, "yyyy-MM-dd HH:mm:ss", "M月dd日"));
        // The same appointment time is reformatted, this time including hour and minute, and
        // placed into the system_notice template together with the cure name.
        holder.detailTv.setText(String.format(context.getResources().getString(R.string.system_notice),
                AppUtils.convertDate(data.appointmentTime, "yyyy-MM-dd HH:mm:ss", "yyyy年M月dd日 HH时mm分"), data.cureName));
        return view;
    }

    static class SystemViewHolder {
        @ViewInject(R.id.system_create_time_tv)
        TextView createTimeTv;
        @ViewInject(R.id.system_date_tv)
        TextView dateTv;
        @ViewInject(R.id.system_detail_tv)
        TextView detailTv;
    }
}
