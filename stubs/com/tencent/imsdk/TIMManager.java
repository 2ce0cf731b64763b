// Stand-in for Tencent IM SDK 5.x (com.tencent.imsdk), whose served build ends in native code that
// can't run here (its login never answers). Only what the app calls is kept. The IM service is a
// path of the app's server stand-in (https://app.vendor.example/im, one of the names in
// stubs/server/hosts, reached by the app's own settings): login checks the account that
// get_tim_sdkappid handed out; conversations, groups and members are the server's chat rooms and
// the messages it keeps per conversation. Reads that the SDK serves from its local store
// (a conversation's last message and unread count, the list of conversations) ask the service at
// once; calls with a callback run on a worker thread and answer on the main thread, as the SDK
// does. Sent messages go to the service; new messages are not pushed: the screens read them when
// they ask. What the SDK keeps on the device alone (messages the service refused) is kept here,
// per login.
package com.tencent.imsdk;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {

    private static TIMManager instance;

    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private final Map<String, List<TIMMessage>> localMessages = new HashMap<>();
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

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The user's conversations (one-to-one and groups) that the IM service holds; none without a login or service. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> conversations = new ArrayList<>();
        try {
            for (JsonElement c : IMService.call("conversations").getAsJsonArray()) {
                JsonObject conversation = c.getAsJsonObject();
                conversations.add(getConversation(TIMConversationType.valueOf(conversation.get("type").getAsString()),
                        conversation.get("peer").getAsString()));
            }
        } catch (IMService.IMException e) {
            return conversations;
        }
        return conversations;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void setOfflinePushToken(final TIMOfflinePushToken token, TIMCallBack callBack) {
        IMService.run(callBack, () -> IMService.call("push_token", "bussid", String.valueOf(token.bussid), "token", token.token));
    }

    /** The messages of a conversation kept on this device alone (for the logged-in user). */
    synchronized List<TIMMessage> localMessages(TIMConversationType type, String peer) {
        String key = user + "/" + type + "/" + peer;
        if (!localMessages.containsKey(key)) localMessages.put(key, new ArrayList<TIMMessage>());
        return localMessages.get(key);
    }

    /** The logged-in user's identifier and signature, for the IM service; null before a login. */
    String[] account() {
        return userSig == null ? null : new String[]{user, userSig};
    }
}
