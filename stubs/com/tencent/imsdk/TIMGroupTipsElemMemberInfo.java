// Stand-in for Tencent IM SDK 5.x (see TIMManager): a member change in a group tip.
package com.tencent.imsdk;

public class TIMGroupTipsElemMemberInfo {

    private final long shutupTime;

    TIMGroupTipsElemMemberInfo(long shutupTime) {
        this.shutupTime = shutupTime;
    }

    /** Seconds the member may not speak; 0 lifts it. */
    public long getShutupTime() {
        return shutupTime;
    }
}
