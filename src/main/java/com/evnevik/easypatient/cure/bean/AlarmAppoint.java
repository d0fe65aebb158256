/*
 * Holds one treatment appointment reminder and lets it pass between Android components as a
 * Parcelable. The constructor fills the public fields, and writeToParcel and the Parcel
 * constructor turn the same fields into a flat sequence and back. CREATOR is how the platform
 * rebuilds an instance from that sequence.
 */
package com.evnevik.easypatient.cure.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmAppoint implements Parcelable {

    /**
     * 治疗类型
     */
    public int cureType;

    /**
     * 预约时间
     */
    public String appointmentTime;

    /**
     * 预约次数
     */
    public int num;
    public int treateID;
    /**
     * 项目名称
     */
    public String cureName;
    /**
     * 预约医院
     */
    public String cureHos;

    public long orderId;//预约 订单 的Id
    public long cureId;//项目ID
    public long hosId;//预约医院ID

    public long noticeTime;//提醒时间
    public boolean isRead; // 是否已读

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * toString leaves out noticeTime and isRead.
     */
    @Override
    public String toString() {
        return "AlarmAppoint{" +
                "cureType=" + cureType +
                ", appointmentTime='" + appointmentTime + '\'' +
                ", num=" + num +
                ", treateID=" + treateID +
                ", cureName='" + cureName + '\'' +
                ", cureHos='" + cureHos + '\'' +
                ", orderId=" + orderId +
                ", cureId=" + cureId +
                ", hosId=" + hosId +
                '}';
    }

    /**
     * The argument order differs from the field order: cureType comes fifth, after cureName, so
     * callers must match this signature and not the field list.
     */
    public AlarmAppoint(String appointmentTime, int num, int treateID, String cureName, int cureType, String cureHos, long orderId, long cureId, long hosId, long noticeTime, boolean isRead) {
        this.appointmentTime = appointmentTime;
        this.num = num;
        this.treateID = treateID;
        this.cureName = cureName;
        this.cureType = cureType;
        this.cureHos = cureHos;
        this.orderId = orderId;
        this.cureId = cureId;
        this.hosId = hosId;
        this.noticeTime = noticeTime;
        this.isRead = isRead;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Changing the order on only one
     * side would shift every later value into the wrong field.
     */
    protected AlarmAppoint(Parcel in) {
        cureType = in.readInt();
        appointmentTime = in.readString();
        num = in.readInt();
        treateID = in.readInt();
        cureName = in.readString();
        cureHos = in.readString();
        orderId = in.readLong();
        cureId = in.readLong();
        hosId = in.readLong();
        noticeTime = in.readLong();
    }

    /**
     * The string writes accept null, and the matching readString returns null for them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cureType);
        dest.writeString(appointmentTime);
        dest.writeInt(num);
        dest.writeInt(treateID);
        dest.writeString(cureName);
        dest.writeString(cureHos);
        dest.writeLong(orderId);
        dest.writeLong(cureId);
        dest.writeLong(hosId);
        dest.writeLong(noticeTime);
    }

    /**
     * Android looks this static field up by name to rebuild instances from a Parcel; newArray
     * serves reads of typed arrays.
     */
    public static final Creator<AlarmAppoint> CREATOR = new Creator<AlarmAppoint>() {
        @Override
        public AlarmAppoint createFromParcel(Parcel in) {
            return new AlarmAppoint(in);
        }

        @Override
        public AlarmAppoint[] newArray(int size) {
            return new AlarmAppoint[size];
        }
    };
}
