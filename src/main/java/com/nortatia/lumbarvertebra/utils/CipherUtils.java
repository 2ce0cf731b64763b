package com.nortatia.lumbarvertebra.utils;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密解密工具类
 * MD5、DES
 */

public final class CipherUtils {
    /**
     * MD5加密
     *
     * @param paramString
     * @return
     */
    public static String md5(String paramString) {
        byte[] hash = null;
        try {
            //获取MD5加密对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Encoding with UTF-8 rather than the platform default keeps the digest of a given
            // string the same on every device.
            hash = md.digest(paramString.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // MD5 yields 16 bytes, so the result is 32 lowercase hex characters and the builder is
        // sized for exactly that.
        StringBuilder hexHash = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            /*
             * 如果b < 0, 将b转为正数, 扩展到int时需要高位补0,
             * 否则补1
             */
            int xin = b & 0xff;
            if (xin < 16) {
                /*
                 * 若xin<16, 直接使用StringBuilder对象hexHash的append()方法, 显然是会出错的, 不满足要求,
                 * 因为最终获取的字符串中应该每个b的xin值占两位才对,
                 * 所以若xin<16, 先给hexHash加一个0
                 */
                hexHash.append("0");
            }
            // Integer.toHexString drops leading zeros, for example 0x0a becomes "a", which is why
            // the single digit is padded above.
            hexHash.append(Integer.toHexString(xin));
        }
        return hexHash.toString();
    }

    /**
     * 获取加解密的key对象
     *
     * @param keyStr key字节数组
     * @return
     */
    public static Key getDESKey(byte[] keyStr) throws Exception {
        // DESKeySpec reads only the first 8 bytes of keyStr, and throws InvalidKeyException if
        // fewer than 8 are given.
        DESKeySpec desKeySpec = new DESKeySpec(keyStr);
        SecretKeyFactory keyFactory = SecretKeyFactory
                .getInstance("DES");
        return keyFactory.generateSecret(desKeySpec);
    }

    /**
     * 解密
     *
     * @param data    要解密的数据
     * @param key     密钥(使用getDESKey(byte[] keyStr)获取)
     * @param trabsfo 加解密模式(必须和加密模式一样)
     * @return String
     * @throws Exception
     */
    public static String decrypt(String data, Key key, String trabsfo)
            throws Exception {
        // 获取密码器
        Cipher cipher = Cipher.getInstance(trabsfo);
        // 解密初始化
        cipher.init(Cipher.DECRYPT_MODE, key);
        // data must be hex text such as encrypt returns, and the plaintext is read back as UTF-8
        // to match encrypt.
        return new String(cipher.doFinal(StringUtils.hexStringToByteArray(data)), "utf8");
    }

    /**
     * 加密
     *
     * @param src     要加密的数据
     * @param key     密钥(使用getDESKey(byte[] keyStr)获取)
     * @param trabsfo 加解密模式(必须和解密模式一样)
     * @return String
     * @throws Exception
     */
    public static String encrypt(String src, Key key, String trabsfo) throws Exception {
        Cipher cipher = Cipher.getInstance(trabsfo);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The ciphertext is returned as hex text so it can be stored as a String and passed
        // straight to decrypt.
        return StringUtils.byteArrayToHexString(cipher.doFinal(src.getBytes("utf8")));
    }

}
