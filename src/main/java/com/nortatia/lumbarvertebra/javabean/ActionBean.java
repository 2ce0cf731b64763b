/*
 * Holds one training level's settings. Gson fills it from snake_case JSON keys, and it is passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the eight fields in the same order, because a Parcel carries no field names. The nested group,
 * voice and video objects go through their own CREATOR or class loader.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionBean implements Parcelable {

//    过关标准执行次数
    @SerializedName("execute_num")
    private int executeNum;

//    当前关卡训练的动作组描述对象组
    @SerializedName("group_info_list")
    private List<GroupInfoBean> groupInfoList;

    /**
     * This field has no SerializedName, so Gson matches it to the JSON key id by its own field
     * name.
     */
    private String id;
//    当前关卡需要训练的总时长, 小于0表示次数证明
    @SerializedName("last_time")
    private float lastTime;

//    rest_media, 组间休息动画
    @SerializedName("rest_media")
    private String restMedia;

//    组间休息时间
    @SerializedName("rest_time")
    private int restTime;

//    动作视频信息
    @SerializedName("video_info")
    private VideoInfoBean videoInfo;

//    人声提醒配置
    @SerializedName("voice_list")
    private List<VoiceBean> voiceList;

    public void setExecuteNum(int executeNum) {
        this.executeNum = executeNum;
    }

    public int getExecuteNum() {
        return executeNum;
    }

    public void setGroupInfoList(List<GroupInfoBean> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    public List<GroupInfoBean> getGroupInfoList() {
        return groupInfoList;
    }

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

    public void setVideoInfo(VideoInfoBean videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInfoBean getVideoInfo() {
        return videoInfo;
    }

    public void setVoiceList(List<VoiceBean> voiceList) {
        this.voiceList = voiceList;
    }

    public List<VoiceBean> getVoiceList() {
        return voiceList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.executeNum);
        // A null list is written as length -1, which createTypedArrayList turns back into null
        // rather than an empty list.
        dest.writeTypedList(this.groupInfoList);
        dest.writeString(this.id);
        dest.writeFloat(this.lastTime);
        dest.writeString(this.restMedia);
        dest.writeInt(this.restTime);
        // Written with flag 0 instead of the flags argument; a null videoInfo is written as a null
        // marker and read back as null.
        dest.writeParcelable(this.videoInfo, 0);
        dest.writeTypedList(this.voiceList);
    }

    /**
     * No-argument constructor for Gson and for building the object by hand; every reference field
     * starts null and every number starts at 0.
     */
    public ActionBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding a field on only one
     * side shifts every later read, so the values after that point land in the wrong fields.
     */
    protected ActionBean(Parcel in) {
        this.executeNum = in.readInt();
        this.groupInfoList = in.createTypedArrayList(GroupInfoBean.CREATOR);
        this.id = in.readString();
        this.lastTime = in.readFloat();
        this.restMedia = in.readString();
        this.restTime = in.readInt();
        this.videoInfo = in.readParcelable(VideoInfoBean.class.getClassLoader());
        this.voiceList = in.createTypedArrayList(VoiceBean.CREATOR);
    }

    /**
     * Lets Android rebuild ActionBean instances and arrays from a Parcel; the nested lists use
     * GroupInfoBean.CREATOR and VoiceBean.CREATOR the same way.
     */
    public static final Parcelable.Creator<ActionBean> CREATOR = new Parcelable.Creator<ActionBean>() {
        @Override
        public ActionBean createFromParcel(Parcel source) {
            return new ActionBean(source);
        }

        @Override
        public ActionBean[] newArray(int size) {
            return new ActionBean[size];
        }
    };
}
