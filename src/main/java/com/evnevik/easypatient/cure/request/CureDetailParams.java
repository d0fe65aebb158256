/*
 * Carries the company id and order id for a cure detail query, addressed to AppConfig.serverUrl
 * plus the fixed cure detail path.
 */
package com.evnevik.easypatient.cure.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

/**
 * 功能描述：治疗详情
 */

public class CureDetailParams extends RequestParams {

	public long companyId;
	public String orderId;		//治疗单号
	
	public CureDetailParams(long companyId, String orderId) {
		super(AppConfig.serverUrl + "/api/treatment/cure_detail.jhtml");
		this.companyId = companyId;
		this.orderId = orderId;
	}

}
