/*
 * Wraps each answer in the shared form. Gson fills result as T only when given the full generic
 * type, for example through a TypeToken; with the raw class it becomes a generic map or list.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's common answer: error_code ("OK" on success), message, and the result of type T.
 */
public class RootResultBean<T> {

    @SerializedName("error_code")
    private String errorCode;
    private String message;
    private T result;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * Prints result through its own toString, so a bean without one shows only its class name and
     * hash.
     */
    @Override
    public String toString() {
        return "RootResultBean{" +
                "errorCode='" + errorCode + '\'' +
                ", message='" + message + '\'' +
                ", result=" + result +
                '}';
    }
}
