/*
 * Carries the company id and a list state for fetching the cure list, addressed to
 * AppConfig.serverUrl plus the curelist path.
 */
package com.evnevik.easypatient.cure.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

/**
 * 功能描述：我的治疗列表
 */

public class CureListParams extends RequestParams {
	
	public long companyId;
	public int state;
	
	public CureListParams(long companyId,int state) {
		super(AppConfig.serverUrl + "/api/treatment/curelist.jhtml");
		this.companyId = companyId;
		this.state = state;
	}

}
