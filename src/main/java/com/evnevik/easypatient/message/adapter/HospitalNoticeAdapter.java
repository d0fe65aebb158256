/*
 * List adapter for hospital notices, with each row built in bindNoticeView on a recycled view and
 * its holder. A notice of type 1 shows only a plain message line. Every other type shows a titled
 * block with content. The "known" and "contact doctor" buttons in each row report the row position
 * to the NoticeActionListener that the caller supplies.
 */
package com.evnevik.easypatient.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.message.bean.HospitalNotice;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description：我的通知
 */
public class HospitalNoticeAdapter extends BaseListAdapter {
    /**
     * Receives the button clicks; it is dereferenced on every click, so a null listener fails when
     * a button is tapped.
     */
    private NoticeActionListener listener;

    /**
     * Callbacks get the adapter position of the tapped row, not the notice itself.
     */
    public interface NoticeActionListener {
        void onKnownClick(int position);

        void onContactDoctorClick(int position);
    }

    public HospitalNoticeAdapter(Context context, ArrayList<HospitalNotice> list, NoticeActionListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    protected View convert(Object data, View convertView, Context context, int position, int type) {
        return bindNoticeView((HospitalNotice) data, convertView, context, position, type);
    }

    /**
     * A new view is inflated and injected only when convertView is null; a recycled view reuses
     * the holder stored in its tag.
     */
    protected View bindNoticeView(HospitalNotice data, View view, Context context, final int position, int type) {
        NoticeViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_hospital_notice, null);
            holder = new NoticeViewHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (NoticeViewHolder) view.getTag();
        }

        // Each branch sets both views' visibility, so a recycled row of the other type never keeps
        // its old layout.
        if (data.type == 1) {
            holder.noticeLayout.setVisibility(View.GONE);
            holder.messageTv.setVisibility(View.VISIBLE);
            holder.messageTv.setText(data.content);
        } else {
            holder.noticeLayout.setVisibility(View.VISIBLE);
            holder.messageTv.setVisibility(View.GONE);
            holder.contentTv.setText(data.content);
            holder.titleTv.setText(data.name);
        }

        // The listeners are set again on every bind, so a recycled row reports its current
        // position, not the position it was first built for.
        holder.knownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onKnownClick(position);
            }
        });
        holder.contactDoctorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onContactDoctorClick(position);
            }
        });
        // A date that fails to parse leaves the time empty. The time is shown as, for example,
        // "24/3/05 14:30".
        holder.timeTv.setText(AppUtils.convertDateOrNull(data.createDate,
                "yyyy-MM-dd HH:mm:ss", "yy/M/dd HH:mm"));
        return view;
    }

    static class NoticeViewHolder {
        @ViewInject(R.id.notice_time_tv)
        TextView timeTv;
        @ViewInject(R.id.notice_title_tv)
        TextView titleTv;
        @ViewInject(R.id.notice_content_tv)
        TextView contentTv;
        @ViewInject(R.id.kown_tv)
        TextView knownTv;
        @ViewInject(R.id.contact_doctor_tv)
        TextView contactDoctorTv;
        @ViewInject(R.id.notice_rl)
        RelativeLayout noticeLayout;
        @ViewInject(R.id.notice_message_tv)
        TextView messageTv;
    }
}
