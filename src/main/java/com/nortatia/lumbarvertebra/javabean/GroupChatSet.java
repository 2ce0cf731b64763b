/*
 * Holds group-chat settings as a Parcelable: two word counts, a point value and two on/off flags,
 * with a ParcelSafe header and version at the front of its stream. It is laid out like
 * DynamicCommentSet plus one extra string, useful_word_count, which is written last. A failed read
 * falls back to empty strings and false flags.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.nortatia.lumbarvertebra.utils.ParcelSafe;

public class GroupChatSet implements Parcelable {

    /**
     * VERSION goes into the head of each parcel. parcelVersion keeps the value read back, or 0
     * when the header check throws before the assignment.
     */
    private static final int VERSION = 1;
    private int parcelVersion = 0;

    private String base_word_count;
    private String healthy_point;
    private boolean open_hp_set;
    private boolean open_praise_set;
    private String useful_word_count;


    public GroupChatSet() {

    }

    /**
     * Reads fields in writeToParcel's order. If anything throws, all five fields are reset, so a
     * partial read never leaves some fields loaded and others at defaults.
     */
    protected GroupChatSet(Parcel in) {

        try {
            parcelVersion = ParcelSafe.checkHeadAndGetVersion(in);

            base_word_count = ParcelSafe.readString(in);
            healthy_point = ParcelSafe.readString(in);
            open_hp_set = ParcelSafe.readBoolean(in);
            open_praise_set = ParcelSafe.readBoolean(in);
            useful_word_count = ParcelSafe.readString(in);

        } catch (Exception e) {

            Log.d("反序列化", "GroupChatSet : " + e.toString());

            base_word_count = "";
            healthy_point = "";
            open_hp_set = false;
            open_praise_set = false;
            useful_word_count = "";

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

    public String getUseful_word_count() {
        return useful_word_count;
    }

    public void setUseful_word_count(String useful_word_count) {
        this.useful_word_count = useful_word_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The header and version come before every field, because the constructor checks them
        // first.
        ParcelSafe.writeHeadAndVersion(dest, VERSION);
        dest.writeString(this.base_word_count);
        dest.writeString(this.healthy_point);
        dest.writeByte(this.open_hp_set ? (byte) 1 : (byte) 0);
        dest.writeByte(this.open_praise_set ? (byte) 1 : (byte) 0);
        // The reader takes this string after the two flags, so it must stay after them here.
        dest.writeString(this.useful_word_count);
    }

    public static final Creator<GroupChatSet> CREATOR = new Creator<GroupChatSet>() {
        @Override
        public GroupChatSet createFromParcel(Parcel in) {
            return new GroupChatSet(in);
        }

        @Override
        public GroupChatSet[] newArray(int size) {
            return new GroupChatSet[size];
        }
    };
}
