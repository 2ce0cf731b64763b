/*
 * Wraps a case detail reply: a timestamp, a message, an error_code and the decoded case, all as
 * public fields that Gson fills directly.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

public class ResultForGetMedical2CaseDetail {

    public long timestamp;

    public String message;

    @SerializedName("error_code")
    public String errorCode;

    public ResultForGetMedicalCaseById result;

}
