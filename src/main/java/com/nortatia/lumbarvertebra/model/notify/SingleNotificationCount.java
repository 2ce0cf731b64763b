/*
 * Keeps one notification count string in a lazily created singleton that the whole process shares;
 * callers get it through getInstance and then read or replace the value.
 */
package com.nortatia.lumbarvertebra.model.notify;

public class SingleNotificationCount {
    private static volatile SingleNotificationCount mSingle;
    private SingleNotificationCount (){}

    public static SingleNotificationCount getInstance() {
        // Double-checked locking: the volatile field lets later callers skip the lock once the
        // instance exists.
        if (mSingle == null) {
            synchronized (SingleNotificationCount.class) {
                if (mSingle == null) {
                    mSingle = new SingleNotificationCount();
                }
            }
        }
        return mSingle;
    }

    private String notifyCount;

    public String getNotifyCount() {
        return notifyCount;
    }

    public void setNotifyCount(String notifyCount) {
        this.notifyCount = notifyCount;
    }
}
