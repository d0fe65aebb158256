package com.evnevik.easypatient.cure.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分院（接口返回整体转为小写后解析，字段名为小写）
 */
public class ChildHospital implements Parcelable {

    public int id;
    public String name;

    public ChildHospital() {
    }

    protected ChildHospital(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChildHospital> CREATOR = new Creator<ChildHospital>() {
        @Override
        public ChildHospital createFromParcel(Parcel in) {
            return new ChildHospital(in);
        }

        @Override
        public ChildHospital[] newArray(int size) {
            return new ChildHospital[size];
        }
    };
}
