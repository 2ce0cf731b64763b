/*
 * Extends BaseResultBean with one training course, a statement string, the free-trial day limit
 * and the message that goes with it.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.TrainCourseBean;

public class ResultForOneCourseBean extends BaseResultBean {
    @SerializedName("train_course")
    private TrainCourseBean trainCourse;
    private String statement;
    /**
     * Stays 0 if the key is absent, so a zero limit and a missing key look the same to callers.
     */
    @SerializedName("free_trial_day_limit")
    private int freeTrialDayLimit;//免费试用的天数
    @SerializedName("free_trial_day_limit_msg")
    private String freeTrialDayLimitMsg;//免费试用课程的说明
    public void setTrainCourse(TrainCourseBean trainCourse) {
        this.trainCourse = trainCourse;
    }

    public TrainCourseBean getTrainCourse() {
        return trainCourse;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public void setFreeTrialDayLimit(int freeTrialDayLimit) {
        this.freeTrialDayLimit = freeTrialDayLimit;
    }

    public int getFreeTrialDayLimit() {
        return freeTrialDayLimit;
    }

    public void setFreeTrialDayLimitMsg(String freeTrialDayLimitMsg) {
        this.freeTrialDayLimitMsg = freeTrialDayLimitMsg;
    }

    /**
     * Returns an empty string instead of null, so callers can show or concatenate the message
     * without a null check. For example, a response with no "free_trial_day_limit_msg" key yields
     * "" here.
     */
    public String getFreeTrialDayLimitMsg() {
        if (freeTrialDayLimitMsg!=null){
            return freeTrialDayLimitMsg;
        }else {
            return "";
        }
    }
}
