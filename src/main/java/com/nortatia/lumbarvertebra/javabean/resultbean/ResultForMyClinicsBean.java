/*
 * Holds the list of MedicalCaseBean items from the "medical_case_list" key. Unlike the responses
 * that extend BaseResultBean, it inherits nothing, so this list is its only state.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;

import java.util.List;

public class ResultForMyClinicsBean {

    @SerializedName("medical_case_list")
    private List<MedicalCaseBean> medicalCaseList;

    public void setMedicalCaseList(List<MedicalCaseBean> medicalCaseList) {
        this.medicalCaseList = medicalCaseList;
    }

    public List<MedicalCaseBean> getMedicalCaseList() {
        return medicalCaseList;
    }
}
