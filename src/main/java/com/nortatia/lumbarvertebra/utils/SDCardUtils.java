package com.nortatia.lumbarvertebra.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 外部存储(SD卡)状态与目录
 */
public class SDCardUtils {

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储的可用空间, in MB (whole megabytes, rounded down).
     */
    public static long getSDFreeSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / 1024 / 1024;
    }

    /**
     * The app's own directory on external storage, without a trailing separator. When external
     * storage is not available, the app's internal files directory is used instead.
     */
    public static String getAppExternalBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
