/*
 * Both logging methods have empty bodies, so messages are discarded.
 */
package com.nortatia.lumbarvertebra.utils;

public class MyLogUtils {
    public static void v(String log) {
    }

    public static void vTXYun(String log) {
    }
}
