/*
 * Carries a single train_course_id string, matched to its JSON key by field name and null until
 * set.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

public class ResultForCreateVideoCourse {

    private String train_course_id;

    public String getTrain_course_id() {
        return train_course_id;
    }

    public void setTrain_course_id(String train_course_id) {
        this.train_course_id = train_course_id;
    }
}
