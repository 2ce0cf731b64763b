/*
 * Gson-mapped result of a reply-detail response, carrying a root comment, a descendant reply count
 * and a list of descendant comments. cloneDataForEntity turns it into a ReplyDetailResultEntity
 * that holds only one of two shapes, chosen by whether the root comment is present.
 */
package com.nortatia.lumbarvertebra.model.reply;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.model.BasicEntity;
import com.nortatia.lumbarvertebra.utils.TextUtil;

import java.util.List;

public class ReplyDetailResultBean {

    @SerializedName("root_comment")
    private ReplyDetailCommentBean rootComment;

    /**
     * A count delivered as a string. Nothing compares it with the size of descendantCommentList.
     */
    @SerializedName("descendant_reply_num")
    private String descendantReplyNum;

    @SerializedName("descendant_comment_list")
    private List<ReplyDetailCommentBean> descendantCommentList;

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


    /**
     * If rootComment passes TextUtil.isValidate, the result is TYPE_REPLY_FIRST with the root
     * comment and the count but without the list. Otherwise it is TYPE_REPLY_TWO with only the
     * list, and the root comment and count stay null. A response that holds both takes the first
     * form, so its list is dropped. The copied values are the same references, not copies.
     */
    public ReplyDetailResultEntity cloneDataForEntity(){
        ReplyDetailResultEntity entity;

        if (TextUtil.isValidate(rootComment)){

            entity = new ReplyDetailResultEntity(BasicEntity.Type.TYPE_REPLY_FIRST);
            entity.setRootComment(rootComment);
            entity.setDescendantReplyNum(descendantReplyNum);
        }else {
            entity = new ReplyDetailResultEntity(BasicEntity.Type.TYPE_REPLY_TWO);
            entity.setDescendantCommentList(descendantCommentList);
        }

        return entity;
    }
}
