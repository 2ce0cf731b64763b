/*
 * Wraps a pay record response: Gson maps the pay_list key onto payList, a list of SystemLogBean
 * entries.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultForGetSystemLog {

    @SerializedName("pay_list")
    private List<SystemLogBean> payList;

    public void setPayList(List<SystemLogBean> payList) {
        this.payList = payList;
    }

    public List<SystemLogBean> getPayList() {
        return payList;
    }
}
