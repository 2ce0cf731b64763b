/*
 * Screen width and height in px, handed straight through to DensityUtil so both classes report the
 * same numbers.
 */
package com.nortatia.lumbarvertebra.utils;

import android.content.Context;

/**
 * 屏幕宽高(px), as DensityUtil measures them.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DensityUtil.getMetricsWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtil.getMetricsHeight(context);
    }
}
