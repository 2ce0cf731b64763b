package com.nortatia.lumbarvertebra.utils.huanxin.utils;

import android.os.Environment;

/**
 * 聊天用到的设备检查
 */
public class CommonUtils {

    /**
     * 检测Sdcard是否存在: true when external storage is mounted for reading and writing.
     */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
