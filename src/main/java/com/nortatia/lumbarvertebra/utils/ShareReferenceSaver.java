package com.nortatia.lumbarvertebra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps small texts (member state, vip end time, healthy points) in the app's shared
 * preferences. A key never saved reads as "".
 */
public class ShareReferenceSaver {

    private static final String FILE_NAME = "share_reference_saver";

    public static void saveData(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).apply();
    }

    public static String getData(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }
}
