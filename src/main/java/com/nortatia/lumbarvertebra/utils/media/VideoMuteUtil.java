/*
 * Produces a silent copy of a local video by copying only its first video track, sample by sample,
 * into a new MP4 file and leaving every other track behind. muteVideo starts an AsyncTask:
 * onPreExecute reports 0, doInBackground does the extraction and muxing and records any failure in
 * errorMessage, onProgressUpdate forwards percentages, and onPostExecute reports success or
 * failure. The callback may be null; the work still runs and only the notifications are skipped.
 */
package com.nortatia.lumbarvertebra.utils.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 快速将本地视频静音
 */

public class VideoMuteUtil {

    private static final String TAG = "VideoMuteUtilNative";
    /**
     * Each sample is read into a 1 MiB heap buffer at offset 0, so a single sample has to fit
     * within this size.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1 * 1024 * 1024;

    /**
     * The methods are called from the AsyncTask's onPreExecute, onProgressUpdate and
     * onPostExecute, not from the background work.
     */
    public interface MuteCallback {
        void onSuccess(String outputPath);
        void onFailure(String errorMessage);
        void onProgress(int progress);
    }

    /**
     * 将指定视频文件静音。
     *
     * @param context        上下文
     * @param inputVideoPath 输入视频文件的完整路径
     * @param outputVideoPath 输出静音后视频文件的完整路径
     * @param callback       回调接口
     */
    public static void muteVideo(Context context, final String inputVideoPath, final String outputVideoPath, final MuteCallback callback) {
        new AsyncTask<Void, Integer, String>() {
            // Set only in doInBackground and read in onPostExecute, which AsyncTask runs after the
            // background step has returned; a non-null value marks failure even when a path is
            // returned.
            private String errorMessage = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (callback != null) {
                    callback.onProgress(0);
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                MediaExtractor extractor = null;
                MediaMuxer muxer = null;

                try {
                    extractor = new MediaExtractor();
                    extractor.setDataSource(inputVideoPath);

                    int videoTrackIndex = -1;
                    MediaFormat videoFormat = null;

                    // 遍历轨道，找到视频轨道
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        // Only the first track whose MIME type starts with video/ is used; audio
                        // and any other tracks are never selected or added, which is what removes
                        // the sound.
                        if (mime != null && mime.startsWith("video/")) {
                            videoTrackIndex = i;
                            videoFormat = format;
                            break;
                        }
                    }

                    // Returning here leaves muxer null, so the finally block neither stops nor
                    // releases it and no output file is created.
                    if (videoTrackIndex == -1) {
                        errorMessage = "输入文件中未找到视频轨道。";
                        return null;
                    }

                    // 创建 MediaMuxer
                    muxer = new MediaMuxer(outputVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                    // 将视频轨道添加到 MediaMuxer
                    int newVideoTrackIndex = muxer.addTrack(videoFormat);

                    ByteBuffer buffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

                    // The extractor yields samples only from selected tracks, and MediaMuxer needs
                    // every track added before start(), so both calls must precede the copy loop.
                    extractor.selectTrack(videoTrackIndex);
                    muxer.start();

                    // 获取视频时长 (微秒)
                    long totalDurationUs = videoFormat.containsKey(MediaFormat.KEY_DURATION)
                            ? videoFormat.getLong(MediaFormat.KEY_DURATION) : 0;

                    // 读取视频数据并写入输出文件
                    while (true) {
                        bufferInfo.offset = 0;
                        // readSampleData returns the byte count of the current sample, or a
                        // negative value once no samples remain, which ends the loop.
                        bufferInfo.size = extractor.readSampleData(buffer, 0);

                        if (bufferInfo.size < 0) {
                            // 已到达视频流末尾
                            Log.d(TAG, "已到达视频流末尾。");
                            bufferInfo.size = 0;
                            break;
                        }

                        // Timestamp and flags, such as the key-frame flag, belong to the current
                        // sample and must be read before advance() moves on.
                        bufferInfo.presentationTimeUs = extractor.getSampleTime();
                        bufferInfo.flags = extractor.getSampleFlags();

                        muxer.writeSampleData(newVideoTrackIndex, buffer, bufferInfo);

                        // 更新进度
                        long currentTimeUs = bufferInfo.presentationTimeUs;
                        if (totalDurationUs > 0 && callback != null) {
                            // The multiply is done in long before dividing: with a 10,000,000 µs
                            // duration, a sample at 2,500,000 µs gives 25.
                            int progress = (int) (currentTimeUs * 100 / totalDurationUs);
                            publishProgress(progress);
                        }

                        extractor.advance();
                    }

                    Log.d(TAG, "视频轨道数据拷贝完成。");

                } catch (IOException e) {
                    Log.e(TAG, "视频静音处理IO异常: ", e);
                    errorMessage = "文件处理错误: " + e.getMessage();
                    return null;
                } catch (IllegalStateException e) {
                    Log.e(TAG, "视频静音处理状态异常: ", e);
                    errorMessage = "媒体组件状态错误: " + e.getMessage();
                    return null;
                } catch (Exception e) {
                    Log.e(TAG, "视频静音处理发生未知错误: ", e);
                    errorMessage = "发生未知错误: " + e.getMessage();
                    return null;
                } finally {
                    // stop() sits in its own try so release() still runs when stop throws, such as
                    // when an error came before start(); a close failure sets errorMessage only if
                    // no earlier error was recorded, so the first cause is reported.
                    if (muxer != null) {
                        try {
                            try {
                                muxer.stop();
                            } finally {
                                muxer.release();
                            }
                            Log.d(TAG, "Muxer已释放。");
                        } catch (Exception e) {
                            Log.e(TAG, "停止或释放Muxer失败: ", e);
                            if (errorMessage == null) {
                                errorMessage = "关闭输出文件时出错: " + e.getMessage();
                            }
                        }
                    }
                    // Released after the muxer on every exit path, whether the copy succeeded or
                    // not.
                    if (extractor != null) {
                        extractor.release();
                        Log.d(TAG, "Extractor已释放。");
                    }
                }

                // Reached both on a clean copy and after a muxer close failure; onPostExecute
                // tells them apart through errorMessage.
                return outputVideoPath;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (callback != null && values.length > 0) {
                    callback.onProgress(values[0]);
                }
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (callback != null) {
                    // Success needs both a returned path and no recorded error; onSuccess is
                    // delivered before the final progress notification.
                    if (result != null && errorMessage == null) {
                        callback.onSuccess(result);
                        callback.onProgress(100); // 确保完成时进度为100%
                    } else {
                        // Falls back to a generic message if no error text was recorded.
                        callback.onFailure(errorMessage != null ? errorMessage : "未知错误导致静音失败");
                    }
                }
            }
        }.execute();
    }
}
