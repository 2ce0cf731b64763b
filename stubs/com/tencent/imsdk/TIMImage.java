// Stand-in for Tencent IM SDK 5.x (see TIMManager): one size of an image, at its URL.
package com.tencent.imsdk;

public class TIMImage {

    private final String url;

    TIMImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The image's id: its URL, which names it uniquely. */
    public String getUuid() {
        return url;
    }

    /** Fetches the image into the file at path. */
    public void getImage(String path, TIMCallBack callBack) {
        IMService.download(url, path, callBack);
    }
}
