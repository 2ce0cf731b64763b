// Stand-in for Tencent IM SDK 5.x (see TIMManager): the kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, Sound, Custom, GroupTips, Video
}
