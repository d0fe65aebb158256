/*
 * Hospital record filled by Gson from server JSON and passed between components as a Parcelable.
 * The parcel constructor reads each field in exactly the order that writeToParcel writes it, with
 * every boolean stored as one byte. Only the fields declared here are written; nothing inherited
 * from ContactLetter goes into the parcel.
 */
package com.evnevik.easypatient.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evnevik.easypatient.common.bean.ContactLetter;
import com.google.gson.annotations.SerializedName;

public class Hospital extends ContactLetter implements Parcelable {

    public String createDate;
    public String modifyDate;
    @SerializedName("id")
    public int id;
    public int org;
    @SerializedName("companyName")
    public String companyName;
    public String memo;
    @SerializedName("logo")
    public String logo;
    public int area;
    @SerializedName("address")
    public String address;
    public String areaAddress;
    public boolean isEnable;
    public boolean isTop;


    public Hospital() {
    }

    /**
     * The read order must match writeToParcel field for field. Moving or adding a field on only
     * one side shifts every later value and misreads it.
     */
    protected Hospital(Parcel in) {
        createDate = in.readString();
        modifyDate = in.readString();
        id = in.readInt();
        org = in.readInt();
        companyName = in.readString();
        memo = in.readString();
        logo = in.readString();
        area = in.readInt();
        address = in.readString();
        areaAddress = in.readString();
        // Any nonzero byte reads back as true.
        isEnable = in.readByte() != 0;
        isTop = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild Hospital objects, and arrays of them, from a parcel.
     */
    public static final Creator<Hospital> CREATOR = new Creator<Hospital>() {
        @Override
        public Hospital createFromParcel(Parcel in) {
            return new Hospital(in);
        }

        @Override
        public Hospital[] newArray(int size) {
            return new Hospital[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createDate);
        dest.writeString(modifyDate);
        dest.writeInt(id);
        dest.writeInt(org);
        dest.writeString(companyName);
        dest.writeString(memo);
        dest.writeString(logo);
        dest.writeInt(area);
        dest.writeString(address);
        dest.writeString(areaAddress);
        // True is stored as 1 and false as 0, which the parcel constructor reads back.
        dest.writeByte((byte) (isEnable ? 1 : 0));
        dest.writeByte((byte) (isTop ? 1 : 0));
    }
}
