/*
 * Holds the ad_tag_list array of plain strings, mapped by SerializedName onto adTagList; null when
 * the key is missing.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultForGetAdTagList {

    @SerializedName("ad_tag_list")
    private List<String> adTagList;

    public void setAdTagList(List<String> adTagList) {
        this.adTagList = adTagList;
    }

    public List<String> getAdTagList() {
        return adTagList;
    }


}
