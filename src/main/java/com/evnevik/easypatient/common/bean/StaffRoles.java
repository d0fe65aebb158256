/*
 * Plain data holder pairing a company name with the doctor's role there.
 */
package com.evnevik.easypatient.common.bean;

/**
 * 医生在机构中的角色
 */
public class StaffRoles {
    public String company_name;
    public String role;
}
