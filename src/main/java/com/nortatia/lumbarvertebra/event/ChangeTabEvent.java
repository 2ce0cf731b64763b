package com.nortatia.lumbarvertebra.event;

/**
 * 切换首页的tab: index is the tab to show.
 */
public class ChangeTabEvent {
    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
