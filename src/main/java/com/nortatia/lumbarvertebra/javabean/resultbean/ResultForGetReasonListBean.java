package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * reason_list is a plain list of reject reasons, and is null if the key is absent.
 */
public class ResultForGetReasonListBean {
    @SerializedName("reason_list")
    private List<String> reasonList;

    public List<String> getReasonList() {
        return reasonList;
    }
}
