package com.nortatia.lumbarvertebra.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The password hash that login, registration and the password screens send.
 */
public class CipherUtilsTest {

    @Test
    public void md5IsLowerCaseHexWithLeadingZerosKept() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CipherUtils.md5("abc"));
        // Its digest starts with byte 0x0c: the leading zero must stay.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", CipherUtils.md5("a"));
    }
}
