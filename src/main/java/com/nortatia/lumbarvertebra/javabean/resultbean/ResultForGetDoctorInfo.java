/*
 * Unwraps the doctor_info object of a response into a DoctorInfoBean. Callers read it through the
 * getter and get null when the key was absent.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.DoctorInfoBean;

public class ResultForGetDoctorInfo {

    @SerializedName("doctor_info")
    private DoctorInfoBean doctorInfo;

    public void setDoctorInfo(DoctorInfoBean doctorInfo) {
        this.doctorInfo = doctorInfo;
    }

    public DoctorInfoBean getDoctorInfo() {
        return doctorInfo;
    }


}
