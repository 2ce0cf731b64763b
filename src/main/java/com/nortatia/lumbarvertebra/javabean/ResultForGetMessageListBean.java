/*
 * Wraps a message list response: Gson maps the message_list key onto messageList, which stays null
 * when the key is absent.
 */
package com.nortatia.lumbarvertebra.javabean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultForGetMessageListBean {

    @SerializedName("message_list")
    private List<MessageBean> messageList;

    public void setMessageList(List<MessageBean> messageList){
        this.messageList = messageList;
    }

    public List<MessageBean> getMessageList(){
        return this.messageList;
    }
}
