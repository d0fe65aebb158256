/*
 * Data holder for one points record: type, amount and creation time.
 */
package com.evnevik.easypatient.my.bean;

public class GuardAccountPoint {

    /**
     * 标题，数量
     */
    public String Type;
    public double Amount;

    /**
     * 创建时间
     */
    public String CreateTime;
    
}
