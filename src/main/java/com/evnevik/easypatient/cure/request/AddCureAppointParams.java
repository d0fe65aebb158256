/*
 * Holds the inputs for adding a cure appointment: the company id, cure id, treatment number and
 * appointment time. The request URL is AppConfig.serverUrl plus a fixed treatment path.
 */
package com.evnevik.easypatient.cure.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

/**
 * 功能描述：添加预约就诊
 */

public class AddCureAppointParams extends RequestParams {

	public long companyId;
	public String cureId;		//治疗单号
	public String treatNum;	//就诊号
	public String appointTime;	//预约时间
	
	public AddCureAppointParams(long companyId, String cureId,String treatNum,String appointTime) {
		super(AppConfig.serverUrl + "/api/treatment/add_cure_appointment.jhtml");
		this.companyId = companyId;
		this.cureId = cureId;
		this.treatNum = treatNum;
		this.appointTime = appointTime;
	}

}
