/*
 * A flag that starts false; the public field and its two accessors share one value.
 */
package com.nortatia.lumbarvertebra.javabean;

/**
 * 记录图片是否已经展示过
 */
public class BaseHasShowImage {
    public boolean hasShow = false;

    public boolean isHasShow() {
        return hasShow;
    }

    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }
}
