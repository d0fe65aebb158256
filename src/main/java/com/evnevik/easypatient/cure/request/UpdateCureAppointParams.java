/*
 * Holds the company id, treatId, treatNum and new appointment time for changing a cure
 * appointment, addressed to AppConfig.serverUrl plus the update path.
 */
package com.evnevik.easypatient.cure.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

/**
 * 功能描述：修改预约时间
 */

public class UpdateCureAppointParams extends RequestParams {

	public long companyId;
	public String treatId;		//治疗单号
	public String treatNum;	//就诊号
	public String appointTime;	//预约时间
	
	public UpdateCureAppointParams(long companyId, String treatId,String treatNum,String appointTime) {
		super(AppConfig.serverUrl + "/api/treatment/update_cure_appointment.jhtml");
		this.companyId = companyId;
		this.treatId = treatId;
		this.treatNum = treatNum;
		this.appointTime = appointTime;
	}

}
