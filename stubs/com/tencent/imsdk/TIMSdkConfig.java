// Stand-in for Tencent IM SDK 5.x (see TIMManager): the app's IM account number.
package com.tencent.imsdk;

public class TIMSdkConfig {

    final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }
}
