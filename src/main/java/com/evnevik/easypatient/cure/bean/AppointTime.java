/*
 * Holds one time slot: start and end strings, a selection flag that starts false, and whether the
 * slot falls on today.
 */
package com.evnevik.easypatient.cure.bean;

public class AppointTime {
    public String startTime;
    public String endTime;
    public boolean isSelected;//是否被选中
    public boolean isToday;
    public AppointTime(String startTime, String endTime, boolean isToday) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.isToday = isToday;
    }

}
