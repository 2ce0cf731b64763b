package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a mark (praise or cai): error_code ("OK" on success) and a message.
 */
public class RootResultBeanNew {

    @SerializedName("error_code")
    private String errorCode;
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
