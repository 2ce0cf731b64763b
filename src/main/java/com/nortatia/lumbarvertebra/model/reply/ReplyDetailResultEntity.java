/*
 * Typed holder produced by ReplyDetailResultBean.cloneDataForEntity. The entity type given to
 * BasicEntity shows which fields were filled: the root comment and count for TYPE_REPLY_FIRST, and
 * the descendant list for TYPE_REPLY_TWO. Unset fields stay null. The comments are still
 * ReplyDetailCommentBean objects, not converted entities.
 */
package com.nortatia.lumbarvertebra.model.reply;

import com.nortatia.lumbarvertebra.model.BasicEntity;

import java.util.List;

public class ReplyDetailResultEntity extends BasicEntity {

    private ReplyDetailCommentBean rootComment;
    private String descendantReplyNum;
    private List<ReplyDetailCommentBean> descendantCommentList;


    public ReplyDetailResultEntity(int entityType){
        super(entityType);
    }

    public ReplyDetailCommentBean getRootComment() {
        return rootComment;
    }

    public void setRootComment(ReplyDetailCommentBean rootComment) {
        this.rootComment = rootComment;
    }

    public String getDescendantReplyNum() {
        return descendantReplyNum;
    }

    public void setDescendantReplyNum(String descendantReplyNum) {
        this.descendantReplyNum = descendantReplyNum;
    }

    public List<ReplyDetailCommentBean> getDescendantCommentList() {
        return descendantCommentList;
    }

    public void setDescendantCommentList(List<ReplyDetailCommentBean> descendantCommentList) {
        this.descendantCommentList = descendantCommentList;
    }
}
