/*
 * Static helpers that pop up a long-duration Toast, showing either a text string or the text of a
 * string resource id.
 */
package com.nortatia.lumbarvertebra.map.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具类
 */
public class ToastUtil  {

    public static void show(Context context, String text){
        Toast.makeText(context, text , Toast.LENGTH_LONG).show();
    }

    public static void show(Context context,int resId){
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showerror(Context context,int resId){
    }


}
