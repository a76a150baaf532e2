/*
 * Plays one video from the intent's "url" extra with the AliVc player on a SurfaceView, with a
 * bullet-comment (danmaku) layer, a control bar, likes, comment sending and WeChat sharing.
 * onCreate reads the extras and builds the surface. The surface's creation callback creates the
 * player through startToPlay and inflates the danmaku view, whose prepared callback loads all
 * stored comments and starts a 4-second loop through mHandler. That loop shows each pending
 * comment whose saved position is within 2000 ms of playback. The flags isPausePlayer,
 * isPausedByUser and isStopPlayer are shared by the click handler, lifecycle callbacks and player
 * listeners, and together decide whether onResume restarts playback.
 */
package com.evdeto.farming.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.acsmretrofit.RetrofitSingleton;
import com.evdeto.acsmretrofit.UserApi;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.ChatRoomAddContentInfo;
import com.evdeto.farming.bean.ChatRoomAllContentInfo;
import com.evdeto.farming.bean.SaveNoticeInfo;
import com.evdeto.farming.util.PlayerControl;
import com.evdeto.farming.util.StatusListener;
import com.evdeto.farming.util.T;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.jimmy.common.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import rx.Observable;

/**
 * Serves as the click listener for the six controls wired in initListener. A switch on the view id
 * in onClick routes each click.
 */
public class VideoPlayerNormal extends BaseActivity implements View.OnClickListener {
    /**
     * Prefix of the share page address, read from the "farming.server" system property when it is
     * set. It ends in "liveVideoId=", so appending a video id completes the query.
     */
    public static final String shareUrl = System.getProperty("farming.server", "http://cs9.video.example:8888") + "/expertTreasure/resources/liveVideo/share/page?liveVideoId=";
    /**
     * Created and registered in regToWx during onCreate. share2WX dereferences it, so sharing must
     * not run before that call.
     */
    private IWXAPI api;
    private TextView mVideoBeforeShow;
    public static final String TAG = "ExportVideoPlayer";

    /**
     * Values passed to mStatusListener.notifyStatus: START from startToPlay, STOP from stop, PAUSE
     * from pause and RESUME from start.
     */
    public static final int TEST = 0;

    public static final int STATUS_START = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_PAUSE = 3;
    public static final int STATUS_RESUME = 4;

    /**
     * Message.what codes handled by mTimerHandler. For the volume and seek commands, arg1 carries
     * the volume level or the target position in milliseconds.
     */
    public static final int CMD_START = 1;
    public static final int CMD_STOP = 2;
    public static final int CMD_PAUSE = 3;
    public static final int CMD_RESUME = 4;
    public static final int CMD_VOLUME = 5;
    public static final int CMD_SEEK = 6;

    /**
     * Null until startToPlay creates it, and set back to null by stop and reStart. For that reason
     * most callers check it before use.
     */
    private AliVcMediaPlayer mPlayer = null;
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView = null;

    /**
     * Cleared when the user starts dragging the seek bar and set again when the player reports a
     * finished seek. This keeps the once-a-second timer from moving the thumb during a drag.
     */
    private boolean mEnableUpdateProgress = true;
    /**
     * A value of -1 means no buffering percent has been shown yet. show_tip_ui uses it to keep the
     * shown percentage from going backwards.
     */
    private int mLastPercent = -1;

    /**
     * At -1, getVideoSourcePath takes the top-level URI and TITLE extras. Otherwise it steps to
     * the next entry of the "loopList" bundle.
     */
    private int mPlayingIndex = -1;
    private String url;
    /**
     * Both builders are emptied and refilled on each getVideoSourcePath call.
     */
    private StringBuilder msURI = new StringBuilder("");
    private StringBuilder msTitle = new StringBuilder("");
    /**
     * Playback position in milliseconds to resume from. It is seeded from the "time" extra, saved
     * in onDestroy and on a Wi-Fi loss, and applied in onPrepared only when it is non-zero.
     */
    private int mPosition = 0;
    /**
     * Volume level kept in 0..100 by onVolumeSlide.
     */
    private int mVolumn = 50;
    private MediaPlayer.VideoScalingMode mScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
    private boolean mMute = false;
    private GestureDetector mGestureDetector;
    /**
     * Flipped on every ACTION_UP on the surface, and decides whether the control bar is shown or
     * hidden.
     */
    private boolean showControl = false;

    private PlayerControl mPlayerControl = null;

    private PowerManager.WakeLock mWakeLock = null;
    private StatusListener mStatusListener = null;
    /**
     * Set once Wi-Fi is seen connected. Only a later switch from Wi-Fi to mobile data opens the
     * continue dialog. A session that starts on mobile data never triggers it.
     */
    private boolean isLastWifiConnected = false;
    /**
     * Set on the back key and by the player's stopped callback. While it is set, onPause and
     * onResume leave the player alone.
     */
    private boolean isStopPlayer = false;
    /**
     * Set when playback is paused either by onPause or by pause(). onResume resumes only when the
     * pause did not come from the user.
     */
    private boolean isPausePlayer = false;
    /**
     * Tells a user pause (play button) apart from a lifecycle pause, so returning to the app does
     * not undo the user's choice.
     */
    private boolean isPausedByUser = false;

    /**
     * Refreshed in onStop from isRunningForeground and read in onStart, only for logging.
     */
    private boolean isCurrentRunningForeground = true;

    /**
     * 直播播放页面适用的控件
     **/
    private FrameLayout mGLViewContainer;
    private LinearLayout mLlActivityVideoplayerControl;
    private ImageView mImgvActivityVideoplayerBegin;
    private TextView mTvActivityVideoplayerBegintime;
    private SeekBar mImgvActivityVideoplayerSeekbar;
    private TextView mTvActivityVideoplayerAlltime;
    private ImageView mImgvActivityVideoplayerDanmu;
    private ImageView mImgvActivityVideoplayerBigshow;
    private LinearLayout mLlActivityVideoplayerSend;
    private EditText mEdtActivityVideoplayerContent;
    private ImageView mImgvActivityVideoplayerSend;
    private LinearLayout mLlActivityVideoplayerInfo;
    private ImageView mImgvActivityVideoplayerSynopsis;
    private RelativeLayout mRlShowArea;
    private TextView mTvDiscribeActivityVideoPlayerNormal;
    private TextView mTvActivityVideoplayerViewingtimes;
    private ImageView mImgvActivityVideoplayerGood;
    private TextView mTvActivityVideoplayerGood;
    private TextView mTvPlus1;
    private TextView mTvActivityVideoplayerBuffering;
    private ImageView mImgvActivityVideoplayerNormalShare;
    /**
     * Cover image, id, name, synopsis, view count and start time all come from intent extras in
     * initData. time is a start position in milliseconds.
     */
    private String videoCoverUrl;
    private String liveVideoId;
    private String videoName;
    private String videoSynopsis;
    private int viewingTimes;
    private int time;

