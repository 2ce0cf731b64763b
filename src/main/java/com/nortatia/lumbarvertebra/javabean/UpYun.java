/*
 * Holds an int code plus eight strings: sign, message, time, url, and image width, height, frames
 * and type. Gson fills them from JSON, and four of the keys are hyphenated names mapped through
 * @SerializedName. The object is Parcelable. writeToParcel and the Parcel constructor move code
 * first and then the eight strings in one fixed order.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UpYun implements Parcelable
{
    private String sign;
    private String message;
    /**
     * Hyphenated JSON keys need this annotation because a Java field name cannot contain a hyphen.
     */
    @SerializedName("image-width")
    private String imageWidth;
    private String time;
    @SerializedName("image-height")
    private String imageHeight;
    @SerializedName("image-frames")
    private String imageFrames;
    private String url;
    @SerializedName("image-type")
    private String imageType;
    /**
     * code is an int that defaults to 0, so an object built without it, or read from JSON lacking
     * a code key, reports 0.
     */
    private int code ;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(String imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getImageFrames() {
        return imageFrames;
    }

    public void setImageFrames(String imageFrames) {
        this.imageFrames = imageFrames;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // code is written first although it is declared last, and the Parcel constructor reads it
        // first too. Both sides must keep the order code, sign, message, imageWidth, time,
        // imageHeight, imageFrames, url, imageType.
        dest.writeInt(this.code);
        dest.writeString(this.sign);
        dest.writeString(this.message);
        dest.writeString(this.imageWidth);
        dest.writeString(this.time);
        dest.writeString(this.imageHeight);
        dest.writeString(this.imageFrames);
        dest.writeString(this.url);
        dest.writeString(this.imageType);
    }

    public UpYun()
    {
    }

    protected UpYun(Parcel in)
    {
        this.code = in.readInt();
        this.sign = in.readString();
        this.message = in.readString();
        this.imageWidth = in.readString();
        this.time = in.readString();
        this.imageHeight = in.readString();
        this.imageFrames = in.readString();
        this.url = in.readString();
        this.imageType = in.readString();
    }

    /**
     * Creator that Android uses to rebuild an UpYun from a Parcel, for example one passed in an
     * Intent.
     */
    public static final Parcelable.Creator<UpYun> CREATOR = new Parcelable.Creator<UpYun>()
    {
        @Override
        public UpYun createFromParcel(Parcel source) {
            return new UpYun(source);
        }

        @Override
        public UpYun[] newArray(int size) {
            return new UpYun[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
