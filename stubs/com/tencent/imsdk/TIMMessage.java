// Stand-in for Tencent IM SDK 5.x (see TIMManager): a message of elements (text, image, video,
// custom data, group tip), read from the IM service as JSON.
package com.tencent.imsdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    String id;
    private String sender;
    private long time;
    private TIMConversation conversation;
    private final List<TIMElem> elements = new ArrayList<>();

    public TIMMessage() {
    }

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public String getSender() {
        return sender;
    }

    /** Seconds since 1970, the server's time of the message. */
    public long timestamp() {
        return time;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** A message as the IM service sends it; the sender's profile goes to the profile cache. */
    static TIMMessage from(JsonObject json, TIMConversation conversation) {
        TIMMessage message = new TIMMessage();
        message.id = json.get("id").getAsString();
        message.sender = json.get("sender").getAsString();
        message.time = json.get("time").getAsLong();
        message.conversation = conversation;
        TIMFriendshipManager.getInstance().cache(json.getAsJsonObject("sender_profile"));
        for (JsonElement e : json.getAsJsonArray("elems")) {
            JsonObject elem = e.getAsJsonObject();
            switch (elem.get("type").getAsString()) {
                case "Text":
                    TIMTextElem text = new TIMTextElem();
                    text.setText(elem.get("text").getAsString());
                    message.addElement(text);
                    break;
                case "Image":
                    message.addElement(new TIMImageElem(elem.get("url").getAsString()));
                    break;
                case "Video":
                    message.addElement(new TIMVideoElem());
                    break;
                case "Custom":
                    TIMCustomElem custom = new TIMCustomElem();
                    custom.setData(elem.get("data").getAsString().getBytes(StandardCharsets.UTF_8));
                    message.addElement(custom);
                    break;
                case "GroupTips":
                    message.addElement(new TIMGroupTipsElem(elem));
                    break;
                default:
                    break;
            }
        }
        return message;
    }
}
