/*
 * Request for the SMS code needed to change the phone; the constructor's mobile argument is stored
 * as newMobile.
 */
package com.evnevik.easypatient.my.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

public class ResetPhoneSendSmsParams extends RequestParams {
    public String newMobile;

    public ResetPhoneSendSmsParams(String mobile) {
        super(AppConfig.serverUrl + "/api/user/mobile_reset_sendsms.jhtml");
        this.newMobile = mobile;
    }
}
