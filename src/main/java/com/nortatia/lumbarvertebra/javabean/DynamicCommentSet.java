/*
 * Carries four comment settings as a Parcelable: a word count, a point value and two on/off flags.
 * Its stream starts with a header and version written through ParcelSafe. Reading is wrapped so
 * that any exception leaves empty strings and false flags, and the unparcel does not fail.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.nortatia.lumbarvertebra.utils.ParcelSafe;

public class DynamicCommentSet implements Parcelable {

    /**
     * VERSION is written into the head of each parcel. parcelVersion holds the value the reader
     * found, and it stays 0 if the header check throws.
     */
    private static final int VERSION = 1;
    private int parcelVersion = 0;

    private String base_word_count;
    private String healthy_point;
    private boolean open_hp_set;
    private boolean open_praise_set;


    public DynamicCommentSet() {

    }

    /**
     * Reads fields in the order writeToParcel writes them. Any exception, at the header or partway
     * through, resets all four fields to empty strings and false.
     */
    protected DynamicCommentSet(Parcel in) {

        try {
            parcelVersion = ParcelSafe.checkHeadAndGetVersion(in);

            base_word_count = ParcelSafe.readString(in);
            healthy_point = ParcelSafe.readString(in);
            open_hp_set = ParcelSafe.readBoolean(in);
            open_praise_set = ParcelSafe.readBoolean(in);

        } catch (Exception e) {
            Log.d("反序列化", "DynamicCommentSet : " + e.toString());

            base_word_count = "";
            healthy_point = "";
            open_hp_set = false;
            open_praise_set = false;
        }
    }

    public String getBase_word_count() {
        return base_word_count;
    }

    public void setBase_word_count(String base_word_count) {
        this.base_word_count = base_word_count;
    }

    public String getHealthy_point() {
        return healthy_point;
    }

    public void setHealthy_point(String healthy_point) {
        this.healthy_point = healthy_point;
    }

    public boolean isOpen_hp_set() {
        return open_hp_set;
    }

    public void setOpen_hp_set(boolean open_hp_set) {
        this.open_hp_set = open_hp_set;
    }

    public boolean isOpen_praise_set() {
        return open_praise_set;
    }

    public void setOpen_praise_set(boolean open_praise_set) {
        this.open_praise_set = open_praise_set;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The header must come first, because the reader checks it before reading any field.
        ParcelSafe.writeHeadAndVersion(dest, VERSION);
        dest.writeString(this.base_word_count);
        dest.writeString(this.healthy_point);
        dest.writeByte(this.open_hp_set ? (byte) 1 : (byte) 0);
        dest.writeByte(this.open_praise_set ? (byte) 1 : (byte) 0);
    }

    public static final Creator<DynamicCommentSet> CREATOR = new Creator<DynamicCommentSet>() {
        @Override
        public DynamicCommentSet createFromParcel(Parcel in) {
            return new DynamicCommentSet(in);
        }

        @Override
        public DynamicCommentSet[] newArray(int size) {
            return new DynamicCommentSet[size];
        }
    };
}
