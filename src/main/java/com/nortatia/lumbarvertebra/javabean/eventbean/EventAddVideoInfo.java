/*
 * Pairs a list of strings with an int type. Both are set by the single constructor and can be
 * replaced through setters, and the list is stored by reference.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

import java.util.ArrayList;

public class EventAddVideoInfo {
    private ArrayList<String> mInfoList;

    public EventAddVideoInfo(ArrayList<String> mInfoList, int type) {
        this.mInfoList = mInfoList;
        this.type = type;
    }

    private int type;

    public ArrayList<String> getmInfoList() {
        return mInfoList;
    }

    public void setmInfoList(ArrayList<String> mInfoList) {
        this.mInfoList = mInfoList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
