/*
 * Request that moves the account to a new mobile number, confirmed by the SMS security code, at a
 * fixed user path on the server.
 */
package com.evnevik.easypatient.my.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

public class ResetPhoneParams extends RequestParams {
    public String newMobile;
    public String securityCode;

    public ResetPhoneParams(String newMobile, String securityCode) {
        super(AppConfig.serverUrl + "/api/user/mobile_reset.jhtml");
        this.newMobile = newMobile;
        this.securityCode = securityCode;
    }
}
