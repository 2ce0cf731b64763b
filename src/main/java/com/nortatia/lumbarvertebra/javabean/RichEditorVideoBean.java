package com.nortatia.lumbarvertebra.javabean;

/**
 * A course video put into the rich text editor, named by the course it belongs to.
 */
public class RichEditorVideoBean {
    private String mVideoName;

    public RichEditorVideoBean(String videoName) {
        this.mVideoName = videoName;
    }

    public String getmVideoName() {
        return mVideoName;
    }
}
