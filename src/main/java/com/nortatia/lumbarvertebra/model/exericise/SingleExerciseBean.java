/*
 * Pairs a course id with an edit flag. It is the value SingleExerciseData keeps as its
 * exerciseBean, and both fields are plain mutable values with no checks.
 */
package com.nortatia.lumbarvertebra.model.exericise;

public class SingleExerciseBean {

    private String courseId;
    private boolean isEdit;

    public SingleExerciseBean(String courseId, boolean isEdit) {
        this.courseId = courseId;
        this.isEdit = isEdit;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }
}
