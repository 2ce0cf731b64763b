/*
 * Wraps one public int progress, set by the constructor.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class EventUploadProgressBean {
    public EventUploadProgressBean(int progress) {
        this.progress = progress;
    }

    public int progress;
}
