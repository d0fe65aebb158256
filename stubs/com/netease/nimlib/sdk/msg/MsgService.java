// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg): keeps the recent sessions in
// memory, newest first; it stores no messages.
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

    /** Puts a session without messages at the top of the recent list, replacing an older entry. */
    public RecentContact createEmptyRecentContact(String contactId, SessionTypeEnum sessionType, long tag, long time, boolean saveToDB) {
        for (int i = 0; i < recents.size(); i++) {
            RecentContact old = recents.get(i);
            if (old.getContactId().equals(contactId) && old.getSessionType() == sessionType) {
                recents.remove(i);
                break;
            }
        }
        RecentContact contact = new RecentContact(contactId, sessionType, time);
        recents.add(0, contact);
        return contact;
    }

    public void clearMsgDatabase(boolean clearRecent) {
        if (clearRecent) {
            recents.clear();
        }
    }
}
