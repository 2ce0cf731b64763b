/*
 * Wraps a list of tag strings so it can travel in a Parcel; the whole layout is one string list,
 * written by writeStringList and read back by createStringArrayList.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 描述：医生接单后对病例标记的 type
 */

public class MarkTagList implements Parcelable {
    private ArrayList<String> tagList;

    /**
     * Stores the given list reference, so later changes to that list show here too.
     */
    public MarkTagList(ArrayList<String> tagList) {
        this.tagList = tagList;
    }

    public ArrayList<String> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<String> tagList) {
        this.tagList = tagList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null tagList writes a null marker and reads back as null, not as an empty list.
        dest.writeStringList(tagList);
    }

    public static final Creator<MarkTagList> CREATOR = new Creator<MarkTagList>() {
        @Override
        public MarkTagList createFromParcel(Parcel source) {
            return new MarkTagList(source);
        }

        @Override
        public MarkTagList[] newArray(int size) {
            return new MarkTagList[size];
        }
    };

    /**
     * Leaves tagList null until it is set.
     */
    public MarkTagList() {
    }

    protected MarkTagList(Parcel in) {
        this.tagList = in.createStringArrayList();
    }
}
