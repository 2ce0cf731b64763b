/*
 * Carries a forum's post_info_list as PostInfoBean items on top of BaseResultBean's fields.
 * ResultForGetPostListByForumCallback parses replies into a RootResultBean that holds this type.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;

import java.util.List;

public class ResultForGetPostListByForum extends BaseResultBean {

    @SerializedName("post_info_list")
    private List<PostInfoBean> postInfoList;

    public void setPostInfoList(List<PostInfoBean> postInfoList) {
        this.postInfoList = postInfoList;
    }

    public List<PostInfoBean> getPostInfoList() {
        return postInfoList;
    }
}
