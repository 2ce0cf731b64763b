/*
 * Holds one forum post as parsed by Gson: author UserMeta, a post-type enum, title, content, an
 * attached MediaPack list, reply, further-reply and praise counts, page views, status and two
 * flags. It implements java.io.Serializable rather than Parcelable, so Java serialization writes
 * it. Each non-transient field's type must therefore be serializable too, or writing the object
 * throws NotSerializableException.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.common.EnumData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describe:帖子实体
 */
public class PostInfo implements Serializable {
    private String id;
    @SerializedName("user_meta")
    private UserMeta userMeta;
    private EnumData.PostType type;
    private String title;
    private String content;
    /**
     * The JSON key is media_pack, but the field holds a whole list of MediaPack items.
     */
    @SerializedName("media_pack")
    private ArrayList<MediaPack> mediaPackList;
    /**
     * reply_num and praise_num are kept as Strings, while further_reply_num is an int, so only the
     * int count defaults to 0 when missing.
     */
    @SerializedName("reply_num")
    private String replyNum;
    @SerializedName("last_update")
    private String lastUpdate;
    @SerializedName("has_reply")
    private boolean hasReply;
    @SerializedName("further_reply_num")
    private int furtherReplyNum;
    private int status;
    private String pageview;
    @SerializedName("praise_num")
    private String praiseNum;
    @SerializedName("is_praised")
    private boolean isPraised;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public EnumData.PostType getType() {
        return type;
    }

    public void setType(EnumData.PostType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<MediaPack> getMediaPackList() {
        return mediaPackList;
    }

    public void setMediaPackList(ArrayList<MediaPack> mediaPackList) {
        this.mediaPackList = mediaPackList;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isHasReply() {
        return hasReply;
    }

    public void setHasReply(boolean hasReply) {
        this.hasReply = hasReply;
    }

    public int getFurtherReplyNum() {
        return furtherReplyNum;
    }

    public void setFurtherReplyNum(int furtherReplyNum) {
        this.furtherReplyNum = furtherReplyNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPageview() {
        return pageview;
    }

    public void setPageview(String pageview) {
        this.pageview = pageview;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * The accessors are setPraised and isPraised, while the field is isPraised. Gson fills the
     * field directly from the key is_praised, so the accessor names do not affect parsing.
     */
    public void setPraised(boolean isPraised) {
        this.isPraised = isPraised;
    }

    public boolean isPraised() {
        return isPraised;
    }
}
