// Stand-in for Tencent IM SDK 5.x (see TIMManager): an element of a message.
package com.tencent.imsdk;

public class TIMElem {
}
