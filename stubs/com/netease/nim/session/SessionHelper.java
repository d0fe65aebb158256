// Stand-in for the NetEase IM UI kit (com.netease.nim.session): builds the team chat customization.
package com.netease.nim.session;

public class SessionHelper {

    /** The hospital's account is "company_admin_" + its id, the doctor's "staff_" + the staff id. */
    public static SessionCustomization getTeamCustomization(long companyId, String staff) {
        SessionCustomization customization = new SessionCustomization();
        customization.hospitalAccount = "company_admin_" + companyId;
        customization.doctorAccount = "staff_" + staff;
        return customization;
    }
}
