package com.nortatia.lumbarvertebra.utils.huanxin.applib.controller;

import com.nortatia.lumbarvertebra.utils.huanxin.DemoHXSDKHelper;

/**
 * The chat helper of the app (one, a DemoHXSDKHelper), with its notifier of new messages.
 */
public abstract class HXSDKHelper {

    private static HXSDKHelper me;
    private final HXNotifier notifier = new HXNotifier();

    public static synchronized HXSDKHelper getInstance() {
        if (me == null) {
            me = new DemoHXSDKHelper();
        }
        return me;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * Counts the new-message notices shown; a chat screen coming to the front resets the count.
     */
    public static class HXNotifier {
        private int notifyNum;

        public void reset() {
            notifyNum = 0;
        }
    }
}
