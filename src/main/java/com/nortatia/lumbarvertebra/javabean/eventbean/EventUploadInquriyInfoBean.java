/*
 * Gathers the inputs for an inquiry upload: MediaPack items to add, a case id, a post URL, a
 * doctor-inquiry flag, a PostMedicalCaseBean and a list of QuestionBean entries. Only the implicit
 * no-argument constructor exists, so every field starts null or false and is filled through
 * setters. Lists and beans are stored by reference, not copied. toString joins all six fields into
 * one readable string.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.PostMedicalCaseBean;
import com.nortatia.lumbarvertebra.javabean.QuestionBean;

import java.util.List;

public class EventUploadInquriyInfoBean extends BaseMultiMediaOperateBean{
    private List<MediaPack> mAddMediaPackList;

    public List<MediaPack> getmAddMediaPackList() {
        return mAddMediaPackList;
    }

    public void setmAddMediaPackList(List<MediaPack> mAddMediaPackList) {
        this.mAddMediaPackList = mAddMediaPackList;
    }

    public String getmCaseId() {
        return mCaseId;
    }

    public void setmCaseId(String mCaseId) {
        this.mCaseId = mCaseId;
    }

    private String mCaseId;

    public String getmPostUrl() {
        return mPostUrl;
    }

    public void setmPostUrl(String mPostUrl) {
        this.mPostUrl = mPostUrl;
    }

    private String mPostUrl;

    public boolean isDoctorInquriy() {
        return isDoctorInquriy;
    }

    public void setDoctorInquriy(boolean doctorInquriy) {
        isDoctorInquriy = doctorInquriy;
    }

    private boolean isDoctorInquriy;

    public PostMedicalCaseBean getmPostMedicalCaseBean() {
        return mPostMedicalCaseBean;
    }

    public void setmPostMedicalCaseBean(PostMedicalCaseBean mPostMedicalCaseBean) {
        this.mPostMedicalCaseBean = mPostMedicalCaseBean;
    }

    private PostMedicalCaseBean mPostMedicalCaseBean;

    public List<QuestionBean> getmQuestionDatas() {
        return mQuestionDatas;
    }

    public void setmQuestionDatas(List<QuestionBean> mQuestionDatas) {
        this.mQuestionDatas = mQuestionDatas;
    }

    private List<QuestionBean> mQuestionDatas;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and the other fields use their own toString.
        // A null field prints as null; with no case id set, for example, the output shows
        // mCaseId='null'.
        return "EventUploadInquriyInfoBean{" +
                "mAddMediaPackList=" + mAddMediaPackList +
                ", mCaseId='" + mCaseId + '\'' +
                ", mPostUrl='" + mPostUrl + '\'' +
                ", isDoctorInquriy=" + isDoctorInquriy +
                ", mPostMedicalCaseBean=" + mPostMedicalCaseBean +
                ", mQuestionDatas=" + mQuestionDatas + "}";
    }
}
