/*
 * Gson holder for one healthy_point value, kept as a string under the same JSON key name.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

public class AddPoint {

    @SerializedName("healthy_point")
    private String healthy_point;

    public String getHealthy_point() {
        return healthy_point;
    }

    public void setHealthy_point(String healthy_point) {
        this.healthy_point = healthy_point;
    }
}
