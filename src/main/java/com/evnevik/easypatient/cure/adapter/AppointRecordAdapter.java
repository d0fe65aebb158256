/*
 * Fills a list of appointment records. Each row shows the project, the date and time range, the
 * doctor and the hospital, plus a status label and the action buttons that status allows. getView
 * reuses rows through a tagged holder filled by xUtils injection. It picks the label and button
 * visibility from the record's status and, for booked records, from whether the end time has
 * passed. It then routes item, detail, evaluate and cancel taps to the RecordActionListener with
 * the row's position. setRecords swaps the whole list and redraws.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.utils.DateUtils;
import com.evnevik.easypatient.cure.bean.AppointRecord;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AppointRecordAdapter extends BaseAdapter {

    private Context context;
    private List<AppointRecord.RecordBean> records;
    private RecordActionListener listener;

    public AppointRecordAdapter(Context context, List<AppointRecord.RecordBean> data) {
        this.context = context;
        this.records = data;
    }

    public void setListener(RecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the passed list itself, so later changes to that list appear on the next redraw.
     */
    public void setRecords(List<AppointRecord.RecordBean> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids no longer match their records once the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        if (convertView == null) {
            holder = new RecordHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_appoint_record, parent, false);
            // A new row gets its views bound into the holder by xUtils through the @ViewInject
            // ids, and the holder rides on the view's tag for reuse.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordHolder) convertView.getTag();
        }
        int status = records.get(position).status;
        // status: -1 cancelled, 0 appointed, 1 visited
        switch (status) {
            case -1:
                holder.overdueText.setText(context.getString(R.string.already_cancel));
                holder.detailText.setVisibility(View.GONE);
                holder.evaluationText.setVisibility(View.GONE);
                holder.cancelText.setVisibility(View.GONE);
                break;
            case 0:
                // A booked record counts as overdue once its date plus end time, read with the
                // yyyy-MM-dd HH:mm:ss pattern, lies before the current date-time.
                boolean isOverdue = DateUtils.isBefore(records.get(position).appointmentdate + " "
                        + records.get(position).appointmentendtime, DateUtils.getCurrentDateTime(), "yyyy-MM-dd HH:mm:ss");
                holder.overdueText.setText(isOverdue ? context.getString(R.string.overdue) : context.getString(R.string.appoint_success));
                holder.detailText.setVisibility(View.GONE);
                holder.evaluationText.setVisibility(View.GONE);
                // Only a booked record whose end has not passed offers cancelling.
                holder.cancelText.setVisibility(isOverdue ? View.GONE : View.VISIBLE);
                break;
            case 1:
                holder.overdueText.setText(records.get(position).isevaluate ? context.getString(R.string.already_evaluate) : context.getString(R.string.had_come));
                holder.detailText.setVisibility(View.VISIBLE);
                holder.evaluationText.setVisibility(View.VISIBLE);
                holder.cancelText.setVisibility(View.GONE);
                // Overrides the VISIBLE set just before, so only visits not yet evaluated show the
                // evaluate button.
                holder.evaluationText.setVisibility(records.get(position).isevaluate ? View.GONE : View.VISIBLE);
                break;
        }
        // A status other than -1, 0 or 1 skips every case, so the label and buttons keep whatever
        // a recycled row last showed.
        holder.projectText.setText(records.get(position).chargename);
        StringBuilder builder = new StringBuilder();
        // The time line reads the date, two tabs, then start~end.
        builder.append(records.get(position).appointmentdate)
                .append("\t\t")
                .append(records.get(position).appointmentstarttime)
                .append("~")
                .append(records.get(position).appointmentendtime);
        holder.timeText.setText(builder.toString());
        holder.doctorText.setText(records.get(position).username);
        holder.hospitalText.setText(records.get(position).hospitalname);
        // Listeners are set only if one was registered before the row was bound; each closure
        // captures this bind's position, and a recycled row gets new closures on rebind.
        if (listener != null) {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            holder.detailText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDetailClick(position);
                }
            });
            holder.evaluationText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEvaluateClick(position);
                }
            });
            holder.cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancelClick(position);
                }
            });
        }
        return convertView;
    }

    /**
     * Each id must exist in item_appoint_record for injection to fill the field.
     */
    private static class RecordHolder {
        @ViewInject(R.id.appoint_record_layout)
        LinearLayout layout;
        @ViewInject(R.id.appoint_record_project_tv)
        TextView projectText;
        @ViewInject(R.id.appoint_record_overdue_tv)
        TextView overdueText;
        @ViewInject(R.id.appoint_record_hos_tv)
        TextView hospitalText;
        @ViewInject(R.id.appoint_record_time_tv)
        TextView timeText;
        @ViewInject(R.id.appoint_record_doctor_tv)
        TextView doctorText;
        @ViewInject(R.id.appoint_record_cure_detail)
        TextView detailText;
        @ViewInject(R.id.appoint_record_evaluation)
        TextView evaluationText;
        @ViewInject(R.id.appoint_record_cancel)
        TextView cancelText;
    }

    /**
     * Every callback receives the list position of the tapped row.
     */
    public interface RecordActionListener {
        void onItemClick(int position);

        void onDetailClick(int position);

        void onEvaluateClick(int position);

        void onCancelClick(int position);
    }

}
