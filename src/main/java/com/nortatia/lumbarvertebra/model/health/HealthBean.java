/*
 * Wraps one HealthInfo under the field name result in a BasicBean that can cross an Android
 * Parcel. result is written and read as a nested Parcelable loaded with HealthInfo's class loader,
 * so a null result reads back as null.
 */
package com.nortatia.lumbarvertebra.model.health;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortatia.lumbarvertebra.model.BasicBean;

public class HealthBean extends BasicBean implements Parcelable {


    public HealthBean(Parcel in) {
        result = in.readParcelable(HealthInfo.class.getClassLoader());
    }

    public static final Creator<HealthBean> CREATOR = new Creator<HealthBean>() {
        @Override
        public HealthBean createFromParcel(Parcel in) {
            return new HealthBean(in);
        }

        @Override
        public HealthBean[] newArray(int size) {
            return new HealthBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(result, flags);
    }

    private HealthInfo result;

    public HealthInfo getResult() {
        return result;
    }

    public void setResult(HealthInfo result) {
        this.result = result;
    }
}
