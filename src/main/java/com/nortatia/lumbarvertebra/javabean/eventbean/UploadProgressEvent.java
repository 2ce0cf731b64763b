package com.nortatia.lumbarvertebra.javabean.eventbean;

import com.tencent.imsdk.TIMMessage;

/**
 * How far the upload of a chat message's file has got, in percent.
 */
public class UploadProgressEvent {
    private TIMMessage msg;
    private int progress;

    public UploadProgressEvent(TIMMessage msg, int progress) {
        this.msg = msg;
        this.progress = progress;
    }

    public TIMMessage getMsg() {
        return msg;
    }

    public int getProgress() {
        return progress;
    }
}
