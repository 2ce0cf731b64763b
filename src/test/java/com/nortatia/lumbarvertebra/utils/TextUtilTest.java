/*
 * Pins number formats. Counts from ten thousand show with one decimal and 万, for example 12345 as
 * 1.2万. Floats are rounded to one decimal and a trailing .0 is removed, so 3.05f gives 3 and 3.96f
 * gives 4.
 */
package com.nortatia.lumbarvertebra.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TextUtilTest {

    @Test
    public void displayCountSwitchesUnitsAtTenThousandAndOneHundredMillion() {
        assertEquals("9999", TextUtil.getDisplayCount(9999));
        assertEquals("1.2万", TextUtil.getDisplayCount(12345));
        assertEquals("1.5亿", TextUtil.getDisplayCount(150000000));
    }

    @Test
    public void smallFractionsAreDroppedAndRoundedZeroIsRemoved() {
        assertEquals("3", TextUtil.removeTheDecimalPointOfZeroWithFloat(3.05f));
        assertEquals("4", TextUtil.removeTheDecimalPointOfZeroWithFloat(3.96f));
        assertEquals("3.5", TextUtil.removeTheDecimalPointOfZeroWithFloat(3.5f));
    }
}
