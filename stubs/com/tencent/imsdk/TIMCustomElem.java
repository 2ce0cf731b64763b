// Stand-in for Tencent IM SDK 5.x (see TIMManager): an element of custom data.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {

    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
