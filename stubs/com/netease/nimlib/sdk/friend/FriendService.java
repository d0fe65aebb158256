// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.friend): a message-notify flag per
// account, on until turned off.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResultFuture;

import java.util.HashMap;
import java.util.Map;

public class FriendService {

    private final Map<String, Boolean> notify = new HashMap<>();

    public boolean isNeedMessageNotify(String account) {
        Boolean value = notify.get(account);
        return value == null || value;
    }

    public InvocationFuture<Void> setMessageNotify(String account, boolean notifyOn) {
        notify.put(account, notifyOn);
        return new ResultFuture<>((Void) null);
    }
}
