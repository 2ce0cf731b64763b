// Stand-in for Tencent IM SDK 5.x (see TIMManager): an image element: the sender's local file, sent
// to the IM service, and the picture at the URL the service keeps it under.
package com.tencent.imsdk;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class TIMImageElem extends TIMElem {

    private final ArrayList<TIMImage> images = new ArrayList<>();
    private String path = "";

    public TIMImageElem() {
    }

    TIMImageElem(String url) {
        images.add(new TIMImage(url));
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    /** The sender's local file; a received image has none. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The compression level (0 original, 1 compressed, 2 high quality); the picture is kept as sent. */
    public void setLevel(int level) {
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    @Override
    JsonObject toJson(Map<String, File> files, String key) {
        files.put(key, new File(path));
        JsonObject json = super.toJson(files, key);
        json.addProperty("file", key);
        return json;
    }

    @Override
    void sent(JsonObject json) {
        images.clear();
        images.add(new TIMImage(json.get("url").getAsString()));
    }
}
