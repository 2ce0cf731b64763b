// Stand-in for the old Easemob chat SDK 2.x (com.easemob). The old chat server is not here: a login
// always ends in the callback's onError (on the main thread), and no connection event ever comes.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

public class EMChatManager {

    /** The code login failures carry: the chat server could not be reached. */
    public static final int ERROR_SERVER_NOT_REACHABLE = -1001;

    private static final EMChatManager INSTANCE = new EMChatManager();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void login(String username, String password, final EMCallBack callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ERROR_SERVER_NOT_REACHABLE, "chat server not available");
            }
        });
    }

    public void addConnectionListener(EMConnectionListener listener) {
    }
}
