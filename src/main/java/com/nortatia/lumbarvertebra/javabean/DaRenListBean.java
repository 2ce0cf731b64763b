/*
 * Wraps the JSON object whose daren_list array Gson turns into a list of DaRenBean.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DaRenListBean {

    @SerializedName("daren_list")
    private List<DaRenBean> darenList;

    public void setDarenList(List<DaRenBean> darenList) {
        this.darenList = darenList;
    }
    public List<DaRenBean> getDarenList() {
        return darenList;
    }


}
