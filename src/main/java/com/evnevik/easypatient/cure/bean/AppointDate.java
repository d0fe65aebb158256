/*
 * Holds one selectable day entry: the weekday and day labels, the separate date string sent to the
 * server, and whether the entry is selected.
 */
package com.evnevik.easypatient.cure.bean;

public class AppointDate {
    public String week;//星期
    public String day;//日期

    public String uploadDay;//真正要请求服务器的日期

    public boolean isSelected;//是否被选中

    public AppointDate(String week, String day, String uploadDay, boolean isSelected) {
        this.day = day;
        this.isSelected = isSelected;
        this.uploadDay = uploadDay;
        this.week = week;
    }
}
