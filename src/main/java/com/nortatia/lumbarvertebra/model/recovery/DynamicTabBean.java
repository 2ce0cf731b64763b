/*
 * Models one post of a dynamic feed as Gson reads it, keyed by the SerializedName values, with the
 * author, media and a few preview replies. Its two clone methods copy all ten fields into a
 * RecoveryEntity tagged TYPE_RECOVERY_FRIEND_DYNAMIC or into a plain DynamicEntity. Both pass the
 * same list and UserMeta references to the target setters, so the target receives the objects this
 * bean holds.
 */
package com.nortatia.lumbarvertebra.model.recovery;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.model.BasicEntity;

import java.util.List;

public class DynamicTabBean {
    @SerializedName("dynamic_id")
    private String dynamicId;
    private String content;
    @SerializedName("last_update")
    private String lastUpdate;
    /**
     * Both counts are strings, as the feed delivers them, and are not parsed here.
     */
    @SerializedName("praise_num")
    private String praiseNum;
    @SerializedName("reply_num")
    private String replyNum;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("is_praised")
    private boolean isPraised;
    @SerializedName("user_meta")
    private UserMeta userMeta;
    @SerializedName("media_pack_list")
    private List<MediaPack> mediaPackList;
    /**
     * The JSON key is spelled "demo_replys"; renaming the Java field is fine, but the key must
     * match the incoming data.
     */
    @SerializedName("demo_replys")
    private List<DynamicCommentBean> demoReplies;


    /**
     * An explicit no-argument constructor, which lets Gson create instances before it sets the
     * fields.
     */
    public DynamicTabBean() {
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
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

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public List<MediaPack> getMediaPackList() {
        return mediaPackList;
    }

    public void setMediaPackList(List<MediaPack> mediaPackList) {
        this.mediaPackList = mediaPackList;
    }

    public List<DynamicCommentBean> getDemoReplies() {
        return demoReplies;
    }

    public void setDemoReplies(List<DynamicCommentBean> demoReplies) {
        this.demoReplies = demoReplies;
    }

    /**
     * Copies each field one by one. A new field added to this class is not carried over unless it
     * is added here and in cloneDataForEntity.
     */
    public RecoveryEntity cloneDataForRecovery(){
        // The type is fixed to TYPE_RECOVERY_FRIEND_DYNAMIC at construction, before any field is
        // copied.
        RecoveryEntity recoveryEntity = new RecoveryEntity(BasicEntity.Type.TYPE_RECOVERY_FRIEND_DYNAMIC);
        recoveryEntity.setContent(content);
        recoveryEntity.setDemoReplies(demoReplies);
        recoveryEntity.setDynamicId(dynamicId);
        recoveryEntity.setLastUpdate(lastUpdate);
        recoveryEntity.setMediaPackList(mediaPackList);
        recoveryEntity.setPraised(isPraised);
        recoveryEntity.setPraiseNum(praiseNum);
        recoveryEntity.setReplyNum(replyNum);
        recoveryEntity.setShareUrl(shareUrl);
        recoveryEntity.setUserMeta(userMeta);
        return recoveryEntity;
    }

    public DynamicEntity cloneDataForEntity(){
        // Uses DynamicEntity's no-argument constructor and sets the same ten values as
        // cloneDataForRecovery, in the same order.
        DynamicEntity entity = new DynamicEntity();
        entity.setContent(content);
        entity.setDemoReplies(demoReplies);
        entity.setDynamicId(dynamicId);
        entity.setLastUpdate(lastUpdate);
        entity.setMediaPackList(mediaPackList);
        entity.setPraised(isPraised);
        entity.setPraiseNum(praiseNum);
        entity.setReplyNum(replyNum);
        entity.setShareUrl(shareUrl);
        entity.setUserMeta(userMeta);
        return entity;

    }
}
