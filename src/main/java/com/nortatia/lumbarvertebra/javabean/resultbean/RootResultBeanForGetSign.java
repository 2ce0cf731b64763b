/*
 * Holds an error code from "error_code", a list of ImageSignBean items from "image_sign_list", and
 * a long timestamp. The error code is kept as a String, so comparisons against it must be textual.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RootResultBeanForGetSign {

    @SerializedName("error_code")
    private String errorCode;
    @SerializedName("image_sign_list")
    private List<ImageSignBean> imageSignList;
    /**
     * A long that stays 0 when the key is missing; nothing here fixes its unit, which comes from
     * the response as sent.
     */
    private long timestamp;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setImageSignList(List<ImageSignBean> imageSignList) {
        this.imageSignList = imageSignList;
    }

    public List<ImageSignBean> getImageSignList() {
        return imageSignList;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Builds the text by concatenation, so null fields print as "null" and the list prints through
     * its own toString. For example, error code "0", an empty ArrayList and timestamp 0 give
     * RootResultBeanForGetSign{errorCode='0', imageSignList=[], timestamp=0}.
     */
    @Override
    public String toString() {
        return "RootResultBeanForGetSign{" +
                "errorCode='" + errorCode + '\'' +
                ", imageSignList=" + imageSignList +
                ", timestamp=" + timestamp +
                '}';
    }
}
