/*
 * Decides whether a video's displayed frame is 16:9 by reading its width, height and rotation
 * metadata with MediaMetadataRetriever, from either a file path or a content Uri with a Context.
 * Both overloads follow the same steps: read the metadata, swap the dimensions for a 90 or 270
 * degree rotation, divide width by height, and accept the ratio when it lies within EPSILON of
 * 16/9. Each failure, from an empty path to unreadable metadata, is logged and turned into false.
 * The retriever is released on every exit.
 */
package com.nortatia.lumbarvertebra.utils.media;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * 视屏长宽判定
 */


public class VideoAspectRatioChecker {

    private static final String TAG = "VideoAspectRatioChecker";
    // 16:9 的目标宽高比值 (浮点数)
    private static final double TARGET_ASPECT_RATIO_16_9 = 16.0 / 9.0;
    // 允许的误差范围，可以根据需要调整
    private static final double EPSILON = 0.01;

    /**
     * 判断指定的视频文件是否为 16:9 比例。
     *
     * @param videoPath 视频文件的完整路径。
     * @return 如果视频是 16:9 比例，返回 true；否则返回 false。
     */
    public static boolean isVideo16x9(String videoPath) {
        // TextUtils.isEmpty covers both null and the empty string, so setDataSource is only
        // reached with a non-empty path.
        if (TextUtils.isEmpty(videoPath)) {
            Log.e(TAG, "Video path is null or empty.");
            return false;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A path that cannot be opened throws from here and ends in one of the catch blocks
            // below with false.
            retriever.setDataSource(videoPath);

            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            // Without both dimensions no ratio can be computed, so the answer is false rather than
            // an exception from parseInt.
            if (widthStr == null || heightStr == null) {
                Log.e(TAG, "Could not extract width or height metadata from: " + videoPath);
                return false;
            }

            // A non-numeric value throws NumberFormatException, a subclass of
            // IllegalArgumentException, so it lands in the first catch and yields false.
            int width = Integer.parseInt(widthStr);
            int height = Integer.parseInt(heightStr);
            // Rotation is optional; when the key is absent the video is treated as unrotated.
            int rotation = 0;
            if (rotationStr != null) {
                rotation = Integer.parseInt(rotationStr);
            }

            // 如果视频旋转了90度或270度，宽高需要交换
            int finalWidth;
            int finalHeight;
            // Metadata gives the stored dimensions; at 90 or 270 degrees they are shown
            // transposed, so a stored 1920x1080 clip rotated 90 displays as 1080x1920, ratio
            // 0.5625, and is rejected. 0 and 180 keep the stored orientation.
            if (rotation == 90 || rotation == 270) {
                finalWidth = height;
                finalHeight = width;
            } else {
                finalWidth = width;
                finalHeight = height;
            }

            // 避免除以零
            if (finalHeight == 0) {
                Log.e(TAG, "Video display height is zero, cannot calculate aspect ratio for: " + videoPath);
                return false;
            }

            // The cast makes this a floating-point division; integer division would turn 1920/1080
            // into 1.
            double actualAspectRatio = (double) finalWidth / finalHeight;
            Log.d(TAG, "Video: " + videoPath +
                    ", Original: " + width + "x" + height +
                    ", Rotation: " + rotation +
                    ", Display: " + finalWidth + "x" + finalHeight +
                    ", Aspect Ratio: " + actualAspectRatio);

            // Strict less-than, so a ratio exactly EPSILON away from 16/9 is rejected.
            return Math.abs(actualAspectRatio - TARGET_ASPECT_RATIO_16_9) < EPSILON;

        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Failed to set data source or invalid file format: " + videoPath, e);
            return false;
        } catch (RuntimeException e) {
            Log.e(TAG, "Runtime exception while processing video: " + videoPath, e);
            return false;
        } finally {
            // release() is declared to throw IOException, so it needs its own catch here; logging
            // it keeps the return value already chosen in the try block.
            try { retriever.release(); } catch (java.io.IOException e) { Log.e(TAG, "Failed to release the retriever", e); }
        }
    }

    /**
     * 判断指定 Uri 指向的视频文件是否为 16:9 比例。
     * 适用于处理内容 URI (如相册选择的视频)。
     *
     * @param context  上下文，用于解析 Uri。
     * @param videoUri 视频文件的 Uri。
     * @return 如果视频是 16:9 比例，返回 true；否则返回 false。
     */
    public static boolean isVideo16x9(Context context, Uri videoUri) {
        // Follows the path overload step for step; only the data source, which is resolved through
        // the Context, and the log text differ.
        if (videoUri == null) {
            Log.e(TAG, "Video URI is null.");
            return false;
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, videoUri);

            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            if (widthStr == null || heightStr == null) {
                Log.e(TAG, "Could not extract width or height metadata from URI: " + videoUri.toString());
                return false;
            }

            int width = Integer.parseInt(widthStr);
            int height = Integer.parseInt(heightStr);
            int rotation = 0;
            if (rotationStr != null) {
                rotation = Integer.parseInt(rotationStr);
            }

            int finalWidth, finalHeight;
            if (rotation == 90 || rotation == 270) {
                finalWidth = height;
                finalHeight = width;
            } else {
                finalWidth = width;
                finalHeight = height;
            }

            if (finalHeight == 0) {
                Log.e(TAG, "Video display height is zero from URI: " + videoUri.toString());
                return false;
            }

            double actualAspectRatio = (double) finalWidth / finalHeight;
            Log.d(TAG, "Video URI: " + videoUri.toString() +
                    ", Original: " + width + "x" + height +
                    ", Rotation: " + rotation +
                    ", Display: " + finalWidth + "x" + finalHeight +
                    ", Aspect Ratio: " + actualAspectRatio);

            return Math.abs(actualAspectRatio - TARGET_ASPECT_RATIO_16_9) < EPSILON;

        } catch (IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "Failed to set data source for URI or invalid file: " + videoUri.toString(), e);
            return false;
        } catch (RuntimeException e) {
            Log.e(TAG, "Runtime exception while processing video URI: " + videoUri.toString(), e);
            return false;
        } finally {
            try { retriever.release(); } catch (java.io.IOException e) { Log.e(TAG, "Failed to release the retriever", e); }
        }
    }

    // 示例使用方法
    public void exampleUsage(Context context, String videoFilePath, Uri videoContentUri) {
        boolean is169 = VideoAspectRatioChecker.isVideo16x9(videoFilePath);
        Log.i("ExampleUsage", "Video at path " + videoFilePath + " is 16:9? " + is169);

        boolean is169FromUri = VideoAspectRatioChecker.isVideo16x9(context, videoContentUri);
        Log.i("ExampleUsage", "Video at URI " + videoContentUri.toString() + " is 16:9? " + is169FromUri);
    }
}
