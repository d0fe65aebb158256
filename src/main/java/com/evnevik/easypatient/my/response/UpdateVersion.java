/*
 * Holds one app version record, such as the download URL, version name and force flag, and can be
 * passed between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order and the Parcel constructor reads them back in that same order, so both lists must change
 * together or later fields get the wrong values; id is the only int, all the others are strings.
 */
package com.evnevik.easypatient.my.response;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateVersion implements Parcelable {

    /**
     * Required by Parcelable; createFromParcel delegates to the protected Parcel constructor and
     * newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<UpdateVersion> CREATOR = new Parcelable.Creator<UpdateVersion>() {

        @Override
        public UpdateVersion createFromParcel(Parcel source) {
            return new UpdateVersion(source);
        }

        @Override
        public UpdateVersion[] newArray(int size) { return new UpdateVersion[size]; }
    };

    public String createDate;
    public String modifyDate;
    public int id;
    public String clientName;
    public String versionCode;
    public String versionUrl;       //更新包的下载地址
    public String versionIconUrl;
    public String versionMemo;
    public String versionName;      //版本名
    /**
     * Kept as a string, not a boolean, so any check on it compares text.
     */
    public String isForce;          //是否强制更新
    public String forceVersionArrang;
    public String forceVersionCode;
    public String publishStatus;


    public UpdateVersion() {}

    protected UpdateVersion(Parcel in) {
        this.createDate = in.readString();
        this.modifyDate = in.readString();
        this.id = in.readInt();
        this.clientName = in.readString();
        this.versionCode = in.readString();
        this.versionUrl = in.readString();
        this.versionIconUrl = in.readString();
        this.versionMemo = in.readString();
        this.versionName = in.readString();
        this.isForce = in.readString();
        this.forceVersionArrang = in.readString();
        this.forceVersionCode = in.readString();
        this.publishStatus = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createDate);
        dest.writeString(this.modifyDate);
        dest.writeInt(this.id);
        dest.writeString(this.clientName);
        dest.writeString(this.versionCode);
        dest.writeString(this.versionUrl);
        dest.writeString(this.versionIconUrl);
        dest.writeString(this.versionMemo);
        dest.writeString(this.versionName);
        dest.writeString(this.isForce);
        dest.writeString(this.forceVersionArrang);
        dest.writeString(this.forceVersionCode);
        dest.writeString(this.publishStatus);
    }
}
