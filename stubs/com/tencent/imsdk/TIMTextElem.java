// Stand-in for Tencent IM SDK 5.x (see TIMManager): a text element.
package com.tencent.imsdk;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;

public class TIMTextElem extends TIMElem {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }

    @Override
    JsonObject toJson(Map<String, File> files, String key) {
        JsonObject json = super.toJson(files, key);
        json.addProperty("text", text);
        return json;
    }
}
