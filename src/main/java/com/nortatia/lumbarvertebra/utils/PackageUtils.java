/*
 * Asks the PackageManager whether a given package is installed, and returns this app's versionCode
 * as a string.
 */
package com.nortatia.lumbarvertebra.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageUtils {

    public static boolean isPkgInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            // An uninstalled package makes getPackageInfo throw NameNotFoundException, which is
            // caught and reported as false.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获得版本号
     *
     * @param context
     * @return
     */
    public static String getVersion(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            String version = String.valueOf(packageInfo.versionCode);
            if (version == null) {
                return "";
            } else {
                return version;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup throws, so callers can get null.
        return null;
    }

}
