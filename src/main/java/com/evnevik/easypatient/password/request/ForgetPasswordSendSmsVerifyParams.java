/*
 * Request that checks the SMS security code against the mobile number for a forgotten password, at
 * a fixed login path on the configured server.
 */
package com.evnevik.easypatient.password.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

public class ForgetPasswordSendSmsVerifyParams extends RequestParams {
    public String mobile;
    public String securityCode;// 验证码

    public ForgetPasswordSendSmsVerifyParams(String mobile, String securityCode) {
        super(AppConfig.serverUrl + "/api/login/forget_passwd_sendsms_verify.jhtml");
        this.mobile = mobile;
        this.securityCode = securityCode;
    }
}
