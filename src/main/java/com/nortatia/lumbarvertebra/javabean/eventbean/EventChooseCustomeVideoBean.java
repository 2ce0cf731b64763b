/*
 * Carries a list of VideoInfoListBean entries. The caller's list is stored by reference, so
 * changes to it are visible through getList.
 */
package com.nortatia.lumbarvertebra.javabean.eventbean;

import com.nortatia.lumbarvertebra.javabean.VideoInfoListBean;

import java.util.ArrayList;

public class EventChooseCustomeVideoBean {
    private ArrayList<VideoInfoListBean>list;

    public EventChooseCustomeVideoBean(ArrayList<VideoInfoListBean> list) {
        this.list = list;
    }

    public ArrayList<VideoInfoListBean> getList() {
        return list;
    }

    public void setList(ArrayList<VideoInfoListBean> list) {
        this.list = list;
    }
}
