package com.nortatia.lumbarvertebra.utils.huanxin.utils;

import com.nortatia.lumbarvertebra.utils.FileUtils;

/**
 * 聊天用到的设备检查
 */
public class CommonUtils {

    /**
     * Whether the SD card is there: true when external storage is mounted for reading and writing.
     */
    public static boolean isExitsSdcard() {
        return FileUtils.isMountedSDCard();
    }
}
