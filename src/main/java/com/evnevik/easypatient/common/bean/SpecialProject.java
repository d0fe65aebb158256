/*
 * Parcelable carrying one expertise name. DoctorDetail rebuilds its tags list through this
 * CREATOR, so the write and read here must stay symmetric; currently both handle just the name
 * string.
 */
package com.evnevik.easypatient.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 医生擅长项目
 */
public class SpecialProject implements Parcelable {

    public String name;

    public SpecialProject() {
    }

    protected SpecialProject(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpecialProject> CREATOR = new Creator<SpecialProject>() {
        @Override
        public SpecialProject createFromParcel(Parcel in) {
            return new SpecialProject(in);
        }

        @Override
        public SpecialProject[] newArray(int size) {
            return new SpecialProject[size];
        }
    };
}
