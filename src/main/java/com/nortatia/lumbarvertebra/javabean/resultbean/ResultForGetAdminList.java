/*
 * Result bean extending BaseResultBean that holds the admin_list array as UserInfoBean entries,
 * mapped by SerializedName onto adminList; null when absent.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.UserInfoBean;

import java.util.List;

public class ResultForGetAdminList<T> extends BaseResultBean {


    @SerializedName("admin_list")
    private List<UserInfoBean> adminList;

    public void setAdminList(List<UserInfoBean> adminList) {
        this.adminList = adminList;
    }

    public List<UserInfoBean> getAdminList() {
        return adminList;
    }
}
