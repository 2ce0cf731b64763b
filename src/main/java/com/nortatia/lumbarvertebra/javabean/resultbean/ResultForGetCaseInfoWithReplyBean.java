/*
 * Result bean extending BaseResultBean with a comment list, a collected flag and a case URL.
 * SerializedName maps comment_list, has_collect and case_url onto camelCase fields, so the Java
 * names can change without breaking parsing.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.CommentBean;

import java.util.List;

public class ResultForGetCaseInfoWithReplyBean extends BaseResultBean {
    @SerializedName("comment_list")
    private List<CommentBean> commentList;
    @SerializedName("has_collect")
    private boolean hasCollect;
    @SerializedName("case_url")
    private String caseUrl;

    public void setCaseUrl(String caseUrl) {
        this.caseUrl = caseUrl;
    }

    public String getCaseUrl() {
        return caseUrl;
    }

    public void setCommentList(List<CommentBean> commentList) {
        this.commentList = commentList;
    }

    public List<CommentBean> getCommentList() {
        return commentList;
    }

    public boolean isHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }
}
