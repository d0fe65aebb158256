/*
 * Request parameters for the login call, aimed at the login path under AppConfig.serverUrl and
 * holding the mobile number and password given to the constructor.
 */
package com.evnevik.easypatient.login.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

public class LoginParams extends RequestParams {
    public String mobile;
    public String password;

    public LoginParams(String mobile, String password) {
        super(AppConfig.serverUrl + "/api/login/login.jhtml");
        this.mobile = mobile;
        this.password = password;
    }
}
