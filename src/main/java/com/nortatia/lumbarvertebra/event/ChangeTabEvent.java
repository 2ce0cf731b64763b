package com.nortatia.lumbarvertebra.event;

/**
 * Switches the home screen's tab: index is the tab to show.
 */
public class ChangeTabEvent {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
