/*
 * Result bean extending BaseResultBean for a case list, with comments, inquiry info and diagnosis
 * entries alongside the medical cases. Only medicalCaseList, filled from the medical_case_list
 * key, has accessors.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.CommentBean;
import com.nortatia.lumbarvertebra.javabean.DiagnosisInfo;
import com.nortatia.lumbarvertebra.javabean.InquiryInfoBean;
import com.nortatia.lumbarvertebra.javabean.MedicalCaseBean;

import java.util.List;

public class ResultForCaseHallBean extends BaseResultBean {


    private List<CommentBean> comment_list;
    private InquiryInfoBean inquiry_info;
    private List<DiagnosisInfo> diagnosis_info_list;
    /**
     * SerializedName lets the camelCase field receive the snake_case JSON key.
     */
    @SerializedName("medical_case_list")
    private List<MedicalCaseBean> medicalCaseList;

    public void setMedicalCaseList(List<MedicalCaseBean> medicalCaseList) {
        this.medicalCaseList = medicalCaseList;
    }

    public List<MedicalCaseBean> getMedicalCaseList() {
        return medicalCaseList;
    }
}
