/*
 * Plays an essence video and downloads its file with the system DownloadManager. initView reads
 * the item from the "video_path" extra and sets the size label, poster image and listeners.
 * onResume loads the URL into the CustomVideoView, restores any saved position and registers the
 * completion receiver; onPause saves the position, stops playback and unregisters the receiver.
 * Tapping play starts playback with a spinning refresh icon, which an info listener removes once
 * the first frame renders. onCompletion brings back the poster and reloads the source for another
 * run.
 */
package com.evdeto.farming.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupEssenceInfo;
import com.evdeto.farming.util.FileUtils;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.CustomVideoView;
import com.evdeto.farming.widget.TweenAnimation;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Plays the video from the "video_path" extra, and downloads the file at the item's video_url.
 */
public class GroupEssenceVideoActivity extends BaseActivity implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {


    private CustomVideoView mVideoView;
    private MediaController mMediaController;
    private String video_path = "";
    private ImageView iv_video_image,iv_cloud_refresh,iv_play;
    private TweenAnimation tweenAnimation;
    /**
     * -1 means no position is saved. onPause stores the playback position, and onResume or the
     * play button uses it and resets it to -1.
     */
    private int mPositionWhenPaused = -1;
    private Button btn_download_video;
    private GroupEssenceInfo bean;
    private DownloadManager downloadManager;
    private DownloadCompleteReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_essence_video);
        initToolBar();
        initView();


    }

    private void initView() {
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        receiver= new DownloadCompleteReceiver();
        tweenAnimation = new TweenAnimation(this);
        // The extra is required: video_url and image_size are read from it without a null check.
        bean = (GroupEssenceInfo) getIntent().getSerializableExtra("video_path");
        video_path = bean.video_url;
        mVideoView = (CustomVideoView) findViewById(R.id.video_view);

        iv_video_image = (ImageView) findViewById(R.id.iv_video_image);
        iv_cloud_refresh = (ImageView) findViewById(R.id.iv_cloud_refresh);
        btn_download_video = (Button) findViewById(R.id.btn_download_video);
        iv_play = (ImageView) findViewById(R.id.iv_play);

        // Draws the button at 40% opacity; it still takes clicks.
        btn_download_video.setAlpha((float) 0.4);
        // The label is built from image_size. For example, "500" shows 500 bytes and "2048" shows
        // 2048/1024 = 2KB.
        if(Long.parseLong(bean.image_size)<1000){
            btn_download_video.setText("下载("+bean.image_size+"byte)");
        }else{
            btn_download_video.setText("下载("+(Long.parseLong(bean.image_size))/1024+"KB)");
        }

        ImageLoader.getInstance().displayImage(bean.video_img_url, iv_video_image);

        mMediaController = new MediaController(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setMediaController(mMediaController);

        //监听播放按钮点击事件
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a position is saved, this tap only seeks to it and clears it, without
                // starting playback or the spinner.
                if(mPositionWhenPaused>=0){
                    mVideoView.seekTo(mPositionWhenPaused);
                    mPositionWhenPaused = -1;
                }else{
                    mVideoView.start();
                    iv_play.setVisibility(View.INVISIBLE);
                    iv_cloud_refresh.setVisibility(View.VISIBLE);
                    // The rotating refresh icon acts as a loading sign until onInfo reports that
                    // rendering has started, or onCompletion stops it.
                    iv_cloud_refresh.setAnimation(tweenAnimation.animRotate(360, 0.5f, 0.5f));

                }

            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The listener is attached on every prepare, because onResume and onCompletion
                // call setVideoURI again and each call leads to a new prepare.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Only the first-frame event hides the spinner, poster and play icon,
                        // though every info event is reported as handled by returning true.
                        if(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START==what){
                            tweenAnimation.cancel();
                            tweenAnimation.cancelAnimRotate();

                            iv_cloud_refresh.clearAnimation();
                            iv_cloud_refresh.invalidate();
                            iv_cloud_refresh.setVisibility(View.GONE);
                            iv_video_image.setVisibility(View.GONE);
                            iv_play.setVisibility(View.INVISIBLE);
                        }
                        return true;
                    }
                });
            }
        });

        btn_download_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the text after the last dot as the extension. For example,
                // ".../v/clip.mp4" gives preffix "mp4" and file_name "clip", so the target is
                // Downloads/clip/clip.mp4.
                int separatorIndex = bean.video_url.lastIndexOf(".");
                String preffix = bean.video_url.substring(separatorIndex+1, bean.video_url.length());
                String file_name = bean.video_url.substring(bean.video_url.lastIndexOf("/")+1,
                        bean.video_url.length()-preffix.length()-1);

                //判断文件是否已下载
                if(FileUtils.isFileExists(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+
                        Environment.DIRECTORY_DOWNLOADS+"/"+file_name+"/"+file_name+"."+preffix)){
                    // The existence check builds the same path as the destination below, so a
                    // completed download is reported rather than fetched again.
                    T.showShort(GroupEssenceVideoActivity.this,"已下载");
                }else{

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bean.video_url));
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    request.setVisibleInDownloadsUi(true);
                    // 子目录放在文件名一侧：新系统只认标准的公共目录
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file_name + "/" + file_name+"."+preffix);
                    // Completion is announced through DownloadCompleteReceiver, which is
                    // registered only between onResume and onPause.
                    downloadManager.enqueue(request);

                }
            }
        });

        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initToolBar() {
        setCustomTitle("视频");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
    }

    @Override
    public void onPause() {
        // The position is read before stopPlayback releases the player and loses it.
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
        iv_play.setVisibility(View.VISIBLE);
        //注销下载完成广播接收者
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onResume() {

        // onPause's stopPlayback released the player, so the source is loaded again here.
        mVideoView.setVideoURI(Uri.parse(video_path));
        // Seeks to the spot saved in onPause and clears it, so the play button's next tap starts
        // playback.
        if (mPositionWhenPaused >= 0) {
            mVideoView.seekTo(mPositionWhenPaused);
            mPositionWhenPaused = -1;
        }

        //注册下载完成广播接收者
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        super.onResume();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Returns the screen to its pre-play look and reloads the source, so the next play tap
        // starts from the beginning.
        iv_play.setVisibility(View.VISIBLE);
        tweenAnimation.cancel();
        tweenAnimation.cancelAnimRotate();

        iv_cloud_refresh.clearAnimation();
        iv_cloud_refresh.invalidate();
        iv_cloud_refresh.setVisibility(View.GONE);
        iv_video_image.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(Uri.parse(video_path));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A non-static inner class, so the toast can use the activity as its context.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                T.showShort(GroupEssenceVideoActivity.this,"下载成功");
            }
        }
    }
}
