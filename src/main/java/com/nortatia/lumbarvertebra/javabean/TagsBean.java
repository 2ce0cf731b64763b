/*
 * Carries a hospital tag's two strings, read by Gson and passed inside a HospitalBean's Parcel as
 * a typed list item.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hospital tag: its level and its service, each shown as a chip.
 */
public class TagsBean implements Parcelable {

    private String level;
    private String service;

    /**
     * The no-arg constructor leaves both fields null. They have no setters, so they come from JSON
     * or a Parcel.
     */
    public TagsBean() {
    }

    public String getLevel() {
        return level;
    }

    public String getService() {
        return service;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * level is written before service, and the Parcel constructor must read them in that same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.level);
        dest.writeString(this.service);
    }

    protected TagsBean(Parcel in) {
        this.level = in.readString();
        this.service = in.readString();
    }

    public static final Creator<TagsBean> CREATOR = new Creator<TagsBean>() {
        @Override
        public TagsBean createFromParcel(Parcel source) {
            return new TagsBean(source);
        }

        @Override
        public TagsBean[] newArray(int size) {
            return new TagsBean[size];
        }
    };
}
