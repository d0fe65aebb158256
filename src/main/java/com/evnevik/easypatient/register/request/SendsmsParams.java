/*
 * Request that asks the server to send the registration SMS to the mobile. The endpoint URL is
 * captured from AppConfig.serverUrl at construction.
 */
package com.evnevik.easypatient.register.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

/**
 * 注册发送验证码
 */
public class SendsmsParams extends RequestParams {
    public String mobile;
    public String accountType;

    public SendsmsParams(String mobile, String accountType) {
        super(AppConfig.serverUrl + "/api/register/sendsms.jhtml");
        this.mobile = mobile;
        this.accountType = accountType;
    }
}
