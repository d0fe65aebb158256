/*
 * Carries user, staff and company ids in a request-parameter object aimed at a URL the caller
 * passes in, not a fixed endpoint.
 */
package com.evnevik.easypatient.common.bean;

import org.xutils.http.RequestParams;

/**
 * 咨询统计请求参数，url 由调用方给出
 */
public class ImConsult extends RequestParams {

    public String userId;
    public String staffId;
    public long companyId;

    public ImConsult(String url, String userId, String staffId, long companyId) {
        super(url);
        this.userId = userId;
        this.staffId = staffId;
        this.companyId = companyId;
    }
}
