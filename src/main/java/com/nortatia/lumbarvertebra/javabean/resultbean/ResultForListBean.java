/*
 * A generic response holding two lists of T: one under "dynamic_list", and one under
 * hospital_info_list, whose field name serves as its key. Because T is erased at runtime, a Gson
 * parse needs the full parameterized type to build real T elements instead of generic maps.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultForListBean<T> extends BaseResultBean {
    @SerializedName("dynamic_list")
    private List<T> dynamicList;

    private List<T> hospital_info_list;

    public void setDynamicList(List<T> dynamicList) {
        this.dynamicList = dynamicList;
    }

    public List<T> getDynamicList() {
        return dynamicList;
    }

    public List<T> getHospital_info_list() {
        return hospital_info_list;
    }

    public void setHospital_info_list(List<T> hospital_info_list) {
        this.hospital_info_list = hospital_info_list;
    }
}
