/*
 * Holds a recovery experience text plus a list of media packs, filled from JSON by Gson and
 * parcelled in a versioned layout. writeToParcel puts a header and VERSION before the fields, and
 * the parcel constructor reads that header back through ParcelSafe before it reads the content and
 * the list.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.utils.ParcelSafe;

import java.util.List;

public class RecoverExperience implements Parcelable {
    private static final int VERSION = 1;

    /**
     * Records the version read from an incoming parcel; it is never written out, since
     * writeToParcel always emits VERSION instead.
     */
    private int parcelVersion = 0; //解析版本

    /*******第一版((begin))**////////
    private String content;

    @SerializedName("media_pack_list")
    private List<MediaPack> mediaPackList;
    /*******第一版((end))**////////


    public RecoverExperience() {
    }

    protected RecoverExperience(Parcel in) {
        try {
            parcelVersion = ParcelSafe.checkHeadAndGetVersion(in);
            content = ParcelSafe.readString(in);
            mediaPackList = ParcelSafe.createTypedList(in, MediaPack.CREATOR);
        } catch (Exception e) {
            Log.d("反序列化", "RecoverExperience : " + e.toString());
            content = "";
            mediaPackList = null;
        }
    }

    public static final Creator<RecoverExperience> CREATOR = new Creator<RecoverExperience>() {
        @Override
        public RecoverExperience createFromParcel(Parcel source) {
            return new RecoverExperience(source);
        }

        @Override
        public RecoverExperience[] newArray(int size) {
            return new RecoverExperience[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<MediaPack> getMediaPackList() {
        return mediaPackList;
    }

    public void setMediaPackList(List<MediaPack> mediaPackList) {
        this.mediaPackList = mediaPackList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelSafe.writeHeadAndVersion(dest, VERSION);
        dest.writeString(content);
        dest.writeTypedList(mediaPackList);
    }
}
