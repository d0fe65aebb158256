/*
 * Wipes the IM SDK's local message database in a single call when a user logs out.
 */
package com.evnevik.easypatient.common.api;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * 退出登录时清理会话缓存
 */
public class SessionCleaner {

    /**
     * 清空云信最近会话，避免下一个登录的用户看到上一个用户的会话
     */
    public static void clean() {
        NIMClient.getService(MsgService.class).clearMsgDatabase(true);
    }
}
