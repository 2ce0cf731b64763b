package com.nortatia.lumbarvertebra.javabean;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * A doctor as the doctor lists send it: the data of OwnerOfChatroom (user_meta, title, pro_title,
 * hospital, strong, introduce, tag) plus the hospital name and the last login time.
 */
public class DoctorInfoBean extends OwnerOfChatroom {

    @SerializedName("hospital_name")
    private String hospitalName;
    /**
     * Epoch milliseconds as text.
     */
    @SerializedName("last_login_time")
    private String lastLoginTime;

    public DoctorInfoBean() {
    }

    public String getHospital_name() {
        return hospitalName;
    }

    public String getLast_login_time() {
        return lastLoginTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.hospitalName);
        dest.writeString(this.lastLoginTime);
    }

    protected DoctorInfoBean(Parcel in) {
        super(in);
        this.hospitalName = in.readString();
        this.lastLoginTime = in.readString();
    }

    public static final Creator<DoctorInfoBean> CREATOR = new Creator<DoctorInfoBean>() {
        @Override
        public DoctorInfoBean createFromParcel(Parcel source) {
            return new DoctorInfoBean(source);
        }

        @Override
        public DoctorInfoBean[] newArray(int size) {
            return new DoctorInfoBean[size];
        }
    };
}
