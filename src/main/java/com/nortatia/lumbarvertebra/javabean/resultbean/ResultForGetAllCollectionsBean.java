/*
 * Result bean extending BaseResultBean that holds the collect_list array as CollectionBean
 * entries, mapped onto collectList by SerializedName and left null when absent.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.CollectionBean;

import java.util.List;

public class ResultForGetAllCollectionsBean extends BaseResultBean {

    @SerializedName("collect_list")
    private List<CollectionBean> collectList;

    public void setCollectList(List<CollectionBean> collectList) {
        this.collectList = collectList;
    }

    public List<CollectionBean> getCollectList() {
        return collectList;
    }

}
