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
     * Nothing here shows new-message notices, so the reset of a chat screen coming to the front has
     * none to clear.
     */
    public static class HXNotifier {

        public void reset() {
        }
    }
}
