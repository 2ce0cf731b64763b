/*
 * Extends BaseResultBean with the list from the "recommend_list" key. getRecommendList returns the
 * stored list itself, so changes a caller makes to it show in this object.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.RecommendBean;

import java.util.List;

public class ResultForHomePageRecommend extends BaseResultBean {
    @SerializedName("recommend_list")
    private List<RecommendBean> recommendList;

    public void setRecommendList(List<RecommendBean> recommendList) {
        this.recommendList = recommendList;
    }

    public List<RecommendBean> getRecommendList() {
        return recommendList;
    }
}
