/*
 * Gson-mapped form of one comment in a reply thread. The @SerializedName keys bind snake_case JSON
 * names such as comment_id, media_pack_list and praise_num to these camelCase fields, and Gson
 * leaves any field whose key is absent at its default. cloneDataForReply turns a parsed comment
 * into a ReplyDetailCommentEntity tagged with the caller's entity type, and that entity is what
 * builds the text layouts.
 */
package com.nortatia.lumbarvertebra.model.reply;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.UserMeta;

import java.util.List;

public class ReplyDetailCommentBean {

    /**
     * The user this comment refers to. It can be absent, and the entity's layout code then uses an
     * empty reference nickname.
     */
    @SerializedName("ref_user_meta")
    private UserMeta refUserMeta;

    @SerializedName("comment_id")
    private String commentId;
    private String content;
    @SerializedName("last_update")
    private String lastUpdate;
    @SerializedName("media_pack_list")
    private List<MediaPack> mediaPackList;

    @SerializedName("user_meta")
    private UserMeta userMeta;

    /**
     * A missing is_praised key leaves this false, because the implicit no-argument constructor
     * starts the boolean at false.
     */
    @SerializedName("is_praised")
    private boolean isPraised;

    /**
     * Kept as the string the JSON delivers, so nothing here parses or checks it as a number; a
     * missing key leaves it null.
     */
    @SerializedName("praise_num")
    private String praiseNum;

    public UserMeta getRefUserMeta() {
        return refUserMeta;
    }

    public void setRefUserMeta(UserMeta refUserMeta) {
        this.refUserMeta = refUserMeta;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public List<MediaPack> getMediaPackList() {
        return mediaPackList;
    }

    public void setMediaPackList(List<MediaPack> mediaPackList) {
        this.mediaPackList = mediaPackList;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }


    /**
     * Creates an entity of the given type and copies every field as a plain reference. The entity
     * then shares this bean's mediaPackList and UserMeta objects, so a change made to them through
     * either side is seen by both. Null fields stay null in the entity.
     */
    public ReplyDetailCommentEntity cloneDataForReply(int entityType){
        ReplyDetailCommentEntity entity = new ReplyDetailCommentEntity(entityType);

        entity.setCommentId(commentId);
        entity.setContent(content);
        entity.setLastUpdate(lastUpdate);
        entity.setMediaPackList(mediaPackList);

        entity.setPraised(isPraised);
        entity.setPraiseNum(praiseNum);
        entity.setRefUserMeta(refUserMeta);
        entity.setUserMeta(userMeta);

        return entity;
    }
}
