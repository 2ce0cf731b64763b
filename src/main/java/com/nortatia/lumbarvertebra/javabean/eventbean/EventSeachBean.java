/*
 * Holds one search string, set in the constructor and readable or replaceable through its
 * accessors.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

public class EventSeachBean {

    public EventSeachBean(String searchText) {
        this.mSearchText = searchText;
    }

    public String getmSearchText() {
        return mSearchText;
    }

    public void setmSearchText(String mSearchText) {
        this.mSearchText = mSearchText;
    }

    private String mSearchText;
}
