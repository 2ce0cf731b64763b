/*
 * Wraps a list of Description_info so the whole list can be passed as a single Parcelable.
 * writeToParcel writes the list as a typed list, and the Parcel constructor rebuilds it with
 * Description_info.CREATOR, so the two must stay in step. The no-arg constructor leaves the list
 * null until it is set.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatia.lumbarvertebra.javabean.Description_info;

import java.util.ArrayList;

public class ContentListWrapper implements Parcelable {

    public static final Creator<ContentListWrapper> CREATOR = new Creator<ContentListWrapper>() {
        @Override
        public ContentListWrapper createFromParcel(Parcel in) {
            return new ContentListWrapper(in);
        }

        @Override
        public ContentListWrapper[] newArray(int size) {
            return new ContentListWrapper[size];
        }
    };
    ArrayList<Description_info> description_info_list;

    public ContentListWrapper(ArrayList<Description_info> description_info_list) {
        this.description_info_list = description_info_list;
    }

    public ArrayList<Description_info> getDescription_info_list() {
        return description_info_list;
    }

    public void setDescription_info_list(ArrayList<Description_info> description_info_list) {
        this.description_info_list = description_info_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, and createTypedArrayList then reads it back as
        // null.
        dest.writeTypedList(description_info_list);
    }

    public ContentListWrapper() {
    }

    protected ContentListWrapper(Parcel in) {
        description_info_list = in.createTypedArrayList(Description_info.CREATOR);
    }
}
