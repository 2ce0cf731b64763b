// Stand-in for Tencent IM SDK 5.x (see TIMManager): the still picture of a video, at its URL once
// the IM service keeps it.
package com.tencent.imsdk;

public class TIMSnapshot {

    String url = "";
    String type;
    long width;
    long height;

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public void setHeight(long height) {
        this.height = height;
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
