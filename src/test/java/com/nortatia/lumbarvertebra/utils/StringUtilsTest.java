package com.nortatia.lumbarvertebra.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class StringUtilsTest {

    @Test
    public void hexTextRoundTripsEveryByteValue() {
        assertEquals("000fa0ff", StringUtils.byteArrayToHexString(new byte[]{0x00, 0x0f, (byte) 0xa0, (byte) 0xff}));
        assertArrayEquals(new byte[]{0x7f, (byte) 0x80}, StringUtils.hexStringToByteArray("7F80"));
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        assertArrayEquals(all, StringUtils.hexStringToByteArray(StringUtils.byteArrayToHexString(all)));
    }
}
