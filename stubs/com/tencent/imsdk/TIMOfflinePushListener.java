// Stand-in for Tencent IM SDK 5.x (see TIMManager): a listener of offline pushes.
package com.tencent.imsdk;

public interface TIMOfflinePushListener {

    void handleNotification(TIMOfflinePushNotification notification);
}
