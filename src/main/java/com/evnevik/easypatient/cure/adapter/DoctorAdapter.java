/*
 * Lists the doctors open for booking, each with a name, the full working span, a check mark when
 * chosen, a full marker and a grid of time slots. On first bind a doctor's span is cut into slots
 * and stored on the doctor object, so later binds reuse them. Each bind then builds a new
 * AppointTimeAdapter from those slots, the doctor's checked flag, its selected slot index and the
 * current week label. Slot taps and the shrink button go to the DoctorListener with the doctor's
 * position, and updateDoctors changes the week label together with the data.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.common.utils.DateUtils;
import com.evnevik.easypatient.common.view.NoScrollGridView;
import com.evnevik.easypatient.cure.bean.AppointTime;
import com.evnevik.easypatient.cure.bean.CureAppointDoctor;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DoctorAdapter extends BaseListAdapter {

    private DoctorListener listener;
    private String selectedWeek;

    public interface DoctorListener {
        void onTimeClick(int doctorPosition, int timeIndex, AppointTime time);

        void onShrinkClick(int position);
    }

    public DoctorAdapter(Context context, ArrayList<CureAppointDoctor> list, DoctorListener listener, String week) {
        super(context, list);
        this.listener = listener;
        this.selectedWeek = week;
    }

    protected View bindDoctorView(final CureAppointDoctor doctor, View view, Context context, final int position, int type) {
        final DoctorHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_appoint_select_doctor, null);
            holder = new DoctorHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (DoctorHolder) view.getTag();
        }

        // Split the doctor's working hours into one-hour slots, the last one ending at the end time
        if (doctor.detailTimeList == null) {
            // The slots are built only while the list is null, so they are computed once per
            // doctor object; a changed start or end time needs the list reset to null.
            doctor.detailTimeList = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                // Each pass asks whether the hour after slot i still ends before the end time cut
                // to HH:mm; start 09:00 and end 11:30:00 give 09:00~10:00 and 10:00~11:00, then
                // 12:00 is not before 11:30, so the last slot is 11:00~11:30 and the loop stops.
                // The bound of 24 caps the slot count.
                if (DateUtils.isBefore(DateUtils.addHours(doctor.starttime, i + 1), doctor.endtime.substring(0, 5), "HH:mm")) {
                    doctor.detailTimeList.add(new AppointTime(DateUtils.addHours(doctor.starttime, i),
                            DateUtils.addHours(doctor.starttime, i + 1),
                            doctor.isToday));
                } else {
                    doctor.detailTimeList.add(new AppointTime(DateUtils.addHours(doctor.starttime, i),
                            doctor.endtime.substring(0, 5),
                            doctor.isToday));
                    break;
                }
            }
        }
        // doctor.checked decides whether selectedPosition is highlighted, so only a checked doctor
        // shows a picked slot.
        final AppointTimeAdapter appointTimeAdapter = new AppointTimeAdapter(context, doctor.detailTimeList, doctor.checked, doctor.selectedPosition, selectedWeek);
        holder.doctorName.setText(doctor.username);

        // starttime and endtime need at least five characters, or substring throws.
        String times = doctor.starttime.substring(0, 5) + "~" + doctor.endtime.substring(0, 5);
        holder.allTimeText.setText(times);
        holder.timeGrid.setAdapter(appointTimeAdapter);
        holder.checkImage.setVisibility(doctor.checked ? View.VISIBLE : View.GONE);
        holder.timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int timePosition, long l) {
                // Slots that already started today cannot be picked
                if (!selectedWeek.equals("今天") || !DateUtils.isBefore(doctor.detailTimeList.get(timePosition).startTime, DateUtils.getCurrentTime(), "HH:mm")) {
                    // Reports the doctor's position, the slot index and the slot itself; the
                    // listener is called without a null check, so one must be passed to the
                    // constructor.
                    listener.onTimeClick(position, timePosition, doctor.detailTimeList.get(timePosition));
                }
            }
        });
        holder.shrinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShrinkClick(position);
            }
        });
        // The shrink control shows only for a doctor whose packUp flag is set.
        holder.shrinkLayout.setVisibility(doctor.packUp ? View.VISIBLE : View.GONE);
        holder.fullText.setVisibility(doctor.isFull ? View.VISIBLE : View.GONE);
        return view;
    }

    private static class DoctorHolder {
        @ViewInject(R.id.doctor_name_tv)
        TextView doctorName;
        @ViewInject(R.id.all_time_tv)
        TextView allTimeText;
        @ViewInject(R.id.time_nsgv)
        NoScrollGridView timeGrid;
        @ViewInject(R.id.shrink_all_ll)
        LinearLayout shrinkLayout;
        @ViewInject(R.id.check_img)
        ImageView checkImage;
        @ViewInject(R.id.full)
        TextView fullText;
    }

    /**
     * Replaces the week label before the data so rows rebound by setData read the new week label.
     */
    public void updateDoctors(ArrayList<CureAppointDoctor> list, String week) {
        this.selectedWeek = week;
        super.setData(list);
    }

    @Override
    protected View convert(Object item, View convertView, Context context, int position, int viewType) {
        return bindDoctorView((CureAppointDoctor) item, convertView, context, position, viewType);
    }
}
