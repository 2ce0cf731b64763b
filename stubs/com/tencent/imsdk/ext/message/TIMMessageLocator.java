// Stand-in for Tencent IM SDK 5.x (see com.tencent.imsdk.TIMManager): what names a message in a
// revoke notice (its id). Revoke notices are not pushed by this stand-in, so none is made here.
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {

    final String msgId;

    TIMMessageLocator(String msgId) {
        this.msgId = msgId;
    }
}
