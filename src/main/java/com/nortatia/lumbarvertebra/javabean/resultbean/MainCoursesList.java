/*
 * Holds the curriculum_list array of MainCourseItemBean, which Gson fills by matching the field
 * name; the list stays null until set.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.nortatia.lumbarvertebra.javabean.MainCourseItemBean;

import java.util.List;

public class MainCoursesList {

    private List<MainCourseItemBean> curriculum_list;

    public List<MainCourseItemBean> getCurriculum_list() {
        return curriculum_list;
    }

    public void setCurriculum_list(List<MainCourseItemBean> curriculum_list) {
        this.curriculum_list = curriculum_list;
    }
}
