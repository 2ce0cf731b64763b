// Stand-in for Tencent IM SDK 5.x (see TIMManager): the still picture of a video, at its URL once
// the IM service keeps it.
package com.tencent.imsdk;

public class TIMSnapshot {

    String url = "";

    /** The picture's format and size; the service keeps the file as sent. */
    public void setType(String type) {
    }

    public void setWidth(long width) {
    }

    public void setHeight(long height) {
    }

    /** The picture's id: its URL ("" before it was sent). */
    public String getUuid() {
        return url;
    }

    /** Fetches the picture into the file at path. */
    public void getImage(String path, TIMCallBack callBack) {
        IMService.download(url, path, callBack);
    }
}
