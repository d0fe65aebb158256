// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth): signs in any non-empty account
// without a network and remembers it until logout.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResultFuture;

public class AuthService {

    private String account;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || info.getAccount() == null || info.getAccount().isEmpty()) {
            // 302: the SDK's code for a rejected account or token.
            return new ResultFuture<>(302);
        }
        account = info.getAccount();
        return new ResultFuture<>(info);
    }

    public void logout() {
        account = null;
    }

    /** The signed-in account, or null. */
    public String getAccount() {
        return account;
    }
}
