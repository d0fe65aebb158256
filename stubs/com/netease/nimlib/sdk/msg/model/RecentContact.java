// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.model): one entry of the recent
// sessions list.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    private final long time;

    public RecentContact(String contactId, SessionTypeEnum sessionType, long time) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.time = time;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public long getTime() {
        return time;
    }

    /** The last message's text; the stand-in keeps no messages. */
    public String getContent() {
        return "";
    }

    public String getFromNick() {
        return "";
    }

    public MsgTypeEnum getMsgType() {
        return MsgTypeEnum.text;
    }

    public MsgStatusEnum getMsgStatus() {
        return MsgStatusEnum.success;
    }

    public int getUnreadCount() {
        return 0;
    }
}
