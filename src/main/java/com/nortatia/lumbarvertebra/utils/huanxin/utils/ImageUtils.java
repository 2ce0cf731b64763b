package com.nortatia.lumbarvertebra.utils.huanxin.utils;

import com.nortatia.lumbarvertebra.utils.FileUtils;

/**
 * Where chat pictures are kept on the device: a received picture under the name its URL ends in, a
 * sent picture's thumbnail beside the cached pictures with "th" before its name.
 */
public class ImageUtils {

    public static String getImagePath(String remoteUrl) {
        return FileUtils.getCachePictureFilePath(fileName(remoteUrl));
    }

    public static String getThumbnailImagePath(String imagePath) {
        return FileUtils.getCachePictureFilePath("th" + fileName(imagePath));
    }

    private static String fileName(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }
}
