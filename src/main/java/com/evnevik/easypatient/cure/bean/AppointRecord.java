/*
 * Carries a list of appointment records together with a list of integer IDs named reviewids, and
 * makes the whole set Parcelable. writeToParcel stores reviewids as a generic list and then
 * appolints as a typed list, and the Parcel constructor reads them back in that same order. Each
 * record is written and rebuilt by the nested RecordBean through its own CREATOR, so the outer
 * class only handles the two lists.
 */
package com.evnevik.easypatient.cure.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AppointRecord implements Parcelable {

    /**
     * writeList tags each Integer with its type, so the list is read back without a dedicated
     * creator.
     */
    public List<Integer> reviewids;
    public List<RecordBean> appolints;

    /**
     * Lets an instance be created empty and filled through its public fields.
     */
    public AppointRecord() {
    }

    protected AppointRecord(Parcel in) {
        // readList fills a list that already exists, so one is created before reading.
        reviewids = new ArrayList<Integer>();
        in.readList(reviewids, Integer.class.getClassLoader());
        // createTypedArrayList builds the list itself and rebuilds each element through
        // RecordBean.CREATOR. It gives null when a null list was written.
        appolints = in.createTypedArrayList(RecordBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(reviewids);
        dest.writeTypedList(appolints);
    }

    public static final Creator<AppointRecord> CREATOR = new Creator<AppointRecord>() {
        @Override
        public AppointRecord createFromParcel(Parcel in) {
            return new AppointRecord(in);
        }

        @Override
        public AppointRecord[] newArray(int size) {
            return new AppointRecord[size];
        }
    };

    /**
     * One appointment record. Its Parcel constructor and writeToParcel must keep the same field
     * order: ints and strings are interleaved, so a swap on only one side would misread every
     * value after it.
     */
    public static class RecordBean implements Parcelable{

        public int id;
        public int status;
        public String appointmentendtime;
        public String username;
        public int hospitalid;
        public String chargename;
        public int customerid;
        public String appointmentdate;
        public String remark;
        public int userid;
        public String customername;
        public String appointmentstarttime;
        public String hospitalname;
        public int chargeid;
        public boolean isevaluate;

        /**
         * Reads the fields in the same order as writeToParcel below, starting with id and status
         * and ending with chargeid.
         */
        protected RecordBean(Parcel in) {
            id = in.readInt();
            status = in.readInt();
            appointmentendtime = in.readString();
            username = in.readString();
            hospitalid = in.readInt();
            chargename = in.readString();
            customerid = in.readInt();
            appointmentdate = in.readString();
            remark = in.readString();
            userid = in.readInt();
            customername = in.readString();
            appointmentstarttime = in.readString();
            hospitalname = in.readString();
            chargeid = in.readInt();
        }

        /**
         * Lets a record be created empty and filled through its public fields.
         */
        public RecordBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(status);
            dest.writeString(appointmentendtime);
            dest.writeString(username);
            dest.writeInt(hospitalid);
            dest.writeString(chargename);
            dest.writeInt(customerid);
            dest.writeString(appointmentdate);
            dest.writeString(remark);
            dest.writeInt(userid);
            dest.writeString(customername);
            dest.writeString(appointmentstarttime);
            dest.writeString(hospitalname);
            dest.writeInt(chargeid);
        }
        /**
         * Used by createTypedArrayList in the outer class and by any other Parcel read of a
         * RecordBean.
         */
        public static final Creator<RecordBean> CREATOR = new Creator<RecordBean>() {
            @Override
            public RecordBean createFromParcel(Parcel in) {
                return new RecordBean(in);
            }

            @Override
            public RecordBean[] newArray(int size) {
                return new RecordBean[size];
            }
        };
    }


}
