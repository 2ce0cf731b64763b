// Stand-in for the old Easemob chat SDK 2.x (com.easemob): debug logging.
package com.easemob.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
