package com.nortatia.lumbarvertebra.model.recovery;

import com.nortatia.lumbarvertebra.javabean.MediaPack;
import com.nortatia.lumbarvertebra.javabean.UserMeta;
import com.nortatia.lumbarvertebra.model.BasicEntity;

import java.util.List;

/**
 * A friend's dynamic as a list row (type 108), filled from a DynamicTabBean.
 */
public class DynamicEntity extends BasicEntity {

    private String dynamicId;
    private String content;
    private String lastUpdate;
    private String praiseNum;
    private String replyNum;
    private String shareUrl;
    private boolean isPraised;
    private UserMeta userMeta;
    private List<MediaPack> mediaPackList;
    private List<DynamicCommentBean> demoReplies;

    public DynamicEntity() {
        super(Type.TYPE_RECOVERY_FRIEND_DYNAMIC);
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
}
