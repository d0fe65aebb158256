/*
 * Request for resetting the password with an SMS security code; the endpoint is the configured
 * server URL plus a fixed path.
 */
package com.evnevik.easypatient.my.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

public class MobileResetParams extends RequestParams {
    public String securityCode;
    public String newPasswd;

    public MobileResetParams(String securityCode, String newPasswd) {
        super(AppConfig.serverUrl + "/api/passwd/mobile_reset.jhtml");
        this.securityCode = securityCode;
        this.newPasswd = newPasswd;
    }
}
