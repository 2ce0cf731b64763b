/*
 * Holds the video_info_list array as VideoInfoListBean entries; SerializedName maps that key onto
 * videoInfoList, which Gson leaves null if the key is missing.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.VideoInfoListBean;

import java.util.List;

public class ResultForGetAllActionVideo {

    @SerializedName("video_info_list")
    private List<VideoInfoListBean> videoInfoList;

    public void setVideoInfoList(List<VideoInfoListBean> videoInfoList) {
        this.videoInfoList = videoInfoList;
    }

    public List<VideoInfoListBean> getVideoInfoList() {
        return videoInfoList;
    }

}
