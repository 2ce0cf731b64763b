/*
 * Wraps one ArrayList of TempletInfo with plain accessors. The getter returns null until a list is
 * set.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import java.util.ArrayList;

public class TempletInfoListBean {

    ArrayList<TempletInfo> templet_info_list;

    public ArrayList<TempletInfo> getTemplet_info_list() {
        return templet_info_list;
    }

    public void setTemplet_info_list(ArrayList<TempletInfo> templet_info_list) {
        this.templet_info_list = templet_info_list;
    }
}
