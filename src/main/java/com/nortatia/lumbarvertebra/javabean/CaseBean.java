/*
 * Plain holder for one case: seven string fields with matching getters and setters and no parsing
 * or validation. Sex, age and submit time are kept as strings, so any conversion or formatting has
 * to happen before the setters are called or after the getters return. Every field is null until
 * it is set.
 */
package com.nortatia.lumbarvertebra.javabean;

/**
 * 病例的对象
 */

public class CaseBean {

    private String diseaseType; // 疾病类型

    private String questionTitle; // 问题标题

    private String submitTime; // 提交时间

    private String userSex; //病患者性别

    private String userAge; // 病患者年龄

    private String contentDescription; //括号中的病例介绍

    private String doctorName; // 如果由医生提交，显示医生名字

    public String getDiseaseType() {
        return diseaseType;
    }

    public void setDiseaseType(String diseaseType) {
        this.diseaseType = diseaseType;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }
}
