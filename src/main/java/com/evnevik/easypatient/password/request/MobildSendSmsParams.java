/*
 * Request carrying a mobile number to a caller-chosen path, which is appended as given to the
 * configured server URL.
 */
package com.evnevik.easypatient.password.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

public class MobildSendSmsParams extends RequestParams {

    public String mobile;
    public MobildSendSmsParams(String mobile, String url) {
        super(AppConfig.serverUrl + url);
        this.mobile = mobile;
    }
}
