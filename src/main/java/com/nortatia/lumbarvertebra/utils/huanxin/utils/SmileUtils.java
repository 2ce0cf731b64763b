package com.nortatia.lumbarvertebra.utils.huanxin.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * Expressions: turns text into the spannable text the input shows. ChatActivity looks their
 * texts up here by field name; the app has no expression pictures, so the text stays as it is.
 */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}
