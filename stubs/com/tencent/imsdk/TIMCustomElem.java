// Stand-in for Tencent IM SDK 5.x (see TIMManager): an element of custom data (sent as UTF-8 text).
package com.tencent.imsdk;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class TIMCustomElem extends TIMElem {

    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    @Override
    JsonObject toJson(Map<String, File> files, String key) {
        JsonObject json = super.toJson(files, key);
        json.addProperty("data", data == null ? "" : new String(data, StandardCharsets.UTF_8));
        return json;
    }
}
