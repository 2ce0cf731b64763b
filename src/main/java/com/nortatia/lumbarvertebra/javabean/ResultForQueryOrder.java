package com.nortatia.lumbarvertebra.javabean;

/**
 * State of a paid order: VERIFY_OK, VERIFY_FAIL or WAITING, the order id, and a text to show the user.
 */
public class ResultForQueryOrder {

    private String status;
    public String description;
    public String pay_id;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
