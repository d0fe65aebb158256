/*
 * Plain data holder for one coupon: name, scope, expiry, face amount, remaining amount and
 * creation time.
 */
package com.evnevik.easypatient.my.bean;

public class GuardAccountCoupon {

    /**
     * 代号、使用范围、有效期
     */
    public String name;
    public String scope;
    public String expiration;
    /**
     * 面额：剩余
     */
    public double amount;
    public double rest;

    /**
     * 创建时间
     */
    public String createtime;
}
