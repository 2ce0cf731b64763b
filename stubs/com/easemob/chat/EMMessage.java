// Stand-in for the old Easemob chat SDK 2.x (com.easemob): a chat message with string attributes.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, VOICE
    }

    /**
     * Nothing fills these fields: body and from stay null, and every attribute lookup misses.
     */
    private final Map<String, String> attributes = new HashMap<>();
    private MessageBody body;
    private String from;

    public MessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getStringAttribute(String key) throws EaseMobException {
        String value = attributes.get(key);
        if (value == null) throw new EaseMobException("attribute " + key + " not found");
        return value;
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }
}
