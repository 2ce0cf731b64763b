package com.nortatia.lumbarvertebra.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.nortatia.lumbarvertebra.AppContext;

/**
 * 运行时权限检查
 */
public class PermissionUtil {

    /**
     * True when the app holds READ_EXTERNAL_STORAGE.
     */
    public static boolean verifyReadExternalPermission() {
        return holds(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * True when the app holds CAMERA.
     */
    public static boolean verifyCameraPermission() {
        return holds(Manifest.permission.CAMERA);
    }

    /**
     * True when the app holds WRITE_EXTERNAL_STORAGE.
     */
    public static boolean verifyWriteExternalPermission() {
        return holds(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean holds(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's page in the system settings, where the user grants permissions.
     */
    public static void intentSystemSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
