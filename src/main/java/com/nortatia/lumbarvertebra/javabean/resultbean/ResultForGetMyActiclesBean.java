/*
 * Adds the post_info_list array, decoded as PostInfoBean items, to what BaseResultBean holds. The
 * getter returns the stored list, so changes made by callers affect this bean.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;

import java.util.List;

public class ResultForGetMyActiclesBean extends BaseResultBean {

    @SerializedName("post_info_list")
    private List<PostInfoBean> postInfoList;

    public void setPostInfoList(List<PostInfoBean> postInfoList) {
        this.postInfoList = postInfoList;
    }

    public List<PostInfoBean> getPostInfoList() {
        return postInfoList;
    }
}
