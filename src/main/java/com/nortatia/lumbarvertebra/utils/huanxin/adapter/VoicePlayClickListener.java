package com.nortatia.lumbarvertebra.utils.huanxin.adapter;

import android.media.MediaPlayer;

/**
 * 语音消息的播放: the voice being played (at most one at a time), which a chat screen stops when it
 * goes to the back or a recording starts.
 */
public class VoicePlayClickListener {

    public static boolean isPlaying = false;
    public static VoicePlayClickListener currentPlayListener = null;

    private MediaPlayer mediaPlayer;

    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        currentPlayListener = null;
    }
}
