/*
 * Holds one log entry and carries it between components as a Parcel. writeToParcel and the
 * protected Parcel constructor move title, content and update_time in one fixed order, and CREATOR
 * rebuilds entries through that constructor.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the user's transaction log ("pay_list"); update_time is epoch milliseconds as text.
 */
public class SystemLogBean implements Parcelable {

    /**
     * The fields have no setters: Gson fills them from keys of the same names, or the Parcel
     * constructor reads them.
     */
    private String title;
    private String content;
    private String update_time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUpdate_time() {
        return update_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.update_time);
    }

    protected SystemLogBean(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.update_time = in.readString();
    }

    public static final Creator<SystemLogBean> CREATOR = new Creator<SystemLogBean>() {
        @Override
        public SystemLogBean createFromParcel(Parcel source) {
            return new SystemLogBean(source);
        }

        @Override
        public SystemLogBean[] newArray(int size) {
            return new SystemLogBean[size];
        }
    };
}
