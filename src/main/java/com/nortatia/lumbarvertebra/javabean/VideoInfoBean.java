/*
 * Holds one video entry, filled from JSON by Gson through the @SerializedName keys, and passes it
 * between Android components as a Parcelable. writeToParcel writes fifteen values in a fixed order
 * with no version header, and the Parcel constructor reads them back in that same order. Both
 * methods must be edited together, or later values are read from the wrong bytes.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * function: 视频列表领域模型
 */

public class VideoInfoBean implements Parcelable {


	/**
	 * May be null when absent from JSON; writeStringList and createStringArrayList carry a null
	 * list across a parcel as null.
	 */
	@SerializedName("action_point")
	private List<String> actionPoint;
	private String description;
	private String difficulty;
	@SerializedName("last_time")
	private float lastTime;
	@SerializedName("media_id")
	private String mediaId;
	@SerializedName("media_type")
	private String mediaType;
	private String origin;
	private String other;
	@SerializedName("other_sign")
	private String otherSign;
	@SerializedName("pause_delay")
	private int pauseDelay;

	public void setActionPoint(List<String> actionPoint) {
		this.actionPoint = actionPoint;
	}

	public List<String> getActionPoint() {
		return actionPoint;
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

	public void setLastTime(float lastTime) {
		this.lastTime = lastTime;
	}

	public float getLastTime() {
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

	/**
	 * Overload taking an int; the value widens into the float field, so setStartPause(3) stores
	 * 3.0f. The float overload further down sets the same field.
	 */
	public void setStartPause(int startPause) {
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

	public String getOtherSign() {
		return otherSign;
	}

	public void setOtherSign(String otherSign) {
		this.otherSign = otherSign;
	}
	/**
	 * JSON key start_pause, read as a float, so fractional values such as 1.5 are kept.
	 */
	@SerializedName("start_pause")
	private float startPause;
	private String thumbnail;
	private String title;
	private String sign;

	private int type;


	public VideoInfoBean(){

	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStartPause(float startPause) {
		this.startPause = startPause;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the parcel layout: list, two strings, float, five strings, int,
		// string, float, two strings, int.
		dest.writeStringList(this.actionPoint);
		dest.writeString(this.description);
		dest.writeString(this.difficulty);
		dest.writeFloat(this.lastTime);
		dest.writeString(this.mediaId);
		dest.writeString(this.mediaType);
		dest.writeString(this.origin);
		dest.writeString(this.other);
		dest.writeString(this.otherSign);
		dest.writeInt(this.pauseDelay);
		dest.writeString(this.sign);
		dest.writeFloat(this.startPause);
		dest.writeString(this.thumbnail);
		dest.writeString(this.title);
		dest.writeInt(this.type);
	}

	protected VideoInfoBean(Parcel in) {
		// Reads without any error handling, so a parcel written with a different layout either
		// throws or leaves later fields holding shifted values.
		this.actionPoint = in.createStringArrayList();
		this.description = in.readString();
		this.difficulty = in.readString();
		this.lastTime = in.readFloat();
		this.mediaId = in.readString();
		this.mediaType = in.readString();
		this.origin = in.readString();
		this.other = in.readString();
		this.otherSign = in.readString();
		this.pauseDelay = in.readInt();
		this.sign = in.readString();
		this.startPause = in.readFloat();
		this.thumbnail = in.readString();
		this.title = in.readString();
		this.type = in.readInt();
	}

	/**
	 * Android looks up this field by the name CREATOR to rebuild instances; newArray only
	 * allocates an array of nulls of the requested size.
	 */
	public static final Creator<VideoInfoBean> CREATOR = new Creator<VideoInfoBean>() {
		@Override
		public VideoInfoBean createFromParcel(Parcel source) {
			return new VideoInfoBean(source);
		}

		@Override
		public VideoInfoBean[] newArray(int size) {
			return new VideoInfoBean[size];
		}
	};
}
