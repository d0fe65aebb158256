/*
 * List adapter for recent chat contacts. It fills each recycled row from a RecentContact: the last
 * message text, its time, the avatar, the display name and the unread badge. Entries whose message
 * type is undef are drawn as system rows with the sender's nickname, a default hospital icon and
 * dot markers. A failed last message gets a small failure icon before its text.
 */
package com.evnevik.easypatient.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.common.utils.DateUtils;
import com.netease.nim.cache.TeamDataCache;
import com.netease.nim.common.ui.imageview.HeadImageView;
import com.netease.nim.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RecentContactAdapter extends BaseListAdapter {

    public RecentContactAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    @Override
    protected View convert(Object data, View convertView, Context context, int position, int type) {
        return bindView((RecentContact) data, convertView, context, position, type);
    }

    protected View bindView(RecentContact data, View view, Context context, int position, int type) {
        RecentViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_recent_contact, null);
            holder = new RecentViewHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (RecentViewHolder) view.getTag();
        }
        // The status is read here and applied only at the end, where it decides the failure icon.
        MsgStatusEnum status = data.getMsgStatus();
        // 最近联系人的消息为自定义消息，如Tip消息，则显示默认内容为自定义消息
        if (data.getMsgType() == MsgTypeEnum.custom) {
            holder.messageTv.setText(R.string.custome_msg);
        } else {
            holder.messageTv.setText(data.getContent());
        }
        // DateUtils formats the raw message time for display.
        holder.timeTv.setText(DateUtils.formatTime(data.getTime()));
        // Rows with an undef message type take the else branch. They are shown as system entries
        // with no unread count.
        if (data.getMsgType() != MsgTypeEnum.undef) {
            // A person gets a buddy avatar and a team gets its team icon. For any other session
            // type the avatar keeps whatever image the recycled view last held.
            if (data.getSessionType() == SessionTypeEnum.P2P) {
                holder.avatarIv.loadBuddyAvatar(data.getContactId());
            } else if (data.getSessionType() == SessionTypeEnum.Team) {
                // The team is taken from the local TeamDataCache by contact id.
                Team team = TeamDataCache.getInstance().getTeamById(data.getContactId());
                holder.avatarIv.loadTeamIconByDoctor(team);
            }
            int count = data.getUnreadCount();
            String unreadText = "";
            // A count of 150 shows "99+" and 42 shows "42". A count of 0 is set as text but
            // hidden.
            if (count > 99) {
                unreadText = "99+";
            } else {
                unreadText = "" + count;
            }
            holder.unreadTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            holder.unreadTv.setText(unreadText);

            // The text color and both dots are reset here, because a recycled view may come from a
            // system row that turned them on.
            holder.messageTv.setTextColor(mContext.getResources().getColor(R.color.text_body_weak));
            holder.systemDotIv.setVisibility(View.GONE);
            holder.redDotTv.setVisibility(View.GONE);
            // The title comes from UserInfoHelper for the contact id and session type, not from
            // the message's sender nickname.
            holder.nameTv.setText(UserInfoHelper.getUserTitleName(data.getContactId(), data.getSessionType()));
        } else {
            holder.nameTv.setText(data.getFromNick());
            holder.avatarIv.setImageResource(R.drawable.icon_hospital_default);
            holder.redDotTv.setVisibility(View.VISIBLE);
            holder.unreadTv.setVisibility(View.GONE);
            holder.systemDotIv.setVisibility(View.VISIBLE);
        }


        if (status == MsgStatusEnum.fail) {
            // setCompoundDrawables draws nothing without bounds, so the icon is given its minimum
            // size first.
            Drawable failImage = mContext.getResources().getDrawable(R.drawable.nim_g_ic_failed_small);
            failImage.setBounds(0, 0, failImage.getMinimumWidth(), failImage.getMinimumHeight());
            holder.messageTv.setCompoundDrawables(failImage, null, null, null);
            holder.messageTv.setCompoundDrawablePadding(4);
        } else {
            // The icon is cleared for every other status, so a recycled row does not keep a
            // failure icon it no longer needs.
            holder.messageTv.setCompoundDrawables(null, null, null, null);
        }

        return view;
    }


    /**
     * The inline notes mark the system notice image and the red dot for unread rows.
     */
    static class RecentViewHolder {
        @ViewInject(R.id.recent_head_img)
        HeadImageView avatarIv;
        @ViewInject(R.id.recent_name_tv)
        TextView nameTv;
        @ViewInject(R.id.recent_message_tv)
        TextView messageTv;
        @ViewInject(R.id.recent_time_tv)
        TextView timeTv;
        @ViewInject(R.id.recent_unread_tv)
        TextView unreadTv;
        @ViewInject(R.id.recent_system_dot_tv)//系统消息提醒图
        ImageView systemDotIv;
        @ViewInject(R.id.recent_red_dot_tv)//未读条目红点
        TextView redDotTv;
    }
}
