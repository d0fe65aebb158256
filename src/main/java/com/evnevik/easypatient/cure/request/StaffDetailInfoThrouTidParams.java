/*
 * Carries the tid for fetching staff details, addressed to AppConfig.serverUrl plus the fixed
 * staff detail path.
 */
package com.evnevik.easypatient.cure.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

/**
 * 功能描述：通过标识获得员工资料
 */

public class StaffDetailInfoThrouTidParams extends RequestParams {

	public String tid;

	public StaffDetailInfoThrouTidParams(String tid) {
		super(AppConfig.serverUrl + "/api/staff/staff_detail_info_through_tid.jhtml");
		this.tid = tid;
	}

}
