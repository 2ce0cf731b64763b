// Stand-in for Tencent IM SDK 5.x (see TIMManager): a text element.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
