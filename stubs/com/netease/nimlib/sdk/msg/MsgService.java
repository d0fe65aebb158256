// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg): keeps the recent sessions in
// memory, newest first, each with its last message's text and its unread count; it stores no
// message history.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResultFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class MsgService {

    private final List<RecentContact> recents = new ArrayList<>();

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new ResultFuture<List<RecentContact>>(new ArrayList<>(recents));
    }

    /** Puts a session at the top of the recent list, keeping its last message and unread count. */
    public RecentContact createEmptyRecentContact(String contactId, SessionTypeEnum sessionType, long tag, long time, boolean saveToDB) {
        RecentContact old = remove(contactId, sessionType);
        RecentContact contact = old == null ? new RecentContact(contactId, sessionType, time)
                : new RecentContact(contactId, sessionType, time, old.getContent(), old.getUnreadCount());
        recents.add(0, contact);
        return contact;
    }

    /**
     * A message from the session's other side (the doctor's client, which this machine doesn't
     * have): the session goes to the top, its text becomes the content and the count rises.
     */
    public void receiveMessage(String contactId, SessionTypeEnum sessionType, String text) {
        RecentContact old = remove(contactId, sessionType);
        recents.add(0, new RecentContact(contactId, sessionType, System.currentTimeMillis(), text,
                old == null ? 1 : old.getUnreadCount() + 1));
    }

    /** The session's messages are read: its count goes to 0. */
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        for (int i = 0; i < recents.size(); i++) {
            RecentContact old = recents.get(i);
            if (old.getContactId().equals(account) && old.getSessionType() == sessionType) {
                recents.set(i, new RecentContact(account, sessionType, old.getTime(), old.getContent(), 0));
            }
        }
    }

    private RecentContact remove(String contactId, SessionTypeEnum sessionType) {
        for (int i = 0; i < recents.size(); i++) {
            RecentContact old = recents.get(i);
            if (old.getContactId().equals(contactId) && old.getSessionType() == sessionType) {
                return recents.remove(i);
            }
        }
        return null;
    }

    public void clearMsgDatabase(boolean clearRecent) {
        if (clearRecent) {
            recents.clear();
        }
    }
}
