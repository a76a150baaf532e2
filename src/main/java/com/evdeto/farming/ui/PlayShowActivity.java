/*
 * Runs the viewer screen for one live-video room. It reads the room's details from the launching
 * intent and asks the server how many seconds remain before the broadcast. It then either shows a
 * pre-broadcast overlay with a once-per-second countdown or goes straight to the live layout.
 * Going live fetches a play URL, retried every 1.5 s while the server answers SYS_9999, and
 * attaches a SurfaceView whose creation callback builds the AliVc player and starts playback. The
 * countdown ticks, the switch to live and the URL retry all run as MyHandler messages 1, 2 and 3,
 * which onDestroy removes. The player, wake lock and error image are tied together through the
 * player listeners and the onResume/onPause pair.
 */
package com.evdeto.farming.ui;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.LiveVideoApi;
import com.evdeto.acsmretrofit.NoData;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.acsmretrofit.RetrofitSingleton;
import com.evdeto.acsmretrofit.UserApi;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ContentAdapter;
import com.evdeto.farming.adapter.VideoAdapter;
import com.evdeto.farming.bean.CountDownBean;
import com.evdeto.farming.bean.LiveVideoOnLineNumber;
import com.evdeto.farming.bean.MsgNumber;
import com.evdeto.farming.bean.PlayUrlBean;
import com.evdeto.farming.ui.fragment.LiveVideoChatFragment;
import com.evdeto.farming.ui.fragment.LiveVideoInfoFragment;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SystemUtils;
import com.evdeto.farming.util.VideoDialog;
import com.evdeto.farming.widget.RoundImageView;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.jimmy.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;

public class PlayShowActivity extends BaseActivity implements OnClickListener {
    private final String TAG = "videoPlay";
    /**
     * Holds the intent's videoUrl until getPlayUrl replaces it with the server's play URL;
     * startToPlay, onResume and the full-screen button all play or pass on whatever value this
     * field holds at that moment.
     */
    private String url;
    private EaseChatInputMenuLive mInputMenu;
    private LiveVideoChatFragment fragmentOne;
    private LiveVideoInfoFragment fragmentTwo;
    private AliVcMediaPlayer mPlayer = null;
    private SurfaceView mSurfaceView;
    /**
     * Created lazily by acquireWakeLock and set back to null by releaseWakeLock, so each acquire
     * after a release builds a new lock.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Animates children appearing in and leaving ll_container; toPull installs the translationY
     * animators and attaches it to the container.
     */
    private final LayoutTransition transitioner = new LayoutTransition();
    private ImageView mErrorImg;
    private DisplayImageOptions options;
    Handler handler = new Handler();
    private RelativeLayout mPlay;
    private String userId = "4";
    /**
     * Last player error code stored by VideoErrorListener; while it is nonzero, onSendMessage
     * refuses to send chat text, and nothing in this class sets it back to zero.
     */
    private int errCode;
    private ImageView mNoMsg;
    private RelativeLayout rl_container, mBottomInput;
    private ImageView mBack;
    /**
     * Never assigned in this class, so it stays 0 and the layout transition animators in toPull
     * slide between the screen height and 0.
     */
    private int emotionHeight;
    private LinearLayout ll_container;
    private TextView tv_error_info;
    private ListView lv_communicate_content;
    private String nickname;
    private int liveBroadcastCategoryIds;
    private String videoSynopsis;
    private String headPortraitUrl;
    private int liveVideoId;
    private String videoName;
    private static final int TIMER = 3000;
    /**
     * Seconds left before the broadcast starts, as returned by getCountDown; doCountDown
     * decrements it each tick, while the handler formats the copy carried in each message.
     */
    long time = 0;
    /**
     * Handler that runs the countdown ticks (what 1), the switch to live (what 2) and the play URL
     * retry (what 3).
     */
    private MyHandler mHandler = new MyHandler(this);
    private ImageLoader imageLoader;
    private String typeNameLevel;
    /**
     * Lets the first onResume, which follows onCreate, skip reapplying the barrage setting.
     */
    private boolean isFirst = true;
    private boolean whetherStartBroadcast;
    private TextView mTvActivityAliyunzbDowntext;
    private RelativeLayout rl_emojilayout;
    private static int TIME;
    private ContentAdapter contentAdapter;
    private TextView mTvContentoverride;
    private TextView mTvTypeoverride;
    private TextView mTvNameoverride;
    private LinearLayout mLlTopoverride;
    private RoundImageView mIvPicoverride;
    private LinearLayout mLlActivityPlayshowOverridetwo;
    private ScrollView mScrollActivityPlayshowOverridetwo;
    private LinearLayout mLlActivityPlayshowOverrideone;
    private LinearLayout mLlActivityPlayshowCountdown;
    private TextView mTvActivityPlayshowCountdown;
    private ImageView mImgvActivityPlayshowCountdown;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mLlActivityPlayshowDanmu;
    private ImageView iv_whole;
    private TextView mOnLineNumber;
    /**
     * Set by isWhether from the server's answer and by a successful sendLike; onClick reads it to
     * refuse a second like.
     */
    private boolean isLiked;
    private TextView mTvMark;
    private TextView mTvShowTitle;
    private String titleName;
    private IWXAPI api;
    private String sharepic;
    private TextView tv_share;
    private TextView tv_like;
    private TextView mTitle;
    private TextView tv_plus_1;
    private FrameLayout rl_show_area;
    /**
     * Barrage-hidden flag, static and public so its value is shared across instances;
     * handlerBarrage flips it and showBarray reapplies it to the chat fragment and icon.
     */
    public static boolean hideMsg;
    boolean changesize = false;

