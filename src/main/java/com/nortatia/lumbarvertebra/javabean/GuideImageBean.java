package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;

/**
 * The guide pictures shown before an upload of CT images: the four image lists of
 * Media_ct_info, or, for a single guide picture, its origin and thumbnail.
 */
public class GuideImageBean extends Media_ct_info {

    private String origin;
    private String thumbnail;

    public GuideImageBean() {
    }

    protected GuideImageBean(Parcel in) {
        super(in);
        this.origin = in.readString();
        this.thumbnail = in.readString();
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.origin);
        dest.writeString(this.thumbnail);
    }

    public static final Creator<GuideImageBean> CREATOR = new Creator<GuideImageBean>() {
        @Override
        public GuideImageBean createFromParcel(Parcel source) {
            return new GuideImageBean(source);
        }

        @Override
        public GuideImageBean[] newArray(int size) {
            return new GuideImageBean[size];
        }
    };
}
