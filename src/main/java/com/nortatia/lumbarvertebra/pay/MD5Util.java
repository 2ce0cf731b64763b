/*
 * Computes the MD5 digest of a string and returns it as lowercase hex, two characters per byte, so
 * a 16-byte digest yields 32 characters.
 */
package com.nortatia.lumbarvertebra.pay;

import java.security.MessageDigest;

public class MD5Util {
    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d","e", "f"};

    private static String byteArrayToHexString(byte[] b) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            strBuf.append(byteToHexString(b[i]));
        }
        return strBuf.toString();
    }

    /**
     * 将一个字节转换成16进制字符串
     * @param b
     * @return
     */
    private static String byteToHexString(byte b) {
        // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255. For example, -1
        // becomes 255, which splits into 15 and 15 and gives "ff", while 10 splits into 0 and 10
        // and gives "0a".
        int ret = (int) b;
        if (ret < 0) {
            ret += 256;
        }
        int m = ret / 16;
        int n = ret % 16;
        return hexDigits[m] + hexDigits[n];
    }

    /**
     * MD5字符串标准化编码
     * @param origin
     * @param charsetName
     * @return
     */
    public static String MD5Encode(String origin, String charsetName) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null or empty charset falls back to the platform default encoding, so the same
            // text can hash differently on devices with different defaults.
            if (charsetName == null || "".equals(charsetName))
                resultString = byteArrayToHexString(md.digest(resultString.getBytes()));
            else
                resultString = byteArrayToHexString(md.digest(resultString.getBytes(charsetName)));
        } catch (Exception e) {}
        return resultString;
    }
}
