/*
 * Data holder for one deposit record: name and scope, a show flag that marks top-up versus
 * spending, amount, remainder and creation time.
 */
package com.evnevik.easypatient.my.bean;

public class GuardAccountDeposit {

    /**
     * 代号、使用范围
     */
    public String name;
    public String scope;

    /**
     * 充值 or 消费
     */
    public boolean show;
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
