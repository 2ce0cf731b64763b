/*
 * Callback passed when a command message is sent through the Tencent IM SDK. It keeps the
 * ChatActivity it was built with, but both outcomes only write a verbose log line, with the error
 * description on failure.
 */
package com.nortatia.lumbarvertebra.utils.huanxin;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.nortatia.lumbarvertebra.utils.MyLogUtils;

class SendCmdMsgCallback implements TIMValueCallBack<TIMMessage> {
    final ChatActivity chatActivity;

    SendCmdMsgCallback(ChatActivity chatActivity){
        this.chatActivity = chatActivity;
    }

    @Override
    public void onError(int code, String desc) {
        MyLogUtils.v("sendCMDMsg onError " + desc);
    }

    @Override
    public void onSuccess(TIMMessage timMessage) {
        MyLogUtils.v("sendCMDMsg onSuccess ");
    }

}
