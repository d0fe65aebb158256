/*
 * Account totals for one hospital. MyFragment parses this from lowercased JSON, so the field names
 * must stay lowercase.
 */
package com.evnevik.easypatient.my.bean;

public class GuardAccountInfo {

    /**
     * 账户
     */
    public int id;

    /**
     * 余额
     */
    public double deposit;

    /**
     * 代金券
     */
    public double coupon;

    /**
     * 积分
     */
    public double point;
}
