package com.evnevik.easypatient.my.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

/**
 * Sends realName, sex, birthday and IDcard to the user detail modify endpoint under
 * AppConfig.serverUrl.
 */
public class ChangeUserDetailInfoParams extends RequestParams {
    public String realName;
    public String sex;
    public String birthday;
    public String IDcard;

    public ChangeUserDetailInfoParams(String realName, String sex, String birthday, String IDcard) {
        super(AppConfig.serverUrl + "/api/user/user_detail_modify.jhtml");
        this.realName = realName;
        this.sex = sex;
        this.birthday = birthday;
        this.IDcard = IDcard;
    }
}
