// Stand-in for Tencent IM SDK 5.x (see TIMManager): a message of elements (text, image, voice,
// video, custom data, group tip), read from the IM service as JSON. A new message has a local id
// until the service keeps it and hands out its own; it is Sending until then, SendSucc after, and
// SendFail when the service refused it.
package com.tencent.imsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {

    private static final AtomicLong LOCAL_IDS = new AtomicLong();

    String id = "local-" + LOCAL_IDS.incrementAndGet();
    private String sender;
    private long time = System.currentTimeMillis() / 1000;
    private TIMConversation conversation;
    private TIMMessageStatus status = TIMMessageStatus.Sending;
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

    public TIMMessageStatus status() {
        return status;
    }

    public String getMsgId() {
        return id;
    }

    /** The id as a number (the service's ids are numbers); 0 before the service kept it. */
    public long getMsgUniqueId() {
        return id.matches("\\d+") ? Long.parseLong(id) : 0;
    }

    /** The message's place in its conversation: its time and sequence number. */
    public Msg getMsg() {
        return new Msg();
    }

    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    /** The time and sequence number of a message. */
    public class Msg {

        public long time() {
            return time;
        }

        public long seq() {
            return getMsgUniqueId();
        }
    }

    /** The message about to go out in the conversation, from the logged-in user. */
    void sending(TIMConversation conversation) {
        this.conversation = conversation;
        sender = TIMManager.getInstance().getLoginUser();
        status = TIMMessageStatus.Sending;
    }

    /** The elements as the IM service takes them; their files go into files. */
    JsonArray toJson(Map<String, File> files) {
        JsonArray elems = new JsonArray();
        for (int i = 0; i < elements.size(); i++) {
            elems.add(elements.get(i).toJson(files, "file" + i));
        }
        return elems;
    }

    /** The service kept the message: its id, time and the URLs of its files. */
    void sent(JsonObject json) {
        id = json.get("id").getAsString();
        time = json.get("time").getAsLong();
        JsonArray elems = json.getAsJsonArray("elems");
        for (int i = 0; i < elements.size() && i < elems.size(); i++) {
            elements.get(i).sent(elems.get(i).getAsJsonObject());
        }
        status = TIMMessageStatus.SendSucc;
    }

    void failed() {
        status = TIMMessageStatus.SendFail;
    }

    /** A message as the IM service sends it; the sender's profile goes to the profile cache. */
    static TIMMessage from(JsonObject json, TIMConversation conversation) {
        TIMMessage message = new TIMMessage();
        message.id = json.get("id").getAsString();
        message.sender = json.get("sender").getAsString();
        message.time = json.get("time").getAsLong();
        message.conversation = conversation;
        message.status = TIMMessageStatus.SendSucc;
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
                case "Sound":
                    message.addElement(new TIMSoundElem(elem));
                    break;
                case "Video":
                    message.addElement(new TIMVideoElem(elem));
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
