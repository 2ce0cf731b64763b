/*
 * Gathers a user's health profile for a typed entry: the filled-in flag, basic user info,
 * treatment plan, daily record, and book and course details. It has no logic beyond getters and
 * setters. Every field starts null or false, and the type passed to the constructor goes straight
 * to BasicEntity.
 */
package com.nortatia.lumbarvertebra.model.health;

import com.nortatia.lumbarvertebra.javabean.BookInfo;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.model.home.RecommendCourseInfo;

public class HealthEntity extends BasicEntity {


    /**
     * 填表状态：true为已经填完健康档案
     * false 为没有填完健康档案
     */
    private boolean filledIn;


    /**
     * 用户基本情况
     */
    private HealthUserBasicInfo userInfo;


    /**
     * 治疗具体方案
     */
    private TreatmentInfo treatmentInfo;


    /**
     * 每日状况和打卡
     */
    private DailyRecordInfo dailyRecord;

    /**
     * 如果是已经填完的健康档案
     * 带过来的书籍信息
     */
    private BookInfo bookInfo;


    /**
     * 如果是已经填完的健康档案
     * 带过来的课程信息
     */
    private RecommendCourseInfo courseMeta;


    /**
     * No default type is set, so each caller chooses which BasicEntity type this entry has. The
     * data fields must be filled through the setters afterwards.
     */
    public HealthEntity(int type) {
        super(type);
    }

    public boolean isFilledIn() {
        return filledIn;
    }

    public void setFilledIn(boolean filledIn) {
        this.filledIn = filledIn;
    }

    public HealthUserBasicInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(HealthUserBasicInfo userInfo) {
        this.userInfo = userInfo;
    }

    public TreatmentInfo getTreatmentInfo() {
        return treatmentInfo;
    }

    public void setTreatmentInfo(TreatmentInfo treatmentInfo) {
        this.treatmentInfo = treatmentInfo;
    }

    public DailyRecordInfo getDailyRecord() {
        return dailyRecord;
    }

    public void setDailyRecord(DailyRecordInfo dailyRecord) {
        this.dailyRecord = dailyRecord;
    }


    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public RecommendCourseInfo getCourseMeta() {
        return courseMeta;
    }

    public void setCourseMeta(RecommendCourseInfo courseMeta) {
        this.courseMeta = courseMeta;
    }
}
