/*
 * Holds a voice clip's url and sign, filled by Gson or by setters, and passes them through a
 * Parcel. url is written and read first, sign second, and CREATOR rebuilds the object through the
 * protected Parcel constructor.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A spoken instruction of an action: its file's url and its sign (the name the downloaded file is kept under).
 */
public class VoiceBean implements Parcelable {

    private String url;
    private String sign;

    /**
     * The no-arg constructor leaves url and sign null until the setters or Gson fill them.
     */
    public VoiceBean() {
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

    protected VoiceBean(Parcel in) {
        this.url = in.readString();
        this.sign = in.readString();
    }

    public static final Creator<VoiceBean> CREATOR = new Creator<VoiceBean>() {
        @Override
        public VoiceBean createFromParcel(Parcel source) {
            return new VoiceBean(source);
        }

        @Override
        public VoiceBean[] newArray(int size) {
            return new VoiceBean[size];
        }
    };
}
