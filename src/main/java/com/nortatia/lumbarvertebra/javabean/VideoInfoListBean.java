/*
 * Holds one video entry's metadata as parsed by Gson from JSON. The @SerializedName annotations
 * map snake_case keys onto camelCase fields, and the other fields are matched by their own names.
 * There is no logic beyond plain getters and setters, which store and return whatever they are
 * given. The class declares no constructor, so the implicit no-argument one applies: missing keys
 * leave object fields null and numeric fields 0.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoInfoListBean {
    /**
     * Gson fills this from the JSON array under "action_point". It stays null when the key is
     * absent, so check it before iterating.
     */
    @SerializedName(value = "action_point")
    private List<String> actionPoint;
    /**
     * Audio and video sizes arrive as strings, not numbers, so any arithmetic on them needs
     * parsing by the caller.
     */
    @SerializedName(value = "audio_size")
    private String audioSize;
    private String description;
    private String difficulty;
    /**
     * Primitive fields such as this one, pauseDelay and startPause cannot hold null. A missing or
     * null JSON value leaves them at 0, which looks the same as an explicit zero.
     */
    @SerializedName(value = "last_time")
    private double lastTime;
    @SerializedName(value = "media_id")
    private String mediaId;
    @SerializedName(value = "media_type")
    private String mediaType;
    private String origin;
    private String other;
    @SerializedName(value = "other_sign")
    private String otherSign;
    @SerializedName(value = "pause_delay")
    private int pauseDelay;
    private String sign;
    /**
     * This is a float while lastTime is a double, so JSON numbers are kept at different precisions
     * for the two.
     */
    @SerializedName(value = "start_pause")
    private float startPause;
    private String thumbnail;
    private String title;
    @SerializedName(value = "video_size")
    private String videoSize;

    /**
     * Stores the caller's list itself, so later changes to that list show through getActionPoint.
     */
    public void setActionPoint(List<String> actionPoint) {
        this.actionPoint = actionPoint;
    }

    public List<String> getActionPoint() {
        return actionPoint;
    }

    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setLastTime(double lastTime) {
        this.lastTime = lastTime;
    }

    public double getLastTime() {
        return lastTime;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getOther() {
        return other;
    }

    public void setOtherSign(String otherSign) {
        this.otherSign = otherSign;
    }

    public String getOtherSign() {
        return otherSign;
    }

    public void setPauseDelay(int pauseDelay) {
        this.pauseDelay = pauseDelay;
    }

    public int getPauseDelay() {
        return pauseDelay;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setStartPause(float startPause) {
        this.startPause = startPause;
    }

    public float getStartPause() {
        return startPause;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoSize() {
        return videoSize;
    }

}
