/*
 * Gson fills both lists from JSON, courseList from the key course_list; with no setters they stay
 * as parsed, and null if absent.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 推荐课程：可选课程名，以及其中已选中的课程名
 */
public class CourseBean {
    @SerializedName("course_list")
    private List<String> courseList;
    private List<String> selected;

    public List<String> getCourseList() {
        return courseList;
    }

    public List<String> getSelected() {
        return selected;
    }
}
