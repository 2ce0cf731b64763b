/*
 * Result bean extending BaseResultBean for a notice: the JSON id, content and create_time keys
 * land in groupId, content and creatTime through SerializedName. All three are strings with plain
 * accessors, and the time is kept unparsed.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;

public class ResultForGetChatRoomNotice extends BaseResultBean {

    @SerializedName("id")
    private String groupId;
    @SerializedName("content")
    private String content;
    @SerializedName("create_time")
    private String creatTime;

    public String getContent() {
        return content;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
