// Stand-in for Tencent IM SDK 5.x (see TIMManager): a video element: the sender's video and its
// still picture (local files), sent to the IM service and kept at URLs.
package com.tencent.imsdk;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.Map;

public class TIMVideoElem extends TIMElem {

    private TIMVideo video = new TIMVideo();
    private TIMSnapshot snapshot = new TIMSnapshot();
    private String videoPath = "";
    private String snapshotPath = "";

    public TIMVideoElem() {
    }

    TIMVideoElem(JsonObject json) {
        sent(json);
    }

    public void setVideo(TIMVideo video) {
        this.video = video;
    }

    public void setSnapshot(TIMSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    /** The sender's local video; a received one has none. */
    public String getVideoPath() {
        return videoPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }

    @Override
    JsonObject toJson(Map<String, File> files, String key) {
        files.put(key, new File(videoPath));
        files.put(key + "s", new File(snapshotPath));
        JsonObject json = super.toJson(files, key);
        json.addProperty("file", key);
        json.addProperty("snapshot_file", key + "s");
        return json;
    }

    @Override
    void sent(JsonObject json) {
        video.url = json.get("url").getAsString();
        snapshot.url = json.get("snapshot_url").getAsString();
    }
}
