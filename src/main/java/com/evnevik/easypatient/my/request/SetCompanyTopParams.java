/*
 * Request that sets the top flag of one company, chosen by its id, at a fixed path on the
 * configured server.
 */
package com.evnevik.easypatient.my.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

public class SetCompanyTopParams extends RequestParams {
    public long companyId;
    public boolean isTop;

    public SetCompanyTopParams(long companyId, boolean isTop) {
        super(AppConfig.serverUrl + "/api/company/setCompanyTop.jhtml");
        this.companyId = companyId;
        this.isTop = isTop;
    }
}
