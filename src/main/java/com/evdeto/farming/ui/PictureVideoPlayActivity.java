/*
 * Plays one video passed in as a VideoEntity under the "video_path" extra and lets the user send
 * it back to the caller. The entity's filePath is set and played in onStart, and the pause, stop
 * and resume handlers keep the playback position across interruptions. The right toolbar button
 * returns the entity wrapped in a one-element list unless its size is over the limit. When
 * playback completes, the play icon reappears; tapping it restarts playback and hides the icon.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.VideoEntity;
import com.evdeto.farming.widget.CustomVideoView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：视频播放界面
 */
public class PictureVideoPlayActivity extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private String video_path = "";
    private MediaController mMediaController;
    private ImageView iv_play;
    private CustomVideoView mVideoView;

    /**
     * Always holds exactly the one entity, so the result can be sent as a list.
     */
    private List<VideoEntity> selectList;
    private VideoEntity entity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_video_play);
        selectList = new ArrayList<>();
        // The extra must be present, because the entity is dereferenced right away.
        entity=(VideoEntity) getIntent().getSerializableExtra("video_path");
        selectList.add(entity);
        video_path=entity.filePath;
        mVideoView = (CustomVideoView) findViewById(R.id.video_view);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        mMediaController = new MediaController(this);



        mVideoView.setOnCompletionListener(this);//视频播放完成之后的监听
        mVideoView.setMediaController(mMediaController);//显示控制条


        initToolBar();

        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoView.start();
                iv_play.setVisibility(View.INVISIBLE);
            }
        });

        btn_actionbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The limit is 10 × 1048576 = 10,485,760. Example: a size of 10,485,761 shows the
                // toast and stays on the screen, while 10,485,760 is returned.
                if (entity.size>10*1048576){
                    String temporary_does_not= getResources().getString(R.string.temporary_does_not);
                    Toast.makeText(PictureVideoPlayActivity.this, temporary_does_not, Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent();
                    // The list is cast to Serializable to match the putExtra overload; ArrayList
                    // implements it.
                    intent.putExtra("video", (Serializable) selectList);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });

        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initToolBar() {
        setCustomTitle("视频");
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        // The left button is hidden, so only the right one gets the "发送" text.
        setCustomButtonText("", "发送");
    }

    /**
     * A value of -1 means there is no saved position, and onResume then skips seeking.
     */
    private int mPositionWhenPaused = -1;

    @Override
    public void onStart() {
        //设置视频路径并开始播放
        mVideoView.setVideoPath(video_path);
        // On first open this plays at once; after a stop it plays again from the start until
        // onResume seeks.
        mVideoView.start();
        super.onStart();
    }

    @Override
    public void onPause() {
        // The position is saved and playback paused. onStop releases the player; onStart sets the
        // path again, and onResume, which runs after it, seeks back and plays.
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        mVideoView.pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mVideoView.stopPlayback();
        super.onStop();
    }

    @Override
    public void onResume() {
        if (mPositionWhenPaused >= 0) {
            mVideoView.seekTo(mPositionWhenPaused);
            mVideoView.start();
            // Cleared so each saved position is restored only once.
            mPositionWhenPaused = -1;
        }
        super.onResume();
    }


    @Override
    public void onCompletion(MediaPlayer arg0) {
        iv_play.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error to VideoView's default handling.
        return false;
    }

}
