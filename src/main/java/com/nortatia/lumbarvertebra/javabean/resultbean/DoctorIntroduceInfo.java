/*
 * Parcelable bean describing a doctor, with title, name, strong, other_hospital and a nested
 * HospitalBean. writeToParcel writes a header carrying VERSION and then the fields. The Parcel
 * constructor reads them back in the same order through ParcelSafe and keeps the header's version
 * in parcelVersion. Adding or reordering a field means changing both methods together.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.nortatia.lumbarvertebra.utils.ParcelSafe;

public class DoctorIntroduceInfo implements Parcelable {

    public static final Parcelable.Creator<DoctorIntroduceInfo> CREATOR = new Parcelable.Creator<DoctorIntroduceInfo>() {
        @Override
        public DoctorIntroduceInfo createFromParcel(Parcel source) {
            return new DoctorIntroduceInfo(source);
        }

        @Override
        public DoctorIntroduceInfo[] newArray(int size) {
            return new DoctorIntroduceInfo[size];
        }
    };
    private static final int VERSION = 1;
    private String title;
    private HospitalBean hospital;
    private String name;
    private String strong;
    private String other_hospital;
    /**
     * Version read from an incoming parcel's header; stays 0 for beans built with the no-arg
     * constructor or when reading the header throws.
     */
    private int parcelVersion = 0;

    public DoctorIntroduceInfo() {
    }

    protected DoctorIntroduceInfo(Parcel source) {
        try {
            parcelVersion = ParcelSafe.checkHeadAndGetVersion(source);
            title = ParcelSafe.readString(source);
            hospital = (HospitalBean) ParcelSafe.readParcelable(source, HospitalBean.class.getClassLoader());
            name = ParcelSafe.readString(source);
            strong = ParcelSafe.readString(source);
            other_hospital = ParcelSafe.readString(source);
        } catch (Exception e) {
            Log.d("反序列化", "DoctorIntroductInfo : " + e.toString());
            title = "";
            hospital = null;
            name = "";
            strong = "";
            other_hospital = "";
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStrong() {
        return strong;
    }

    public void setStrong(String strong) {
        this.strong = strong;
    }

    public String getOther_hospital() {
        return other_hospital;
    }

    public void setOther_hospital(String other_hospital) {
        this.other_hospital = other_hospital;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The header and version come first because the constructor checks them before reading any
        // field.
        ParcelSafe.writeHeadAndVersion(dest, VERSION);
        dest.writeString(title);
        // Nested Parcelable; the reader uses HospitalBean's class loader to recreate it, and a
        // null hospital is written as a null marker.
        dest.writeParcelable(hospital, flags);
        dest.writeString(name);
        dest.writeString(strong);
        dest.writeString(other_hospital);
    }

    public HospitalBean getHospital() {
        return hospital;
    }

    public void setHospital(HospitalBean hospital) {
        this.hospital = hospital;
    }
}