    /**
     * 弹幕
     **/
    private DanmakuView mViewActivityVideoplayerDanmu;
    /**
     * Becomes true when the danmaku view is prepared and is flipped by the danmaku button. It is
     * also the loop condition in generateSomeDanmaku.
     */
    private boolean showDanmaku;
    private DanmakuContext danmakuContext;
    /**
     * Returns an empty collection, so the danmaku view starts with no items. Every item is added
     * later through getDanmu or addDanmaku.
     */
    private BaseDanmakuParser parser = new BaseDanmakuParser() {

        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };
    /**
     * Set from the server answer in ifIcanGood. The like button's branch in onClick depends on it.
     */
    private boolean isLiked=false;
    /**
     * Flipped by the full-screen button to choose its icon.
     */
    private boolean isBig=false;

    // Builds a message for each controller command; the message is not dispatched
    private PlayerControl.ControllerListener mController = new PlayerControl.ControllerListener() {
        @Override
        public void notifyController(int cmd, int extra) {
            Message msg = Message.obtain();
            switch (cmd) {
                case 1:
                    msg.what = 1;
                    break;
                case 2:
                    msg.what = 2;
                    break;
                case 3:
                    msg.what = 3;
                    break;
                case 4:
                    msg.what = 4;
                    break;
                case 5:
                    msg.what = 6;
                    msg.arg1 = extra;
                    break;
                case 6:
                    msg.what = 5;
                    msg.arg1 = extra;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opened by connectionReceiver after a switch from Wi-Fi to mobile data, once the player's
     * surface has been released. Confirm rebuilds the surface, whose creation callback reattaches
     * or restarts the player. Exit closes the activity.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认继续播放吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Replaces the SurfaceView. surfaceCreated then hands the new surface to the
                // existing player, or starts a new one if there is none.
                initSurface();

            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * The listener gets the STATUS_* codes as the player starts, pauses, resumes and stops. A null
     * listener is allowed, and every notify call checks for it.
     */
    public void setStatusListener(StatusListener listener) {
        this.mStatusListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before initData, because initData writes the synopsis and view
        // count into them.
        setContentView(R.layout.activity_video_player_normal);
        mGLViewContainer = (FrameLayout) findViewById(R.id.GLViewContainer);
        mLlActivityVideoplayerControl = (LinearLayout) findViewById(R.id.ll_activity_videoplayer_control);
        mImgvActivityVideoplayerBegin = (ImageView) findViewById(R.id.imgv_activity_videoplayer_begin);
        mTvActivityVideoplayerBegintime = (TextView) findViewById(R.id.tv_activity_videoplayer_begintime);
        mImgvActivityVideoplayerSeekbar = (SeekBar) findViewById(R.id.imgv_activity_videoplayer_seekbar);
        mTvActivityVideoplayerAlltime = (TextView) findViewById(R.id.tv_activity_videoplayer_alltime);
        mImgvActivityVideoplayerDanmu = (ImageView) findViewById(R.id.imgv_activity_videoplayer_danmu);
        mImgvActivityVideoplayerBigshow = (ImageView) findViewById(R.id.imgv_activity_videoplayer_bigshow);
        mLlActivityVideoplayerSend = (LinearLayout) findViewById(R.id.ll_activity_videoplayer_send);
        mEdtActivityVideoplayerContent = (EditText) findViewById(R.id.edt_activity_videoplayer_content);
        mImgvActivityVideoplayerSend = (ImageView) findViewById(R.id.imgv_activity_videoplayer_send);
        mLlActivityVideoplayerInfo = (LinearLayout) findViewById(R.id.ll_activity_videoplayer_info);
        mImgvActivityVideoplayerSynopsis = (ImageView) findViewById(R.id.imgv_activity_videoplayer_synopsis);
        mRlShowArea = (RelativeLayout) findViewById(R.id.rl_show_area);
        mTvDiscribeActivityVideoPlayerNormal = (TextView) findViewById(R.id.tv_discribe_activity_video_player_normal);
        mTvActivityVideoplayerViewingtimes = (TextView) findViewById(R.id.tv_activity_videoplayer_viewingtimes);
        mImgvActivityVideoplayerGood = (ImageView) findViewById(R.id.imgv_activity_videoplayer_good);
        mTvActivityVideoplayerGood = (TextView) findViewById(R.id.tv_activity_videoplayer_good);
        mTvPlus1 = (TextView) findViewById(R.id.tv_plus_normal_1);
        mTvActivityVideoplayerBuffering = (TextView) findViewById(R.id.tv_activity_videoplayer_buffering);
        mImgvActivityVideoplayerNormalShare = (ImageView) findViewById(R.id.imgv_activity_videoplayer_normal_share);
        mVideoBeforeShow = (TextView) findViewById(R.id.tv_video_before_show);
        /**
         * 设置网络监听
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver stays registered for the whole activity life and is unregistered in
        // onDestroy.
        registerReceiver(connectionReceiver, filter);
        mPlayingIndex = -1;
        // initData has to run first: initToolBar needs videoName, and ifIcanGood and initVisit
        // need liveVideoId. Playback itself starts later, when the surface is created.
        initData();
        init();
        initToolBar();
        // The screen wake lock is taken here. onPause releases it, onResume takes it again, and
        // onDestroy drops it.
        acquireWakeLock();
        initListener();
        regToWx();
        ifIcanGood();
        initVisit();
    }

    private void initData() {
        Intent intent = getIntent();
        // Missing string extras stay null, and a missing "time" or "viewingTimes" gives 0, which
        // means start from the beginning and a count of 0.
        videoCoverUrl = intent.getStringExtra("videoCoverUrl");
        String id = intent.getStringExtra("liveVideoId");
        url = intent.getStringExtra("url");
        time = intent.getIntExtra("time",0);
        videoName = intent.getStringExtra("videoName");
        videoSynopsis = intent.getStringExtra("videoSynopsis");
        viewingTimes = intent.getIntExtra("viewingTimes", 0);
        liveVideoId = id;
        mTvDiscribeActivityVideoPlayerNormal.setText(videoSynopsis);
        // For example, a viewingTimes of 12 shows "共计播放12次".
        mTvActivityVideoplayerViewingtimes.setText("共计播放" + viewingTimes + "次");
        // This start position is applied by the prepared listener once the player is ready.
        mPosition = time;
    }

    private void initVisit(){
        // Reports a view of this video to the server. The reply is ignored.
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).visit(liveVideoId)).subscribe(new BaseObserver<SaveNoticeInfo>() {
            @Override
            public void handleSucceed(SaveNoticeInfo info) {

            }
        });
    }

    private void initToolBar() {
        // Uses BaseActivity helpers: the title is the video name and only the back image is
        // visible.
        setCustomTitle(videoName);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                finish();
            }
        });
    }

    private void initDanMu() {
        // This view is replaced two lines below by the one inflated from the layout, which is the
        // one actually used.
        mViewActivityVideoplayerDanmu = new DanmakuView(this);
        View viewDanmu = LayoutInflater.from(this).inflate(R.layout.danmu_view_activity_videoplayer_normal,null);
        // The danmaku layout is added to the container after the SurfaceView, so it is drawn on
        // top of the video.
        mGLViewContainer.addView(viewDanmu);
        mViewActivityVideoplayerDanmu = (DanmakuView) viewDanmu.findViewById(R.id.danmu);
        mViewActivityVideoplayerDanmu.enableDanmakuDrawingCache(true);
        mViewActivityVideoplayerDanmu.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // The view starts out visible, so the toggle state must match it here.
                showDanmaku = true;
                mViewActivityVideoplayerDanmu.start();
                // Comments are fetched only once the view is ready, because getDanmu needs
                // danmakuContext and a started view.
                getAllDanMu();
                System.out.println("getAlldanmu");
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });
        // getDanmu and addDanmaku take their factory from this context. They must not run before
        // initDanMu.
        danmakuContext = DanmakuContext.create();

        mViewActivityVideoplayerDanmu.prepare(parser, danmakuContext);


    }
    /**
     * Loads every stored comment for the video and appends each to the pending list beannew.
     * number keeps the last comment's number. It then runs toComPareDanMu at once to show those
     * near the current position.
     */
    private void getAllDanMu(){

        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getChatRoomAllContent(liveVideoId))
                .subscribe(new BaseObserver<ChatRoomAllContentInfo>() {
                    @Override
                    public void handleSucceed(ChatRoomAllContentInfo info) {
                        for (ChatRoomAllContentInfo.DataBean.CommentsBean bean : info.getData().getComments()) {
                            String userName = bean.getUserName();
                            String content = bean.getContent();
                            number = bean.getNumber();
                            beannew.add(bean);
                        }
                        mPlayer.getCurrentPosition();
                        toComPareDanMu();

                    }
                });

    }

    /**
     * Comments waiting to be shown. Each is removed when displayed, so a comment appears at most
     * once while the list lives.
     */
    List<ChatRoomAllContentInfo.DataBean.CommentsBean> beannew = new ArrayList<>();
    /**
     * Shows and removes every pending comment whose saved position is within 2000 ms of the
     * playback position. For example, at 10000 ms a comment at 11500 shows, but one at 12500
     * waits. The position is a string parsed with parseInt, so a non-numeric value throws
     * NumberFormatException. The method then schedules message 3 four seconds later, and mHandler
     * answers it by calling this method again, forming a polling loop.
     */
    private void toComPareDanMu() {
        Iterator<ChatRoomAllContentInfo.DataBean.CommentsBean> iterator = beannew.iterator();
        while (iterator.hasNext()){
            ChatRoomAllContentInfo.DataBean.CommentsBean bean = iterator.next();
            if (Math.abs(Integer.parseInt(bean.getPosition()) - mPlayer.getCurrentPosition())<=2000){
                System.out.println(Integer.parseInt(bean.getPosition()) + "pos" + (mPlayer.getCurrentPosition()+2200) );
                System.out.println(Math.abs(Integer.parseInt(bean.getPosition()) - (mPlayer.getCurrentPosition()+2200)));
                getDanmu(bean.getUserName(),bean.getContent());
                iterator.remove();
            }
        }
        // The thread only posts the delayed message. The call itself runs later on the main
        // thread, because mHandler was created there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessageDelayed(3,4*1000);
                System.out.println("now");
            }
        }).start();

    }



