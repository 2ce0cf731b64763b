/*
 * Extends BaseResultBean with the HospitalBean entries under "hospital_list". HospitalBean sits in
 * this package, so it needs no import.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultForRecommendHospital extends BaseResultBean{
    @SerializedName("hospital_list")
    private List<HospitalBean> hospitalList;

    public void setHospitalList(List<HospitalBean> hospitalList) {
        this.hospitalList = hospitalList;
    }

    public List<HospitalBean> getHospitalList() {
        return hospitalList;
    }
}