    /**
     * Reads the room's extras, binds the views, then chooses between the countdown path and the
     * live path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_show);
        InputMethodUtils.closeInputMethod(this, null);
        Intent intent = getIntent();
        // Missing int extras fall back to -1; that room id is then sent with every request, and
        // setOverrideVisible treats a -1 category like category 0.
        if (intent != null) {
            typeNameLevel = intent.getStringExtra("typeNameLevel");//标签
            url = intent.getStringExtra("videoUrl");//视频播放地址
            nickname = intent.getStringExtra("nickname");//昵称
            liveBroadcastCategoryIds = intent.getIntExtra("liveBroadcastCategoryIds", -1);//直播分类标签
            videoSynopsis = intent.getStringExtra("videoSynopsis");//公告
            headPortraitUrl = intent.getStringExtra("headPortraitUrl");//头像
            liveVideoId = intent.getIntExtra("liveVideoId", -1);//房间号
            videoName = intent.getStringExtra("videoName");
            titleName = intent.getStringExtra("title");//直播标题
            sharepic = intent.getStringExtra("sharepic");
            whetherStartBroadcast = intent.getBooleanExtra("whetherStartBroadcast", false);
        }
        // initView must come after the extras are read, because it sets the title and packs room
        // id, nickname, category, avatar and synopsis into the two fragments' arguments.
        initView();


        // A broadcast already marked as started skips the countdown request and goes straight to
        // the live layout and play URL fetch.
        if (whetherStartBroadcast) {
            countDownOk();
        } else {
            onRequestTime();
        }
    }

    /**
     * 请求服务器直播开始时间
     **/
    private void onRequestTime() {
        // The server's value is a count of seconds, since the handler multiplies it by 1000 before
        // formatting; for example 3661 first displays as 00天01小时01分钟00秒, because the first tick
        // has already subtracted one second.
        UserApi userApi = RequestUtils.getApi(UserApi.class);
        RequestUtils.rxUtils(userApi.getCountDown(liveVideoId)).subscribe(new BaseObserver<CountDownBean>() {

            @Override
            public void handleSucceed(CountDownBean result) {
                time = result.getData();
                // Any value above zero shows the overlay and starts the tick loop; zero or a
                // negative value hides the countdown views and switches to live at once.
                if (time > 0) {
                    setOverrideVisible();
                    doCountDown();
                } else {
                    mImgvActivityPlayshowCountdown.setVisibility(View.GONE);
                    mLlActivityPlayshowCountdown.setVisibility(View.GONE);
                    countDownOk();
                }
            }

            @Override
            public void handlerFail() {
                // A failed request only shows a toast, so the screen stays as initView left it and
                // nothing is retried.
                Toast.makeText(PlayShowActivity.this, "网络错误,请退出重试", Toast.LENGTH_SHORT).show();
                super.handlerFail();
            }
        });
    }

