/*
 * Request for changing the password by giving the old and the new one, aimed at a fixed path on
 * the configured server.
 */
package com.evnevik.easypatient.my.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

public class OldPasswordResetParams extends RequestParams {
    public String oldPasswd;
    public String newPasswd;

    public OldPasswordResetParams(String oldPasswd, String newPasswd) {
        super(AppConfig.serverUrl + "/api/passwd/oldpasswd_reset.jhtml");
        this.oldPasswd = oldPasswd;
        this.newPasswd = newPasswd;
    }
}
