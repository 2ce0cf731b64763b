/*
 * Unwraps the post_info object of a reply into a PostInfoBean, read through the getter; it is null
 * when the key is absent.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.PostInfoBean;

public class ResultForGetPostInfoById {

    @SerializedName("post_info")
    private PostInfoBean postInfo;

    public void setPostInfo(PostInfoBean postInfo) {
        this.postInfo = postInfo;
    }

    public PostInfoBean getPostInfo() {
        return postInfo;
    }
}