    /**
     * Switches to the pre-broadcast layout: shows title, tag, countdown image and anchor card, and
     * hides the like button, tabs, input menu, online count and barrage controls; setOverrideGone
     * reverses these visibility changes.
     */
    private void setOverrideVisible() {
        mLlActivityPlayshowOverrideone.setVisibility(View.VISIBLE);
        mTvMark.setVisibility(View.VISIBLE);
        mTvShowTitle.setVisibility(View.VISIBLE);
        mTvShowTitle.setText(titleName);
        mTvMark.setText(typeNameLevel);
        tv_like.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mInputMenu.setVisibility(View.GONE);
        mOnLineNumber.setVisibility(View.GONE);
        mLlActivityPlayshowDanmu.setVisibility(View.GONE);
        mTvActivityAliyunzbDowntext.setVisibility(View.GONE);
        mImgvActivityPlayshowCountdown.setVisibility(View.VISIBLE);
        mLlActivityPlayshowCountdown.setVisibility(View.VISIBLE);
        mLlActivityPlayshowOverridetwo.setVisibility(View.VISIBLE);
        mScrollActivityPlayshowOverridetwo.setVisibility(View.VISIBLE);
        mIvPicoverride.setVisibility(View.VISIBLE);
        mLlTopoverride.setVisibility(View.VISIBLE);
        mTvNameoverride.setVisibility(View.VISIBLE);
        mTvTypeoverride.setVisibility(View.VISIBLE);
        mTvContentoverride.setVisibility(View.VISIBLE);
        // This local url shadows the field, so the play URL field is untouched; the share picture
        // becomes the countdown background image.
        String url = sharepic;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.imgv_videolist_nopic)
                .showImageForEmptyUri(R.mipmap.imgv_videolist_nopic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.imgv_videolist_nopic) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
        ImageLoader.getInstance().displayImage(url, mImgvActivityPlayshowCountdown, options);
        // Category ids from 1 upward index this array one below their value, so id 2 shows the
        // second entry; 0 and the -1 default both show the 其它 label instead.
        String[] tags = {"栽培技术", "病虫害预防", "动物病害", "农业机器", "土壤肥料", "其它", "植保"};
        DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.activity_applyanchor_sctx) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.activity_applyanchor_sctx) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.activity_applyanchor_sctx) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        mTvNameoverride.setText(nickname);
        if (liveBroadcastCategoryIds == 0 || liveBroadcastCategoryIds == -1) {
            mTvTypeoverride.setText("其它");
        } else {
            mTvTypeoverride.setText(tags[liveBroadcastCategoryIds - 1]);
        }
        // Both a null and an empty synopsis fall back to the placeholder notice.
        if (videoSynopsis == null || videoSynopsis.equals("")) {
            mTvContentoverride.setText("主播还没有发布直播公告。");
        } else {
            mTvContentoverride.setText(videoSynopsis);
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(headPortraitUrl, mIvPicoverride, options2);
    }

    /**
     * Performs one countdown tick. The Runnable is invoked through run(), not start(), so it
     * executes immediately on whichever thread called doCountDown. It decrements time and posts
     * message 1 carrying the new value a second later, or message 2 once the value drops below
     * zero; handling message 1 calls doCountDown again, which closes the loop. Example: time 2
     * shows 1, then 0, then the value -1 posts message 2, which calls countDownOk.
     */
    private void doCountDown() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long mtime = time;
                mtime -= 1;
                Message msg = new Message();
                msg.what = 1;
                // The value travels in the message as a boxed Long, which handleMessage casts back
                // to long.
                msg.obj = mtime;
                time = mtime;
                if (time >= 0) {
                    mHandler.sendMessageDelayed(msg, 1000);
                } else {
                    mHandler.sendEmptyMessageDelayed(2, 1000);
                }
            }
        }).run();
    }

    /**
     * Leaves the pre-broadcast layout and starts the live path; playback itself only begins after
     * getPlayUrl succeeds.
     */
    private void countDownOk() {
        setOverrideGone();
        mOnLineNumber.setVisibility(View.VISIBLE);
        mLlActivityPlayshowDanmu.setVisibility(View.VISIBLE);
        mTvActivityAliyunzbDowntext.setVisibility(View.VISIBLE);
        getPlayUrl();
    }

    /**
     * Fetches the play URL for the room; on success it overwrites the url field and calls toPull,
     * so everything toPull starts runs only once a URL exists.
     */
    private void getPlayUrl() {
        UserApi userApi = RequestUtils.getApi(UserApi.class);
        RequestUtils.rxUtils(userApi.getPlayUrl(liveVideoId)).subscribe(new BaseObserver<PlayUrlBean>() {
            @Override
            public void handleSucceed(PlayUrlBean result) {
                url = result.getData().getPlayUrl();
                toPull();

            }

            @Override
            public void handlerFail() {
                super.handlerFail();
                Toast.makeText(PlayShowActivity.this, "网络连接失败，请退出重试。", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void handlerOther(PlayUrlBean result) {
                super.handlerOther(result);
                // SYS_9999 triggers a retry: message 3 fires after 1.5 s and calls getPlayUrl
                // again, repeating until another answer arrives or onDestroy removes the pending
                // message. Other non-success codes get only the base handling.
                if (result.getCode().equals("SYS_9999")) {
                    // run() executes this inline on the current thread; the only delay comes from
                    // sendEmptyMessageDelayed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 3;
                            mHandler.sendEmptyMessageDelayed(3, 1500);
                        }
                    }).run();
                }
            }
        });
    }

    /**
     * Reveals the like button, tabs and input menu and hides every overlay view; countDownOk
     * separately shows the online count and barrage controls.
     */
    private void setOverrideGone() {
        mLlActivityPlayshowOverrideone.setVisibility(View.GONE);
        mTvMark.setVisibility(View.GONE);
        mTvShowTitle.setVisibility(View.GONE);
        tv_like.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        mInputMenu.setVisibility(View.VISIBLE);
        mImgvActivityPlayshowCountdown.setVisibility(View.GONE);
        mLlActivityPlayshowCountdown.setVisibility(View.GONE);
        mLlActivityPlayshowOverridetwo.setVisibility(View.GONE);
        mScrollActivityPlayshowOverridetwo.setVisibility(View.GONE);
        mIvPicoverride.setVisibility(View.GONE);
        mLlTopoverride.setVisibility(View.GONE);
        mTvNameoverride.setVisibility(View.GONE);
        mTvTypeoverride.setVisibility(View.GONE);
        mTvContentoverride.setVisibility(View.GONE);
    }

    /**
     * Starts the live session once url holds the play URL. Building the SurfaceView leads, through
     * surfaceCreated, to player creation, while the three requests independently fill in the chat
     * index, like status and online count.
     */
    private void toPull() {
        System.out.println("begin");
        initSurfaceView();
        requestLastCommunicationContentIndex();
        isWhether();
        // Animators with a null target act as templates: LayoutTransition applies them to each
        // child of ll_container that appears or disappears, sliding it up from the bottom of the
        // screen to emotionHeight and back down again.
        ObjectAnimator in = ObjectAnimator.ofFloat(null, "translationY", SystemUtils.getScreenHeight(this), emotionHeight)
                .setDuration(transitioner.getDuration(LayoutTransition.APPEARING));
        transitioner.setAnimator(LayoutTransition.APPEARING, in);
        ObjectAnimator out = ObjectAnimator.ofFloat(null, "translationY", emotionHeight, SystemUtils.getScreenHeight(this))
                .setDuration(transitioner.getDuration(LayoutTransition.DISAPPEARING));
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, out);
        ll_container.setLayoutTransition(transitioner);
        regToWx();
        getOnlineUser();
    }

    /**
     * 初始化toolbar
     **/
    private void initToolBar() {
        // Only a null title gets the default 直播间 heading; any title given in the intent is left as
        // it is here.
        if (titleName == null) {
            setCustomTitle("直播间");
        }
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        iv_actionbar_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayShowActivity.this.finish();
            }
        });
    }

    /**
     * Creates the share API object; share2WX calls this itself when api is still null, so sharing
     * works even before toPull has run.
     */
    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resumes after the first reapply hideMsg to the chat fragment and barrage icon.
        if (isFirst) {
            isFirst = false;
        } else {
            showBarray();
        }
        // A player exists only once a surface was created; resuming then retakes the wake lock,
        // hides the error image and restarts playback of url, which also restarts the stream after
        // onClick stopped it for the full-screen screen.
        if (mPlayer != null) {
            acquireWakeLock();
            report_error("wu", false);
            mPlayer.prepareAndPlay(url);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The wake lock is held only while this screen is in the foreground.
        releaseWakeLock();
    }

    /**
     * Applies hideMsg without changing it, using the same mapping of flag to fragment state and
     * icon as handlerBarrage.
     */
    private void showBarray() {
        if (hideMsg) {
            fragmentOne.isShowMsg(false);
            mNoMsg.setImageResource(R.mipmap.activity_aliyunzb_danmu);
        } else {
            fragmentOne.isShowMsg(true);
            mNoMsg.setImageResource(R.mipmap.imgv_beginzbactivity_opendanmu);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            releaseWakeLock();
            // mLastIndex is shared through the fragment class, so it is reset to 0 when this
            // room's player is torn down; this only happens if a player was created.
            fragmentOne.mLastIndex = 0;
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
        // Removing pending messages stops the countdown loop and the play URL retry, so no later
        // tick calls into this finished activity.
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
    }

    /**
     * Once the stream is prepared, the picture is scaled to fill the surface, cropping whatever
     * overflows.
     */
    private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            Log.d(TAG, "onPrepared");
            if (null != mPlayer) {
                mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            }
        }
    }

    /**
     * Maps the player's error code to the error image. The code comes from mPlayer.getErrorCode(),
     * not the callback arguments, and is also stored in errCode to block chat sending. Codes 400
     * and 509 only show the image; the other listed codes also reset the player, and unlisted
     * codes change nothing but errCode.
     */
    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int errorCode, int rst) {
            // A callback arriving after onDestroy finds mPlayer null and does nothing.
            if (mPlayer == null)
                return;
            errCode = mPlayer.getErrorCode();
            switch (errCode) {
                case 400:
                    report_error("illegal call", true);
                    break;
                case 401:
                    report_error("视频资源或者网络不可用", true);
                    mPlayer.reset();
                    break;
                case 402:
                    report_error("no priority", true);
                    mPlayer.reset();
                    break;
                case 501:
                    report_error("unknown error", true);
                    mPlayer.reset();
                    break;
                case 502:
                    report_error("no input file", true);
                    mPlayer.reset();
                    break;
                case 503:
                    report_error("no surface", true);
                    mPlayer.reset();
                    break;
                case 504:
                    report_error("视频资源或者网络不可用", true);
                    mPlayer.reset();
                    break;
                case 505:
                    report_error("no codec", true);
                    mPlayer.reset();
                    break;
                case 509:
                    report_error("auth failed", true);
                    break;
                case 510:
                    report_error("资源访问失败,请重试", true);
                    mPlayer.reset();
                    break;
                case 511:
                    report_error("缓冲超时,请确认网络连接正常后重试", true);
                    mPlayer.reset();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Info code 3 logs the difference between two player properties read by id, and code 104 shows
     * the error image; every other code is only logged.
     */
    private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {
        @Override
        public void onInfo(int what, int extra) {
            Log.d(TAG, "onInfo what = " + what + " extra = " + extra);
            switch (what) {
                case 3:
                    // 首帧渲染开始
                    if (null != mPlayer) {
                        // A property that cannot be read comes back as -1, the default passed in.
                        double fristRenderTime = mPlayer.getPropertyDouble(18004, -1);
                        double startTime = mPlayer.getPropertyDouble(18003, -1);
                        long fristTime = (long) fristRenderTime - (long) startTime;
                        Log.d(TAG, "on Info first render start : " + fristTime);
                    }

                    break;
                case 104:
                    report_error("net error", true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Size changes are only logged; nothing here resizes the surface.
     */
    private class VideoSizeChangelistener implements MediaPlayer.MediaPlayerVideoSizeChangeListener {
        @Override
        public void onVideoSizeChange(int width, int height) {
            Log.d(TAG, "onVideoSizeChange width = " + width + " height = " + height);
        }
    }

    /**
     * Buffering progress is not tracked; the callback is left empty.
     */
    private class VideoBufferUpdatelistener implements
            MediaPlayer.MediaPlayerBufferingUpdateListener {
        @Override
        public void onBufferingUpdateListener(int percent) {

        }
    }

    private class VideoSeekCompletelistener implements MediaPlayer.MediaPlayerSeekCompleteListener {

        @Override
        public void onSeekCompleted() {
        }
    }

    /**
     * The end of the stream shows both the error image and a dialog saying the broadcast has
     * ended.
     */
    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {
        @Override
        public void onCompleted() {
            Log.d(TAG, "onCompleted.");
            report_error("直播结束了", true);
            VideoDialog.show(PlayShowActivity.this, "直播结束了");
        }
    }

    /**
     * A stop shows the ended state and resets the player; onResume can later restart it through
     * prepareAndPlay.
     */
    private class VideoStoppedListener implements MediaPlayer.MediaPlayerStopedListener {
        @Override
        public void onStopped() {
            report_error("直播结束了", true);
            mPlayer.reset();
        }
    }

    /**
     * Binds every view the rest of the class touches, so it must run before setOverrideVisible,
     * setOverrideGone or countDownOk; it ends by building the tabs and fragments and wiring the
     * chat input.
     */
    private void initView() {
        mLlActivityPlayshowOverrideone = (LinearLayout) findViewById(R.id.ll_activity_playshow_overrideone);
        mTvMark = (TextView) findViewById(R.id.tv_mark);
        mTvShowTitle = (TextView) findViewById(R.id.tv_show_title);
        mScrollActivityPlayshowOverridetwo = (ScrollView) findViewById(R.id.scroll_activity_playshow_overridetwo);
        mLlActivityPlayshowOverridetwo = (LinearLayout) findViewById(R.id.ll_activity_playshow_overridetwo);
        mIvPicoverride = (RoundImageView) findViewById(R.id.iv_picoverride);
        mLlTopoverride = (LinearLayout) findViewById(R.id.ll_topoverride);
        mTvNameoverride = (TextView) findViewById(R.id.tv_nameoverride);
        mTvTypeoverride = (TextView) findViewById(R.id.tv_typeoverride);
        mTvContentoverride = (TextView) findViewById(R.id.tv_contentoverride);
        mTvActivityAliyunzbDowntext = (TextView) findViewById(R.id.tv_activity_aliyunzb_downtext);
        mLlActivityPlayshowDanmu = (LinearLayout) findViewById(R.id.ll_activity_playshow_danmu);
        mImgvActivityPlayshowCountdown = (ImageView) findViewById(R.id.imgv_activity_playshow_countdown);
        mLlActivityPlayshowCountdown = (LinearLayout) findViewById(R.id.ll_activity_playshow_countdown);
        mTvActivityPlayshowCountdown = (TextView) findViewById(R.id.tv_activity_playshow_countdown);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        rl_container = (RelativeLayout) findViewById(R.id.rl_container);
        tv_error_info = (TextView) findViewById(R.id.tv_error_info);
        rl_show_area = (FrameLayout) findViewById(R.id.rl_show_area);
        iv_whole = (ImageView) findViewById(R.id.iv_whole);
        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_plus_1 = (TextView) findViewById(R.id.tv_plus_1);
        lv_communicate_content = (ListView) findViewById(R.id.lv_communicate_content);
        mTabLayout = (TabLayout) findViewById(R.id.tl_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.vp_view);
        mPlay = (RelativeLayout) findViewById(R.id.play);
        mInputMenu = (EaseChatInputMenuLive) findViewById(R.id.input_menu);
        mOnLineNumber = (TextView) findViewById(R.id.tv_online_number);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mErrorImg = (ImageView) findViewById(R.id.iv_error);
        mNoMsg = (ImageView) findViewById(R.id.iv_no_msg);
        // titleName comes from the intent, which is why onCreate reads the extras before calling
        // initView.
        mTitle.setText(titleName);
        initOnClickListener();
        initInputMenu();
    }

    /**
     * 初始化输入框
     **/
    private void initInputMenu() {
        // Keeps the soft keyboard hidden when the window first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mInputMenu.init(null);
        mInputMenu.setChatInputMenuLiveListener(new EaseChatInputMenuLive.ChatInputMenuLiveListener() {
            @Override
            public void onSendMessage(String s) {
                StringBuilder sb = new StringBuilder(s);
                // Any nonzero stored player error blocks sending and shows a toast that there is
                // no live video right now.
                if (errCode != 0) {
                    ToastUtils.showShortToast(PlayShowActivity.this, "现在没有视频直播哦~");
                } else {
                    // Text ending in an open parenthesis gets a closing bracket appended, so "hi("
                    // is sent as "hi(]".
                    if (sb.toString().endsWith("(")) {
                        sb.append("]");
                    }
                    sendCommunicationContent(sb.toString());
                }
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {

            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Besides the click wiring, builds the two-page pager: the chat fragment gets the room id and
     * the anchor fragment gets nickname, category, avatar and synopsis. changeTabs runs last so
     * the tab strip already holds the tab views it restyles.
     */
    private void initOnClickListener() {
        iv_whole.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_like.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mNoMsg.setOnClickListener(this);
        ArrayList<Fragment> listFragment = new ArrayList<>();
        fragmentOne = new LiveVideoChatFragment();
        fragmentTwo = new LiveVideoInfoFragment();
        listFragment.add(fragmentOne);
        Bundle bundle = new Bundle();
        bundle.putInt("roomID", liveVideoId);
        fragmentOne.setArguments(bundle);
        listFragment.add(fragmentTwo);
        Bundle bundle2 = new Bundle();
        bundle2.putString("nickname", nickname);
        bundle2.putInt("categoryIds", liveBroadcastCategoryIds);
        bundle2.putString("headimg", headPortraitUrl);
        bundle2.putString("videoSynopsis", videoSynopsis);
        fragmentTwo.setArguments(bundle2);
        ArrayList<String> listTitle = new ArrayList<>();
        listTitle.add("聊天");
        listTitle.add("主播");
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText(listTitle.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(listTitle.get(1)));
        VideoAdapter videoAdapter = new VideoAdapter(getSupportFragmentManager(), listFragment, listTitle);
        mViewPager.setAdapter(videoAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the leftmost visible page, so the input menu stays visible while
                // swiping from chat towards the anchor tab and hides only once page 1 fully covers
                // the view; dragging back shows it as soon as position becomes 0.
                if (position == 1) {
                    mInputMenu.setVisibility(View.INVISIBLE);
                } else {
                    mInputMenu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        changeTabs();
    }

    /**
     * Converts dp to pixels with rounding: at density 3.0, 20 dp gives 20 * 3 + 0.5 = 60.5,
     * truncated to 60; at density 1.5 it gives 30.
     */
    public int dip2px(int dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Restyles TabLayout's internal tab strip through reflection: each tab view loses its padding
     * and gets equal weight with 20 dp margins on both sides. The API level marks the start and
     * end margin setters, which need API 17.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void changeTabs() {
        Class tabLayoutClass = mTabLayout.getClass();
        Field mTabStrip;
        try {
            // 设计库 28 里放标签的字段名为 slidingTabIndicator（更早的版本叫 mTabStrip）
            mTabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            mTabStrip = null;
        }
        mTabStrip.setAccessible(true);//必须要设置可见，否则拿不到值
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) mTabStrip.get(mTabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        int leftDip = 20;
        int rightDip = 20;
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip, whatever the
            // length of its text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMarginStart(dip2px(leftDip));
            params.setMarginEnd(dip2px(rightDip));
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Replaces whatever rl_show_area held with a new full-size SurfaceView on a black background;
     * playback starts later, when surfaceCreated fires for this surface.
     */
    private void initSurfaceView() {
        //用来显示播放界面
        rl_show_area.setBackgroundColor(Color.rgb(0, 0, 0));
        mSurfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams vp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        vp.gravity = Gravity.CENTER;
        mSurfaceView.setLayoutParams(vp);
        rl_show_area.removeAllViews();
        rl_show_area.addView(mSurfaceView);
        // Keeping the surface out of the top z-order lets the views drawn over the video area stay
        // visible.
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceView.getHolder().addCallback(mSurfaceHolderCB);
    }

    /**
     * Stores the server's latest message number in the fragment's shared mLastIndex;
     * sendCommunicationContent sends that index along with each new message.
     */
    private void requestLastCommunicationContentIndex() {
        LiveVideoApi liveVideoApi = RequestUtils.getApi(LiveVideoApi.class);
        RequestUtils.rxUtils(liveVideoApi.getMsgNumber(liveVideoId)).subscribe(new BaseObserver<MsgNumber>() {
            @Override
            public void handleSucceed(MsgNumber result) {
                LiveVideoChatFragment.mLastIndex = Integer.valueOf(result.getData().getNumber());
            }
        });
    }

    /**
     * Toggles the input menu's extra panel, then posts the text with the room id and shared
     * mLastIndex; the success result is ignored, so nothing here adds the text to the chat list.
     */
    private void sendCommunicationContent(String content) {
        mInputMenu.toggleMore();
        LiveVideoApi liveVideoApi = RequestUtils.getApi(LiveVideoApi.class);
        RequestUtils.rxUtils(liveVideoApi.addContent(liveVideoId, LiveVideoChatFragment.mLastIndex, content))
                .subscribe(new BaseObserver<NoData>() {
            @Override
            public void handleSucceed(NoData result) {
            }
        });
    }

    /**
     * surface回调.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        // 创建事件
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // setKeepScreenOn keeps the display awake while this surface is shown, independently
            // of the wake lock.
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);
            Log.d(TAG, "创建surface");
            // The first surface creates the player through startToPlay; a later surface, created
            // again after the old one was destroyed, is simply handed to the existing player.
            if (mPlayer != null) {
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
            } else {
                startToPlay();
            }
            Log.d(TAG, "surface 创建完成");
        }

        // 改变事件
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Tells the existing player that the surface format or size changed; before the player
            // exists this does nothing.
            if (mPlayer != null) {
                mPlayer.setSurfaceChanged();
            }
        }

        // 销毁事件
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player outlives its surface: only the video surface is released here, and
            // surfaceCreated binds the next one.
            Log.d(TAG, "surface 销毁");
            if (mPlayer != null) {
                mPlayer.releaseVideoSurface();
            }
        }
    };
    /**
     * Creates and configures the player once, registering every listener, then prepares and plays
     * url; later calls skip the setup and only prepare and play again. It always returns true, and
     * surfaceCreated ignores the result.
     */
    private boolean startToPlay() {
        Log.d(TAG, "start play");
        if (null == mPlayer) {
            mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
            mPlayer.setPreparedListener(new VideoPreparedListener());
            mPlayer.setErrorListener(new VideoErrorListener());
            mPlayer.setInfoListener(new VideoInfolistener());
            mPlayer.setSeekCompleteListener(new VideoSeekCompletelistener());
            mPlayer.setCompletedListener(new VideoCompletelistener());
            mPlayer.setVideoSizeChangeListener(new VideoSizeChangelistener());
            mPlayer.setBufferingUpdateListener(new VideoBufferUpdatelistener());
            mPlayer.setStopedListener(new VideoStoppedListener());

            mPlayer.setDefaultDecoder(1);
            mPlayer.enableNativeLog();

        }
        mPlayer.prepareAndPlay(url);
        return true;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_whole:
                // A null or empty url means no stream has been obtained yet, so only a toast is
                // shown.
                if (url != null && url.length() >= 1) {
                    if (mPlayer != null) {
                        // Playback is stopped and the wake lock dropped before handing the URL,
                        // title and chat list to WholeShowActivity; onResume restarts playback
                        // when the viewer comes back here.
                        mPlayer.stop();
                    }
                    releaseWakeLock();
                    Intent intent = new Intent(PlayShowActivity.this, WholeShowActivity.class);
                    intent.putExtra("liveVideoId", liveVideoId);
                    intent.putExtra("url", url);
                    intent.putExtra("videoName", titleName);
                    intent.putExtra("content", fragmentOne.mContentLists);
                    startActivity(intent);
                } else {
                    Toast.makeText(PlayShowActivity.this, "暂时没有直播哦", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_share:
                showShareDialog();
                break;
            case R.id.tv_like:
                // The button is disabled while the like request runs and sendLike re-enables it on
                // every outcome, so repeated taps cannot start two requests at once.
                if (!isLiked) {
                    tv_like.setEnabled(false);
                    sendLike();
                } else {
                    ToastUtils.showShortToast(PlayShowActivity.this, "谢谢，已经点过赞了。");
                }
                // Runs a second after any tap, liked or not: it shows 已赞 if the like is recorded
                // and hides the +1 label that sendLike's animation made visible.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLiked) {
                            tv_like.setText("已赞");
                        }
                        tv_plus_1.setVisibility(View.GONE);
                    }
                }, 1000);
                break;
            case R.id.tv_toolbar_left:
                finish();
                break;
            case R.id.iv_no_msg:
                handlerBarrage();
                break;
        }
    }

    /**
     * Bottom-anchored share dialog sized from the display: on a 1080 by 1920 screen it is 1026
     * pixels wide and 768 high. imgv_share_py calls share2WX(1) for a chat session, imgv_share_pyq
     * calls share2WX(0) for the timeline, and every choice closes the dialog.
     */
    private void showShareDialog() {
        View view = getLayoutInflater().inflate(R.layout.popup_select_share_wx, null);
        final Dialog dialog = new Dialog(this, R.style.DialogFrameWindowStyle);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, layoutParams);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.setGravity(Gravity.BOTTOM);
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        lp.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
        lp.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
        dialog.getWindow().setAttributes(lp);
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The views are looked up only after show(), from the content the dialog was given.
        ImageView imgv_share_pyq = (ImageView) dialog.findViewById(R.id.imgv_activity_beginzb_share_pyq);
        ImageView imgv_share_py = (ImageView) dialog.findViewById(R.id.imgv_activity_beginzb_share_py);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_activity_beginzb_cancel);
        imgv_share_py.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share2WX(1);
                dialog.dismiss();
            }
        });
        imgv_share_pyq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share2WX(0);
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 处理弹幕开关
     */
    private void handlerBarrage() {
        // Flips hideMsg and updates the chat fragment and icon to match; showBarray applies the
        // same mapping without flipping the flag.
        if (hideMsg) {
            fragmentOne.isShowMsg(true);
            mNoMsg.setImageResource(R.mipmap.imgv_beginzbactivity_opendanmu);
            hideMsg = false;
        } else {
            fragmentOne.isShowMsg(false);
            mNoMsg.setImageResource(R.mipmap.activity_aliyunzb_danmu);
            hideMsg = true;
        }
    }

    /**
     * 发送赞
     **/
    private void sendLike() {
        // On success it plays the +1 animation, marks the room liked and relabels the button;
        // every failure path only re-enables the button and leaves isLiked unchanged.
        LiveVideoApi liveVideoApi = RequestUtils.getApi(LiveVideoApi.class);
        RequestUtils.rxUtils(liveVideoApi.sendLike(liveVideoId)).subscribe(new BaseObserver<NoData>() {
            @Override
            public void handleSucceed(NoData result) {
                Animation appear = AnimationUtils.loadAnimation(PlayShowActivity.this, R.anim.nn);
                tv_plus_1.setVisibility(View.VISIBLE);
                tv_plus_1.startAnimation(appear);
                isLiked = true;
                tv_like.setText("已赞");
                tv_like.setEnabled(true);
            }

            @Override
            public void handlerFail() {
                super.handlerFail();
                tv_like.setEnabled(true);
            }

            @Override
            public void handlerOther(NoData result) {
                super.handlerOther(result);
                tv_like.setEnabled(true);
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                tv_like.setEnabled(true);
            }
        });
    }

    /**
     * Fixes rl_container at the given height by dropping its weight to 0; the layout params are
     * changed in place, so the change appears at the next layout pass.
     */
    private void lockContainerHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_container.getLayoutParams();
        params.height = height;
        params.weight = 0.0F;
    }

    /**
     * Gives rl_container its weight of 1 back, so it again shares the leftover space with its
     * siblings.
     */
    public void unlockContainerHeightDelayed() {
        ((LinearLayout.LayoutParams) rl_container.getLayoutParams()).weight = 1.0f;
    }


    /**
     * Drives only the error image: true shows it, false hides it, and a false call while it is
     * already hidden returns early without touching the view.
     */
    private void report_error(String info, boolean is_error) {
        if (mErrorImg.getVisibility() == View.GONE && !is_error)
            return;
        mErrorImg.setVisibility(is_error ? View.VISIBLE : View.GONE);
    }

    /**
     * Holds the activity only weakly, so a pending delayed tick does not keep a closed activity
     * alive; messages arriving after it was collected are dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<PlayShowActivity> mainActivityWeakReference;

        public MyHandler(PlayShowActivity mainActivity) {
            mainActivityWeakReference = new WeakReference<PlayShowActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayShowActivity mainActivity = mainActivityWeakReference.get();
            if (mainActivity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Renders the remaining seconds and schedules the next tick through
                    // doCountDown.
                    long mtime = (long) msg.obj;
                    System.out.println(mtime);
                    String timeString = formatTime(mtime * 1000);
                    SpannableStringBuilder builder = new SpannableStringBuilder(timeString);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.rgb(255, 97, 0));
                    ForegroundColorSpan whiteSpan = new ForegroundColorSpan(Color.WHITE);
                    // The offsets fit the 14-character string formatTime returns when every number
                    // is two digits: digits at 0-1, 3-4, 7-8 and 11-12 are orange, and the unit
                    // characters 天, 小时, 分钟 and 秒 are white.
                    builder.setSpan(redSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(whiteSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.rgb(255, 97, 0)), 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.WHITE), 5, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.rgb(255, 97, 0)), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.WHITE), 9, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.rgb(255, 97, 0)), 11, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(Color.WHITE), 13, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    mainActivity.mTvActivityPlayshowCountdown.setText(builder);
                    mainActivity.doCountDown();
                    break;
                case 2:
                    // The countdown passed zero: hide the countdown image and text, then switch to
                    // the live path.
                    mainActivity.mImgvActivityPlayshowCountdown.setVisibility(View.GONE);
                    mainActivity.mLlActivityPlayshowCountdown.setVisibility(View.GONE);
                    mainActivity.countDownOk();
                    break;
                case 3:
                    // Retries the play URL request after a SYS_9999 answer.
                    mainActivity.getPlayUrl();
                    break;
            }
        }
    }

    /**
     * Keeps the screen bright while video plays; onResume calls this only when a player exists.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock");
        }
        mWakeLock.acquire();
    }


    /**
     * Does nothing when no lock is held, so onPause, onDestroy and the full-screen button can each
     * call it without checking first.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, zero-padding each below 10:
     * 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, returned as 01天01小时01分钟01秒. Each
     * unit subtracts the larger units already taken, so hour stays in 0 to 23 and min and s in 0
     * to 59.
     */
    public static String formatTime(long time) {
        long day = time / (24 * 60 * 60 * 1000);
        long hour = (time / (60 * 60 * 1000) - day * 24);
        long min = ((time / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (time / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        long ms = (time - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000 - s * 1000);
        String dayString = day < 10 ? "0" + day : day + "";
        String hourString = hour < 10 ? "0" + hour : hour + "";
        String minString = min < 10 ? "0" + min : min + "";
        String sString = s < 10 ? "0" + s : s + "";
        String msString = ms < 10 ? "0" + ms : ms + "";
        msString = ms < 100 ? "0" + msString : msString + "";
        return dayString + "天" + hourString + "小时" + minString + "分钟" + sString + "秒";
    }

    /**
     * 获取当前在线人数
     **/
    private void getOnlineUser() {
        // Fetches the viewer count once, when toPull runs; nothing in this class refreshes the
        // label afterwards.
        LiveVideoApi liveVideoApi = RequestUtils.getApi(LiveVideoApi.class);
        RequestUtils.rxUtils(liveVideoApi.getOnlienUser(liveVideoId)).subscribe(new BaseObserver<LiveVideoOnLineNumber>() {
            @Override
            public void handleSucceed(LiveVideoOnLineNumber result) {
                mOnLineNumber.setText(result.getData());

            }
        });
    }

    /**
     * Reads the like status: a success answer means not yet liked and any other answer code means
     * already liked, while a network failure leaves isLiked unchanged.
     */
    private void isWhether() {
        LiveVideoApi liveVideoApi = RequestUtils.getApi(LiveVideoApi.class);
        RequestUtils.rxUtils(liveVideoApi.isWhether(liveVideoId)).subscribe(new BaseObserver<NoData>() {
            @Override
            public void handleSucceed(NoData result) {
                isLiked = false;
            }

            @Override
            public void handlerOther(NoData result) {
                isLiked = true;
            }
        });
    }

    /**
     * Builds a full-width share popup at the bottom of ll_container, dimming the window to 0.7
     * alpha while it shows and restoring full alpha on dismiss. The popup was just built, so
     * isShowing is false and it is shown. Touches outside it are consumed by the interceptor.
     */
    private void showSharePopup() {
        View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_select_share_type, null);
        final LinearLayout ll_share_pyq = (LinearLayout) popupView.findViewById(R.id.ll_share_pyq);
        final LinearLayout ll_share_py = (LinearLayout) popupView.findViewById(R.id.ll_share_py);
        final TextView tv_cancel_share = (TextView) popupView.findViewById(R.id.tv_cancel_share);
        final TextView tv_share_title = (TextView) popupView.findViewById(R.id.tv_share_title);
        tv_share_title.setText("分享到");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        final PopupWindow popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.7f);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(ll_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        // Like the dialog, key 0 goes to the timeline and key 1 to a chat session; each choice
        // dismisses the popup.
        popupWindow.update();
        ll_share_pyq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                share2WX(0);
                popupWindow.dismiss();
            }
        });
        ll_share_py.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                share2WX(1);
                popupWindow.dismiss();
            }
        });
        tv_cancel_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 让背景变暗
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // Sets the whole window's alpha, so 0.7 fades the activity behind the popup and 1 restores
        // it; FLAG_DIM_BEHIND stays set afterwards.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 分享
     **/
    private void share2WX(final int key) {
        // Key 0 sends the room's share link to the timeline with the anchor avatar as thumbnail;
        // key 1 sends it to a chat session with title, description and the share picture. The
        // install check runs on the calling thread, then a new worker thread downloads the image,
        // since URL.openStream must not run on the main thread. api is still null when sharing
        // happens before toPull has run.
        if (api == null) {
            regToWx();
        }
        if (!api.isWXAppInstalled()) {
            com.evdeto.farming.util.T.showShort(this, "您还没有安装微信客户端");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = null;
                    WXWebpageObject webpage = new WXWebpageObject();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // The shared link points at the server's share page for this room id.
                    webpage.webpageUrl = RetrofitSingleton.ENDPOINT + "resources/liveVideo/share/page?liveVideoId=" + liveVideoId;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds tags this request.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    if (key == 0) {
                        msg.title = "再不看直播你就掉队了，正在直播:" + titleName + ",想学技术的同学赶快加入吧";
                        // A null or malformed avatar URL makes the URL constructor throw
                        // MalformedURLException, an IOException caught by the outer catch, so
                        // nothing is sent in that case.
                        URL url = new URL(headPortraitUrl);
                        // 图片取不到或解不出时不带缩略图照样分享
                        try {
                            InputStream in = url.openStream();
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            // The thumbnail is scaled to 120 by 150 and the full image recycled at
                            // once, since only the thumbnail goes into the message.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                            bitmap.recycle();
                            msg.setThumbImage(thumbBmp);
                        }
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else if (key == 1) {
                        msg.title = titleName;
                        msg.description = "再不看直播你就掉队了，正在直播:" + titleName + ",想学技术的同学赶快加入吧";
                        URL url = new URL(sharepic);
                        // 图片取不到或解不出时不带缩略图照样分享
                        try {
                            InputStream in = url.openStream();
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 150, true);
                            bitmap.recycle();
                            msg.setThumbImage(thumbBmp);
                        }
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    // The request is handed to the share API from the worker thread once the
                    // message and scene are set.
                    api.sendReq(req);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
