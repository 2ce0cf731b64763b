package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A background music of a training plan: its file's url and its sign (the name the downloaded file is kept under).
 */
public class BgMusicBean implements Parcelable {

    private String url;
    private String sign;

    public BgMusicBean() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.sign);
    }

    protected BgMusicBean(Parcel in) {
        this.url = in.readString();
        this.sign = in.readString();
    }

    public static final Creator<BgMusicBean> CREATOR = new Creator<BgMusicBean>() {
        @Override
        public BgMusicBean createFromParcel(Parcel source) {
            return new BgMusicBean(source);
        }

        @Override
        public BgMusicBean[] newArray(int size) {
            return new BgMusicBean[size];
        }
    };
}
