/*
 * Plays a fixed tutorial video from a remote address in a VideoView with standard media controls.
 * Playback starts as soon as the screen is set up, and the back button closes the screen.
 */
package com.qn.gpcloud.main.personal;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.qn.gpcloud.R;
import com.qn.gpcloud.main.BaseActivity;

/**
 * 新手指南：播放新手教学视频
 */
public class GuideVideoActivity extends BaseActivity {

    private static final String VIDEO_URL = "https://guide.example/guide_video.mp4";

    @Override
    protected void onCreateView() {
        setContentView(R.layout.activity_guide_video);
    }

    @Override
    protected void initView() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        VideoView videoView = (VideoView) findViewById(R.id.vv_guide);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(VIDEO_URL));
        // start is called right after setVideoURI; playback actually begins once the stream has
        // been prepared.
        videoView.start();
    }
}
