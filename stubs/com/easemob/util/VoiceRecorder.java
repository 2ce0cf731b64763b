// Stand-in for the old Easemob chat SDK 2.x (com.easemob): records a voice message with the
// platform's MediaRecorder (AMR) into the app's files, and sends the handler the loudness (0..13)
// every 100 ms while recording.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean isRecording;
    private long startTime;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording; returns the file path, or null when the recorder could not start. */
    public String startRecording(String appKey, String username, Context context) {
        stop();
        File dir = new File(context.getFilesDir(), "voice");
        dir.mkdirs();
        file = new File(dir, getVoiceFileName(username));
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            file = null;
            return null;
        }
        isRecording = true;
        startTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRecording) {
                    MediaRecorder current = recorder;
                    if (current == null) break;
                    try {
                        handler.sendEmptyMessage(current.getMaxAmplitude() * 13 / 0x7FFF);
                        Thread.sleep(100);
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }).start();
        return file.getAbsolutePath();
    }

    /** Stops and deletes the recording. */
    public void discardRecording() {
        stop();
        if (file != null && file.exists()) file.delete();
        file = null;
    }

    /** Stops recording; returns its length in seconds. */
    public int stopRecoding() {
        boolean wasRecording = isRecording;
        stop();
        return wasRecording ? (int) ((System.currentTimeMillis() - startTime) / 1000) : 0;
    }

    private void stop() {
        isRecording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio was captured
            }
            recorder.release();
            recorder = null;
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return file != null ? file.getAbsolutePath() : null;
    }

    public String getVoiceFileName(String username) {
        return file != null ? file.getName() : username + System.currentTimeMillis() + ".amr";
    }
}
