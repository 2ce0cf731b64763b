// Stand-in for Tencent IM SDK 5.x (see com.tencent.imsdk.TIMManager): the device-side calls of a
// message: its custom number and text (kept on the device, per message id, as the SDK keeps them in
// its local store), whether a revoke notice names it, and taking it off the device.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TIMMessageExt {

    private static final Map<String, Object> CUSTOM = new ConcurrentHashMap<>();
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public int getCustomInt() {
        Object value = CUSTOM.get(key("int"));
        return value == null ? 0 : (Integer) value;
    }

    public void setCustomInt(int value) {
        CUSTOM.put(key("int"), value);
    }

    public String getCustomStr() {
        Object value = CUSTOM.get(key("str"));
        return value == null ? "" : (String) value;
    }

    public void setCustomStr(String value) {
        CUSTOM.put(key("str"), value == null ? "" : value);
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && message.getMsgId().equals(locator.msgId);
    }

    /** Takes the message off this device (its custom values); the service's copy stays. */
    public boolean remove() {
        CUSTOM.remove(key("int"));
        CUSTOM.remove(key("str"));
        return true;
    }

    private String key(String kind) {
        return TIMManager.getInstance().getLoginUser() + "/" + message.getMsgId() + "/" + kind;
    }
}
