// Stand-in for Tencent IM SDK 5.x (com.tencent.imsdk), whose served build ends in native code that
// can't run here (its login never answers). Only what the app calls is kept. The IM service is a
// path of the app's server stand-in (https://app.vendor.example/im, one of the names in
// stubs/server/hosts, reached by the app's own settings): login checks the account that
// get_tim_sdkappid handed out; conversations, groups and members are the server's chat rooms and
// the messages it keeps per conversation. Reads that the SDK serves from its local store
// (a conversation's last message and unread count) ask the service at once; calls with a
// callback run on a worker thread and answer on the main thread, as the SDK does. New messages
// are not pushed: the screens read them when they ask.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {

    private static TIMManager instance;

    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private boolean inited;
    private String user = "";
    private String userSig;
    private TIMOfflinePushListener offlinePushListener;

    public static synchronized TIMManager getInstance() {
        if (instance == null) instance = new TIMManager();
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        inited = true;
        return true;
    }

    public boolean isInited() {
        return inited;
    }

    public void login(final String identifier, final String sig, TIMCallBack callBack) {
        if (!inited) {
            callBack.onError(6013, "sdk not initialized");
            return;
        }
        IMService.run(callBack, () -> {
            IMService.ask("login", identifier, sig);
            user = identifier;
            userSig = sig;
            return null;
        });
    }

    /** The logged-in identifier, "" before a login. */
    public String getLoginUser() {
        return user;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void setOfflinePushToken(final TIMOfflinePushToken token, TIMCallBack callBack) {
        IMService.run(callBack, () -> IMService.call("push_token", "bussid", String.valueOf(token.bussid), "token", token.token));
    }

    /** The logged-in user's identifier and signature, for the IM service; null before a login. */
    String[] account() {
        return userSig == null ? null : new String[]{user, userSig};
    }
}
