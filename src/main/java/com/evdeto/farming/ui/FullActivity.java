/*
 * Full-screen landscape video page. It removes the title bar, forces landscape, sets the
 * full-screen flag and starts the shared MediaPlayer from MyApp in a VideoSuperPlayer in expanded
 * page mode. When the player asks to switch page type while landscape is requested, the activity
 * finishes.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.texturevideo.VideoMediaController;
import com.evdeto.farming.texturevideo.VideoSuperPlayer;

public class FullActivity extends Activity {

    VideoSuperPlayer video;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full);
        video = (VideoSuperPlayer) this.findViewById(R.id.textureview);
        video.loadAndPlay(MyApp.getMediaPlayer(), "url", 0, true);
        video.setPageType(VideoMediaController.PageType.EXPAND);
        video.setVideoPlayCallback(new VideoSuperPlayer.VideoPlayCallbackImpl() {
            @Override
            public void onSwitchPageType() {
                //横屏时关闭全屏页面
                if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                    finish();
                }
            }

            @Override
            public void onPlayFinish() {
            }

            @Override
            public void onCloseVideo() {

            }
        });

    }

}
