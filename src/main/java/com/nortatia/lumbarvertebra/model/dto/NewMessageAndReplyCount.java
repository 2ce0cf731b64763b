/*
 * Holds two counts, new messages and replies, taken from JSON keys message_count and reply_count.
 * Both are Strings, so a caller must parse them before doing arithmetic and must handle null when
 * a key is absent.
 */
package com.nortatia.lumbarvertebra.model.dto;

import com.google.gson.annotations.SerializedName;

public class NewMessageAndReplyCount {

    @SerializedName("message_count")
    private String messageCount;
    @SerializedName("reply_count")
    private String replyCount;

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }
}
