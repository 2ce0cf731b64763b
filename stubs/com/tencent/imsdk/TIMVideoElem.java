// Stand-in for Tencent IM SDK 5.x (see TIMManager): a video element (the app only tells it apart).
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {
}
