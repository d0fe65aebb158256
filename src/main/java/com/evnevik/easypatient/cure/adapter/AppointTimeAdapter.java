/*
 * Renders a doctor's time slots as "start~end" cells and styles each one in one of three states.
 * The chosen slot is highlighted only when highlightSelected is on and the position equals
 * selectedIndex. Otherwise, when the week label is the today label, slots whose start is before
 * the current HH:mm are greyed, and all others use the normal style. applyStateStyle maps a state
 * to a background and a text color.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.common.utils.DateUtils;
import com.evnevik.easypatient.cure.bean.AppointTime;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AppointTimeAdapter extends BaseListAdapter {

    private int selectedIndex;
    private boolean highlightSelected;
    private String selectedWeek;

    public AppointTimeAdapter(Context context, ArrayList<AppointTime> list, boolean highlightSelected, int selectedIndex, String selectedWeek) {
        super(context, list);
        this.selectedIndex = selectedIndex;
        this.highlightSelected = highlightSelected;
        this.selectedWeek = selectedWeek;
    }

    // state: 0 normal, 1 selected, 2 already past
    private void applyStateStyle(TextView view, int state) {
        // The white background and red text remain only for a state outside 0 to 2.
        int background = R.color.white;
        int color = R.color.red;
        switch (state) {
            case 0:
                color = R.color.text_body_strong;
                break;
            case 1:
                background = R.color.main_color_pink;
                color = R.color.white;
                break;
            case 2:
                background = R.color.light_gray;
                color = R.color.white;
                break;
        }
        view.setBackgroundResource(background);
        view.setTextColor(mContext.getResources().getColor(color));
    }

    protected View bindTimeView(final AppointTime time, View view, Context context, final int position, int type) {
        TimeHolder holder;
        if (view == null) {
            // Inflated with no parent, so the root layout params in
            // item_appoint_select_doctor_time are not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_appoint_select_doctor_time, null);
            holder = new TimeHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (TimeHolder) view.getTag();
        }
        String title = time.startTime + "~" + time.endTime;
        holder.timeText.setText(title);
        // Selection is tested first, so a chosen slot stays highlighted even if its start has
        // passed.
        if (highlightSelected && selectedIndex == position) {
            applyStateStyle(holder.timeText, 1);
        } else if (selectedWeek != null && selectedWeek.equals("今天") && DateUtils.isBefore(time.startTime, DateUtils.getCurrentTime(), "HH:mm")) {
            applyStateStyle(holder.timeText, 2);
        } else {
            applyStateStyle(holder.timeText, 0);
        }
        return view;
    }

    private static class TimeHolder {
        @ViewInject(R.id.seclect_time_tv)
        TextView timeText;
    }

    @Override
    protected View convert(Object item, View convertView, Context context, int position, int viewType) {
        // Each item must be an AppointTime; the cast throws otherwise.
        return bindTimeView((AppointTime) item, convertView, context, position, viewType);
    }

}
