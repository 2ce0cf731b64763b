// Stand-in for Tencent IM SDK 5.x (see TIMManager): how a group's messages reach the user; this
// app changes it nowhere, so every message is received and notified.
package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify
}
