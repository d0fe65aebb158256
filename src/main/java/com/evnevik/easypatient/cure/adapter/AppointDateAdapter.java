/*
 * Shows appointment dates as one text per item, with the day above the week label, and tracks
 * which date is selected. Binding reads each AppointDate's isSelected flag to style its text and
 * to remember the selected position and holder. A click clears that remembered item, then flags
 * and styles the clicked one, refreshes both rows and reports the new position to the
 * DateListener. The selection is held both in the list's flags and in the selectedPosition and
 * selectedHolder fields, so the two must change together.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.cure.bean.AppointDate;

import java.util.List;

public class AppointDateAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AppointDate> dates;
    /**
     * Holder of the row last bound or clicked while selected; the click handler restyles it
     * directly as well as calling notifyItemChanged.
     */
    private DateHolder selectedHolder;
    private DateListener listener;

    /**
     * Adapter position of the selected date, -1 until a row whose item has isSelected set is
     * bound; public so callers can read the current choice.
     */
    public int selectedPosition = -1;

    public AppointDateAdapter(Context context, List<AppointDate> dates) {
        this.context = context;
        this.dates = dates;
    }

    public DateHolder createDateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cure_detail_time, parent, false);
        DateHolder holder = new DateHolder(view);
        // The id is cast to TextView, so the view with this id in item_cure_detail_time must be a
        // TextView.
        holder.dayText = (TextView) view.findViewById(R.id.item_time_ll);
        return holder;
    }

    public void setListener(DateListener listener) {
        this.listener = listener;
    }

    public void bindDateHolder(final DateHolder holder, final int position) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(dates.get(position).day).append("\n").append(dates.get(position).week);
        RelativeSizeSpan spanSize = new RelativeSizeSpan(0.5f);
        // The half-size span covers only index 5 of the joined text; with a five-character day
        // that index is the newline between day and week.
        builder.setSpan(spanSize, 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.dayText.setText(builder);

        holder.dayText.setSelected(dates.get(position).isSelected);
        holder.dayText.setTextColor(dates.get(position).isSelected ? context.getResources().getColor(R.color.white)
                : context.getResources().getColor(R.color.text_body_strong));
        if (dates.get(position).isSelected) {
            // The initial selection is picked up here during binding, so the fields end up holding
            // whichever flagged row was bound last.
            selectedPosition = holder.getAdapterPosition();
            selectedHolder = holder;
        }
        // The click listener is attached only when setListener ran before this row was bound.
        if (listener != null) {
            holder.dayText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deselect the previous date, then select the clicked one
                    dates.get(selectedPosition).isSelected = false;
                    selectedHolder.dayText.setSelected(false);
                    selectedHolder.dayText.setTextColor(context.getResources().getColor(R.color.text_body_strong));
                    notifyItemChanged(selectedPosition);

                    selectedPosition = holder.getAdapterPosition();
                    selectedHolder = holder;
                    dates.get(holder.getAdapterPosition()).isSelected = true;
                    holder.dayText.setSelected(true);
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.white));
                    // Notifies after both flags are updated, so the old and new rows rebind with
                    // their new state.
                    notifyItemChanged(selectedPosition);

                    listener.onDateSelected(holder.getAdapterPosition());
                }

            });
        }
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDateHolder((DateHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDateHolder(parent, viewType);
    }

    public interface DateListener {

        void onDateSelected(int position);
    }

    public static class DateHolder extends RecyclerView.ViewHolder {
        TextView dayText;

        public DateHolder(View itemView) {
            super(itemView);
        }
    }
}
