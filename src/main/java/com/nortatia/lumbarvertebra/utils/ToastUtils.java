package com.nortatia.lumbarvertebra.utils;

import android.widget.Toast;

import com.nortatia.lumbarvertebra.AppContext;
import com.nortatia.lumbarvertebra.map.util.ToastUtil;

/**
 * 吐司工具类, shown on the application context. show(Context, ...) comes from ToastUtil (long
 * toasts). Call from a thread with a Looper, normally the main thread.
 */
public class ToastUtils extends ToastUtil {

    public static void shortToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public static void shortToast(int resId) {
        Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showToast(String message, int duration) {
        Toast.makeText(AppContext.getContext(), message, duration).show();
    }
}
