/*
 * Parcelable holder for a doctor's profile, so it can travel in an Intent or Bundle. The outer
 * object nests a Staff, a StaffExtend and a list of SpecialProject, and each class has its own
 * CREATOR. Every writeToParcel writes its fields in exactly the order its Parcel constructor reads
 * them. A new field must be added at the same position on both sides, or every later field is read
 * from the wrong bytes. The no-argument constructors leave all fields null for code that fills
 * them directly.
 */
package com.evnevik.easypatient.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 医生资料：staff 基本信息、staffExtend 扩展信息、tags 擅长项目
 */
public class DoctorDetail implements Parcelable {

    public Staff staff;
    public StaffExtend staffExtend;
    public ArrayList<SpecialProject> tags;

    public DoctorDetail() {
    }

    protected DoctorDetail(Parcel in) {
        // readParcelable with the nested class's loader mirrors writeParcelable below; a null
        // staff is written as null and read back as null.
        staff = in.readParcelable(Staff.class.getClassLoader());
        staffExtend = in.readParcelable(StaffExtend.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null tags list, so
        // null survives the round trip.
        tags = in.createTypedArrayList(SpecialProject.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(staff, flags);
        dest.writeParcelable(staffExtend, flags);
        dest.writeTypedList(tags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DoctorDetail> CREATOR = new Creator<DoctorDetail>() {
        @Override
        public DoctorDetail createFromParcel(Parcel in) {
            return new DoctorDetail(in);
        }

        @Override
        public DoctorDetail[] newArray(int size) {
            return new DoctorDetail[size];
        }
    };

    public static class Staff implements Parcelable {

        public String name;

        public Staff() {
        }

        protected Staff(Parcel in) {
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

        public static final Creator<Staff> CREATOR = new Creator<Staff>() {
            @Override
            public Staff createFromParcel(Parcel in) {
                return new Staff(in);
            }

            @Override
            public Staff[] newArray(int size) {
                return new Staff[size];
            }
        };
    }

    public static class StaffExtend implements Parcelable {

        /** 医生的用户 id，IM 帐号为 "staff_" + user */
        public String user;
        public String imagePath;
        public String memo;

        public StaffExtend() {
        }

        protected StaffExtend(Parcel in) {
            user = in.readString();
            // Strings come back in write order: user, imagePath, memo. Swapping two lines would
            // silently swap their values.
            imagePath = in.readString();
            memo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(user);
            dest.writeString(imagePath);
            dest.writeString(memo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StaffExtend> CREATOR = new Creator<StaffExtend>() {
            @Override
            public StaffExtend createFromParcel(Parcel in) {
                return new StaffExtend(in);
            }

            @Override
            public StaffExtend[] newArray(int size) {
                return new StaffExtend[size];
            }
        };
    }
}
