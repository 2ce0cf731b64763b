// Stand-in for Tencent IM SDK 5.x (see TIMManager): a phone's push id for offline messages.
package com.tencent.imsdk;

public class TIMOfflinePushToken {

    final long bussid;
    final String token;

    public TIMOfflinePushToken(long bussid, String token) {
        this.bussid = bussid;
        this.token = token;
    }
}
