/*
 * Gson target with one field: the healthy_point JSON value, kept as a String rather than a number.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

/**
 * Describe: 支付给医生的金额
 */
public class PayDocBean {
    @SerializedName("healthy_point")
    private String healthyPoint;

    public String getHealthyPoint() {
        return healthyPoint;
    }

    public void setHealthyPoint(String healthyPoint) {
        this.healthyPoint = healthyPoint;
    }


}
