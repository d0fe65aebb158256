/*
 * Logs into the IM service with the given account and the current user's access_token as the
 * token. Success or failure is reported through a two-method callback.
 */
package com.evnevik.easypatient.common.api;

import android.content.Context;

import com.evnevik.easypatient.common.bean.User;
import com.netease.nim.preference.Preferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 云信登录
 */
public class ImLogin {

    public interface ImLoginCallback {
        void onSuccess();

        void onError();
    }

    /**
     * 用云信帐号登录，token 为当前用户的 access_token，成功后保存 token
     *
     * @param context  上下文
     * @param account  云信帐号（userImId）
     * @param callback 回调
     */
    public static void loginIm(Context context, String account, final ImLoginCallback callback) {
        User user = UserSession.getUser();
        // With no stored user the token is null and the login request is still sent.
        final String token = user == null ? null : user.access_token;
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        // The token is saved only after a successful login, so this method never
                        // overwrites a stored token on failure.
                        Preferences.saveUserToken(token);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed(int code) {
                        // Failure codes and exceptions both collapse into onError, so callers
                        // cannot tell them apart.
                        callback.onError();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        callback.onError();
                    }
                });
    }
}
