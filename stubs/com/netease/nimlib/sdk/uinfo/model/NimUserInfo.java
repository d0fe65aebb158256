// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.uinfo.model): a user's card.
package com.netease.nimlib.sdk.uinfo.model;

/**
 * A mutable card class with setters here, whereas the SDK's NimUserInfo is an interface.
 */
public class NimUserInfo {

    private final String account;
    private String name;
    private String avatar;

    public NimUserInfo(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
