/*
 * Request with no parameters of its own, aimed at the user detail info path on the configured
 * server.
 */
package com.evnevik.easypatient.my.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

public class UserDetailInfoParams extends RequestParams {
    public UserDetailInfoParams() {
        super(AppConfig.serverUrl + "/api/user/user_detail_info.jhtml");
    }
}
