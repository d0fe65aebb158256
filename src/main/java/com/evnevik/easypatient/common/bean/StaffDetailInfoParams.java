/*
 * Request parameters for the staff detail endpoint. The URL is built from AppConfig.serverUrl plus
 * a fixed path, and the IM account is carried as yxId.
 */
package com.evnevik.easypatient.common.bean;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

/**
 * 通过云信帐号获取医生资料
 */
public class StaffDetailInfoParams extends RequestParams {

    public String yxId;

    public StaffDetailInfoParams(String yxId) {
        super(AppConfig.serverUrl + "/api/staff/staff_detail_info.jhtml");
        this.yxId = yxId;
    }
}
