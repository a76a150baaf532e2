/*
 * Plays one farming-operation video in a VideoSuperPlayer and switches its layout between a view
 * with the title bar and full screen. onCreate binds the views, registers for size changes on the
 * shared MediaPlayer from MyApp, and loads the video path taken from the intent's
 * AgriculturalOperate. The video's width-to-height ratio, stored in scale, picks either a 220 dp
 * strip or a full-parent layout, and the portrait branch of onConfigurationChanged reuses that
 * ratio through the handler. The shared player is paused in onPostCreate and onPause, and
 * setMediaPlayerNull is called in onDestroy and when the player closes.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.texturevideo.VideoSuperPlayer;
import com.evdeto.farming.util.DensityUtil;

/**
 * 农事播放页面
 */
public class PlanVideoPlayerActivity extends BaseActivity implements OnClickListener, OnVideoSizeChangedListener {
    private VideoSuperPlayer vv_plan_video_player;
    private ImageButton ibtn_plan_video_player_back;
    private RelativeLayout rl_plan_video_player_title_container;
    private TextView tv_plan_video_player;


    /**
     * Integer ratio width / height from the last size callback; it stays 0 until one arrives, so
     * before that the portrait layout fills the parent.
     */
    private float scale;
    private static final int MSG_SCREEN_FULL = 1;
    private static final int MSG_SCREEN_WRAP = 2;

    // 农事
    private AgriculturalOperate videoOperate = null;

    /**
     * Receives close, finish and page-switch events from the player view, and holds the player it
     * was built for so close() reaches that same instance.
     */
    class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {

        VideoSuperPlayer mSuperVideoPlayer;

        public MyVideoPlayCallback(VideoSuperPlayer SuperVideoPlayer) {
            this.mSuperVideoPlayer = SuperVideoPlayer;
        }

        @Override
        public void onCloseVideo() {
            mSuperVideoPlayer.close();
            MyApp.setMediaPlayerNull();

        }

        @Override
        public void onPlayFinish() {

        }

        @Override
        public void onSwitchPageType() {
            // The configuration orientation is compared with the ActivityInfo constant, and both
            // portrait values equal 1 on Android; each call requests the other orientation,
            // toggling portrait and landscape.
            if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCREEN_FULL:
                    rl_plan_video_player_title_container.setVisibility(View.GONE);
                    setScreenLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                    break;
                case MSG_SCREEN_WRAP:
                    rl_plan_video_player_title_container.setVisibility(View.VISIBLE);
                    // Same ratio rule as onVideoSizeChanged: a wide video gets a 220 dp strip and
                    // a tall one fills the parent.
                    if (scale > 0.5) {
                        setScreenLayoutParams(LayoutParams.FILL_PARENT,
                                DensityUtil.dip2px(PlanVideoPlayerActivity.this, 220));
                    } else {
                        setScreenLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_video_player);

        initView();

        // Must come before setPathToVideo, which reads fileFold from this object.
        videoOperate = (AgriculturalOperate) getIntent().getSerializableExtra("video_play");

        setPathToVideo();
    }



    private void setPathToVideo() {
        if (vv_plan_video_player != null) {
            // Plays on the application-wide MediaPlayer from MyApp, starting at position 0.
            vv_plan_video_player.loadAndPlay(MyApp.getMediaPlayer(), videoOperate.fileFold, 0, false);
        }
    }

    private void initView() {
        vv_plan_video_player = (VideoSuperPlayer) findViewById(R.id.vv_plan_video_player);
        ibtn_plan_video_player_back = (ImageButton) findViewById(R.id.ibtn_plan_video_player_back);
        tv_plan_video_player = (TextView) findViewById(R.id.tv_plan_video_player);
        ibtn_plan_video_player_back.setOnClickListener(this);
        vv_plan_video_player.setVideoPlayCallback(new MyVideoPlayCallback(vv_plan_video_player));
        rl_plan_video_player_title_container = (RelativeLayout) findViewById(R.id.rl_plan_video_player_title_container);
        rl_plan_video_player_title_container.setOnClickListener(this);
        // The listener is on the shared player, so any size report from that player updates this
        // activity's layout.
        MyApp.getMediaPlayer().setOnVideoSizeChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_plan_video_player_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Calls setMediaPlayerNull before the base teardown, the same step onCloseVideo takes.
        MyApp.setMediaPlayerNull();
        super.onDestroy();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // 尺寸未知时不调整布局
        if (height == 0) {
            return;
        }
        // Integer division: 1920x1080 gives 1, so scale > 0.5 and the view is 220 dp tall;
        // 1080x1920 gives 0, so the view fills the parent.
        scale = width / height;
        RelativeLayout.LayoutParams layoutParams;
        if (scale > 0.5) {
            // 如果为长视频
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    DensityUtil.dip2px(this, 220));
        } else {
            // 如果为竖视频
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
        }
        // Centered in both cases, so the 220 dp strip sits in the middle of the screen.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        vv_plan_video_player.setLayoutParams(layoutParams);
    }

    @Override
    protected void onPause() {
        MyApp.getMediaPlayer().pause();
        super.onPause();
    }

    private void setScreenLayoutParams(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // A full-size request pins all four edges to the parent; any other size is centered
        // instead.
        if (width == LayoutParams.FILL_PARENT && height == LayoutParams.FILL_PARENT) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        vv_plan_video_player.setLayoutParams(layoutParams);
        vv_plan_video_player.requestFocus();
    }

    private int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // onCreate has already called loadAndPlay, so this pause runs after loading has begun.
        MyApp.getMediaPlayer().pause();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getScreenOrientation();
        // Only landscape and portrait post a message; any other orientation value leaves the
        // layout as it is.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            handler.sendEmptyMessage(MSG_SCREEN_FULL);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            handler.sendEmptyMessage(MSG_SCREEN_WRAP);
        }
    }
}
