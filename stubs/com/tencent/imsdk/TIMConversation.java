// Stand-in for Tencent IM SDK 5.x (see TIMManager): a conversation (one-to-one with a user, or a
// group). Its messages are kept by the IM service; the last one and the unread count are read
// from there, and marking read is sent there.
package com.tencent.imsdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

    private JsonObject state() {
        try {
            return IMService.call("conversation", "type", type.name(), "peer", peer).getAsJsonObject();
        } catch (IMService.IMException e) {
            return null;
        }
    }
}
