/*
 * Vibrates once for the given number of milliseconds, and does nothing on a device without a
 * vibrator.
 */
package com.nortatia.lumbarvertebra.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates the device through the system Vibrator service.
 */
public class VibratorUtil {

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // getSystemService can return null, and hasVibrator rules out devices without the
        // hardware.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }
}
