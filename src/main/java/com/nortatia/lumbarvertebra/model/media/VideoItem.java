/*
 * Describes one video as sent by the server and lets it travel between Android components. Gson
 * maps the snake_case JSON keys onto fields through @SerializedName, while the two transient
 * local-path fields are skipped by Gson and by the Parcel code. Those paths are therefore lost
 * whenever the object is parsed again or passed through a Parcel. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so a field added to one must be added at
 * the same position in the other.
 */
package com.nortatia.lumbarvertebra.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoItem implements Parcelable {

    /**
     * The JSON key differs from the field name, so renaming the field leaves parsing unchanged,
     * but changing the annotation value breaks it.
     */
    @SerializedName("media_id")
    private String id;
    @SerializedName("title")
    private String videoName;
    @SerializedName("description")
    private String videoDesc;
    /**
     * May be null; writeStringList and createStringArrayList carry a null list across a Parcel as
     * null.
     */
    @SerializedName("action_point")
    private List<String> actionPoint;
    @SerializedName("thumbnail")
    private String videoThumbUrl;
    @SerializedName("origin")
    private String videoUrl;
    @SerializedName("video_length")
    private int videoLength;
    /**
     * Primitive numeric fields stay 0 when their key is missing from the JSON, since no null value
     * exists for them.
     */
    @SerializedName("last_time")
    private float lastTime;
    @SerializedName("start_pause")
    private float startPause;
    @SerializedName("pause_delay")
    private float pauseDelay;
    @SerializedName("video_size")
    private long videoSize;
    @SerializedName("sign")
    private String videoSign;

    // Transient fields for local paths, not part of JSON
    private transient String localVideoPath;
    private transient String localThumbnailPath;

    /**
     * Gson calls this no-argument constructor, so fields start at Java defaults before the JSON
     * values overwrite them.
     */
    public VideoItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public List<String> getActionPoint() {
        return actionPoint;
    }

    public void setActionPoint(List<String> actionPoint) {
        this.actionPoint = actionPoint;
    }

    public String getVideoThumbUrl() {
        return videoThumbUrl;
    }

    public void setVideoThumbUrl(String videoThumbUrl) {
        this.videoThumbUrl = videoThumbUrl; // This will be bound from "thumbnail" key
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl; // This will be bound from "origin" key
    }

    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    public float getLastTime() {
        return lastTime;
    }

    public void setLastTime(float lastTime) {
        this.lastTime = lastTime;
    }

    public float getStartPause() {
        return startPause;
    }

    public void setStartPause(float startPause) {
        this.startPause = startPause;
    }

    public float getPauseDelay() {
        return pauseDelay;
    }

    public void setPauseDelay(float pauseDelay) {
        this.pauseDelay = pauseDelay;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoSign() {
        return videoSign;
    }

    public void setVideoSign(String videoSign) {
        this.videoSign = videoSign;
    }

    /**
     * Android's Parcelable contract requires this public static field; it rebuilds instances
     * through the protected Parcel constructor and sizes arrays for batch reads.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    /**
     * Each read must match the write at the same position in writeToParcel; swapping the reads of
     * lastTime and startPause would silently exchange their values, and a type mismatch shifts
     * every later field.
     */
    protected VideoItem(Parcel in) {
        id = in.readString();
        videoName = in.readString();
        videoDesc = in.readString();
        actionPoint = in.createStringArrayList();
        videoThumbUrl = in.readString(); // Corresponds to thumbnail
        videoUrl = in.readString();      // Corresponds to origin
        videoLength = in.readInt();
        lastTime = in.readFloat();
        startPause = in.readFloat();
        pauseDelay = in.readFloat();
        videoSize = in.readLong();
        videoSign = in.readString();
        // localVideoPath and localThumbnailPath are transient, not parceled
    }

    /**
     * flags is not consulted; every field is written the same way for each kind of write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(videoName);
        dest.writeString(videoDesc);
        dest.writeStringList(actionPoint);
        dest.writeString(videoThumbUrl); // Corresponds to thumbnail
        dest.writeString(videoUrl);      // Corresponds to origin
        dest.writeInt(videoLength);
        dest.writeFloat(lastTime);
        dest.writeFloat(startPause);
        dest.writeFloat(pauseDelay);
        dest.writeLong(videoSize);
        dest.writeString(videoSign);
        // localVideoPath and localThumbnailPath are transient, not parceled
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
