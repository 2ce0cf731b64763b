/*
 * Describes how a course is carried out: rest time and rest audio between items, an execution
 * count, group info, a video, a list of actions, background music, a float lastTime and an id.
 * Gson maps the snake_case JSON keys onto these fields. The bean travels inside TrainCourseBean as
 * a nested Parcelable. writeToParcel uses an order that differs from the field declarations, so
 * the Parcel constructor is the order to keep in step with.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainPlanBean implements Parcelable
{

    /**
     * JSON rest_time is kept as a String, so any numeric use must parse it first.
     */
    @SerializedName("rest_time")
    private String restTime;                                  //间隔时间
    @SerializedName("rest_media")
    private String restMedia;                                 //间隔提示音频链接
    @SerializedName("execute_num")
    private int executeNum;
    @SerializedName("group_info_list")
    private List<GroupInfoBean> groupInfoList;
    @SerializedName("video_info")
    private VideoInfoBean videoInfo;
    @SerializedName("action_list")
    private List<ActionBean> actionList;
    @SerializedName("bg_music")
    private List<BgMusicBean> bgMusic;
    /**
     * JSON last_time is read as a float; Gson accepts either an integer or a decimal number here.
     */
    @SerializedName("last_time")
    private float lastTime;
    private String id;

    public void setActionList(List<ActionBean> actionList) {
        this.actionList = actionList;
    }

    public List<ActionBean> getActionList() {
        return actionList;
    }

    public void setBgMusic(List<BgMusicBean> bgMusic) {
        this.bgMusic = bgMusic;
    }

    public List<BgMusicBean> getBgMusic() {
        return bgMusic;
    }

    public void setLastTime(float lastTime) {
        this.lastTime = lastTime;
    }

    public float getLastTime() {
        return lastTime;
    }

    /**
     * Empty constructor for Gson and for manual building; every list stays null until set, so
     * check for null before iterating.
     */
    public TrainPlanBean() {

    }

    public int getExecuteNum() {
        return executeNum;
    }

    public void setExecuteNum(int executeNum) {
        this.executeNum = executeNum;
    }

    public List<GroupInfoBean> getGroupInfoList() {
        return groupInfoList;
    }

    public void setGroupInfoList(List<GroupInfoBean> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRestMedia() {
        return restMedia;
    }

    public void setRestMedia(String restMedia) {
        this.restMedia = restMedia;
    }

    public String getRestTime() {
        return restTime;
    }

    public void setRestTime(String restTime) {
        this.restTime = restTime;
    }

    public VideoInfoBean getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfoBean videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is executeNum, groupInfoList, id, restMedia, restTime, videoInfo, actionList,
        // bgMusic, lastTime. Any change must be mirrored in the Parcel constructor, or every later
        // field is read from the wrong bytes.
        dest.writeInt(this.executeNum);
        // writeTypedList writes a count and then each element without its class name, so the
        // reader must supply the matching CREATOR. A null list is written as count -1.
        dest.writeTypedList(this.groupInfoList);
        dest.writeString(this.id);
        dest.writeString(this.restMedia);
        dest.writeString(this.restTime);
        dest.writeParcelable(this.videoInfo, flags);
        dest.writeTypedList(this.actionList);
        dest.writeTypedList(this.bgMusic);
        dest.writeFloat(this.lastTime);
    }

    protected TrainPlanBean(Parcel in) {
        this.executeNum = in.readInt();
        // createTypedArrayList builds each element with that class's CREATOR and returns null when
        // -1 was written, which matches a null list on the writing side.
        this.groupInfoList = in.createTypedArrayList(GroupInfoBean.CREATOR);
        this.id = in.readString();
        this.restMedia = in.readString();
        this.restTime = in.readString();
        // videoInfo is a single Parcelable written with its class name, so reading it needs a
        // class loader instead of a CREATOR.
        this.videoInfo = in.readParcelable(VideoInfoBean.class.getClassLoader());
        this.actionList = in.createTypedArrayList(ActionBean.CREATOR);
        this.bgMusic = in.createTypedArrayList(BgMusicBean.CREATOR);
        this.lastTime = in.readFloat();
    }

    /**
     * Creator that Android calls, including through TrainCourseBean's readParcelable, to rebuild a
     * plan from a Parcel.
     */
    public static final Parcelable.Creator<TrainPlanBean> CREATOR = new Parcelable.Creator<TrainPlanBean>() {
        @Override
        public TrainPlanBean createFromParcel(Parcel source) {
            return new TrainPlanBean(source);
        }

        @Override
        public TrainPlanBean[] newArray(int size) {
            return new TrainPlanBean[size];
        }
    };
}
