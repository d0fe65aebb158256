/*
 * Holds the display data for one doctor list entry: image URL, ID, name, title, description, tag
 * strings and an approval flag.
 */
package com.evnevik.easypatient.cure.bean;

import java.util.ArrayList;

public class DoctorListInfo {

    public String imageUrl;
    public int doctorId;
    public String doctorName;
    public String doctorTitle;
    public String doctorDescribe;
    /**
     * The constructor replaces this initial list with the one it receives, so mTabStrings is null
     * if a caller passes null.
     */
    public ArrayList<String> mTabStrings = new ArrayList<>();
    public boolean  isApprove;

    public DoctorListInfo(int doctorId,String imageUrl, String doctorName, String doctorTitle, String doctorDescribe,ArrayList<String> mTabStrings,boolean isApprove) {
        this.imageUrl = imageUrl;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.doctorTitle = doctorTitle;
        this.doctorDescribe = doctorDescribe;
        this.mTabStrings = mTabStrings;
        this.isApprove = isApprove;
    }
}
