/*
 * Declares playback controls for an implementer to supply: start, next, previous, stop and pause
 * for action videos, plus separate start and stop calls for guidance voice and background music.
 */
package com.nortatia.lumbarvertebra.interfacepackage;

public interface VideoOperate {

    /**
     * 开始动作视频
     */
    void startVideo();

    /**
     * 播放下一个视频
     */
    void playNextVideo();

    /**
     * 播放上一个视频
     */
    void playLastVideo();

    /**
     * 停止视频
     */
    void stopVideo();

    /**
     * 暂停视频
     */
    void pauseVideo();

    /**
     * 开始音乐和指导语
     */
    void startSystemVoice();

    /**
     * 停止音乐和指导语
     */
    void stopSystemVoice();

    /**
     * 开始播放背景音乐
     */
    void startBackGroundMusic();

    /**
     * 暂停播放背景音乐
     */
    void pauseBackgrounMusic();
}
