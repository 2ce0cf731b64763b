/*
 * Has the same shape as TempletInfoListBean, but its templet_info_list holds TempletInfoWithList
 * items, whose content is a ContentListWrapper rather than a string.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import java.util.ArrayList;

public class TempletInfoListWithListBean {

    ArrayList<TempletInfoWithList> templet_info_list;

    public ArrayList<TempletInfoWithList> getTemplet_info_list() {
        return templet_info_list;
    }

    public void setTemplet_info_list(ArrayList<TempletInfoWithList> templet_info_list) {
        this.templet_info_list = templet_info_list;
    }
}
