/*
 * Holds the outcome of a payment together with the message and chat it belongs to, as a plain
 * mutable bean. Callers build it through one of three constructors, each filling a different
 * subset of fields, and then read or change values through getters and setters with no validation.
 * Fields a constructor does not set stay null, and toString prints every field, nulls included.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class PayResult {
    private String author_id;
    /**
     * Package-private, so code in this package can also reach it without the accessors.
     */
    boolean isSuccess;
    private String pay_id;
    private String msg_id;
    private String chat_type;
    private String target_id;
    private String text;

    public PayResult(String author_id, String chat_type, boolean isSuccess, String msg_id, String pay_id, String target_id, String text) {
        this.author_id = author_id;
        this.chat_type = chat_type;
        this.isSuccess = isSuccess;
        this.msg_id = msg_id;
        this.pay_id = pay_id;
        this.target_id = target_id;
        this.text = text;
    }

    /**
     * Sets only the flag; every string field stays null, so toString prints them as null.
     */
    public PayResult(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * Sets the flag and payment id; the author, message, chat and text fields stay null.
     */
    public PayResult(boolean isSuccess, String pay_id) {
        this.isSuccess = isSuccess;
        this.pay_id = pay_id;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getChat_type() {
        return chat_type;
    }

    public void setChat_type(String chat_type) {
        this.chat_type = chat_type;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "PayResult{" +
                "author_id='" + author_id + '\'' +
                ", isSuccess=" + isSuccess +
                ", pay_id='" + pay_id + '\'' +
                ", msg_id='" + msg_id + '\'' +
                ", chat_type='" + chat_type + '\'' +
                ", target_id='" + target_id + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
