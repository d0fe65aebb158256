/*
 * Holds the company id and treatId for cancelling a cure appointment; the request URL is
 * AppConfig.serverUrl followed by the fixed cancel path.
 */
package com.evnevik.easypatient.cure.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

/**
 * 功能描述：取消预约就诊
 */

public class CancelCureAppointParams extends RequestParams {
	
	public long companyId;
	public String treatId;		//就诊单号

	public CancelCureAppointParams(long companyId,String treatId) {
		super(AppConfig.serverUrl + "/api/treatment/cancel_cure_appointment.jhtml");
		this.companyId = companyId;
		this.treatId = treatId;
	}
	
}
