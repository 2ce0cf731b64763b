/*
 * Extends EventUploadStateBean with a public case id string. The three-argument constructor leaves
 * the case id null. The four-argument one sets it after the superclass fields are filled.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class EventInquiryUploadStateBean extends EventUploadStateBean{
    public EventInquiryUploadStateBean(int type, String tipString, int state) {
        super(type, tipString, state);
    }

    public EventInquiryUploadStateBean(int type, String tipString, int state, String caseId) {
        super(type, tipString, state);
        this.mCaseId = caseId;
    }

    public String getmCaseId() {
        return mCaseId;
    }

    public void setmCaseId(String mCaseId) {
        this.mCaseId = mCaseId;
    }

    public String mCaseId;
}
