package com.evnevik.easypatient.common.bean;

/**
 * 医生认证信息，auditStatus 为 2 表示已认证
 */
public class UserAuthInfo {
    /**
     * Compare against 2 to test for verified status. Other values are not treated as verified.
     */
    public int auditStatus;
}
