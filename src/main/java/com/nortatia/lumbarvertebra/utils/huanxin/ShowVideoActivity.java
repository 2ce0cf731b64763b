/*
 * Builds its screen in code: a VideoView filling the activity, with a MediaController for pause
 * and seek, starts playing the file at the "localpath" extra as soon as the activity is created.
 */
package com.nortatia.lumbarvertebra.utils.huanxin;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a chat's video: the video file at the "localpath" extra.
 */
public class ShowVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("localpath"));
        videoView.start();
    }
}
