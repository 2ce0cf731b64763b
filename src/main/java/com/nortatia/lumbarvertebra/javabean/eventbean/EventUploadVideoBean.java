package com.nortatia.lumbarvertebra.javabean.eventbean;

/**
 * Tells whether the upload (download) of the training videos succeeded.
 */
public class EventUploadVideoBean extends BaseEventBean {
    private boolean success;

    public EventUploadVideoBean(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
