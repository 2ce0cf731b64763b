package com.nortatia.lumbarvertebra.utils;

import android.Manifest;
import android.content.pm.PackageManager;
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
        return ContextCompat.checkSelfPermission(AppContext.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
