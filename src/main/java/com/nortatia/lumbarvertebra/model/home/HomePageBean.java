/*
 * Holds one home-page response (an error code, a message, a long timestamp and a nested
 * HomePageResult) and carries it across Android Parcel boundaries. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so a new field must go in at the same
 * position on both sides.
 */
package com.nortatia.lumbarvertebra.model.home;

import android.os.Parcel;
import android.os.Parcelable;

public class HomePageBean implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor. newArray only allocates an array whose
     * slots are null.
     */
    public static final Creator<HomePageBean> CREATOR = new Creator<HomePageBean>() {
        @Override
        public HomePageBean createFromParcel(Parcel parcel) {
            return new HomePageBean(parcel);
        }

        @Override
        public HomePageBean[] newArray(int size) {
            return new HomePageBean[size];
        }
    };
    private String error_code;
    private String message;
    private long timestamp;
    private HomePageResult result;

    public HomePageBean(Parcel parcel) {
        error_code = parcel.readString();
        message = parcel.readString();
        timestamp = parcel.readLong();
        // writeParcelable stores the class name ahead of the data, so reading needs a class loader
        // that can resolve HomePageResult. A null result written by writeToParcel reads back as
        // null.
        result = parcel.readParcelable(HomePageResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(error_code);
        parcel.writeString(message);
        parcel.writeLong(timestamp);
        parcel.writeParcelable(result, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public HomePageResult getResult() {
        return result;
    }

    public void setResult(HomePageResult result) {
        this.result = result;
    }
}
