/*
 * Request parameters for the team launch endpoint on the configured server, carrying the staff and
 * company ids given at construction.
 */
package com.evnevik.easypatient.message.request;

import com.evnevik.easypatient.AppConfig;

import org.xutils.http.RequestParams;

public class CreateTeamParams extends RequestParams {

    public long staffId;
    public long companyId;

    public CreateTeamParams(long staffId, long companyId) {
        super(AppConfig.serverUrl + "/api/team/launch.jhtml");
        this.staffId = staffId;
        this.companyId = companyId;
    }
}
