/*
 * Holds a generic course_meta_list. The type parameter is named Object, so inside this class
 * Object means that parameter, not java.lang.Object.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultForCourseListBean<Object> extends BaseResultBean {

    @SerializedName("course_meta_list")
    private List<Object> courseMetaList;

    public void setCourseMetaList(List<Object> courseMetaList) {
        this.courseMetaList = courseMetaList;
    }

    public List<Object> getCourseMetaList() {
        return courseMetaList;
    }

}