    /**
     * Builds a right-to-left scrolling item: white, 20 sp, padding 5. Its time is the danmaku
     * view's current time, so it shows at once. Only the content is drawn.
     */
    private void getDanmu(String userName, String content) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.textSize = sp2px(20);
        danmaku.textColor = Color.WHITE;
        danmaku.setTime(mViewActivityVideoplayerDanmu.getCurrentTime());
        mViewActivityVideoplayerDanmu.addDanmaku(danmaku);
    }

    /**
     * Same item as getDanmu, with a green border when withBorder is true. The send button uses the
     * border to mark the user's own comment.
     */
    private void addDanmaku(String content, boolean withBorder) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.textSize = sp2px(20);
        danmaku.textColor = Color.WHITE;
        danmaku.setTime(mViewActivityVideoplayerDanmu.getCurrentTime());
        if (withBorder) {
            danmaku.borderColor = Color.GREEN;
        }
        mViewActivityVideoplayerDanmu.addDanmaku(danmaku);


    }

    /**
     * Adds random items for as long as showDanmaku stays true. Each pass draws n in 0..299, shows
     * it twice joined (42 gives "4242") and sleeps n ms.
     */
    private void generateSomeDanmaku() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (showDanmaku) {
                    int time = new Random().nextInt(300);
                    String content = "" + time + time;
                    addDanmaku(content, false);
                    try {
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Converts scaled pixels to pixels and rounds by adding 0.5 before truncating. For example,
     * with a scaledDensity of 2.0, 20 sp gives 40.5, which becomes 40.
     */
    public int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private void initListener() {
        // Each of these views is routed to onClick by its id.
        mImgvActivityVideoplayerBigshow.setOnClickListener(this);
        mImgvActivityVideoplayerBegin.setOnClickListener(this);
        mImgvActivityVideoplayerSend.setOnClickListener(this);
        mImgvActivityVideoplayerDanmu.setOnClickListener(this);
        mImgvActivityVideoplayerGood.setOnClickListener(this);
        mImgvActivityVideoplayerNormalShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_activity_videoplayer_bigshow:
                String videoType = getIntent().getStringExtra("liveVideoId");
                mImgvActivityVideoplayerBigshow.setImageResource(R.mipmap.imgv_activity_videoplayer_bigshow);
                Intent intent = new Intent();
                intent.setClass(VideoPlayerNormal.this, VideoPlayerBig.class);
                // Passes the current position so VideoPlayerBig resumes at the same millisecond.
                // The other extras are passed through unchanged.
                intent.putExtra("time", mPlayer.getCurrentPosition());
                intent.putExtra("liveVideoId", liveVideoId);
                intent.putExtra("videoName", videoName);
                intent.putExtra("url", url);
                intent.putExtra("videoSynopsis", videoSynopsis);
                intent.putExtra("viewingTimes", viewingTimes);
                intent.putExtra("videoCoverUrl", videoCoverUrl);
                startActivity(intent);
                // Finishing makes onDestroy stop and destroy this player, so two players never run
                // together.
                finish();
                isBig = !isBig;

                if (isBig){
                    mImgvActivityVideoplayerBigshow.setImageResource(R.mipmap.imgv_activity_videoplayer_smallshow);
                }else {
                    mImgvActivityVideoplayerBigshow.setImageResource(R.mipmap.imgv_activity_videoplayer_bigshow);
                }
                break;
            case R.id.imgv_activity_videoplayer_danmu:
                // Only shows or hides the layer. Items keep being added while it is hidden.
                showDanmaku = !showDanmaku;
                if (showDanmaku) {
                    mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_opendanmu);
                    // This assumes initDanMu has already run. Before the first surface is created,
                    // the view field is still null.
                    mViewActivityVideoplayerDanmu.show();
                } else {
                    mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_danmu);
                    mViewActivityVideoplayerDanmu.hide();
                }
                break;
            case R.id.imgv_activity_videoplayer_begin:
                playOrPause();
                break;
            case R.id.imgv_activity_videoplayer_send:
                // Empty text only shows a toast. Otherwise the text is sent to the server with the
                // current position, shown locally with a border, and the input is cleared.
                String msg = mEdtActivityVideoplayerContent.getText().toString();
                if (msg.length() == 0) {
                    Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show();
                } else {
                    sendMessage(msg);
                    addDanmaku(msg, true);
                    mEdtActivityVideoplayerContent.setText("");
                }
                break;
            case R.id.imgv_activity_videoplayer_good:
                // When not yet liked, shows the +1 animation and sends the like. When already
                // liked, shows a thank-you toast instead.
                if (!isLiked){
                    mTvActivityVideoplayerGood.setText("点赞");
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.nn);
                    mTvPlus1.setVisibility(View.VISIBLE);
                    mTvPlus1.startAnimation(anim);
                    toGood();

                }else {
                    mTvActivityVideoplayerGood.setText("已赞");
                    ToastUtils.showShortToast(this,"谢谢，已经点过赞了。");

                }
                // In both cases, one second later the label becomes "已赞" and the +1 text is hidden
                // again.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTvActivityVideoplayerGood.setText("已赞");
                        mTvPlus1.setVisibility(View.GONE);
                    }
                },1000);
                break;
            case R.id.imgv_activity_videoplayer_normal_share:
                showShareDialog();
                break;
        }
    }

    /**
     * Flips the user-pause flag, then swaps the icon and pauses or plays. pause() and start() set
     * the same flag to the value it already has.
     */
    private void playOrPause() {
        isPausedByUser = !isPausedByUser;
        if (isPausedByUser) {
            mImgvActivityVideoplayerBegin.setImageResource(R.mipmap.imgv_activity_videoplayer_begin);
            pause();
        }else {
            mImgvActivityVideoplayerBegin.setImageResource(R.mipmap.imgv_activity_videoplayer_stop);
            start();
        }
    }

    private void toGood() {
        // After a successful like, the button is disabled, so it cannot be liked again while on
        // this screen.
        Observable<SaveNoticeInfo> rxCollect = RequestUtils.getApi(UserApi.class).good(liveVideoId);
        System.out.println(liveVideoId);
        RequestUtils.rxUtils(rxCollect).subscribe(new BaseObserver<SaveNoticeInfo>() {
            @Override
            public void handleSucceed(SaveNoticeInfo info) {
                mTvActivityVideoplayerGood.setText("已赞");
                mImgvActivityVideoplayerGood.setEnabled(false);
            }
        });
    }

    /**
     * 是否可以点赞
     */
    private void ifIcanGood() {
        // The server's answer is read as a yes or no: success means a like is still allowed, and
        // any failure is taken to mean already liked.
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).ifIcanGood(liveVideoId)).subscribe(new BaseObserver<SaveNoticeInfo>() {
            @Override
            public void handleSucceed(SaveNoticeInfo info) {
                isLiked = false;
            }

            @Override
            public void handlerFail() {
                isLiked = true;
                mTvActivityVideoplayerGood.setText("已赞");
            }
        });
    }

    private void sendMessage(String msg) {
        // The position goes to the server as a millisecond string, the same form toComPareDanMu
        // later parses back.
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getChatRoomAddContentInfo(msg, String.valueOf(mPlayer.getCurrentPosition()), liveVideoId))
                .subscribe(new BaseObserver<ChatRoomAddContentInfo>() {
                    @Override
                    public void handleSucceed(ChatRoomAddContentInfo info) {

                    }
                });
    }

    //手势
    private void onVolumeSlide(int i) {
        // Adds the step and clamps the result to 0..100. For example, 100 + 1 gives 101, which is
        // stored as 100. It does nothing without a player.
        if (mPlayer != null) {
            mVolumn += i;
            if (mVolumn > 100) {
                mVolumn = 100;
            }
            if (mVolumn < 0) {
                mVolumn = 0;
            }
            mPlayer.setVolume(mVolumn);
        }
    }

    /**
     * 点屏保，播放状态
     */
    private void acquireWakeLock() {
        // The lock is created only once. SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full
        // brightness while it is held.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
        }
        mWakeLock.acquire();
    }

    private void releaseWakeLock() {
        // Releases the lock only if it is held. The field is then set to null, so the checks in
        // onPause and onResume skip it afterwards.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = null;
    }

    private void update_progress(int position) {
        // Skipped while the user drags the thumb, so the drag is not overwritten.
        if (mEnableUpdateProgress) {
            mImgvActivityVideoplayerSeekbar.setProgress(position);
        }
    }

    private void update_second_progress(int second_progress) {
        if (mEnableUpdateProgress) {
            mImgvActivityVideoplayerSeekbar.setSecondaryProgress(second_progress);
        }
    }

    private void show_progress_ui(boolean bShow) {
        // Shows or hides the whole control bar: seek bar, times and buttons.
        if (bShow) {
            mLlActivityVideoplayerControl.setVisibility(View.VISIBLE);
        } else {
            mLlActivityVideoplayerControl.setVisibility(View.GONE);
        }
    }

    private void show_pause_ui(boolean bShow, boolean bHideControlLayout) {
        if (bShow) {
            mLlActivityVideoplayerControl.setVisibility(View.VISIBLE);
        } else {
            mLlActivityVideoplayerControl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 缓冲百分比，显示期间不回退
     *
     * @param bShow
     * @param percent
     * @return
     */
    private int show_tip_ui(boolean bShow, float percent) {
        // Clamps the percent to 100 and truncates it. While the tip stays shown the value never
        // goes down: inputs 30, 25 and 40 return 30, 30 and 40. A call with bShow false resets the
        // memory, so the next buffering starts fresh.
        if (percent > 100) {
            percent = 100;
        }
        int intPercent = (int) percent;

        int last = mLastPercent;
        if (last < 0) {
            mLastPercent = intPercent;
        } else {
            if (intPercent < last) {
                intPercent = last;
            } else {
                mLastPercent = intPercent;
            }
        }

        CharSequence info = String.format("Buffering(%1$d%%)...", intPercent);

        if (!bShow) {
            mLastPercent = -1;
        }

        return intPercent;
    }

    private void show_buffering_ui(boolean show) {
        // Driven by player info events 101 (show) and 102 (hide).
        if (show) {
            mTvActivityVideoplayerBuffering.setVisibility(View.VISIBLE);
            mTvActivityVideoplayerBuffering.setText("正在缓冲，请稍候。。。");
        } else {
            mTvActivityVideoplayerBuffering.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onPrepared with the duration in milliseconds. It sets the total-time label and
     * makes the seek bar measure milliseconds.
     */
    private void update_total_duration(int duration) {
        float seconds = duration / 1000.0f;
        int intSeconds = (int) (seconds + 0.5);
        final int MIN = 60;
        int minutes = intSeconds / MIN;
        int hours = minutes / MIN;
        int sec = intSeconds % 60;
        int minu = minutes % 60;

        TextView tv = (TextView) findViewById(R.id.tv_activity_videoplayer_alltime);
        // The duration is formatted as a time of day in GMT, so milliseconds read as elapsed time.
        // Durations of an hour or more add an HH field, so 3725000 ms shows as 01:02:05.
        SimpleDateFormat simpleDateFormat =   new SimpleDateFormat(duration >= 3600000 ? "HH:mm:ss" : "mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        tv.setText(""+simpleDateFormat.format(duration));

        SeekBar seekBar = (SeekBar) findViewById(R.id.imgv_activity_videoplayer_seekbar);
        // With the maximum equal to the duration, progress, the timer updates and seekTo all use
        // the same milliseconds.
        mImgvActivityVideoplayerSeekbar.setMax(duration);
        // Each key step moves 10 seconds.
        mImgvActivityVideoplayerSeekbar.setKeyProgressIncrement(10000);
        mImgvActivityVideoplayerSeekbar.setProgress(0);
        mImgvActivityVideoplayerSeekbar.setSecondaryProgress(0);
        mImgvActivityVideoplayerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for timer updates alike, so the elapsed label follows
                // playback. For example, a progress of 65000 under a maximum below one hour shows
                // "01:05".
                int second = (int) (progress / 1000.0f + 0.5);
                int minutes = second / 60;
                int hour = minutes / 60;
                int sec = second % 60;
                int min = minutes % 60;

                SimpleDateFormat simpleDateFormat =   new SimpleDateFormat(seekBar.getMax() >= 3600000 ? "HH:mm:ss" : "mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String s = simpleDateFormat.format(progress);

                mTvActivityVideoplayerBegintime.setText("" + s);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops timer updates until the seek-complete callback turns them on again.
                mEnableUpdateProgress = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (mPlayer != null) {
                    // Seeks to the released thumb position in milliseconds.
                    mPlayer.seekTo(progress);
                }
            }
        });
    }

    /**
     * Switches between crop-to-fill and fit scaling and remembers the choice. It does nothing
     * without a player.
     */
    public void switchScalingMode(View v) {
        if (mPlayer != null) {
            if (mScalingMode == MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING) {
                mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                mScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
            } else {
                mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
            }
        }
    }

    /**
     * Flips the mute flag and passes it to the player. It does nothing without a player.
     */
    public void switchMute(View v) {
        if (mPlayer != null) {
            if (!mMute) {
                mMute = true;
                mPlayer.setMuteMode(mMute);
            } else {
                mMute = false;
                mPlayer.setMuteMode(mMute);
            }
        }
    }

    /**
     * Destroys the current player and builds a new one on the current surface through startToPlay.
     * It does nothing if there is no player.
     */
    public void reStart() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
            startToPlay();
        }
    }

    /**
     * Detaches the player from its surface, unhooks the callback, empties the container, and
     * creates a new SurfaceView with the callback attached.
     */
    public void switchSurface() {
        if (mPlayer != null) {
            mPlayer.releaseVideoSurface();
            mSurfaceHolder.removeCallback(mSurfaceHolderCB);
            FrameLayout surfaceContainer = (FrameLayout) findViewById(R.id.GLViewContainer);
            surfaceContainer.removeAllViews();

            mSurfaceView = new SurfaceView(this);
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(mSurfaceHolderCB);
        }

    }

    /**
     * 控件的渲染
     *
     * @return
     */
    private boolean initSurface() {

        // Rebuilds the video area with a fresh SurfaceView as the container's only child. Clearing
        // the container also removes the danmaku layer, which surfaceCreated adds back.
        FrameLayout surfaceContainer = (FrameLayout) findViewById(R.id.GLViewContainer);
        surfaceContainer.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mSurfaceView = new SurfaceView(this);
        // Vertical scrolls on the video go to MyGestureListener, which changes the volume.
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        surfaceContainer.removeAllViews();
        surfaceContainer.addView(mSurfaceView);
        mSurfaceView.setZOrderOnTop(false);
        // Scroll gestures take priority. ACTION_DOWN records the time and returns true so that the
        // ACTION_UP is delivered. ACTION_UP then toggles the control bar.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            private long mLastDownTimestamp = 0;

            @Override
            public boolean onTouch(View v, MotionEvent me) {
                if (mGestureDetector.onTouchEvent(me)) {
                    return true;
                }

                if (me.getAction() == MotionEvent.ACTION_DOWN) {
                    mLastDownTimestamp = System.currentTimeMillis();
                    return true;
                } else if (me.getAction() == MotionEvent.ACTION_UP) {

                    showControl = !showControl;

                    // This branch covers three cases: no player, playing, or a duration that is
                    // not yet known. Here a press longer than 50 ms shows or hides the bar. A
                    // shorter one leaves the bar as it is and returns false.
                    if (mPlayer == null || mPlayer.isPlaying() || mPlayer.getDuration() <= 0) {
                        long timestamp = System.currentTimeMillis();
                        if (timestamp - mLastDownTimestamp > 50) {
                            if (showControl) {
                                show_progress_ui(true);
                            } else {
                                show_progress_ui(false);
                            }
                            return true;
                        } else {
                            if (mPlayer != null) {
                                mPlayer.getDuration();
                            }
                            return false;
                        }
                    }
                    // Reached when the player is paused and has a duration; the bar follows
                    // showControl directly.
                    if (showControl) {
                        show_progress_ui(true);
                    } else {
                        show_progress_ui(false);

                    }
                }
                return false;
            }
        });

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceHolderCB);

        // Resolves the source title and URI from the extras, updating mPlayingIndex.
        getPlayUrl();
        return true;
    }


    private boolean init() {
        // Playback does not start here; it starts when the new surface reports that it was
        // created.
        initSurface();
        return true;
    }

    /**
     * Dispatches the CMD_* codes on the main thread. The volume and seek cases use the player
     * without a null check. The progress timer and the hide-bar task are also posted on this
     * handler.
     */
    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_START:
                    startToPlay();
                    break;
                case CMD_STOP:
                    stop();
                    break;
                case CMD_PAUSE:
                    pause();
                    break;
                case CMD_RESUME:
                    start();
                    break;
                case CMD_VOLUME:
                    mPlayer.setVolume(msg.arg1);
                    break;
                case CMD_SEEK:
                    mPlayer.seekTo(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * With -1, copies the top-level TITLE and URI extras. If there is a "loopList" bundle, it
     * returns that bundle's SelectedIndex. With any other index, it moves to the next entry,
     * wrapping at ItemCount: with a count of 3, index 2 goes to 0 and reads "URI0" and "TITLE0".
     * Without a loopList the result is -1.
     */
    private int getVideoSourcePath(int defaultIndex, StringBuilder URI, StringBuilder TITLE) {
        URI.delete(0, URI.length());
        TITLE.delete(0, TITLE.length());
        Bundle b = getIntent().getExtras();
        int index = -1;
        if (defaultIndex == -1) {
            // getExtras returns null when the intent has no extras, and the next call would then
            // throw.
            TITLE.append(b.getString("TITLE"));
            URI.append(b.getString("URI"));

        }
        Bundle listBundle = b.getBundle("loopList");
        if (listBundle != null) {
            int count = listBundle.getInt("ItemCount");
            if (defaultIndex == -1) {
                index = listBundle.getInt("SelectedIndex");
            } else {
                index = defaultIndex + 1;
                if (index == count) {
                    index = 0;
                }
                URI.append(listBundle.getString("URI" + index));
                TITLE.append(listBundle.getString("TITLE" + index));
            }

        }
        return index;
    }


    /**
     * The placeholder text stays visible until the first video-size callback hides it. The player
     * and its listeners are created only once, and later calls prepare the intent's url again on
     * the same player.
     */
    private boolean startToPlay() {
        Log.d(TAG, "start play.");
        mVideoBeforeShow.setVisibility(View.VISIBLE);
        resetUI();
        if (mPlayer == null) {
            mPlayer = new AliVcMediaPlayer(this, mSurfaceView);

            mPlayer.setPreparedListener(new VideoPreparedListener());
            mPlayer.setErrorListener(new VideoErrorListener());
            mPlayer.setInfoListener(new VideoInfolistener());
            mPlayer.setSeekCompleteListener(new VideoSeekCompletelistener());
            mPlayer.setCompletedListener(new VideoCompletelistener());
            mPlayer.setVideoSizeChangeListener(new VideoSizeChangelistener());
            mPlayer.setBufferingUpdateListener(new VideoBufferUpdatelistener());
            mPlayer.setStopedListener(new VideoStoppedListener());

            getIntent().getExtras();
            mPlayer.setDefaultDecoder(0);
            mPlayer.enableNativeLog();
        }

        // Prepares and starts the stream. Seeking to a saved position waits for onPrepared.
        mPlayer.prepareAndPlay(url);


        if (mStatusListener != null) {
            mStatusListener.notifyStatus(STATUS_START);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        },5000);




        return true;
    }



    private void resetUI() {
        // Resets the seek bar to zero and hides the control bar before a new prepare.
        mImgvActivityVideoplayerSeekbar.setProgress(0);
        show_pause_ui(false, false);
        show_progress_ui(false);
    }

    private void pause() {
        // Sets both pause flags, so onResume will not resume a pause the user asked for.
        if (mPlayer != null) {
            mPlayer.pause();
            isPausePlayer = true;
            isPausedByUser = true;
            if (mStatusListener != null) {
                mStatusListener.notifyStatus(STATUS_PAUSE);
            }
            show_pause_ui(true, false);
        }
    }

    private void start() {
        // Clears all three flags before playing, so the lifecycle callbacks treat the player as
        // running again.
        if (mPlayer != null) {
            isPausePlayer = false;
            isPausedByUser = false;
            isStopPlayer = false;
            mPlayer.play();
            if (mStatusListener != null) {
                mStatusListener.notifyStatus(STATUS_RESUME);
            }

            show_pause_ui(false, false);
            show_progress_ui(false);
        }
    }

    private void stop() {
        Log.d(TAG, "AudioRender: stop play");
        // The player is destroyed and its field set to null, so a later startToPlay builds a new
        // one.
        if (mPlayer != null) {
            mPlayer.stop();
            if (mStatusListener != null) {
                mStatusListener.notifyStatus(STATUS_STOP);
            }
            mPlayer.destroy();
            mPlayer = null;
        }
    }

    /**
     * Updates the seek bar once a second while playing, and always reposts itself. It is first
     * posted from onPrepared and removed on completion and in onDestroy.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPlayer.isPlaying()) {
                update_progress(mPlayer.getCurrentPosition());
            }
            mTimerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Hides the control bar. onPrepared posts it three seconds after showing the bar.
     */
    Runnable mUIRunnable = new Runnable() {
        public void run() {
            show_progress_ui(false);
        }
    };

    private void getPlayUrl() {
        // The returned index becomes the starting point for the next lookup.
        mPlayingIndex = getVideoSourcePath(mPlayingIndex, msURI, msTitle);
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "AudioRender: onDestroy.");
        if (mPlayer != null) {
            // Stops the progress loop so it does not run against a destroyed player.
            mTimerHandler.removeCallbacks(mRunnable);
        }
        // Releases the lock from onCreate or onResume if still held. releaseWakeLock expects
        // mWakeLock to be non-null.
        releaseWakeLock();
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
        if (mPlayer != null) {
            // Saves the position before stop() destroys the player and sets the field to null.
            mPosition = mPlayer.getCurrentPosition();
            stop();
            if (mPlayerControl != null) {
                mPlayerControl.stop();
            }
        }
        super.onDestroy();
        // Removing message 3 ends the 4-second comment polling loop, and message 1 is dropped as
        // well.
        mHandler.removeMessages(1);
        mHandler.removeMessages(3);
        if (mViewActivityVideoplayerDanmu != null) {
            // Releases the danmaku view's drawing resources, if it was ever created.
            mViewActivityVideoplayerDanmu.release();
        }
    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();
        // Takes the wake lock again after onPause released it.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        // Resumes only a pause made by onPause, and never one made by the user or after a stop.
        // For example, pressing Home while playing, then coming back, resumes playback. If the
        // user had paused first, the video stays paused.
        if (mPlayer != null && !isStopPlayer && isPausePlayer && !isPausedByUser) {
            isPausePlayer = false;
            mPlayer.play();
            show_pause_ui(false, false);
            show_progress_ui(true);
        }
    }

    @Override
    protected void onStart() {
        Log.e(TAG, "onStart.");
        super.onStart();

        // The flag was set in onStop, so this only logs a return from the background.
        if (!isCurrentRunningForeground) {
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
        }
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause." + isStopPlayer + " " + isPausePlayer + " " + (mPlayer == null));
        super.onPause();
        // Lets the screen turn off while the activity is not in front.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        // Pauses only a running player and leaves isPausedByUser unchanged, so onResume can tell
        // this pause from a user's.
        if (!isStopPlayer && !isPausePlayer && mPlayer != null) {
            Log.e(TAG, "onPause mpayer.");
            mPlayer.pause();
            isPausePlayer = true;
        }
    }

    @Override
    public void onStop() {
        Log.e(TAG, "onStop.");
        super.onStop();
        // Records whether the whole app went to the background, not only this activity.
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            Log.d(TAG, ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Marks the player as stopping, so onPause does not pause a player that onDestroy is
            // about to destroy.
            isStopPlayer = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares this app's process name with every process marked IMPORTANCE_FOREGROUND. A match
     * means the app is in front. No match, including an empty list, means background.
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) (getSystemService(Context.ACTIVITY_SERVICE));
        String currentPackageName = getApplicationInfo().processName;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // 前台程序
                if (appProcess.processName.equals(currentPackageName)) {
                    Log.d(TAG, "EntryActivity isRunningForeGround");
                    return true;
                }
            }
        }

        Log.d(TAG, "EntryActivity isRunningBackGround");
        return false;
    }

    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on each connectivity change. The Wi-Fi info is used without a null check.
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            Log.d(TAG, "mobile " + (mobNetInfo != null && mobNetInfo.isConnected()) + " wifi " + wifiNetInfo.isConnected());
            // Remembers that Wi-Fi was up, so a later drop to mobile data can be detected.
            if (!isLastWifiConnected && wifiNetInfo.isConnected()) {
                isLastWifiConnected = true;
            }
            // Acts only on the switch from Wi-Fi to a connected mobile network. It clears the flag
            // so the dialog shows once per switch, saves the position and frees the surface before
            // asking the user.
            if (isLastWifiConnected && mobNetInfo != null && mobNetInfo.isConnected() && !wifiNetInfo.isConnected()) {
                isLastWifiConnected = false;
                if (mPlayer != null) {
                    mPosition = mPlayer.getCurrentPosition();
                    mPlayer.releaseVideoSurface();
                }
                dialog();
            }

        }
    };

    /**
     * When the stream is ready: sets the crop mode, sets up the seek bar and total time, and seeks
     * to a saved position if any (for example 65000 ms handed over from the full-screen page). It
     * then starts the 1 s progress loop, shows the bar and hides it after 3 s.
     */
    private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            Log.d(TAG, "onPrepared");
            if (mPlayer != null) {
                mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                update_total_duration(mPlayer.getDuration());
                if (mPosition != 0) {
                    mPlayer.seekTo(mPosition);
                }
                mTimerHandler.postDelayed(mRunnable, 1000);
                show_progress_ui(true);
                mTimerHandler.postDelayed(mUIRunnable, 3000);
            }
        }
    }

    /**
     * Reads the player's own error code instead of what and extra. Known codes put their message
     * into the buffering label. All but 400 and 509 also reset the player. Codes not listed are
     * ignored.
     */
    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int what, int extra) {
            if (mPlayer == null) {
                return;
            }

            // Every case writes to the same label used for the buffering notice.
            int errorcode = mPlayer.getErrorCode();
            switch (errorcode) {
                case 400: {
                    report_error("illegal call", true);
                    mTvActivityVideoplayerBuffering.setVisibility(View.VISIBLE);
                    mTvActivityVideoplayerBuffering.setText("illegal call");
                }
                break;
                case 511: {
                    report_error("缓冲超时,请确认网络连接正常后重试", true);
                    mTvActivityVideoplayerBuffering.setVisibility(View.VISIBLE);
                    mTvActivityVideoplayerBuffering.setText("缓冲超时,请确认网络连接正常后重试");
                    mPlayer.reset();
                }
                break;
                case 510: {
                    report_error("资源访问失败,请重试", true);
                    mTvActivityVideoplayerBuffering.setVisibility(View.VISIBLE);
                    mTvActivityVideoplayerBuffering.setText("资源访问失败");
                    mPlayer.reset();
                }
                break;
                case 509: {
                    report_error("auth failed", true);
                    mTvActivityVideoplayerBuffering.setVisibility(View.VISIBLE);
                    mTvActivityVideoplayerBuffering.setText("auth failed");
                }
                break;
                case 401: {
                    report_error("视频资源或者网络不可用", true);
                    mTvActivityVideoplayerBuffering.setVisibility(View.VISIBLE);
                    mTvActivityVideoplayerBuffering.setText("视频资源或者网络不可用");
                    mPlayer.reset();
                }
                break;
                case 502: {
                    report_error("no input file", true);
                    mTvActivityVideoplayerBuffering.setVisibility(View.VISIBLE);
                    mTvActivityVideoplayerBuffering.setText("no input file");
                    mPlayer.reset();
                }
                break;
                case 501: {
                    report_error("unknown error", true);
                    mTvActivityVideoplayerBuffering.setVisibility(View.VISIBLE);
                    mTvActivityVideoplayerBuffering.setText("unknown error");
                    mPlayer.reset();
                }
                break;
                case 402: {
                    report_error("no priority", true);
                    mTvActivityVideoplayerBuffering.setVisibility(View.VISIBLE);
                    mTvActivityVideoplayerBuffering.setText("no priority");
                    mPlayer.reset();
                }
                break;
                case 505: {
                    report_error("no codec", true);
                    mTvActivityVideoplayerBuffering.setVisibility(View.VISIBLE);
                    mTvActivityVideoplayerBuffering.setText("no codec");
                    mPlayer.reset();
                }
                break;
                case 504: {
                    report_error("视频资源或者网络不可用", true);
                    mTvActivityVideoplayerBuffering.setVisibility(View.VISIBLE);
                    mTvActivityVideoplayerBuffering.setText("视频资源或者网络不可用");
                    mPlayer.reset();
                }
                break;
                case 503: {
                    report_error("no surface", true);
                    mTvActivityVideoplayerBuffering.setVisibility(View.VISIBLE);
                    mTvActivityVideoplayerBuffering.setText("no surface");
                    mPlayer.reset();
                }
                break;
                default:
                    break;
            }

        }
    }

    /**
     * 101 and 102 show and hide the buffering notice, 103 logs the position, 3 logs the gap
     * between two player properties, and 104 shows "播放错误" in the buffering label.
     */
    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int what, int extra) {
            Log.d(TAG, "onInfo what = " + what + " extra = " + extra);
            switch (what) {
                case 101: {
                    show_buffering_ui(true);
                }
                break;
                case 102: {
                    show_buffering_ui(false);
                }
                break;
                case 103: {
                    int position = mPlayer.getCurrentPosition();
                    Log.e("player_debug", "" + position);

                }
                break;
                case 3: {
                    if (mPlayer != null) {
                        // Both properties default to -1 when the player cannot supply them.
                        long render_start_ts = (long) mPlayer.getPropertyDouble(18004, -1);
                        long decoder_start_ts = (long) mPlayer.getPropertyDouble(18003, -1);

                        Log.d(TAG, "on Info first render start : " + (render_start_ts - decoder_start_ts));
                    }
                }
                break;
                case 104: {
                    mTvActivityVideoplayerBuffering.setVisibility(View.VISIBLE);
                    mTvActivityVideoplayerBuffering.setText("播放错误");
                    report_error("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!", true);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * At the end of the video, stops the progress loop, prepares the same url again and clears the
     * saved position. If the player then reports position 0, playOrPause flips the user-pause
     * flag; when playing, that pauses the restarted video at its start and shows the play icon.
     */
    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            Log.d(TAG, "onCompleted.");
            if (mPlayer != null) {
                mTimerHandler.removeCallbacks(mRunnable);
            }

            mPlayer.stop();
            mPlayer._prepare();
            mPlayer.prepareAndPlay(url);
            mPosition = 0;
            if (mPlayer.getCurrentPosition() == 0) {
                playOrPause();
            }
        }
    }

    private class VideoSeekCompletelistener implements MediaPlayer.MediaPlayerSeekCompleteListener {
        @Override
        public void onSeekCompleted() {
            // Lets the timer move the seek bar again after a drag-and-seek.
            mEnableUpdateProgress = true;
        }
    }

    private class VideoStoppedListener implements MediaPlayer.MediaPlayerStopedListener {
        @Override
        public void onStopped() {
            Log.d(TAG, "onVideoStopped.");
            // Marks the player as stopped, so onPause and onResume do not try to pause or resume
            // it.
            isStopPlayer = true;
        }
    }

    private class VideoSizeChangelistener implements MediaPlayer.MediaPlayerVideoSizeChangeListener {
        @Override
        public void onVideoSizeChange(int width, int height) {
            // The first size report means video frames are arriving, so the placeholder text is
            // hidden.
            mVideoBeforeShow.setVisibility(View.GONE);
            Log.d(TAG, "onVideoSizeChange width = " + width + " height = " + height);
        }
    }

    private class VideoBufferUpdatelistener implements MediaPlayer.MediaPlayerBufferingUpdateListener {

        @Override
        public void onBufferingUpdateListener(int percent) {
        }
    }

    /**
     * Compares the gesture's down event with the current one. Moving the finger up by more than
     * 0.5 px raises the volume by 1, and moving down lowers it by 1. This happens once per scroll
     * event, and only when the fourth argument, the scroll distance since the last event, exceeds
     * 0.5 in size. For example, an upward swipe delivered as 20 scroll events raises the volume by
     * 20.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent oldEvent, MotionEvent currentEvent, float velocity_x, float velocity_y) {

            if (oldEvent.getY() - currentEvent.getY() > 0.5 && Math.abs(velocity_y) > 0.5) {
                onVolumeSlide(1);
            }
            if (oldEvent.getY() - currentEvent.getY() < 0.5 && Math.abs(velocity_y) > 0.5) {
                onVolumeSlide(-1);
            }

            return super.onScroll(oldEvent, currentEvent, velocity_x, velocity_y);
        }
    }

    /**
     * Ties the player's life to the surface: creating a surface attaches or starts the player, a
     * size change is passed to it, and destruction detaches it.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            // Keeps the display on while this surface is visible.
            holder.setKeepScreenOn(true);
            Log.d(TAG, "AlivcPlayer onSurfaceCreated.");
            if (mPlayer != null) {
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
            } else {
                // The first surface creation is what starts playback; onCreate never calls
                // startToPlay itself.
                startToPlay();
            }
            if (mPlayerControl != null) {
                mPlayerControl.start();
            }
            Log.d(TAG, "AlivcPlayeron SurfaceCreated over.");
            // The danmaku view is inflated once. Later surface creations only re-add it if the
            // container was cleared.
            if (mViewActivityVideoplayerDanmu == null) {
                initDanMu();
            } else if (mViewActivityVideoplayerDanmu.getRootView().getParent() == null) {
                mGLViewContainer.addView(mViewActivityVideoplayerDanmu.getRootView());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            Log.d(TAG, "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
            if (mPlayer != null) {
                // Tells the player that the surface format or size changed.
                mPlayer.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "onSurfaceDestroy.");
            if (mPlayer != null) {
                // Only the surface is released. The player and its position remain, so a new
                // surface can be attached later.
                mPlayer.releaseVideoSurface();
            }
        }

    };
    private int counter = 0;
    /**
     * Holds the number of the last comment loaded by getAllDanMu.
     */
    private String number = "0";
    private Integer[] str = {1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000};

    /**
     * Converts dp to pixels, rounding by adding 0.5 before truncating. For example, with a density
     * of 1.5, 10 dp gives 15.5, which becomes 15.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);  //四舍五入取整
    }

    private void regToWx() {
        // The same app id string is used to create the API object and to register it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Opens a bottom sheet sized from the display: 95% of its width and 40% of its height. One
     * icon calls share2WX(1) for a chat and the other calls share2WX(0) for the timeline. Each
     * choice closes the sheet.
     */
    private void showShareDialog(){
        View view = getLayoutInflater().inflate(R.layout.popup_select_share_wx, null);
        final Dialog dialog = new Dialog(this, R.style.DialogFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        //设置窗口弹出动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.setGravity(Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        //调整dialog背景大小
        lp.height = (int) (d.getHeight() * 0.4);
        lp.width = (int) (d.getWidth() * 0.95);
        dialog.getWindow().setAttributes(lp);
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();


        ImageView pyqImageView = (ImageView) dialog.findViewById(R.id.imgv_activity_beginzb_share_pyq);
        ImageView pyImageView = (ImageView) dialog.findViewById(R.id.imgv_activity_beginzb_share_py);
        Button cancel = (Button) dialog.findViewById(R.id.btn_activity_beginzb_cancel);

        pyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share2WX(1);
                dialog.dismiss();
            }
        });

        pyqImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share2WX(0);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void share2WX(final int flag){
        // Returns after a toast when the WeChat client is not installed, before any thread is
        // started.
        if (!api.isWXAppInstalled()) {
            T.showShort(this,"您还没有安装微信客户端");
            return;
        }
        // Runs on a background thread because the timeline branch may download the cover image
        // over the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);


                    // The link is built from RetrofitSingleton.ENDPOINT plus the share path and
                    // this video's id.
                    String url = RetrofitSingleton.ENDPOINT+"resources/liveVideo/share/page?liveVideoId="+ liveVideoId ;
                    wxWebpageObject.webpageUrl = url;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // Tags the request with the current time in milliseconds.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    // Flag 0 shares to the timeline with a thumbnail, and flag 1 shares to a chat
                    // with the title only.
                    if(flag == 0){
                        msg.title = "再不看直播你就掉队了，正在直播:"+ videoName+",想学技术的同学赶快加入吧";
                        Bitmap thumb = null;
                        if(videoCoverUrl != null && videoCoverUrl.length()>0){
                            // A malformed cover address throws MalformedURLException, an
                            // IOException caught by the outer catch, so nothing is sent.
                            URL coverUrl = new URL(videoCoverUrl);
                            // 封面取不到时不带缩略图照样分享
                            try {
                                InputStream is = coverUrl.openStream();
                                thumb  = BitmapFactory.decodeStream(is);
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Without a cover URL, a bundled image is used as the thumbnail.
                            thumb = BitmapFactory.decodeResource(VideoPlayerNormal.this.getResources(), R.mipmap.imgv_videoplayer_share);
                        }
                        if (thumb != null) {
                            // The scaled 120 by 150 copy is made before the source bitmap is
                            // recycled. Only the copy is attached to the message.
                            Bitmap thumb1 = Bitmap.createScaledBitmap(thumb, 120, 150, true);
                            thumb.recycle();
                            msg.setThumbImage(thumb1);
                        }


                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }else if (flag == 1){
                        msg.title = "再不看直播你就掉队了，正在直播:"+ videoName+",想学技术的同学赶快加入吧";
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    // Passes the request to the WeChat client, which shows its own share screen.
                    api.sendReq(req);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }).start();



    }




    private void getPartDanMu(){

    }




    private void report_error(String content, boolean bRestart) {

    }

    /**
     * Message 3 calls toComPareDanMu again, which posts the next message 3 four seconds later;
     * this keeps comment polling going until onDestroy removes it. Message 1 calls getPartDanMu.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getPartDanMu();
                    break;
                case 3:
                    int pos = mPlayer.getCurrentPosition();
                    toComPareDanMu();
                default:
                    break;
            }
        }
    };


}
