/*
 * Supplies Typeface choices. The two Roboto methods request the Roboto-Medium family by name and
 * fall back to a platform default if create returns null, while the other getters return
 * Typeface.DEFAULT.
 */
package com.nortatia.lumbarvertebra.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

/**
 * 样式工具类
 */

public class FontsUtil {

    public static Typeface setRobotoMediumTypeFace() {
        Typeface tf = null;
        Typeface typeface = Typeface.create("Roboto-Medium", Typeface.NORMAL);
        if (typeface != null) {
            tf = typeface;
        } else {
            tf = Typeface.DEFAULT;
        }
        return tf;
    }

    public static Typeface setRobotoBoldTypeFace() {
        Typeface tf = null;
        // Same family with the BOLD style, so the fallback is DEFAULT_BOLD rather than DEFAULT.
        Typeface typeface = Typeface.create("Roboto-Medium", Typeface.BOLD);
        if (typeface != null) {
            tf = typeface;
        } else {
            tf = Typeface.DEFAULT_BOLD;
        }
        return tf;
    }

    public static Typeface getDefaulTypeFace() {

        return Typeface.DEFAULT;
    }

    public static void applyAMediumFont(Context context, View v) {
    }

    public static Typeface setARegularTypeFace(Context context) {
        return Typeface.DEFAULT;
    }

    /**
     * 设置默认字体
     *
     * @return
     */
    public static Typeface setDefaultTypeFace() {
        return Typeface.DEFAULT;
    }

}
