/*
 * Holds the HealthpointPrice entries that Gson reads from the "price_list" key. The list stays
 * null if the key is absent.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HealthPointList {

    @SerializedName("price_list")
    private List<HealthpointPrice> price_list;

    public List<HealthpointPrice> getPrice_list() {
        return price_list;
    }

    public void setPrice_list(List<HealthpointPrice> price_list) {
        this.price_list = price_list;
    }

}
