/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip yields a new, empty DoctorMetaBean.
 */
package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 病例所属医生的信息（doctor_meta）。Medical2Case writes and reads it with
 * writeParcelable/readParcelable.
 */
public class DoctorMetaBean implements Parcelable {

    public DoctorMetaBean() {
    }

    /**
     * Any field given to this class has to be written in writeToParcel and read here in the same
     * order.
     */
    protected DoctorMetaBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<DoctorMetaBean> CREATOR = new Parcelable.Creator<DoctorMetaBean>() {
        @Override
        public DoctorMetaBean createFromParcel(Parcel source) {
            return new DoctorMetaBean(source);
        }

        @Override
        public DoctorMetaBean[] newArray(int size) {
            return new DoctorMetaBean[size];
        }
    };
}
