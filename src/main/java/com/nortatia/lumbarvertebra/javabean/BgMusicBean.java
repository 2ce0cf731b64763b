package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;

/**
 * A background music of a training plan: like a VoiceBean, its file's url and its sign (the name
 * the downloaded file is kept under).
 */
public class BgMusicBean extends VoiceBean {

    public BgMusicBean() {
    }

    protected BgMusicBean(Parcel in) {
        super(in);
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
