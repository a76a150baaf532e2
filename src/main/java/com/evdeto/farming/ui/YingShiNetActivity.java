/*
 * Plays a live camera stream on a SurfaceView through one MediaPlayer, letting the user switch
 * between a smooth stream and a high-definition stream passed in as intent extras. onCreate fills
 * list with the available URLs, creates the player and sizes the surface. Playback only begins
 * once the surface callback reaches surfaceCreated, which calls loadSrc with currentPlay. loadSrc
 * resets the player, sets the chosen URL and prepares it asynchronously; the prepared listener
 * then hides the black overlay and starts playback, while errors show the overlay with an error
 * text. Tab selections reuse the same player through loadSrc.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YingShiNetActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {


    private SurfaceView sf_videoMonitor;
    /**
     * Stream URLs in tab order: index 0 is the smooth stream and index 1 the high-definition one
     * when both exist, otherwise a single entry.
     */
    private List<String> list = new ArrayList<String>();
    private MediaPlayer mediaPlayer;
    /**
     * Index into list of the stream last requested; surfaceCreated replays it, so a recreated
     * surface resumes the same quality.
     */
    private int currentPlay = 0;
    private SegmentTabLayout stl_switch_type;
    private String fluent_camera;
    private String high_definition_camera;
    private TextView tv_loading;
    private Button btn_single;
    private RelativeLayout ll_black;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ying_shi_net);
        Intent intent = getIntent();
        fluent_camera = intent.getStringExtra("fluent_camera");
        high_definition_camera = intent.getStringExtra("high_definition_camera");


        // initView must run before playYinngShi and setListener, since both use the views it looks
        // up, and list must be filled before surfaceCreated calls loadSrc.
        initView();
        playYinngShi();
        setListener();
    }

    private void initView() {
        setCustomTitle("实时预览");
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        sf_videoMonitor = (SurfaceView) findViewById(R.id.sf_VideoMonitor);
        stl_switch_type = (SegmentTabLayout) findViewById(R.id.stl_switch_type);
        tv_loading = (TextView) findViewById(R.id.tv_loading);
        btn_single = (Button) findViewById(R.id.btn_single);
        ll_black = (RelativeLayout) findViewById(R.id.ll_black);

        // A value counts as present only when it is non-null and non-empty; with both present, tab
        // positions 0 and 1 map directly onto list indexes.
        if (fluent_camera != null && !"".equals(fluent_camera) && high_definition_camera != null && !"".equals(high_definition_camera)) {
            //同时存在高清和流畅
            String[] tabs = new String[]{"流畅", "高清"};
            stl_switch_type.setTabData(tabs);
            list.add(fluent_camera);
            list.add(high_definition_camera);
            btn_single.setVisibility(View.GONE);

        } else {
            //单独存在
            if (fluent_camera != null && !"".equals(fluent_camera)) {
                btn_single.setText("流畅");
                btn_single.setVisibility(View.VISIBLE);
                stl_switch_type.setVisibility(View.GONE);
                list.add(fluent_camera);

            } else {
                // Reached whenever the smooth URL is absent, so list's only entry is the
                // high-definition extra as received.
                btn_single.setText("高清");
                btn_single.setVisibility(View.VISIBLE);
                stl_switch_type.setVisibility(View.GONE);
                list.add(high_definition_camera);

            }

        }
        // The overlay stays up with the loading text until onPrepared hides it or an error
        // replaces the text.
        ll_black.setVisibility(View.VISIBLE);
        tv_loading.setText("正在加载...");

    }


    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        stl_switch_type.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                ll_black.setVisibility(View.VISIBLE);
                tv_loading.setText("正在加载...");
                // position equals the list index because the tabs were built in the same order as
                // list.
                loadSrc(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // Releasing frees the native player; nulling the field makes the null check in
            // surfaceDestroyed skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 播放完成回调
     *
     * @param mediaPlayer
     * @throws IllegalStateException
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) throws IllegalStateException {
    }


    private void playYinngShi() {
        // One player is created per activity and reused for every stream switch; it gets no data
        // source until the surface exists.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        sf_videoMonitor.getHolder().setKeepScreenOn(true);
        sf_videoMonitor.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The surface fills the screen width and half its height, e.g. a 1080x1920 display gives a
        // 1080x960 surface.
        ps.width = dm.widthPixels;
        ps.height = dm.heightPixels / 2;
        ps.setMargins(0, 0, 0, 0);
        sf_videoMonitor.setLayoutParams(ps);
        // Playback is started from this callback because the player needs a live surface holder
        // for setDisplay.
        sf_videoMonitor.getHolder().addCallback(new SurfaceCallback());


    }


    /**
     * 设置视频资源
     */
    public void loadSrc(int position) {
        try {
            currentPlay = position;
            // reset returns the player to the idle state from any state, which setDataSource
            // requires, so switching streams mid-playback works.
            mediaPlayer.reset();
            Uri uri = Uri.parse(list.get(position));
            // The catch blocks below treat a bad URL, a wrong player state and an I/O failure
            // alike: the overlay shows the error text and nothing is retried.
            mediaPlayer.setDataSource(this, uri, null);
            play();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ll_black.setVisibility(View.VISIBLE);
            tv_loading.setText("视频错误");

        } catch (IllegalStateException e) {
            e.printStackTrace();
            ll_black.setVisibility(View.VISIBLE);
            tv_loading.setText("视频错误");
        } catch (IOException e) {
            e.printStackTrace();
            ll_black.setVisibility(View.VISIBLE);
            tv_loading.setText("视频错误");
        }
    }

    public void play() {

        // Preparation is asynchronous; onPrepared hides the overlay and starts the stream once the
        // player is ready.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                ll_black.setVisibility(View.GONE);
                mediaPlayer.start();

            }
        });
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setDisplay(sf_videoMonitor.getHolder());


    }


    /**
     * 视频错误回调
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ll_black.setVisibility(View.VISIBLE);
        tv_loading.setText("视频错误");

        // Returning false marks the error as unhandled, so MediaPlayer also calls onCompletion,
        // which does nothing here.
        return false;
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            ll_black.setVisibility(View.VISIBLE);
            tv_loading.setText("正在加载...");
            loadSrc(currentPlay);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only a playing player is stopped; the next surfaceCreated goes through loadSrc,
            // whose reset clears whatever state remains.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                mediaPlayer.stop();
            }
        }
    }


}
