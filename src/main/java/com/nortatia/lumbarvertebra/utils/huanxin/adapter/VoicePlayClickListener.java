package com.nortatia.lumbarvertebra.utils.huanxin.adapter;

/**
 * Voice notes: the one being played (at most one at a time), which a chat screen stops when it
 * goes to the back or a recording starts.
 */
public class VoicePlayClickListener {

    public static boolean isPlaying = false;
    public static VoicePlayClickListener currentPlayListener = null;

    public void stopPlayVoice() {
        isPlaying = false;
        currentPlayListener = null;
    }
}
