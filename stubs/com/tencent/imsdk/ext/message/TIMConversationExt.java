// Stand-in for Tencent IM SDK 5.x (see com.tencent.imsdk.TIMManager): the message calls of a
// conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {

    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public TIMMessage getLastMsg() {
        return conversation.getLastMsg();
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }

    public void setReadMessage(TIMMessage message, TIMCallBack callBack) {
        conversation.setReadMessage(message, callBack);
    }

    /** Up to count messages before lastMsg (the newest when null), newest first, from the IM service. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        conversation.getMessage(count, lastMsg, callBack);
    }

    /** As getMessage: the service is this stand-in's store. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        conversation.getMessage(count, lastMsg, callBack);
    }

    public void revokeMessage(TIMMessage message, TIMCallBack callBack) {
        conversation.revokeMessage(message, callBack);
    }
}
