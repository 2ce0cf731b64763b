/*
 * Result bean extending BaseResultBean that holds the dynamic_list array as DynamicBean entries;
 * SerializedName maps the key onto dynamicList, which is null when absent.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.DynamicBean;

import java.util.List;

public class ResultForGetAllDynamicBean extends BaseResultBean {


    @SerializedName("dynamic_list")
    private List<DynamicBean> dynamicList;


    public void setDynamicList(List<DynamicBean> dynamicList) {
        this.dynamicList = dynamicList;
    }

    public List<DynamicBean> getDynamicList() {
        return dynamicList;
    }

}
