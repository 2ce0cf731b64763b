/*
 * Wraps one MainCoursesList, a type from this package, in curriculum_catalog with a plain getter
 * and setter; nothing else is stored.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

public class ResultForMainCoursesListBean {
    MainCoursesList curriculum_catalog;

    public MainCoursesList getCurriculum_catalog() {
        return curriculum_catalog;
    }

    public void setCurriculum_catalog(MainCoursesList curriculum_catalog) {
        this.curriculum_catalog = curriculum_catalog;
    }
}
