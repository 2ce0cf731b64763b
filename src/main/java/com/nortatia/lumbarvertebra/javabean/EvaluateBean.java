package com.nortatia.lumbarvertebra.javabean;

/**
 * One evaluation of a doctor: who wrote it, when, and what.
 */
public class EvaluateBean {

    private String userName;
    private String submitTime;
    private String evaluateContent;

    public String getUserName() {
        return userName;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getEvaluateContent() {
        return evaluateContent;
    }
}
