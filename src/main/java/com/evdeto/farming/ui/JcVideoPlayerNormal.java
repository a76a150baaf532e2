/*
 * Plays one video in an embedded player with a scrolling-comment (danmaku) overlay, and offers
 * like, collect and WeChat-share actions. onCreate looks up the views and prepares the danmaku
 * engine, wires the clicks and registers with EventBus. It then reads the Intent extras, queries
 * the like state, records a visit and starts playback, and only after that sets up WeChat. Once
 * the engine reports prepared, the stored comments for the video are fetched into beannew. Each
 * EventBean carrying the playback position then drives toComPareDanMu, which shows the stored
 * comments whose position lies in the span just played.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.LiveVideoApi;
import com.evdeto.acsmretrofit.NoData;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.acsmretrofit.RetrofitSingleton;
import com.evdeto.acsmretrofit.UserApi;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.ChatRoomAddContentInfo;
import com.evdeto.farming.bean.ChatRoomAllContentInfo;
import com.evdeto.farming.bean.EventBean;
import com.evdeto.farming.bean.SaveNoticeInfo;
import com.evdeto.farming.util.T;
import com.jimmy.common.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import fm.jiecao.jcvideoplayer_lib.JZVideoPlayerSong;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class JcVideoPlayerNormal extends Activity implements View.OnClickListener {

    /**
     * Latest playback position from EventBean, in the same unit as the comment positions (the
     * thresholds in toComPareDanMu treat it as milliseconds). It is sent with each chat message
     * and passed under the "time" key when switching to fullscreen.
     */
    private int position;
    private int time;
    private String videoName;
    private int viewingTimes;
    private String videoSynopsis;
    private String liveVideoId;
    private String url;
    private String videoCoverUrl;
    /**
     * WeChat API handle, created in regToWx at the end of onCreate. share2WX calls it, which is
     * only reachable from a click after onCreate has finished.
     */
    private IWXAPI api;
    private JZVideoPlayerSongStandard1 mVideoplayer;

    //可以在这里设定isLiked和isCollect
    private boolean isLiked;
    private DanmakuContext danmakuContext;
    private boolean isCollect;

    // 主要需要用到的控件
    private ImageView mImgvActivityVideoplayerBegin, mImgvActivityVideoplayerDanmu;
    private ImageView mFullscreen;
    //这部分是顶部标题
    private LinearLayout mLlTitlebar;
    private ImageView mImgvJcplayerBack;
    private EditText mEdtActivityVideoplayerContent;
    private ImageView mImgvActivityVideoplayerSend;
    private LinearLayout mLlJcplayerShare;
    private ImageView mImgvActivityVideoplayerNormalShare;
    private LinearLayout mLlJcplayerGood;
    private ImageView mImgvActivityVideoplayerGood;
    private TextView mTvActivityVideoplayerGood;

    private RelativeLayout mRlShowJcArea;
    private LinearLayout mLlActivityVideoplayerSend;

    private LinearLayout mLlActivityVideoplayerInfo;
    private TextView mTvActivityVideoplayerViewingtimes;
    private DanmakuView mViewActivityVideoplayerDanmu;
    private ImageView mImgv;
    private TextView mTvPlus1;
    private TextView mTvJcvideoplayerTitle;
    private ImageView mImgvActivityVideoplayerSynopsis;
    private TextView mTvDiscribeActivityVideoPlayerNormal;
    private FrameLayout surface_container;


    // 喜欢，收藏
    private ImageView mVideoCollect;
    private TextView mTextCollect;
    private LinearLayout mLove;


    /**
     * Position seen at the previous EventBean, starting at 0; toComPareDanMu compares it with the
     * new one to tell a seek back from normal playback.
     */
    private int mLastPosition;
    private String number;

    // 发射弹幕的创建
    private BaseDanmakuParser parser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };


    //是否显示弹幕
    boolean showDanmaku = true;
    /**
     * Stored comments for this video. getAllDanMu fills it, and toComPareDanMu reads it on an
     * EventBus background thread. A copy-on-write list lets that iteration run while entries are
     * still being added, without a ConcurrentModificationException.
     */
    List<ChatRoomAllContentInfo.DataBean.CommentsBean> beannew = new CopyOnWriteArrayList<>();

    private Integer[]  progressSteps = {
            1000, 2000, 3000, 4000, 5000,
            6000, 7000, 8000, 9000,};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jc_video_player_normal);
        initView();
        initListener();
        EventBus.getDefault().register(this);
        initData();
        regToWx();
    }

    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Bottom sheet sized from the display. On a 1080x1920 screen the window is 1026 wide (0.95)
     * and 768 tall (0.4). The friend icon calls share2WX(1) to send to a chat, and the moments
     * icon calls share2WX(0) to send to the timeline. Every choice, cancel included, dismisses the
     * dialog.
     */
    private void showShareDialog() {
        View root = getLayoutInflater().inflate(R.layout.popup_select_share_wx, null);
        final Dialog dialog = new Dialog(this, R.style.DialogFrameWindowStyle);
        dialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);

        Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

        lp.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
        lp.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕的0.95
        dialog.getWindow().setAttributes(lp);

        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        ImageView pyqImage = (ImageView) dialog.findViewById(R.id.imgv_activity_beginzb_share_pyq);
        ImageView pyImage = (ImageView) dialog.findViewById(R.id.imgv_activity_beginzb_share_py);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_activity_beginzb_cancel);
        pyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share2WX(1);
                dialog.dismiss();
            }
        });
        pyqImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share2WX(0);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Flag 0 sends to the WeChat timeline with only a title. Flag 1 sends to a chat with the video
     * name as title and the invitation text as description. In both cases the link is the server's
     * share page for liveVideoId, under RetrofitSingleton.ENDPOINT.
     */
    private void share2WX(final int flag) {
        if (!api.isWXAppInstalled()) {
            T.showShort(JcVideoPlayerNormal.this, "您还没有安装微信客户端");
            return;
        }
        // Runs on its own thread because the cover is read from the network, which on the main
        // thread throws NetworkOnMainThreadException. A cover that cannot be read is left out;
        // a malformed cover address (IOException) ends the share, anything else ends this thread
        // silently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WXWebpageObject webpage = new WXWebpageObject();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    webpage.webpageUrl = RetrofitSingleton.ENDPOINT + "resources/liveVideo/share/page?liveVideoId="
                            + liveVideoId;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // A transaction id built from the current time in milliseconds lets a WeChat
                    // response be matched to this request.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    if (flag == 0) {
                        msg.title = "再不看直播你就掉队了，正在直播:" + videoName + ",想学技术的同学赶快加入吧";
                        Bitmap image = null;
                        // When a cover address is present the thumbnail is downloaded from it.
                        // When the address is null or empty, the bundled share image is decoded
                        // instead.
                        if (videoCoverUrl != null && videoCoverUrl.length() > 0) {
                            URL cover = new URL(videoCoverUrl);
                            // 封面取不到时不带缩略图照样分享
                            try {
                                InputStream in = cover.openStream();
                                try {
                                    image = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            image = BitmapFactory.decodeResource(getResources(), R.mipmap.imgv_videoplayer_share);
                        }
                        if (image != null) {
                            // The image is scaled to 120x150 and the full-size bitmap is recycled
                            // at once, because only the small copy is attached to the message.
                            Bitmap thumb = Bitmap.createScaledBitmap(image, 120, 150, true);
                            image.recycle();
                            msg.setThumbImage(thumb);
                        }
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    } else if (flag == 1) {
                        msg.title = videoName;
                        msg.description = "再不看直播你就掉队了，正在直播:" + videoName + ",想学技术的同学赶快加入吧";
                        Bitmap image = null;
                        if (videoCoverUrl != null && videoCoverUrl.length() > 0) {
                            URL cover = new URL(videoCoverUrl);
                            // 封面取不到时不带缩略图照样分享
                            try {
                                InputStream in = cover.openStream();
                                try {
                                    image = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            image = BitmapFactory.decodeResource(getResources(), R.mipmap.imgv_videoplayer_share);
                        }
                        if (image != null) {
                            Bitmap thumb = Bitmap.createScaledBitmap(image, 120, 150, true);
                            image.recycle();
                            msg.setThumbImage(thumb);
                        }
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }
                    api.sendReq(req);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initData() {
        // Reads every playback parameter from the launching Intent. Missing ints default to 0,
        // comments default to shown and the video defaults to not collected. liveVideoId is needed
        // by every later server call.
        String number = getIntent().getStringExtra("liveVideoId");
        url = getIntent().getStringExtra("url");
        time = getIntent().getIntExtra("time", 0);
        videoName = getIntent().getStringExtra("videoName");
        videoSynopsis = getIntent().getStringExtra("videoSynopsis");
        viewingTimes = getIntent().getIntExtra("viewingTimes", 0);
        videoCoverUrl = getIntent().getStringExtra("videoCoverUrl");
        showDanmaku = getIntent().getBooleanExtra("showDanmaku", true);
        isCollect = getIntent().getBooleanExtra("isCollect", false);
        // Only the collected state is painted here; the uncollected icon and label are whatever
        // the layout provides.
        if (isCollect) {
            mVideoCollect.setImageResource(R.mipmap.live_collected);
            mTextCollect.setText("已收藏");
        }
        if (showDanmaku) {
            mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_opendanmu);
            mImgvActivityVideoplayerDanmu.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_danmu);
            mImgvActivityVideoplayerDanmu.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        liveVideoId = number;
        mTvDiscribeActivityVideoPlayerNormal.setText(videoSynopsis);
        mTvActivityVideoplayerViewingtimes.setText("共计播放" + viewingTimes + "次");
        mTvJcvideoplayerTitle.setText(videoName);
        // Both requests send liveVideoId, so they must come after it is stored above.
        ifIcanGood();
        initVisit();
        // Sets the source and title and starts playing at once. The share image replaces the
        // launcher-icon thumbnail that initView put in place.
        mVideoplayer.setUp(url,0 , videoName);
        mVideoplayer.thumbImageView.setImageResource(R.mipmap.imgv_videoplayer_share);
        mVideoplayer.startVideo();
    }

    private void initVisit() {
        // Records one view of this video on the server. A successful reply is ignored.
        Observable<SaveNoticeInfo> observable = RequestUtils.getApi(UserApi.class).visit(liveVideoId);
        BaseObserver<SaveNoticeInfo> helper = new BaseObserver<SaveNoticeInfo>() {
            @Override
            public void handleSucceed(SaveNoticeInfo result) {
            }
        };
        RequestUtils.rxUtils(observable).subscribe(helper);
    }

    /**
     * A successful reply means a like is still accepted, so isLiked stays false. A failure is
     * taken as already liked, and the label switches to the liked text.
     */
    private void ifIcanGood() {
        Observable<SaveNoticeInfo> observable = RequestUtils.getApi(UserApi.class).ifIcanGood(liveVideoId);
        BaseObserver<SaveNoticeInfo> helper = new BaseObserver<SaveNoticeInfo>() {
            @Override
            public void handleSucceed(SaveNoticeInfo result) {
                isLiked = false;
            }

            @Override
            public void handlerFail() {
                isLiked = true;
                mTvActivityVideoplayerGood.setText("已赞");
            }
        };
        RequestUtils.rxUtils(observable).subscribe(helper);

    }

    /**
     * Sends the like. The click handler has already set isLiked to true, so a failure sets it back
     * to false and lets a later tap try again. A success also fixes the label.
     */
    private void toGood() {
        Observable<SaveNoticeInfo> good = RequestUtils.getApi(UserApi.class).good(liveVideoId);
        System.out.println(liveVideoId);
        BaseObserver<SaveNoticeInfo> helper = new BaseObserver<SaveNoticeInfo>() {
            @Override
            public void handleSucceed(SaveNoticeInfo result) {
                isLiked = true;
                mTvActivityVideoplayerGood.setText("已赞");
            }

            @Override
            public void handlerFail() {
                isLiked = false;
            }
        };
        RequestUtils.rxUtils(good).subscribe(helper);
    }

    /**
     * Posts the text tagged with the current playback position as a decimal string. The reply is
     * not used; the comment is already shown locally by onClick.
     */
    private void sendMessage(String sendingcontent) {
        Observable<ChatRoomAddContentInfo> observable =
                RequestUtils.getApi(UserApi.class).getChatRoomAddContentInfo(sendingcontent, String.valueOf(position), liveVideoId);
        BaseObserver<ChatRoomAddContentInfo> helper = new BaseObserver<ChatRoomAddContentInfo>() {
            @Override
            public void handleSucceed(ChatRoomAddContentInfo result) {
            }
        };
        RequestUtils.rxUtils(observable).subscribe(helper);
    }

    /**
     * Every control shares onClick, which dispatches on view id. Both the collect icon and the
     * love row lead to collectVideo.
     */
    private void initListener() {
        mImgvActivityVideoplayerDanmu.setOnClickListener(this);
        mFullscreen.setOnClickListener(this);
        mImgvJcplayerBack.setOnClickListener(this);
        mImgvActivityVideoplayerSend.setOnClickListener(this);
        mLlJcplayerShare.setOnClickListener(this);
        mLlJcplayerGood.setOnClickListener(this);
        mVideoCollect.setOnClickListener(this);
        mLove.setOnClickListener(this);
    }

    private void initView() {
        mVideoplayer = (JZVideoPlayerSongStandard1) findViewById(R.id.videoplayer);
        // The surface container, start button, danmaku toggle and fullscreen icon are looked up
        // inside the player view. The other controls are looked up in the activity layout.
        surface_container = (FrameLayout) mVideoplayer.findViewById(R.id.surface_container);
        //开始
        mImgvActivityVideoplayerBegin = (ImageView) mVideoplayer.findViewById(R.id.imgv_activity_videoplayer_begin);
        //弹幕开关
        mImgvActivityVideoplayerDanmu = (ImageView) mVideoplayer.findViewById(R.id.imgv_activity_videoplayer_danmu);
        //全屏
        mFullscreen = (ImageView) mVideoplayer.findViewById(R.id.fullscreen);
        //顶部的按钮的title,返回，弹幕编辑框和发送按钮
        mLlTitlebar = (LinearLayout) findViewById(R.id.ll_titlebar);
        //后退
        mImgvJcplayerBack = (ImageView) findViewById(R.id.imgv_jcplayer_back);
        //隐藏的用户信息发送区域
        mRlShowJcArea = (RelativeLayout) findViewById(R.id.rl_show_jc_area);
        mLlActivityVideoplayerSend = (LinearLayout) findViewById(R.id.ll_activity_videoplayer_send);
        mEdtActivityVideoplayerContent = (EditText) findViewById(R.id.edt_activity_videoplayer_content);
        mImgvActivityVideoplayerSend = (ImageView) findViewById(R.id.imgv_activity_videoplayer_send);
        mLlActivityVideoplayerInfo = (LinearLayout) findViewById(R.id.ll_activity_videoplayer_info);
        mTvActivityVideoplayerViewingtimes = (TextView) findViewById(R.id.tv_activity_videoplayer_viewingtimes);
        mLlJcplayerShare = (LinearLayout) findViewById(R.id.ll_jcplayer_share);
        mImgvActivityVideoplayerNormalShare = (ImageView) findViewById(R.id.imgv_activity_videoplayer_normal_share);
        mLlJcplayerGood = (LinearLayout) findViewById(R.id.ll_jcplayer_good);
        mImgvActivityVideoplayerGood = (ImageView) findViewById(R.id.imgv_activity_videoplayer_good);
        mTvActivityVideoplayerGood = (TextView) findViewById(R.id.tv_activity_videoplayer_good);
        mTvJcvideoplayerTitle = (TextView) findViewById(R.id.tv_jcvideoplayer_title);
        mTvPlus1 = (TextView) findViewById(R.id.tv_plus_normal_1);
        mImgvActivityVideoplayerSynopsis = (ImageView) findViewById(R.id.imgv_activity_videoplayer_synopsis);
        //下面的介绍部分
        mTvDiscribeActivityVideoPlayerNormal = (TextView) findViewById(R.id.tv_discribe_activity_video_player_normal);

        //收藏
        mVideoCollect = (ImageView) findViewById(R.id.video_iv_collect);
        mTextCollect = (TextView) findViewById(R.id.video_tv_collect);

        mLove = (LinearLayout) findViewById(R.id.ll_jcplayer_love);


        mVideoplayer.thumbImageView.setImageResource(R.mipmap.ic_launcher);

        // Must follow the player lookup, because the danmaku overlay is added as a child of
        // mVideoplayer.
        initDanMu();

    }

    @Override
    public void onBackPressed() {
        // When the player's backPress reports the key as handled, the activity stays open;
        // otherwise the default back behaviour finishes it.
        if (JZVideoPlayerSong.backPress()) {
            return;
        }
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all players whenever this screen pauses, including the pause caused by the
        // fullscreen switch, so playback does not go on behind another screen.
        JZVideoPlayerSong.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering positions to the finished activity.
        // Releasing the view frees the danmaku engine.
        EventBus.getDefault().unregister(this);
        mViewActivityVideoplayerDanmu.release();
    }

    /**
     * Inflates the overlay layout on top of the player and points the field at the DanmakuView
     * inside it. The prepared callback then starts drawing, applies showDanmaku to the engine and
     * only after that fetches the stored comments. So beannew stays empty, and nothing is
     * replayed, until the engine is ready.
     */
    private void initDanMu() {
        //加一层弹幕view
        mViewActivityVideoplayerDanmu = new DanmakuView(JcVideoPlayerNormal.this);
        View view = LayoutInflater.from(JcVideoPlayerNormal.this).inflate(R.layout.danmu_view_activity_videoplayer_normal, null);
        mVideoplayer.addView(view);
        mViewActivityVideoplayerDanmu = (DanmakuView) view.findViewById(R.id.danmu);
        mViewActivityVideoplayerDanmu.enableDanmakuDrawingCache(true);
        //弹幕驱动
        mViewActivityVideoplayerDanmu.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void prepared() {
                // 启动，开始
                mViewActivityVideoplayerDanmu.start();
                // initData could only set the toggle icon. From here on the engine's own
                // visibility follows showDanmaku as well.
                if (showDanmaku) {
                    mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_opendanmu);
                    mImgvActivityVideoplayerDanmu.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mViewActivityVideoplayerDanmu.show();
                } else {
                    mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_danmu);
                    mImgvActivityVideoplayerDanmu.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mViewActivityVideoplayerDanmu.hide();
                }
                getAllDanMu();
            }
        });

        danmakuContext = DanmakuContext.create();

        mViewActivityVideoplayerDanmu.prepare(parser, danmakuContext);
    }

    /**
     * Builds a plain white comment that scrolls right to left. It is timed at the engine's current
     * time, so it enters the screen at once. toComPareDanMu uses it for stored comments; only
     * content is placed on screen.
     */
    private void getDanmu(String name, String content) {

        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = content;
        danmaku.padding = 5;
        // The size is converted from sp so it follows the user's font scale; see sp2px for the
        // arithmetic.
        danmaku.textSize = sp2px(20);
        danmaku.textColor = Color.WHITE;
        danmaku.setTime(mViewActivityVideoplayerDanmu.getCurrentTime());
        mViewActivityVideoplayerDanmu.addDanmaku(danmaku);

    }

    /**
     * Same as getDanmu but in green. withBorder adds a green border, which marks the user's own
     * sent comment.
     */
    private void addDanmaku(String content, boolean withBorder) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.textSize = sp2px(20);
        danmaku.textColor = Color.GREEN;
        danmaku.setTime(mViewActivityVideoplayerDanmu.getCurrentTime());
        if (withBorder) {
            danmaku.borderColor = Color.GREEN;
        }
        mViewActivityVideoplayerDanmu.addDanmaku(danmaku);

    }

    /**
     * Background loop that adds random numeric comments while showDanmaku stays true. A draw of 42
     * yields the text "4242" and then a 42 ms pause. Turning comments off ends the loop once its
     * current sleep is over.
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
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 20 sp at a
     * scaledDensity of 3.0 gives 60.5, which becomes 60; at 2.75 it gives 55.5, which becomes 55.
     */
    public int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //全屏
            case R.id.fullscreen:
                String str = getIntent().getStringExtra("liveVideoId");
                Intent intent = new Intent();
                intent.setClass(this, JcVideoPlayerBig.class);
                // The current position goes out under the "time" key. This activity then finishes,
                // and that also triggers onPause, which releases the player.
                intent.putExtra("time", position);
                intent.putExtra("liveVideoId", liveVideoId);
                intent.putExtra("videoName", videoName);
                intent.putExtra("url", url);
                intent.putExtra("videoSynopsis", videoSynopsis);
                intent.putExtra("viewingTimes", viewingTimes);
                intent.putExtra("videoCoverUrl", videoCoverUrl);
                intent.putExtra("showDanmaku", showDanmaku);
                startActivity(intent);
                finish();

                break;
            case R.id.imgv_activity_videoplayer_danmu:
                //弹幕开关
                showDanmaku = !showDanmaku;
                if (showDanmaku) {
                    mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_opendanmu);
                    mImgvActivityVideoplayerDanmu.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mViewActivityVideoplayerDanmu.show();
                } else {
                    mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_danmu);
                    mImgvActivityVideoplayerDanmu.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mViewActivityVideoplayerDanmu.hide();
                }
                break;
            case R.id.imgv_activity_videoplayer_send:
                //发送弹幕，发送直播间信息
                String sendingcontent = mEdtActivityVideoplayerContent.getText().toString();
                // Empty input only shows a hint. Text made only of spaces is still sent.
                if (sendingcontent.length() == 0) {
                    Toast.makeText(JcVideoPlayerNormal.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The comment is sent to the server and, without waiting for a reply, shown
                // locally with a border. The input is then cleared.
                sendMessage(sendingcontent);

                addDanmaku(sendingcontent, true);
                mEdtActivityVideoplayerContent.setText("");
                break;
            case R.id.imgv_jcplayer_back:
                //返回
                onBackPressed();

                break;
            case R.id.ll_jcplayer_share:
                //分享
                showShareDialog();
                break;
            case R.id.ll_jcplayer_good:
                //点赞
                if (!isLiked) {
                    mTvActivityVideoplayerGood.setText("点赞");
                    //做一个+1的动画
                    Animation push = AnimationUtils.loadAnimation(this, R.anim.nn);
                    mTvPlus1.setVisibility(View.VISIBLE);
                    mTvPlus1.startAnimation(push);
                    // isLiked is set before the request returns, so another tap in the meantime
                    // takes the already-liked branch. toGood clears it again on failure.
                    isLiked = true;
                    toGood();

                } else {
                    //已经点过赞
                    mTvActivityVideoplayerGood.setText("已赞");
                    ToastUtils.showShortToast(this, "谢谢，已经点过赞了。");
                }
                // In both branches, one second later the label shows the liked text and the +1
                // text is hidden.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //重新显示赞
                        mTvActivityVideoplayerGood.setText("已赞");
                        //赞+1消失
                        mTvPlus1.setVisibility(View.GONE);
                    }
                }, 1000);


                break;

            case R.id.video_iv_collect:
            case R.id.ll_jcplayer_love:
                collectVideo();
                break;
            default:
                break;
        }

    }

    private void collectVideo() {
        // liveVideoId must be decimal text, or Integer.valueOf throws NumberFormatException. The
        // same request is sent to collect and to uncollect. The icon and label flip only when the
        // reply reports success, so a failed call leaves the shown state as it was.
        Observable<NoData> observable = RequestUtils.getApi(LiveVideoApi.class).videoCollect(Integer.valueOf(liveVideoId));
        RequestUtils.rxUtils(observable).subscribe(new BaseObserver<NoData>() {
            @Override
            public void handleSucceed(NoData result) {
                if (result.succeed()) {
                    if (!isCollect) {
                        mVideoCollect.setImageResource(R.mipmap.live_collected);
                        mTextCollect.setText("已收藏");
                        isCollect = true;
                    } else if (isCollect) {
                        mVideoCollect.setImageResource(R.mipmap.live_collect);
                        mTextCollect.setText("收藏");
                        isCollect = false;
                    }
                }
            }
        });
    }

    /**
     * With BACKGROUND mode, a post from the main thread is delivered on an EventBus background
     * thread, and any other post stays on the posting thread. So position, mLastPosition and the
     * engine calls in toComPareDanMu run off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBean(EventBean EventBean) {
        position = EventBean.getPosition();
        toComPareDanMu(position);
    }

    /**
     * Copies every stored comment of the video into beannew. It is called once, from the prepared
     * callback. Entries are only ever appended, never cleared.
     */
    private void getAllDanMu() {
        Observable<ChatRoomAllContentInfo> observable = RequestUtils.getApi(UserApi.class).getChatRoomAllContent(liveVideoId);
        BaseObserver<ChatRoomAllContentInfo> helper = new BaseObserver<ChatRoomAllContentInfo>() {
            @Override
            public void handleSucceed(ChatRoomAllContentInfo result) {
                List<ChatRoomAllContentInfo.DataBean.CommentsBean> comments = result.getData().getComments();
                for (ChatRoomAllContentInfo.DataBean.CommentsBean bean : comments) {
                    String userName = bean.getUserName();
                    String content = bean.getContent();
                    // Overwritten on each pass, so after the loop number holds the last comment's
                    // number.
                    number = bean.getNumber();
                    beannew.add(bean);
                }
            }
        };
        RequestUtils.rxUtils(observable).subscribe(helper);
    }

    /**
     * Chooses which stored comments to show for the span between the previous and the current
     * position. Each stored position is parsed with Integer.parseInt, so a non-numeric position
     * throws NumberFormatException on the EventBus thread. An equal position shows nothing and
     * only refreshes mLastPosition.
     */
    private void toComPareDanMu(int currentPosition) {
        if(mLastPosition != currentPosition) {
            // A position lower than the last one is treated as a seek back. The comments from the
            // 4000 before it are shown: going from 20000 back to 5000 shows those at 1000 through
            // 4999.
            if (mLastPosition > currentPosition) {
                //如果上次的已经大于目前的，说明已经重新拖动了，
                for (ChatRoomAllContentInfo.DataBean.CommentsBean bean : beannew) {
                    if (currentPosition - 4000 <= Integer.parseInt(bean.getPosition()) && Integer.parseInt(bean.getPosition()) < currentPosition) {
                        System.out.println(bean.getContent());
                        getDanmu("", bean.getContent());
                    }
                }
            } else {
                //相差不到6秒时，补上这段时间内的弹幕
                if (currentPosition - mLastPosition < 6000) {
                    // For example, going from 10000 to 11000 shows the comments at 10000 through
                    // 10999. A forward jump of 6000 or more shows nothing, and the next event
                    // starts from the new position.
                    for (ChatRoomAllContentInfo.DataBean.CommentsBean bean : beannew) {
                        if (mLastPosition <= Integer.parseInt(bean.getPosition()) && Integer.parseInt(bean.getPosition()) < currentPosition) {
                            System.out.println(bean.getContent());
                            getDanmu("", bean.getContent());
                        }
                    }
                }
            }

        }
        // Stored on every event, so each stretch of normal playback is checked only once.
        mLastPosition =currentPosition;

    }

}
