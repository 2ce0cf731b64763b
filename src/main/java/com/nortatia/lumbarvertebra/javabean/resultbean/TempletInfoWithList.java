/*
 * Mirrors TempletInfo but keeps the "templet_content" value as a ContentListWrapper object instead
 * of a string. Instances cross Android components as a Parcelable: writeToParcel and the Parcel
 * constructor handle the wrapper first, then id, title and type, and CREATOR rebuilds them.
 * Changing the order in one place without the other corrupts every field after the change.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TempletInfoWithList implements Parcelable {

    @SerializedName("templet_content")
    private ContentListWrapper templetContent;
    @SerializedName("templet_id")
    private String templetId;
    @SerializedName("templet_title")
    private String templetTitle;
    @SerializedName("templet_type")
    private String templetType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the wrapper's class name before its data, so a null wrapper is
        // written as a marker and reads back as null. The three strings follow in fixed order.
        dest.writeParcelable(this.templetContent, flags);
        dest.writeString(this.templetId);
        dest.writeString(this.templetTitle);
        dest.writeString(this.templetType);
    }

    /**
     * No-arg constructor that leaves every field null, for Gson or for callers that fill the
     * fields through setters.
     */
    public TempletInfoWithList() {
    }

    protected TempletInfoWithList(Parcel in) {
        // Reads with ContentListWrapper's class loader so the recorded class name can be resolved.
        // The order must match the writeParcelable call followed by the three writeString calls.
        this.templetContent = in.readParcelable(ContentListWrapper.class.getClassLoader());
        this.templetId = in.readString();
        this.templetTitle = in.readString();
        this.templetType = in.readString();
    }

    public static final Parcelable.Creator<TempletInfoWithList> CREATOR = new Parcelable.Creator<TempletInfoWithList>() {
        @Override
        public TempletInfoWithList createFromParcel(Parcel source) {
            return new TempletInfoWithList(source);
        }

        @Override
        public TempletInfoWithList[] newArray(int size) {
            // Returns an array of nulls of the given size, for Parcels that hold arrays of this
            // type.
            return new TempletInfoWithList[size];
        }
    };

    public ContentListWrapper getTempletContent() {
        return templetContent;
    }

    public void setTempletContent(ContentListWrapper templetContent) {
        this.templetContent = templetContent;
    }

    public String getTempletId() {
        return templetId;
    }

    public void setTempletId(String templetId) {
        this.templetId = templetId;
    }

    public String getTempletTitle() {
        return templetTitle;
    }

    public void setTempletTitle(String templetTitle) {
        this.templetTitle = templetTitle;
    }

    public String getTempletType() {
        return templetType;
    }

    public void setTempletType(String templetType) {
        this.templetType = templetType;
    }
}
