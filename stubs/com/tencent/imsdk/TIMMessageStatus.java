// Stand-in for Tencent IM SDK 5.x (see TIMManager): where a message stands (a received one is sent).
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending, SendSucc, SendFail
}
