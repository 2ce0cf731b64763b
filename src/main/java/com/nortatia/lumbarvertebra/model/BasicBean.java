package com.nortatia.lumbarvertebra.model;

/**
 * The common part of the server's answers: error_code ("OK" on success) and message. type is
 * the list-row kind of the few subclasses that are shown as rows; it is not read from JSON.
 */
public class BasicBean {

    private String error_code;
    private String message;
    protected transient int type;

    public BasicBean() {
    }

    public BasicBean(int type) {
        this.type = type;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
