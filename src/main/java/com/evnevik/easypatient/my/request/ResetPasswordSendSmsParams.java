/*
 * Request asking the server to send the password-reset SMS to a mobile number; the constructor
 * fills in only the mobile field.
 */
package com.evnevik.easypatient.my.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

public class ResetPasswordSendSmsParams extends RequestParams {
    public String newPasswd;
    public String mobile;

    public ResetPasswordSendSmsParams(String mobile) {
        super(AppConfig.serverUrl + "/api/passwd/reset_passwd_sendsms.jhtml");
        this.mobile = mobile;
    }
}
