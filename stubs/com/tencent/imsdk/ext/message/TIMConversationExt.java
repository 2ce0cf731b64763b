// Stand-in for Tencent IM SDK 5.x (see com.tencent.imsdk.TIMManager): the message calls of a
// conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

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
}
