// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.team.constant): team fields the app updates.
package com.netease.nimlib.sdk.team.constant;

/**
 * The real enum has many more fields.
 */
public enum TeamFieldEnum {
    Name
}
