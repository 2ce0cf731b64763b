// Stand-in for OPPO push (com.coloros.mcssdk), which no registry serves. This is no OPPO system
// push service: isSupportPush answers false and register reports nothing.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
    }
}
