// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), which no registry serves. No Xiaomi push service
// is here: registerPush does nothing.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
