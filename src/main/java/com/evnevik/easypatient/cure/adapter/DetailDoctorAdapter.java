/*
 * Lists the doctors on an appointment detail. Each row gives the name and a reception line built
 * from the doctor's start and end times. Rows are reused through a holder kept in the view tag and
 * filled by xUtils injection.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.cure.bean.CureAppointDoctor;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DetailDoctorAdapter extends BaseListAdapter {

    public DetailDoctorAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    protected View bindDoctorDetailView(CureAppointDoctor item, View view, Context context, int position, int type) {
        DetailDoctorHolder holder;
        if (view == null) {
            holder = new DetailDoctorHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_cure_detail_doctor, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (DetailDoctorHolder) view.getTag();
        }
        // A null name clears the text a recycled row held before.
        if (item.username != null) {
            holder.nameText.setText(item.username);
        } else {
            holder.nameText.setText("");
        }
        StringBuilder builder = new StringBuilder();
        // The line is the fixed reception prefix followed by start~end; starttime 09:00 and
        // endtime 12:00 give the prefix then 09:00~12:00.
        builder.append("接诊：")
                .append(item.starttime)
                .append("~")
                .append(item.endtime);
        // The builder is passed as a CharSequence, so setText shows it without a toString call.
        holder.timeText.setText(builder);
        return view;
    }

    static class DetailDoctorHolder {
        @ViewInject(R.id.item_cure_detail_doctor_name)
        TextView nameText;
        @ViewInject(R.id.item_cure_detail_doctor_time)
        TextView timeText;
    }

    @Override
    protected View convert(Object item, View convertView, Context context, int position, int viewType) {
        // Items must be CureAppointDoctor objects for the cast to succeed.
        return bindDoctorDetailView((CureAppointDoctor) item, convertView, context, position, viewType);
    }

}
