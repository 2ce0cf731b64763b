/*
 * Describes one exercise group: id, duration, repeat count, rest media and rest interval. Gson
 * maps it from JSON through annotations, and it can be written to a Parcel. userPracticeTime has
 * no annotation, so Gson binds it under its own name, and it is parceled like the other fields.
 * writeToParcel and the Parcel constructor must list all six fields in the same order with the
 * same types.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GroupInfoBean  implements Parcelable {

    private String id;
    /**
     * lastTime is a float, so fractional durations survive both JSON and the parcel, which uses
     * writeFloat and readFloat.
     */
    @SerializedName("last_time")
    private float lastTime;//秒    训练时长
    @SerializedName("repeat_num")
    private int repeatNum;
    @SerializedName("rest_media")
    private String restMedia; //休息媒体文件名
    @SerializedName("rest_time")
    private int restTime;//秒 训练间隔时间


    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLastTime(float lastTime) {
        this.lastTime = lastTime;
    }

    public float getLastTime() {
        return lastTime;
    }

    public void setRepeatNum(int repeatNum) {
        this.repeatNum = repeatNum;
    }

    public int getRepeatNum() {
        return repeatNum;
    }

    public void setRestMedia(String restMedia) {
        this.restMedia = restMedia;
    }

    public String getRestMedia() {
        return restMedia;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public int getRestTime() {
        return restTime;
    }


    /**
     * This field is not annotated and sits apart from the JSON fields. It stays 0 until set.
     */
    private int userPracticeTime;

    public GroupInfoBean() {
    }

    public int getUserPracticeTime() {
        return userPracticeTime;
    }

    public void setUserPracticeTime(int userPracticeTime) {
        this.userPracticeTime = userPracticeTime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeFloat(this.lastTime);
        dest.writeInt(this.repeatNum);
        dest.writeString(this.restMedia);
        dest.writeInt(this.restTime);
        dest.writeInt(this.userPracticeTime);
    }

    /**
     * Reads the six values in writeToParcel's exact order. lastTime must be read as a float and
     * the other numbers as ints.
     */
    protected GroupInfoBean(Parcel in) {
        this.id = in.readString();
        this.lastTime = in.readFloat();
        this.repeatNum = in.readInt();
        this.restMedia = in.readString();
        this.restTime = in.readInt();
        this.userPracticeTime = in.readInt();
    }

    public static final Parcelable.Creator<GroupInfoBean> CREATOR = new Parcelable.Creator<GroupInfoBean>() {
        @Override
        public GroupInfoBean createFromParcel(Parcel source) {
            return new GroupInfoBean(source);
        }

        @Override
        public GroupInfoBean[] newArray(int size) {
            return new GroupInfoBean[size];
        }
    };
}
