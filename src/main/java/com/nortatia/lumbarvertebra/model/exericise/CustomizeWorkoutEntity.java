package com.nortatia.lumbarvertebra.model.exericise;

import com.nortatia.lumbarvertebra.javabean.MediaPack;

/**
 * One custom workout row: its cover image, title, content and time.
 */
public class CustomizeWorkoutEntity {

    private MediaPack imageBean;
    private String title;
    private String content;
    private long time;

    public MediaPack getImageBean() {
        return imageBean;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
