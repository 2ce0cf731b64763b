// Stand-in for Tencent IM SDK 5.x (see TIMManager): the kinds of message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, GroupTips, Video
}
