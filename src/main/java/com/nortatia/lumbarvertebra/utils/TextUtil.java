/*
 * Holds null-or-empty checks for strings, collections, maps and other objects, where each isNull
 * overload is the negation of the matching isValidate. It also formats large counts with the units
 * 万 (10^4) and 亿 (10^8).
 */
package com.nortatia.lumbarvertebra.utils;

import android.graphics.Bitmap;
import android.text.Spanned;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * 文本工具
 *
 */
public class TextUtil {

    public static boolean isNull(String str) {
        return !isValidate(str);
    }

    public static boolean isNull(Collection<?> list) {
        return !isValidate(list);
    }

    public static boolean isNull(Object obj) {
        return !isValidate(obj);
    }

    public static boolean isNull(Bitmap bitmap) {
        return !isValidate(bitmap);
    }

    public static boolean isNull(Spanned spanned) {
        return !isValidate(spanned);
    }

    public static boolean isNull(Map<String, String> map) {
        return !isValidate(map);
    }

    /**
     * A string of only whitespace is not valid, so isNull returns true for "  ".
     */
    public static boolean isValidate(String message) {
        return message != null && !"".equals(message.trim());
    }

    public static boolean isValidate(Collection<?> list) {
        return list != null && list.size() > 0;
    }

    public static boolean isValidate(CharSequence sequence) {
        return sequence != null && sequence.length() > 0;
    }

    /**
     * Only positive numbers pass; zero and negatives fail.
     */
    public static boolean isValidate(int num) {
        return num != 0 && num > 0;
    }

    public static boolean isValidate(Spanned spanned) {
        return spanned != null;
    }

    public static boolean isValidate(Object obj) {
        return obj != null;
    }

    public static boolean isValidate(Bitmap bitmap) {
        return bitmap != null;
    }

    public static boolean isValidate(Map<String, String> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * Example: 12345 gives 1.2345, shown as "1.2万", and 250000000 gives 2.5, shown as "2.5亿".
     * Values below 10000, including negatives, are rounded to a whole number.
     */
    public static String getDisplayCount(float num) {
        float unit10k = (float) Math.pow(10, 4);
        float unit100M = (float) Math.pow(10, 8);
        String result;
        if (num >= unit10k && num < unit100M) {
            result = String.format("%s万",removeTheDecimalPointOfZeroWithFloat(num / unit10k));
        } else if (num >= unit100M) {
            result = String.format("%s亿", removeTheDecimalPointOfZeroWithFloat(num / unit100M));
        } else {
            result = String.format(Locale.getDefault(), "%.0f", num);
        }
        return result;
    }

    public static String removeTheDecimalPointOfZeroWithFloat(float num) {
        double number = num;
        String result;
        // A fraction under 0.1 is dropped, so 1.05 gives "1". Otherwise one decimal is kept and a
        // trailing ".0" from rounding is removed, so 1.98 gives "2.0" and then "2".
        if (number - Math.floor(number) < 0.1) {
            result = String.format(Locale.getDefault(), "%.0f", Math.floor(number));
        } else {
            result = String.format(Locale.getDefault(), "%.1f", num).replace(".0", "");
        }
        return result;
    }

    public static long discardTheLastTwoDigits(long digit) {
        // Integer division truncates toward zero, so 1234 becomes 1200 and -1234 becomes -1200.
        return digit /100 * 100;
    }

}
