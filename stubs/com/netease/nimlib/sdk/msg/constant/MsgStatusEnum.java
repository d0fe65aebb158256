// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.constant): delivery states of a message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    success,
    fail
}
