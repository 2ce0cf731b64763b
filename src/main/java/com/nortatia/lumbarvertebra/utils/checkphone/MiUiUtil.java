package com.nortatia.lumbarvertebra.utils.checkphone;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断是否为小米 MIUI 系统
 */
public class MiUiUtil {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * MIUI sets the system property ro.miui.ui.version.name (e.g. "V12"); other systems leave it
     * empty.
     */
    public static boolean isMIUI() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, KEY_MIUI_VERSION_NAME));
        } catch (Exception e) {
            return false;
        }
    }
}
