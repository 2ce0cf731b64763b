/*
 * Holds one template's content, id, title and type, read from snake_case JSON keys and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the four strings in the same order, or the fields come back shifted. CREATOR is the static entry
 * Android uses to rebuild instances from a Parcel.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TempletInfo implements Parcelable {

    @SerializedName("templet_content")
    private String templetContent;
    @SerializedName("templet_id")
    private String templetId;
    @SerializedName("templet_title")
    private String templetTitle;
    @SerializedName("templet_type")
    private String templetType;

    /**
     * Sets only the content; id, title and type stay null until their setters run.
     */
    public TempletInfo(String templetContent){
        this.templetContent = templetContent;
    }



    public void setTempletContent(String templetContent) {
        this.templetContent = templetContent;
    }

    public String getTempletContent() {
        return templetContent;
    }

    public void setTempletId(String templetId) {
        this.templetId = templetId;
    }

    public String getTempletId() {
        return templetId;
    }

    public void setTempletTitle(String templetTitle) {
        this.templetTitle = templetTitle;
    }

    public String getTempletTitle() {
        return templetTitle;
    }

    public void setTempletType(String templetType) {
        this.templetType = templetType;
    }

    public String getTempletType() {
        return templetType;
    }


    /**
     * Returns 0 because this class writes no file descriptors into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes content, id, title and type in that order. Parcel.writeString accepts null, so unset
     * fields come back as null. A new field must be added here and in the Parcel constructor at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templetContent);
        dest.writeString(this.templetId);
        dest.writeString(this.templetTitle);
        dest.writeString(this.templetType);
    }

    /**
     * No-arg constructor that leaves all four fields null; Gson uses it when one is present.
     */
    public TempletInfo() {
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them.
     */
    protected TempletInfo(Parcel in) {
        this.templetContent = in.readString();
        this.templetId = in.readString();
        this.templetTitle = in.readString();
        this.templetType = in.readString();
    }

    public static final Parcelable.Creator<TempletInfo> CREATOR = new Parcelable.Creator<TempletInfo>() {
        @Override
        public TempletInfo createFromParcel(Parcel source) {
            return new TempletInfo(source);
        }

        @Override
        public TempletInfo[] newArray(int size) {
            // Returns an array of nulls of the given size, used when a Parcel holds an array of
            // this type.
            return new TempletInfo[size];
        }
    };
}
