/*
 * Plays a network video in a JCVideoPlayerStandard view from the path passed in the
 * EXTRA_VIDEO_NET_INFO extra, using the same action bar setup as the live preview screen. initView
 * must run before initData, which hands the path to the player only when it is non-null; the back
 * button finishes the activity.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.evdeto.farming.R;
import com.evdeto.farming.texturevideo.VideoSuperPlayer;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class HikVisionNetActivity extends BaseActivity implements OnClickListener {

    public static final String EXTRA_VIDEO_NET_INFO = "video_net_info";

    private JCVideoPlayerStandard mVideoViewLayout;

    private String videoPath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_monitor_net);
        setCustomTitle("实时预览");
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(this);
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_NET_INFO);
        initView();
        initData();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void initView() {

        mVideoViewLayout = (JCVideoPlayerStandard) findViewById(R.id.video);
    }


    /**
     * A null path leaves the player with no source; the title passed is empty.
     */
    private void initData() {
        if (videoPath != null) {
            mVideoViewLayout.setUp(videoPath, 0, "");

        }

    }


    /**
     * Holds the player it was built with; all three callbacks are empty, so closing, page switches
     * and the end of playback take no action here.
     */
    class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
        VideoSuperPlayer mSuperVideoPlayer;

        public MyVideoPlayCallback(VideoSuperPlayer videoSuperPlayer) {
            mSuperVideoPlayer = videoSuperPlayer;
        }

        @Override
        public void onCloseVideo() {

        }

        @Override
        public void onSwitchPageType() {


        }

        @Override
        public void onPlayFinish() {

        }
    }
}
