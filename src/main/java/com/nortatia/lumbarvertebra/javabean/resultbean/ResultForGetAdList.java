/*
 * Holds the ad_list array as AdList beans; SerializedName maps the snake_case key onto the
 * camelCase field, which stays null if the key is absent.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.AdList;

import java.util.List;

public class ResultForGetAdList {

    @SerializedName("ad_list")
    private List<AdList> adList;

    public void setAdList(List<AdList> adList) {
        this.adList = adList;
    }

    public List<AdList> getAdList() {
        return adList;
    }

}
