// Stand-in for Tencent IM SDK 5.x (see TIMManager): a video file, at its URL once the IM service
// keeps it.
package com.tencent.imsdk;

public class TIMVideo {

    String url = "";

    /** The video's format; the service keeps the file as sent. */
    public void setType(String type) {
    }

    /** The video's id: its URL ("" before it was sent). */
    public String getUuid() {
        return url;
    }

    /** Fetches the video into the file at path. */
    public void getVideo(String path, TIMCallBack callBack) {
        IMService.download(url, path, callBack);
    }
}
