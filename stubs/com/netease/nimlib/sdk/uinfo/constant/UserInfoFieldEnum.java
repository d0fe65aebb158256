// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.uinfo.constant): user card fields the app updates.
package com.netease.nimlib.sdk.uinfo.constant;

/**
 * The real enum has many more fields.
 */
public enum UserInfoFieldEnum {
    Name,
    AVATAR
}
