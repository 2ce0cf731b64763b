/*
 * Carries a written illness history with its media packs and parcels it behind a header and
 * version written through ParcelSafe. The reading constructor never lets a read error escape: it
 * logs the error and falls back to empty content with no media.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.nortatia.lumbarvertebra.utils.ParcelSafe;

import java.util.ArrayList;

/**
 * 描述：病史说明
 */

public class IllExperienceBean implements Parcelable {
    /**
     * Version stamped into every parcel this class writes; the reader keeps the value it gets in
     * parcelVersion.
     */
    private static final int VERSION  = 1;
    /**
     * Stays 0 if the header read throws, because the field initializer runs before the constructor
     * body.
     */
    private int    parcelVersion = 0;

    private String content;
    private ArrayList<MediaPack> media_pack_list;


    public IllExperienceBean() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<MediaPack> getMedia_pack_list() {
        return media_pack_list;
    }

    public void setMedia_pack_list(ArrayList<MediaPack> media_pack_list) {
        this.media_pack_list = media_pack_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The header and version go first so the reader can check them before it touches the
        // content.
        ParcelSafe.writeHeadAndVersion(dest, VERSION);
        dest.writeString(this.content);
        dest.writeTypedList(this.media_pack_list);
    }

    public static final Parcelable.Creator<IllExperienceBean> CREATOR = new Parcelable.Creator<IllExperienceBean>() {
        @Override
        public IllExperienceBean createFromParcel(Parcel source) {
            return new IllExperienceBean(source);
        }

        @Override
        public IllExperienceBean[] newArray(int size) {
            return new IllExperienceBean[size];
        }
    };

    protected IllExperienceBean(Parcel in) {
        try{
            this.parcelVersion=ParcelSafe.checkHeadAndGetVersion(in);
            this.content = ParcelSafe.readString(in);
            this.media_pack_list = ParcelSafe.createTypedList(in,MediaPack.CREATOR);
        }catch (Exception ex){
            Log.d("反序列化", "IllExperienceBean : " + ex.toString());
            this.content = "";
            this.media_pack_list = null;
        }


    }
}
