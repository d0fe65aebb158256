/*
 * Request that sets a new password for a mobile number in the forgotten-password flow, at a fixed
 * login path on the server.
 */
package com.evnevik.easypatient.password.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

public class ForgetPasswordResetParams extends RequestParams {
    public String mobile;
    public String password;

    public ForgetPasswordResetParams(String mobile, String password) {
        super(AppConfig.serverUrl + "/api/login/forget_passwd_reset.jhtml");
        this.mobile = mobile;
        this.password = password;
    }
}
