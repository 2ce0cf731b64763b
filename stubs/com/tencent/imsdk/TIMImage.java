// Stand-in for Tencent IM SDK 5.x (see TIMManager): one size of an image.
package com.tencent.imsdk;

public class TIMImage {

    private final String url;

    TIMImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
