/*
 * Holds one message as Gson parses it from JSON: its id and type, sender meta, the related and
 * replied-to posts, text, last-update time and read state. Fields carry JSON key names through
 * @SerializedName and are reached by plain getters and setters. Serializable lets an instance be
 * put into an Intent or Bundle.
 */
package com.nortatia.lumbarvertebra.model;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.common.EnumData;
import com.nortatia.lumbarvertebra.javabean.PostInfo;

import java.io.Serializable;

public class Message implements Serializable {

    private String id;
    private EnumData.MessageType type;
    @SerializedName("user_meta")
    private UserMeta userMeta; //发件人信息
    @SerializedName("main_post_info")
    private PostInfo mainPostInfo; //收信人相关贴内容
    @SerializedName("ref_post_info")
    private PostInfo refPostInfo; //收信人回复贴
    private String content;
    /**
     * Kept as the raw JSON string; no date parsing happens in this class.
     */
    @SerializedName("last_update")
    private String lastUpdate;
    @SerializedName("has_read")
    private int hasRead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public EnumData.MessageType getType() {
        return type;
    }

    public void setType(EnumData.MessageType type) {
        this.type = type;
    }

    public UserMeta getUserMeta() {
        return userMeta;
    }

    public void setUserMeta(UserMeta userMeta) {
        this.userMeta = userMeta;
    }

    public PostInfo getRefPostInfo() {
        return refPostInfo;
    }

    public void setRefPostInfo(PostInfo refPostInfo) {
        this.refPostInfo = refPostInfo;
    }

    public PostInfo getMainPostInfo() {
        return mainPostInfo;
    }

    public void setMainPostInfo(PostInfo mainPostInfo) {
        this.mainPostInfo = mainPostInfo;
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

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }
}
