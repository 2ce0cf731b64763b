// Stand-in for Tencent IM SDK 5.x (see TIMManager): a voice note: the sender's recording, sent to
// the IM service, with its length in seconds.
package com.tencent.imsdk;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;

public class TIMSoundElem extends TIMElem {

    private String path = "";
    private long duration;

    public TIMSoundElem() {
    }

    TIMSoundElem(JsonObject json) {
        duration = json.get("duration").getAsLong();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    @Override
    JsonObject toJson(Map<String, File> files, String key) {
        files.put(key, new File(path));
        JsonObject json = super.toJson(files, key);
        json.addProperty("file", key);
        json.addProperty("duration", duration);
        return json;
    }
}
