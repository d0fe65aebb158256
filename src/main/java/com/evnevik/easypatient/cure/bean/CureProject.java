/*
 * Describes a treatment item with its count fields and a list of session records, and makes it
 * Parcelable. The scalar fields are written and read in the same order. operationlist then goes
 * through writeList and readList. Because CureRecordBean is Serializable rather than Parcelable,
 * each session is carried as a serialized object, together with its nested operator list.
 */
package com.evnevik.easypatient.cure.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CureProject implements Parcelable {

    public int restnum;
    public String paiddate;
    public int totalnum;
    public String chargename;
    public int id;
    public int chargeid;
    public String unitname;
    public ArrayList<CureRecordBean> operationlist;


    public CureProject() {
    }

    protected CureProject(Parcel in) {
        restnum = in.readInt();
        paiddate = in.readString();
        totalnum = in.readInt();
        chargename = in.readString();
        id = in.readInt();
        chargeid = in.readInt();
        unitname = in.readString();
        // readList needs an existing list to fill. CureRecordBean's class loader lets the
        // serialized entries be resolved.
        operationlist = new ArrayList<CureRecordBean>();
        in.readList(operationlist, CureRecordBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(restnum);
        dest.writeString(paiddate);
        dest.writeInt(totalnum);
        dest.writeString(chargename);
        dest.writeInt(id);
        dest.writeInt(chargeid);
        dest.writeString(unitname);
        dest.writeList(operationlist);
    }

    public static final Creator<CureProject> CREATOR = new Creator<CureProject>() {
        @Override
        public CureProject createFromParcel(Parcel in) {
            return new CureProject(in);
        }

        @Override
        public CureProject[] newArray(int size) {
            return new CureProject[size];
        }
    };

    /**
     * Serializable so that writeList can store it. The nested OperatorListBean is serialized along
     * with its parent, which is why it implements Serializable too.
     */
    public static class CureRecordBean implements Serializable {

        public int num;
        public String createtime;
        public List<OperatorListBean> operatorlist;
        public static class OperatorListBean implements Serializable{

            public Object remark;
            public int userid;
            public String username;
        }
    }

}
