package com.nortatia.lumbarvertebra.model;

/**
 * The judgement a doctor's reply to a CT post waits for ("judge_meta"): its id.
 */
public class JudgeMeta {

    private String judgeid;

    public String getJudgeid() {
        return judgeid;
    }

    public void setJudgeid(String judgeid) {
        this.judgeid = judgeid;
    }
}
