/*
 * Carries a company id for a request to either the fixed get_doctors path or a path the caller
 * chooses.
 */
package com.evnevik.easypatient.cure.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

/**
 * 功能描述：获取医生列表
 */

public class GetDoctorsParams extends RequestParams {

	public long companyId;
	
	/**
	 * The int argument is widened into the long field.
	 */
	public GetDoctorsParams(int companyId) {
		super(AppConfig.serverUrl + "/api/company/get_doctors.jhtml");
		this.companyId = companyId;
	}
	/**
	 * apiPath is appended directly to AppConfig.serverUrl, so it should start with a slash like
	 * the fixed paths do.
	 */
	public GetDoctorsParams(int companyId,String apiPath) {
		super(AppConfig.serverUrl + apiPath);
		this.companyId = companyId;
	}
}
