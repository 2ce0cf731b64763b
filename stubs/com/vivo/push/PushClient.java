// Stand-in for vivo push (com.vivo.push), which no registry serves. This is no vivo system push
// service: turning push on reports a failure state and there is no registration id.
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushClient {

    /** The state turnOnPush reports here: push is not supported on this system (0 would be success). */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient sInstance;

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) sInstance = new PushClient();
        return sInstance;
    }

    public void initialize() {
    }

    public void turnOnPush(final IPushActionListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(STATE_NOT_SUPPORTED);
            }
        });
    }

    public String getRegId() {
        return null;
    }
}
