/*
 * Request that checks the phone, SMS code and password before registering. The URL is fixed from
 * AppConfig.serverUrl when the object is constructed, so later changes to serverUrl do not reach
 * it.
 */
package com.evnevik.easypatient.register.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

/**
 * 注册验证手机号与验证码
 */
public class RegisterVerifyParams extends RequestParams {
    public String mobile;
    public String securityCode;
    public String passwd;

    public RegisterVerifyParams(String mobile, String securityCode, String passwd) {
        super(AppConfig.serverUrl + "/api/register/register_verify.jhtml");
        this.mobile = mobile;
        this.securityCode = securityCode;
        this.passwd = passwd;
    }
}
