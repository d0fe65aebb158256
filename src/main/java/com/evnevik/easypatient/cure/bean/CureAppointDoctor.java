/*
 * Holds one schedule entry for booking: its time range, its count and its selection and display
 * flags, plus a list of AppointTime slots.
 */
package com.evnevik.easypatient.cure.bean;

import java.util.ArrayList;

public class CureAppointDoctor {

    public int id;
    public String username;
    public String starttime;
    public String endtime;
    public int hospitalid;
    public int userid;
    public int num;
    public boolean checked;
    public int selectedPosition;
    public boolean isFull;
    public boolean isToday;
    public boolean packUp;
    public ArrayList<AppointTime> detailTimeList;
}
