/*
 * Wraps SharedPreferences as static read, write and delete calls. Every call reopens the
 * preferences file named by xml in private mode, so a value written under one xml name is only
 * seen when read back with the same name and key. Writes and the delete use commit, which finishes
 * the disk write before returning and so blocks the calling thread; its success flag is dropped.
 */
package com.nortatia.lumbarvertebra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地数据库存储（SharedPreferences）
 */

public class DatabaseUtil {

    public static void writeBoolean(Context context, String xml, String key,
                                    boolean state) {
        SharedPreferences settings = context.getSharedPreferences(xml,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, state);
        editor.commit();
    }

    public static void writeInt(Context context, String xml, String key,
                                int state) {
        SharedPreferences settings = context.getSharedPreferences(xml,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, state);
        editor.commit();
    }

    public static void writeString(Context context, String xml, String key,
                                   String value) {
        SharedPreferences settings = context.getSharedPreferences(xml,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads return defValue when the key is absent. Reading a key that was stored with a different
     * type, for example readInt on a key written by writeString, throws ClassCastException.
     */
    public static boolean readBoolean(Context context, String xml, String key,
                                      boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(xml,
                Context.MODE_PRIVATE);
        return settings.getBoolean(key, defValue);
    }

    public static int readInt(Context context, String xml, String key,
                              int defValue) {
        SharedPreferences settings = context.getSharedPreferences(xml,
                Context.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }

    public static String readString(Context context, String xml, String key,
                                    String defValue) {
        SharedPreferences settings = context.getSharedPreferences(xml,
                Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    /**
     * Removing a key that does not exist leaves the file unchanged and raises nothing.
     */
    public static void delete(Context context, String xml, String key) {
        SharedPreferences settings = context.getSharedPreferences(xml,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor sp = settings.edit();
        sp.remove(key);
        sp.commit();
    }

}
