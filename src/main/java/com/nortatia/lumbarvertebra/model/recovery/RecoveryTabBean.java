/*
 * Groups the four lists that make up the recovery tab: recommended DaRenBean entries, recommended
 * documents, the feedback-log users and the friend dynamics, all on top of BasicBean. Only the
 * first two lists carry SerializedName keys; the other two use their Java field names. Every list
 * is stored and returned as the same reference, with no copy and no null check.
 */
package com.nortatia.lumbarvertebra.model.recovery;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.DaRenBean;
import com.nortatia.lumbarvertebra.javabean.RecommendBean;
import com.nortatia.lumbarvertebra.model.BasicBean;

import java.util.List;

public class RecoveryTabBean extends BasicBean{

    /**
     * recommend_daren_list【推荐达人】
     */
    @SerializedName("recommend_daren_list")
    private List<DaRenBean> recommendDarenList;
    /**
     * recommend_document_list【推荐文档】
     */
    @SerializedName("recommend_document_list")
    private List<RecommendBean> recommendDocumentList;
    // 【康复反馈日志用户列表】
     private List<DaRenBean> friendFeedbackBeanList;
     // 【好友动态列表】
     private List<DynamicTabBean> friendDynamicBeanList;

    /**
     * The only constructor takes all four lists in field order. There is no no-argument
     * constructor, so code that needs an empty instance must pass the lists explicitly, null or
     * empty.
     */
    public RecoveryTabBean(List<DaRenBean> recommendDarenList, List<RecommendBean> recommendDocumentList, List<DaRenBean> friendFeedbackBeanList, List<DynamicTabBean> friendDynamicBeanList) {
        this.recommendDarenList = recommendDarenList;
        this.recommendDocumentList = recommendDocumentList;
        this.friendFeedbackBeanList = friendFeedbackBeanList;
        this.friendDynamicBeanList = friendDynamicBeanList;
    }

    public List<DaRenBean> getRecommendDarenList() {
        return recommendDarenList;
    }

    public void setRecommendDarenList(List<DaRenBean> recommendDarenList) {
        this.recommendDarenList = recommendDarenList;
    }

    public List<RecommendBean> getRecommendDocumentList() {
        return recommendDocumentList;
    }

    public void setRecommendDocumentList(List<RecommendBean> recommendDocumentList) {
        this.recommendDocumentList = recommendDocumentList;
    }

    public List<DaRenBean> getFriendFeedbackBeanList() {
        return friendFeedbackBeanList;
    }

    public void setFriendFeedbackBeanList(List<DaRenBean> friendFeedbackBeanList) {
        this.friendFeedbackBeanList = friendFeedbackBeanList;
    }

    public List<DynamicTabBean> getFriendDynamicBeanList() {
        return friendDynamicBeanList;
    }

    public void setFriendDynamicBeanList(List<DynamicTabBean> friendDynamicBeanList) {
        this.friendDynamicBeanList = friendDynamicBeanList;
    }
}
