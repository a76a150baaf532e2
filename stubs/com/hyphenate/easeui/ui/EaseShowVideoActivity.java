/*
 * Stand-in for com.hyphenate.easeui.ui.EaseShowVideoActivity of the Easemob EaseUI kit: plays the
 * video at the "remotepath" extra full screen with standard controls ("secret", the preview
 * picture, is not needed for playback).
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

public class EaseShowVideoActivity extends Activity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        String remotePath = getIntent().getStringExtra("remotepath");
        if (TextUtils.isEmpty(remotePath)) {
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(remotePath));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
