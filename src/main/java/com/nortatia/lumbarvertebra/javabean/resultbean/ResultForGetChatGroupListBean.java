/*
 * Holds a list of ChatGroupBean entries together with two counts, max_join_num and has_joined_num.
 * The first two keys go through SerializedName, while has_joined_num matches its field name
 * directly.
 */
package com.nortatia.lumbarvertebra.javabean.resultbean;

import com.google.gson.annotations.SerializedName;
import com.nortatia.lumbarvertebra.javabean.ChatGroupBean;

import java.util.List;

public class ResultForGetChatGroupListBean {

    @SerializedName("chatgroup_list")
    private List<ChatGroupBean> chatgroupList;
    @SerializedName("max_join_num")
    private int maxJoinNum;
    private int has_joined_num;

    public void setChatgroupList(List<ChatGroupBean> chatgroupList) {
        this.chatgroupList = chatgroupList;
    }

    public List<ChatGroupBean> getChatgroupList() {
        return chatgroupList;
    }

    public void setMaxJoinNum(int maxJoinNum) {
        this.maxJoinNum = maxJoinNum;
    }

    public int getMaxJoinNum() {
        return maxJoinNum;
    }

    public int getHas_joined_num() {
        return has_joined_num;
    }

    public void setHas_joined_num(int has_joined_num) {
        this.has_joined_num = has_joined_num;
    }

}
