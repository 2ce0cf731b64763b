// Stand-in for Tencent IM SDK 5.x (see TIMManager): the kinds of conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
