package com.nortatia.lumbarvertebra.utils;

import android.app.Activity;

import com.nortatia.lumbarvertebra.R;

/**
 * 字节数组与十六进制字符串互转；付费消息遮罩的文字
 */
public class StringUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lower-case hex digits per byte: {0x0f, (byte) 0xa0} gives "0fa0".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * The reverse of byteArrayToHexString; either case is accepted. The string must have an even
     * length.
     */
    public static byte[] hexStringToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4)
                    | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return bytes;
    }

    /**
     * The cover of a message that costs health points to read: how many points, how many characters.
     */
    public static String getPayHpTip(Activity activity, String healthPoints, String length) {
        return activity.getString(R.string.pay_hp_tip, healthPoints, length);
    }
}
