/*
 * Holds one int from the "healthy_point" key. When the key is absent the value stays at the int
 * default of 0, so zero cannot be told apart from a missing key.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

public class ResultForGetSharePoint {
    @SerializedName("healthy_point")
    private int healthyPoint;

    public void setHealthyPoint(int healthyPoint) {
        this.healthyPoint = healthyPoint;
    }

    public int getHealthyPoint() {
        return healthyPoint;
    }
}
