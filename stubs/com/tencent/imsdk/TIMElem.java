// Stand-in for Tencent IM SDK 5.x (see TIMManager): an element of a message. An element sent to
// the IM service is written as JSON, its file (if any) as a part of the form under a key of its own.
package com.tencent.imsdk;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;

public abstract class TIMElem {

    public abstract TIMElemType getType();

    /** The element as the IM service keeps it; files to send go into files under their key. */
    JsonObject toJson(Map<String, File> files, String key) {
        JsonObject json = new JsonObject();
        json.addProperty("type", getType().name());
        return json;
    }

    /** Takes what the service made of the sent element (the URLs of its files). */
    void sent(JsonObject json) {
    }
}
