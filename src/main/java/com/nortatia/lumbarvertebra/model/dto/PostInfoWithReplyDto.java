/*
 * Holds a post and its list of reply posts. There are no setters, so the fields are filled only
 * when Gson sets them by reflection.
 */
package com.nortatia.lumbarvertebra.model.dto;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.PostInfo;

import java.util.ArrayList;

public class PostInfoWithReplyDto {
    @SerializedName("post_info")
    private PostInfo postInfo;
    @SerializedName("post_info_list")
    private ArrayList<PostInfo> postInfoList;

    public PostInfo getPostInfo() {
        return postInfo;
    }

    public ArrayList<PostInfo> getPostInfoList() {
        return postInfoList;
    }
}
