/*
 * Holds a doctor entry with a score, time slot descriptions and selection state. Its constructor
 * derives the name and time labels from the score.
 */
package com.evnevik.easypatient.cure.bean;

import java.util.ArrayList;

public class DoctorScoreTime {


    public String time;
    public String selectTime;//选中的时间
    public ArrayList<String> timeSpec = new ArrayList<>();//时间段的描述
    public boolean shrinked;//时间是否收起,默认不收起
    public String name;
    public float score;
    public String headUrl="group1/M00/00/06/O24Z7ljLdQmAG9cTAAAWheACtEg122.jpg";
    public boolean checked;//是否 已经勾选
    public int selectedPosition;//选取的 时间点


    public DoctorScoreTime(float score, ArrayList<String> timeSpec) {
        this.name="医生您好"+score;
        this.score=score;
        // The float is concatenated as it is, so a score of 4.5 gives the label "4:50~4.5:4.5".
        this.time="4:50~"+score+":"+score;
        this.timeSpec = timeSpec;
        this.shrinked = false;
    }
}
