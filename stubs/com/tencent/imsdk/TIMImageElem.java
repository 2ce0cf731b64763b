// Stand-in for Tencent IM SDK 5.x (see TIMManager): an image element, its picture at a URL.
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {

    private final ArrayList<TIMImage> images = new ArrayList<>();

    TIMImageElem(String url) {
        images.add(new TIMImage(url));
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    /** The sender's local file; a received image has none. */
    public String getPath() {
        return "";
    }
}
