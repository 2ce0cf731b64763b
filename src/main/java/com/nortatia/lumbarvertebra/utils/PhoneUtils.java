package com.nortatia.lumbarvertebra.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号码
 */
public class PhoneUtils {

    /**
     * 默认国家码（中国）, used when the user gave no area code.
     */
    public static String mCurrentCountryCode = "86";

    /**
     * 中国大陆手机号: 11 digits starting with 13 to 19, e.g. 13812345678.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNO(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && MOBILE_PATTERN.matcher(mobiles).matches();
    }
}
