package com.nortatia.lumbarvertebra.utils;

import static org.junit.Assert.assertEquals;

import java.security.Key;

import org.junit.Test;

/**
 * The password hash that login, registration and the password screens send, and the DES helper.
 */
public class CipherUtilsTest {

    @Test
    public void md5IsLowerCaseHexWithLeadingZerosKept() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CipherUtils.md5("abc"));
        // Its digest starts with byte 0x0c: the leading zero must stay.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", CipherUtils.md5("a"));
    }

    @Test
    public void desEncryptsToHexAndDecryptsBack() throws Exception {
        Key key = CipherUtils.getDESKey("12345678".getBytes("utf8"));
        String secret = CipherUtils.encrypt("腰椎 123", key, "DES");
        assertEquals("腰椎 123", CipherUtils.decrypt(secret, key, "DES"));
    }
}
