/*
 * Static file helpers for existence checks and deletion by path, external storage state and free
 * bytes, reading a whole file into memory, and cache picture and video paths under
 * Common.APP_EXTERNAL_BASE_PATH. createPictureFile and createVideoFile first ensure the fixed
 * picture or video directory through createPictureDir or createVideoDir, then create the file, so
 * fileName should be a full path such as one from getCachePictureFilePath.
 */
package com.nortatia.lumbarvertebra.utils;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.nortatia.lumbarvertebra.common.Common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件工具类
 */

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Throwing here blocks instantiation even through reflection; all members are static.
     */
    private FileUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 判断文件是否存在
     *
     * @param strFile
     * @return
     */
    public static boolean isFileExists(String strFile) {
        File f = new File(strFile);
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public static void deleteFile(String strFile) {
        File f = new File(strFile);
        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param dir
     * @param fileName
     * @return
     */
    public static boolean isFileExists(File dir, String fileName) {
        File f = new File(dir, fileName);
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断SDCard是否存在【当没有外挂SD卡时，内置ROM也被识别为存在sd卡】
     *
     * @return
     */
    public static boolean isMountedSDCard() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            Log.v(TAG, "SDCARD is not MOUNTED !");
            return false;
        }
    }


    /**
     * 获取SD卡的剩余空间
     *
     * @return
     */
    public static long gainSDFreeSize() {
        if (isMountedSDCard()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Both factors are long, so the product does not overflow int: 1,000,000 free blocks
            // of 4096 bytes give 4,096,000,000 bytes.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return 0;
        }
    }

    public static byte[] read(String filepath) throws IOException {
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        in = new FileInputStream(filepath);
        try {
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies 1024-byte chunks until read returns -1, so the whole file ends up held in
            // memory.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static String getCachePictureFilePath(String fileName) {
        // Parts are joined with no separator added, so any slashes must come from the Common
        // values; fileName "a" ends in "a.png".
        return Common.APP_EXTERNAL_BASE_PATH + Common.PICTURE_PATH + fileName + ".png";
    }

    public static String getCacheVideoFilePath(String fileName) {
        return Common.APP_EXTERNAL_BASE_PATH + Common.VIDEO_PATH + fileName + ".mp4";
    }

    public static boolean createPictureDir() {
        File file = new File(Common.APP_EXTERNAL_BASE_PATH + Common.PICTURE_PATH);

        if (!file.exists()) {
            // Returns the result of mkdirs when the directory is missing, and true when the path
            // already exists.
            return file.mkdirs();
        }
        return true;
    }

    public static boolean createVideoDir() {
        File file = new File(Common.APP_EXTERNAL_BASE_PATH + Common.VIDEO_PATH);

        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }


    public static boolean createPictureFile(String fileName) {

        // The directory is only ensured when the file is missing. For an existing file
        // createNewFile returns false, so the method yields false, as it does on an IOException.
        if (!isFileExists(fileName)) {
            if (!createPictureDir()) {
                return false;
            }
        }

        File file = new File(fileName);

        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }


    public static boolean createVideoFile(String fileName) {

        if (!isFileExists(fileName)) {
            if (!createVideoDir()) {
                return false;
            }
        }

        File file = new File(fileName);

        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
}
