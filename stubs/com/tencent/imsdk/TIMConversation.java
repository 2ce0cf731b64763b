// Stand-in for Tencent IM SDK 5.x (see TIMManager): a conversation (one-to-one with a user, or a
// group). Its messages are kept by the IM service: sending hands a message (and its files) to the
// service, the history and the last message and unread count are read from there, and marking
// read and revoking are sent there. A message the service refused stays on this device (as the
// SDK keeps it in its local store), marked SendFail, and shows in the history read here.
package com.tencent.imsdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** The newest message, or null when there is none (or no login, or no service). */
    public TIMMessage getLastMsg() {
        JsonObject state = state();
        JsonElement last = state == null ? null : state.get("last");
        return last == null || last.isJsonNull() ? null : TIMMessage.from(last.getAsJsonObject(), this);
    }

    public long getUnreadMessageNum() {
        JsonObject state = state();
        return state == null ? 0 : state.get("unread").getAsLong();
    }

    /** Marks the messages up to this one (all when null) as read. */
    public void setReadMessage(final TIMMessage message, TIMCallBack callBack) {
        IMService.run(callBack, () -> IMService.call("read", "type", type.name(), "peer", peer,
                "msg_id", message == null ? "" : message.id));
    }

    /**
     * Hands the message to the IM service; the callback gets the same message, now with the
     * service's id and time (or the service's refusal, and the message stays here as SendFail).
     */
    public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
        message.sending(this);
        final Map<String, File> files = new LinkedHashMap<>();
        final String elems = message.toJson(files).toString();
        final List<TIMMessage> local = TIMManager.getInstance().localMessages(type, peer);
        IMService.run(callBack, () -> {
            try {
                message.sent(IMService.send("send", files, "type", type.name(), "peer", peer, "elems", elems).getAsJsonObject());
                local.remove(message);
            } catch (IMService.IMException e) {
                message.failed();
                if (!local.contains(message)) {
                    local.add(message);
                }
                throw e;
            }
            return message;
        });
    }

    /**
     * Up to count messages before the given one (the newest ones when null), newest first; the
     * newest page also holds the messages that the service refused.
     */
    public void getMessage(final int count, final TIMMessage before, TIMValueCallBack<List<TIMMessage>> callBack) {
        IMService.run(callBack, () -> {
            List<TIMMessage> messages = new ArrayList<>();
            for (JsonElement m : IMService.call("history", "type", type.name(), "peer", peer, "count", String.valueOf(count),
                    "before", before == null ? "" : before.id).getAsJsonArray()) {
                messages.add(TIMMessage.from(m.getAsJsonObject(), this));
            }
            if (before == null) {
                messages.addAll(TIMManager.getInstance().localMessages(type, peer));
                Collections.sort(messages, (a, b) -> Long.compare(b.timestamp(), a.timestamp()));
            }
            return messages;
        });
    }

    /** Takes the message back: the service removes it from the conversation, for everyone. */
    public void revokeMessage(final TIMMessage message, TIMCallBack callBack) {
        IMService.run(callBack, () -> IMService.call("revoke", "type", type.name(), "peer", peer, "msg_id", message.id));
    }

    private JsonObject state() {
        try {
            return IMService.call("conversation", "type", type.name(), "peer", peer).getAsJsonObject();
        } catch (IMService.IMException e) {
            return null;
        }
    }
}
