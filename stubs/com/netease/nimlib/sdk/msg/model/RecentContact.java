// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.model): one entry of the recent
// sessions list, with its last message's text and its unread count.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {

    private final String contactId;
    private final SessionTypeEnum sessionType;
    private final long time;
    private final String content;
    private final int unreadCount;

    public RecentContact(String contactId, SessionTypeEnum sessionType, long time) {
        this(contactId, sessionType, time, "", 0);
    }

    public RecentContact(String contactId, SessionTypeEnum sessionType, long time, String content, int unreadCount) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.time = time;
        this.content = content;
        this.unreadCount = unreadCount;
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

    /** The last message's text. */
    public String getContent() {
        return content;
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
        return unreadCount;
    }
}
