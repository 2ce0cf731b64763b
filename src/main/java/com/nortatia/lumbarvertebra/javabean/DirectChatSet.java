/*
 * Gson fills the two fields by their own names, and the Parcelable methods carry them.
 * writeToParcel writes the points as a string and then the flag as a byte, and the Parcel
 * constructor reads them back in that order.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's charge for a single chat: whether praise is asked ("open_praise_set") and how many
 * healthy points ("healthy_point"), as GroupChatSet does for group chats.
 */
public class DirectChatSet implements Parcelable {

    /**
     * Kept as text; nothing in this class turns it into a number.
     */
    private String healthy_point;
    private boolean open_praise_set;

    public DirectChatSet() {
    }

    /**
     * Must read in the order writeToParcel writes: the string first, then the byte, where any
     * non-zero byte means true.
     */
    protected DirectChatSet(Parcel in) {
        healthy_point = in.readString();
        open_praise_set = in.readByte() != 0;
    }

    public String getHealthy_point() {
        return healthy_point;
    }

    public void setHealthy_point(String healthy_point) {
        this.healthy_point = healthy_point;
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
        dest.writeString(this.healthy_point);
        dest.writeByte(this.open_praise_set ? (byte) 1 : (byte) 0);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild the object from a parcel.
     */
    public static final Creator<DirectChatSet> CREATOR = new Creator<DirectChatSet>() {
        @Override
        public DirectChatSet createFromParcel(Parcel in) {
            return new DirectChatSet(in);
        }

        @Override
        public DirectChatSet[] newArray(int size) {
            return new DirectChatSet[size];
        }
    };
}
