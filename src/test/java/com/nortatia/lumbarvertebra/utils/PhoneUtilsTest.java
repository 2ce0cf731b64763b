package com.nortatia.lumbarvertebra.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneUtilsTest {

    @Test
    public void acceptsOnlyElevenDigitMainlandMobileNumbers() {
        assertTrue(PhoneUtils.isMobileNO("13812345678"));
        assertTrue(PhoneUtils.isMobileNO("19912345678"));
        assertFalse(PhoneUtils.isMobileNO("12812345678"));
        assertFalse(PhoneUtils.isMobileNO("1381234567"));
        assertFalse(PhoneUtils.isMobileNO("138123456789"));
        assertFalse(PhoneUtils.isMobileNO("1381234567a"));
        assertFalse(PhoneUtils.isMobileNO(""));
        assertFalse(PhoneUtils.isMobileNO(null));
    }
}
