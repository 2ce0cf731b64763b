/*
 * Holds a single String field, my_healthy_point, which is package-private with public accessors.
 * As a JSON target, it is matched by that field name.
 */
package com.nortatia.lumbarvertebra.javabean;

/**
 * Describe: 完成购买后，返回的余额值
 */

public class PurchaseResult  {
    String my_healthy_point;

    public String getMy_healthy_point() {
        return my_healthy_point;
    }

    public void setMy_healthy_point(String my_healthy_point) {
        this.my_healthy_point = my_healthy_point;
    }
}
