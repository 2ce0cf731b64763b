package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a post: error_code ("OK" on success) and a plain text result.
 */
public class RootResultBeanForPost {

    @SerializedName("error_code")
    private String errorCode;
    private String result;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
