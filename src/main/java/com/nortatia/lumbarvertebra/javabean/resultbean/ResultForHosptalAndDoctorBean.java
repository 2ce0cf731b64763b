/*
 * Pairs one hospital, from "hospital_info", with that response's doctors, from "doctor_info_list",
 * on top of the BaseResultBean fields. The two values are stored independently, so either may be
 * null while the other is present. HospitalBean comes from this same package, so it needs no
 * import.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.DoctorInfoBean;

import java.util.List;

public class ResultForHosptalAndDoctorBean extends BaseResultBean{


    @SerializedName("doctor_info_list")
    private List<DoctorInfoBean> doctorInfoList;
    @SerializedName("hospital_info")
    private HospitalBean hospitalInfo;

    public void setDoctorInfoList(List<DoctorInfoBean> doctorInfoList) {
        this.doctorInfoList = doctorInfoList;
    }

    public List<DoctorInfoBean> getDoctorInfoList() {
        return doctorInfoList;
    }

    public void setHospitalInfo(HospitalBean hospitalInfo) {
        this.hospitalInfo = hospitalInfo;
    }

    public HospitalBean getHospitalInfo() {
        return hospitalInfo;
    }

}
