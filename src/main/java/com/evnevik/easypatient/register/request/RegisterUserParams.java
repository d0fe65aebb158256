/*
 * Request for the account-creation endpoint, carrying the verified code and display name. The URL
 * is built from AppConfig.serverUrl when the object is created, so a later change to serverUrl
 * does not affect an instance that already exists.
 */
package com.evnevik.easypatient.register.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

/**
 * 注册用户
 */
public class RegisterUserParams extends RequestParams {
    public String mobile;
    public String securityCode;
    public String passwd;
    public String displayName;

    public RegisterUserParams(String mobile, String securityCode, String passwd, String displayName) {
        super(AppConfig.serverUrl + "/api/register/register.jhtml");
        this.mobile = mobile;
        this.securityCode = securityCode;
        this.passwd = passwd;
        this.displayName = displayName;
    }
}
