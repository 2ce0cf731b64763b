// Stand-in for Meizu push (com.meizu.cloud.pushsdk): whether the device is a Meizu one (by Build.BRAND).
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

public class MzSystemUtils {

    public static boolean isBrandMeizu(Context context) {
        return "meizu".equalsIgnoreCase(Build.BRAND);
    }
}
