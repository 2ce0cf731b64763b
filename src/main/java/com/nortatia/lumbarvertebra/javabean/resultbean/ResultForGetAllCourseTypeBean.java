/*
 * Holds the course_type_list array of strings, mapped onto courseTypeList by SerializedName; it
 * stays null until set or parsed.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultForGetAllCourseTypeBean {

    @SerializedName("course_type_list")
    private List<String> courseTypeList;

    public void setCourseTypeList(List<String> courseTypeList) {
        this.courseTypeList = courseTypeList;
    }

    public List<String> getCourseTypeList() {
        return courseTypeList;
    }

}
