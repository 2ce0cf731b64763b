/*
 * Holds a list of strings and declares no constructor, so mFinishList is null until setmFinishList
 * is called.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

import java.util.List;

public class EventFinishActivityBean extends BaseEventBean {
    private List<String> mFinishList;

    public List<String> getmFinishList() {
        return mFinishList;
    }

    public void setmFinishList(List<String> mFinishList) {
        this.mFinishList = mFinishList;
    }
}
