/*
 * Carries the course_map_list array as plain strings. The getter returns the stored list itself,
 * so changes made by callers change this bean.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultForGetCourseMapListBean
{
	@SerializedName("course_map_list")
	private List<String> courseMapList;

	public void setCourseMapList(List<String> courseMapList)
	{
		this.courseMapList = courseMapList;
	}

	public List<String> getCourseMapList()
	{
		return courseMapList;
	}
}
