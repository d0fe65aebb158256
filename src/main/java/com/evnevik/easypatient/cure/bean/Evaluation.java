/*
 * Groups a score summary with a list of reviews and makes the group Parcelable. The outer
 * writeToParcel stores projectScore as a nested Parcelable and then reviews through writeList, and
 * the Parcel constructor reads them back in that order. ProjectScoreBean and ReviewsBean each keep
 * their own field order between their Parcel constructor and writeToParcel, so a change to one
 * side of either class needs the same change on the other side.
 */
package com.evnevik.easypatient.cure.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Evaluation implements Parcelable {

    public ProjectScoreBean projectScore;
    public List<ReviewsBean> reviews;

    /**
     * Lets an instance be created empty and filled through its public fields.
     */
    public Evaluation() {
    }

    public static class ProjectScoreBean implements Parcelable{

        public String createDate;
        public String modifyDate;
        public int id;
        public int company;
        public String projectId;
        public float totalScore;
        public float averageScore;
        public int scoreCount;

        /**
         * Reads the fields in the same order writeToParcel writes them, floats included.
         * Reordering either side would shift every later value.
         */
        protected ProjectScoreBean(Parcel in) {
            createDate = in.readString();
            modifyDate = in.readString();
            id = in.readInt();
            company = in.readInt();
            projectId = in.readString();
            totalScore = in.readFloat();
            averageScore = in.readFloat();
            scoreCount = in.readInt();
        }

        /**
         * Allows an empty summary to be filled through its public fields.
         */
        public ProjectScoreBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(createDate);
            dest.writeString(modifyDate);
            dest.writeInt(id);
            dest.writeInt(company);
            dest.writeString(projectId);
            dest.writeFloat(totalScore);
            dest.writeFloat(averageScore);
            dest.writeInt(scoreCount);
        }
        public static final Creator<ProjectScoreBean> CREATOR = new Creator<ProjectScoreBean>() {
            @Override
            public ProjectScoreBean createFromParcel(Parcel in) {
                return new ProjectScoreBean(in);
            }

            @Override
            public ProjectScoreBean[] newArray(int size) {
                return new ProjectScoreBean[size];
            }
        };
    }

    /**
     * One review with an anonymity flag, two integer scores, its text and its date.
     */
    public static class ReviewsBean implements Parcelable{

        public boolean isAnony;
        public String imagePath;
        public String name;
        public int projectScore;
        public String content;
        public int staffScore;
        public String createDate;

        public ReviewsBean() {
        }

        protected ReviewsBean(Parcel in) {
            // isAnony travels as a byte: it is written as 1 for true and 0 for false, and any
            // non-zero byte reads back as true.
            isAnony = in.readByte() != 0;
            imagePath = in.readString();
            name = in.readString();
            projectScore = in.readInt();
            content = in.readString();
            staffScore = in.readInt();
            createDate = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay first so that it lines up with the readByte in the Parcel constructor.
            dest.writeByte((byte) (isAnony ? 1 : 0));
            dest.writeString(imagePath);
            dest.writeString(name);
            dest.writeInt(projectScore);
            dest.writeString(content);
            dest.writeInt(staffScore);
            dest.writeString(createDate);
        }
        public static final Creator<ReviewsBean> CREATOR = new Creator<ReviewsBean>() {
            @Override
            public ReviewsBean createFromParcel(Parcel in) {
                return new ReviewsBean(in);
            }

            @Override
            public ReviewsBean[] newArray(int size) {
                return new ReviewsBean[size];
            }
        };
    }

    protected Evaluation(Parcel in) {
        // readParcelable reads back the class name that writeParcelable stored and resolves it
        // with this class loader. A null projectScore comes back as null.
        projectScore = in.readParcelable(ProjectScoreBean.class.getClassLoader());
        reviews = new ArrayList<ReviewsBean>();
        // writeList tags each ReviewsBean as a Parcelable, so readList rebuilds each one through
        // ReviewsBean.CREATOR into the list created just above.
        in.readList(reviews, ReviewsBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written before reviews, matching the read order in the Parcel constructor.
        dest.writeParcelable(projectScore, flags);
        dest.writeList(reviews);
    }

    /**
     * Rebuilds an Evaluation through the Parcel constructor; newArray serves reads of typed
     * arrays.
     */
    public static final Creator<Evaluation> CREATOR = new Creator<Evaluation>() {
        @Override
        public Evaluation createFromParcel(Parcel in) {
            return new Evaluation(in);
        }

        @Override
        public Evaluation[] newArray(int size) {
            return new Evaluation[size];
        }
    };
}
