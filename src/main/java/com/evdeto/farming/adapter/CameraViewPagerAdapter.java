/*
 * Pages a ViewPager through prebuilt camera views, playing each one either as a network stream in
 * a single shared MediaPlayer or as a device preview in a PlaySurfaceView. instantiateItem picks
 * the mode from the page's PlotVideoInfo. With a fluent or high-definition URL it registers a
 * SurfaceCallback, whose surfaceCreated calls loadSrc and then play. Otherwise startPreview adds a
 * PlaySurfaceView as the page's third child and records its port by position. playingInfo marks
 * the camera the player was last loaded for, so destroyItem and surfaceDestroyed release the
 * player only from that camera's page, and destroyItem repeats the URL test to undo whichever mode
 * the page started in.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlotVideoInfo;
import com.evdeto.farming.hk.PlaySurfaceView;
import com.evdeto.farming.ui.PlayingFragment;
import com.evdeto.farming.ui.RtspCameraActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameraViewPagerAdapter extends PagerAdapter implements OnTouchListener {
    private Context context;
    private ArrayList<View> cameraViews;
    private ArrayList<PlotVideoInfo> videoInfos;
    private DisplayMetrics metric;
    private int m_iLogID;// 设备逻辑ID
    private int m_iPlayID;// 获取的实时预览句柄
    private int m_iStartChan;// 起始通道号
    /**
     * These three views belong to whichever page instantiateItem ran for last; each call
     * overwrites them, and play, showBlack, loadSrc's error handlers and the surface callbacks all
     * write to these rather than to views of their own page.
     */
    private SurfaceView sf_videoMonitor;
    private PlayingFragment playingFragment;
    private RelativeLayout ll_black_container;

    /**
     * 播放
     */
    private MediaPlayer mediaPlayer;
    /**
     * The camera whose stream was loaded into mediaPlayer last; only its page releases the player.
     */
    private PlotVideoInfo playingInfo;
    private TextView tv_loading;
    private float mDown_X = 0;
    private float mDown_Y = 0;
    private float moveY = 0;
    private float offsetX = 0;
    private float offsetY = 0;
    private int mChannel = 0;
    private boolean isScroll;
    private int mPort;
    /**
     * Set to 1 when instantiateItem builds a stream page and 0 for a device page, so it reflects
     * the page built last.
     */
    private int type = 0;
    /**
     * Maps page position to the player port read in startPreview; destroyItem removes the entry
     * and getPort reads it.
     */
    HashMap<Integer, Integer> portsHM = null;

    /**
     * cameraViews and videoInfos are read with the same position, so they must line up one to one;
     * context must be an RtspCameraActivity whenever a device page is built, since startPreview
     * casts it.
     */
    public CameraViewPagerAdapter(Context context, ArrayList<View> cameraViews, ArrayList<PlotVideoInfo> videoInfos, DisplayMetrics metric, int iLogID, int m_iStartChan, PlayingFragment playingFragment) {
        super();
        this.context = context;
        this.cameraViews = cameraViews;
        this.videoInfos = videoInfos;
        this.metric = metric;
        this.m_iStartChan = m_iStartChan;
        this.m_iLogID = iLogID;
        this.playingFragment = playingFragment;
        this.portsHM = new HashMap<Integer, Integer>();
    }


    @Override
    public int getCount() {
        return cameraViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = cameraViews.get(position);
        sf_videoMonitor = (SurfaceView) v.findViewById(R.id.sf_VideoMonitor);
        tv_loading = (TextView) v.findViewById(R.id.tv_loading);
        ll_black_container = (RelativeLayout) v.findViewById(R.id.ll_black_container);
        // onTouch returns true, so the surface consumes every touch it receives.
        sf_videoMonitor.setOnTouchListener(this);
        // A page counts as a stream page when either URL is neither null nor empty; destroyItem
        // repeats this same test.
        if ((videoInfos.get(position).fluent_camera != null && !"".equals(videoInfos.get(position).fluent_camera)) || (videoInfos.get(position).high_definition_camera != null && !"".equals(videoInfos.get(position).high_definition_camera))) {
            //有云视频
            type = 1;
            playYinngShi(sf_videoMonitor, videoInfos.get(position));
            ll_black_container.setVisibility(View.VISIBLE);
            tv_loading.setText("正在加载...");
        } else {
            // Device page: a null or empty channel means channel offset 0.
            if (TextUtils.isEmpty(videoInfos.get(position).channel)) {
                type = 0;
                ll_black_container.setVisibility(View.GONE);
                startPreview(v, sf_videoMonitor, 0,position);
            } else {
                type = 0;
                ll_black_container.setVisibility(View.GONE);
                // A channel that is not a decimal integer throws NumberFormatException here, and
                // nothing in this method catches it.
                startPreview(v, sf_videoMonitor, Integer.parseInt(videoInfos.get(position).channel),position);
            }
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if ((videoInfos.get(position).fluent_camera != null && !"".equals(videoInfos.get(position).fluent_camera)) || (videoInfos.get(position).high_definition_camera != null && !"".equals(videoInfos.get(position).high_definition_camera))) {
            // Identity compare: the pager also destroys neighbour pages, and only the page whose
            // info was loaded last may stop the shared player.
            if (mediaPlayer != null && videoInfos.get(position) == playingInfo) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else {
            // Device page: removes the PlaySurfaceView that startPreview added.
            stopMultiPreview(cameraViews.get(position));
        }

        // Runs for both kinds of page; a stream page has no entry, and removing a missing key
        // changes nothing.
        portsHM.remove(position);
        container.removeView(cameraViews.get(position));
    }

    private void startPreview(View v, SurfaceView sf, int channel,int position) {
        // Throws ClassCastException unless the adapter's context is an RtspCameraActivity.
        PlaySurfaceView playView = new PlaySurfaceView((RtspCameraActivity) context);
        LayoutParams fl = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // The preview fills the screen width and half its height, so on a 1080 by 1920 display
        // both the surface and the player view are 1080 by 960.
        fl.width = metric.widthPixels;
        fl.height = metric.heightPixels / 2;// 尺寸的缩小
        fl.setMargins(0, 0, 0, 0);
        sf.setLayoutParams(fl);
        playView.setParam(metric.widthPixels, metric.heightPixels / 2);
        playView.setLayoutParams(fl);

        // The device channel is the start channel plus the page's offset: start channel 1 with
        // channel "2" previews channel 3.
        playView.startPreview(m_iLogID, m_iStartChan + channel);

        m_iPlayID = playView.m_iPreviewHandle;
        // Blocks the calling thread for one second between starting the preview and reading the
        // port.
        SystemClock.sleep(1000);
        mPort = playView.m_iPort;
        // The port is kept by position for getPort, then the player view is appended to the page;
        // stopMultiPreview and getPlayID look for it at index 2, so the page layout must hold
        // exactly two children before this add.
        portsHM.put(position, mPort);
        ((RelativeLayout) v).addView(playView);
    }

    private void stopMultiPreview(View v) {
        RelativeLayout rl = (RelativeLayout) v;
        // A view of another type at index 2 throws ClassCastException here, and no child there
        // makes the stopPreview call throw NullPointerException.
        PlaySurfaceView playView = (PlaySurfaceView) rl.getChildAt(2);
        playView.stopPreview();
        rl.removeViewAt(2);
    }

    public void setCurrentChannel(int channel) {
        mChannel = channel;
    }

    public void setMove(boolean currentMove) {
        isScroll = currentMove;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * The preview handle of the device page at index, -1 while it has no preview.
     */
    public int getPlayID(int index) {
        // Valid only for a device page that is currently instantiated; for any other page the cast
        // or the field read throws.
        return ((PlaySurfaceView) ((RelativeLayout) cameraViews.get(index)).getChildAt(2)).m_iPreviewHandle;
    }

    public int getPort(int index) {
        // Unboxes the stored Integer, so a position with no entry, such as a stream page or a
        // destroyed page, throws NullPointerException.
        return portsHM.get(index);
    }

    // 返回滑动方向: 'r' 右, 'l' 左, 'b' 下, 't' 上
    private int getOrientation(float offsetX, float offsety) {
        // Returns the character code for the larger axis, and equal magnitudes count as vertical:
        // offsets (-30, 10) give 'l' and (20, -20) give 't'.
        if (Math.abs(offsetX) > Math.abs(offsety)) {
            return offsetX > 0 ? 'r' : 'l';
        } else {
            return offsety > 0 ? 'b' : 't';
        }
    }


    public void playYinngShi(SurfaceView sf, final PlotVideoInfo plotVideoInfo) {
        // Replaces the shared player field on each call; no stream is loaded until the surface
        // exists.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        sf.getHolder().setKeepScreenOn(true);
        sf.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        LayoutParams fl = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        fl.width = metric.widthPixels;
        fl.height = metric.heightPixels / 2;// 尺寸的缩小
        fl.setMargins(0, 0, 0, 0);
        sf.setLayoutParams(fl);
        ll_black_container.setLayoutParams(fl);
        // The tag holds the callback last registered on this surface, so a page built again drops
        // its old callback and only the new one loads a stream when the surface is created.
        Object oldCallback = sf.getTag(R.id.sf_VideoMonitor);
        if (oldCallback instanceof SurfaceHolder.Callback) {
            sf.getHolder().removeCallback((SurfaceHolder.Callback) oldCallback);
        }
        SurfaceCallback callback = new SurfaceCallback(plotVideoInfo);
        sf.setTag(R.id.sf_VideoMonitor, callback);
        sf.getHolder().addCallback(callback);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        PlotVideoInfo plotVideoInfo;

        public SurfaceCallback(PlotVideoInfo plotVideoInfo) {
            this.plotVideoInfo = plotVideoInfo;
        }

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            ll_black_container.setVisibility(View.VISIBLE);
            tv_loading.setText("正在加载...");
            // A current type of -1 from the fragment falls back to index 0, the first URL that is
            // present.
            if (playingFragment.getCurrentType() != -1) {
                loadSrc(plotVideoInfo, playingFragment.getCurrentType());
            } else {
                loadSrc(plotVideoInfo, 0);
            }
            // Rebinds the player to this page's own holder, since play bound it to the surface of
            // the page built last.
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }


        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Only the page of the camera loaded last may release the shared player, so a
            // neighbour's surface going away leaves the visible stream running.
            if (mediaPlayer != null && plotVideoInfo == playingInfo) {
                try {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                } catch (IllegalStateException e) {
                    // If stop throws, release is skipped and the field is left holding a fresh
                    // player, which a later loadSrc reuses through its reset branch.
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.stop();
                }
            }
        }
    }

    /**
     * type indexes the list built below, fluent first and then high definition, each only if
     * non-empty. With only high definition present, index 0 is high definition. An index past the
     * list size throws IndexOutOfBoundsException, which is caught below like the other errors.
     */
    public void loadSrc(PlotVideoInfo url, int type) {
        // Recorded before any step that can fail, so the release checks treat this camera as the
        // current one even when loading throws.
        playingInfo = url;
        try {
            if (mediaPlayer != null) {
                Uri uri;
                List<String> urls = new ArrayList<>();
                if (url.fluent_camera != null && !"".equals(url.fluent_camera)) {
                    urls.add(url.fluent_camera);
                }
                if (url.high_definition_camera != null && !"".equals(url.high_definition_camera)) {
                    urls.add(url.high_definition_camera);
                }
                // reset returns a reused player to its idle state, which setDataSource requires.
                mediaPlayer.reset();
                uri = Uri.parse(urls.get(type));
                mediaPlayer.setDataSource(context, uri, null);
                play();
            } else {
                // No player yet: the same steps run on a newly created one.
                mediaPlayer = new MediaPlayer();

                Uri uri;
                List<String> urls = new ArrayList<>();
                if (url.fluent_camera != null && !"".equals(url.fluent_camera)) {
                    urls.add(url.fluent_camera);
                }
                if (url.high_definition_camera != null && !"".equals(url.high_definition_camera)) {
                    urls.add(url.high_definition_camera);
                }
                mediaPlayer.reset();
                uri = Uri.parse(urls.get(type));
                mediaPlayer.setDataSource(context, uri, null);
                play();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            ll_black_container.setVisibility(View.VISIBLE);
            tv_loading.setText("视频错误");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            ll_black_container.setVisibility(View.VISIBLE);
            tv_loading.setText("视频错误");
        } catch (IOException e) {
            e.printStackTrace();
            ll_black_container.setVisibility(View.VISIBLE);
            tv_loading.setText("视频错误");
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            ll_black_container.setVisibility(View.VISIBLE);
            tv_loading.setText("视频错误");
        }
    }

    public void play() {
        // prepareAsync returns at once; playback begins in onPrepared, which also hides the black
        // overlay.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer arg0) {
                ll_black_container.setVisibility(View.GONE);
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ll_black_container.setVisibility(View.VISIBLE);
                tv_loading.setText("视频错误");
                // Returning false reports the error as not handled, so MediaPlayer goes on to call
                // its OnCompletionListener, and none is set here.
                return false;
            }
        });
        // Uses the surface of the page built last; when called from surfaceCreated, that callback
        // rebinds the player to its own holder afterwards.
        mediaPlayer.setDisplay(sf_videoMonitor.getHolder());
    }

    /**
     * Puts the black overlay with loading text over the page built last.
     */
    public void showBlack() {
        ll_black_container.setVisibility(View.VISIBLE);
        tv_loading.setText("正在加载...");
    }
}
