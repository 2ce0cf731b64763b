/*
 * Comment settings, a word count, a healthy point value and two switches, which travel as a
 * Parcelable behind a version header. writeToParcel first writes the header and VERSION through
 * ParcelSafe, then the four values. The Parcel constructor checks the header, stores the version
 * it reads in parcelVersion and reads the values back through ParcelSafe. Any exception while
 * reading is logged, and the object is left with empty strings and false instead of failing the
 * caller.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.nortatia.lumbarvertebra.utils.ParcelSafe;

public class CaseCommentSet implements Parcelable {

    /**
     * Version number that writeToParcel writes after the header; its value is 1.
     */
    private static final int VERSION = 1;

    /**
     * "base_word_count": 15,
     * "healthy_point": 5,
     * "open_hp_set": true,
     * "open_praise_set": true
     */

    // 容错
    private int parcelVersion = 0;

    /**
     * 评论字数
     */
    private String base_word_count;

    /**
     * 健康点
     */
    private String healthy_point;

    /**
     * 是否开启健康点上限
     */
    private boolean open_hp_set;

    /**
     * 过去病例补赠健康点
     */
    private boolean open_praise_set;

    public CaseCommentSet() {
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
        // The header and version must come first, because the Parcel constructor checks them
        // before reading any field.
        ParcelSafe.writeHeadAndVersion(dest, VERSION);
        dest.writeString(this.base_word_count);
        dest.writeString(this.healthy_point);
        // Both booleans are written as byte 1 or 0 and read back through ParcelSafe.readBoolean.
        dest.writeByte(this.open_hp_set ? (byte) 1 : (byte) 0);
        dest.writeByte(this.open_praise_set ? (byte) 1 : (byte) 0);
    }

    protected CaseCommentSet(Parcel in) {
        try {
            parcelVersion = ParcelSafe.checkHeadAndGetVersion(in);
            this.base_word_count = ParcelSafe.readString(in);
            this.healthy_point = ParcelSafe.readString(in);
            this.open_hp_set = ParcelSafe.readBoolean(in);
            this.open_praise_set = ParcelSafe.readBoolean(in);
        } catch (Exception e) {
            Log.d("反序列化", "CaseCommentSet : " + e.toString());
            this.base_word_count = "";
            this.healthy_point = "";
            this.open_hp_set = false;
            this.open_praise_set = false;
        }
    }

    public static final Parcelable.Creator<CaseCommentSet> CREATOR = new Parcelable.Creator<CaseCommentSet>() {
        @Override
        public CaseCommentSet createFromParcel(Parcel source) {
            return new CaseCommentSet(source);
        }

        @Override
        public CaseCommentSet[] newArray(int size) {
            return new CaseCommentSet[size];
        }
    };
}
