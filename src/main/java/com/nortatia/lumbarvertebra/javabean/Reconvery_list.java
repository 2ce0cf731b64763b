/*
 * Holds one selectable course entry: Gson fills the name and id from the title and id JSON keys,
 * and the selection flag travels with them when the object is parcelled. The fields are public and
 * can also be reached through the accessors.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Reconvery_list implements Parcelable{
    @SerializedName("title")
    public String coureseName;
    @SerializedName("id")
    public String coureseId;
    /**
     * It has no SerializedName, so Gson fills it only from a key spelled is_selected; otherwise it
     * starts false.
     */
    public boolean is_selected;

    public Reconvery_list() {
    }

    public String getCoureseName() {
        return coureseName;
    }

    public void setCoureseName(String coureseName) {
        this.coureseName = coureseName;
    }

    public String getCoureseId() {
        return coureseId;
    }

    public void setCoureseId(String coureseId) {
        this.coureseId = coureseId;
    }

    public boolean is_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.coureseName);
        dest.writeString(this.coureseId);
        // The boolean is stored as one byte, 1 or 0, and the parcel constructor turns any non-zero
        // byte back into true.
        dest.writeByte(this.is_selected ? (byte) 1 : (byte) 0);
    }

    protected Reconvery_list(Parcel in) {
        this.coureseName = in.readString();
        this.coureseId = in.readString();
        this.is_selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Reconvery_list> CREATOR = new Parcelable.Creator<Reconvery_list>() {
        @Override
        public Reconvery_list createFromParcel(Parcel source) {
            return new Reconvery_list(source);
        }

        @Override
        public Reconvery_list[] newArray(int size) {
            return new Reconvery_list[size];
        }
    };
}
