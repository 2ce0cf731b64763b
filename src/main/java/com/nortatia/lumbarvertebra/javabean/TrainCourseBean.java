/*
 * Holds one training course as Gson maps it from JSON, and passes it between Android components as
 * a Parcelable. Gson fills each field by its own name or by the snake_case key in @SerializedName.
 * writeToParcel and the Parcel constructor move the same eight fields in one fixed order. The
 * nested detail and plan objects travel as their own Parcelables, so each of those classes must
 * also keep its write and read order in step.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TrainCourseBean implements Parcelable
{
    private String id;             //课程id
    private String name;                //课程名称
    private int period;                 //课程周期
    /**
     * Gson reads this from the JSON key join_num; without the annotation it would look for a key
     * named joinNum.
     */
    @SerializedName("join_num")
    private int joinNum;                   //加入人数
    private String difficulty;              //难度
    @SerializedName("train_detail")
    private TrainDetailBean trainDetail;    //训练详情
    @SerializedName("train_plan")
    private TrainPlanBean trainPlan;        //训练方案
    private String image;                //课程图片

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setTrainDetail(TrainDetailBean trainDetail) {
        this.trainDetail = trainDetail;
    }

    public TrainDetailBean getTrainDetail() {
        return trainDetail;
    }

    public void setTrainPlan(TrainPlanBean trainPlan) {
        this.trainPlan = trainPlan;
    }

    public TrainPlanBean getTrainPlan() {
        return trainPlan;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, difficulty, image, joinNum, name, period, trainDetail, trainPlan. The
        // Parcel constructor reads in exactly this order, so a new field must go in at the same
        // position on both sides.
        dest.writeString(this.id);
        dest.writeString(this.difficulty);
        dest.writeString(this.image);
        dest.writeInt(this.joinNum);
        dest.writeString(this.name);
        dest.writeInt(this.period);
        // writeParcelable records the class name before the object and writes a null marker for a
        // null field, so a course with no detail or plan still comes back with those fields null.
        dest.writeParcelable(this.trainDetail, flags);
        dest.writeParcelable(this.trainPlan, flags);
    }

    /**
     * Lets Gson and callers build a course field by field; strings and nested beans start null and
     * numbers start at 0.
     */
    public TrainCourseBean()
    {
    }

    protected TrainCourseBean(Parcel in)
    {
        this.id = in.readString();
        this.difficulty = in.readString();
        this.image = in.readString();
        this.joinNum = in.readInt();
        this.name = in.readString();
        this.period = in.readInt();
        // The class loader lets readParcelable find TrainDetailBean from the class name that
        // writeToParcel recorded.
        this.trainDetail = in.readParcelable(TrainDetailBean.class.getClassLoader());
        this.trainPlan = in.readParcelable(TrainPlanBean.class.getClassLoader());
    }

    /**
     * Android uses CREATOR to rebuild courses from a Parcel, for example from Intent extras;
     * newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<TrainCourseBean> CREATOR = new Parcelable.Creator<TrainCourseBean>()
    {
        @Override
        public TrainCourseBean createFromParcel(Parcel source) {
            return new TrainCourseBean(source);
        }

        @Override
        public TrainCourseBean[] newArray(int size) {
            return new TrainCourseBean[size];
        }
    };
}
