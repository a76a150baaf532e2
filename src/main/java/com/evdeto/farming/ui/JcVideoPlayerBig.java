/*
 * Plays a video in a large view, taking the URL and details from the launching Intent, and draws
 * scrolling danmaku comments over it. Once the overlay is prepared, its callback loads every
 * stored comment for the video into beannew. Playback progress arrives as EventBean events; each
 * one updates position, and toComPareDanMu shows the stored comments whose position falls in the
 * stretch just played. Leaving by back or by the fullscreen button starts JcVideoPlayerNormal with
 * the same extras, including position and showDanmaku, and finishes this screen.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.acsmretrofit.UserApi;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.ChatRoomAddContentInfo;
import com.evdeto.farming.bean.ChatRoomAllContentInfo;
import com.evdeto.farming.bean.EventBean;

import fm.jiecao.jcvideoplayer_lib.JZVideoPlayerSong;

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

public class JcVideoPlayerBig extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mRlShowArea;
    private LinearLayout mLlActivityVideoplayerSend;
    private EditText mEdtActivityVideoplayerContent;
    private ImageView mImgvActivityVideoplayerSend;
    private JZVideoPlayerSongStandard1 mVideoplayer;
    private DanmakuView mViewActivityVideoplayerDanmu;
    private FrameLayout surface_container;
    private ImageView mImgvActivityVideoplayerBegin;
    private DanmakuContext danmakuContext;
    /**
     * Yields an empty Danmakus set, so the overlay starts with no preloaded items and every
     * comment is added later through addDanmaku on the view.
     */
    private BaseDanmakuParser parser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };
    private ImageView mImgvActivityVideoplayerDanmu;
    /**
     * Read from the Intent, flipped by the danmu button, and passed on at exit so the next screen
     * keeps the same choice.
     */
    boolean showDanmaku = true;
    private ImageView mFullscreen;
    private String liveVideoId;
    private String url;
    private int time;
    private String videoName;
    private String videoSynopsis;
    private String videoCoverUrl;
    private int viewingTimes;
    /**
     * Starts at the Intent's time extra and is then replaced by each EventBean. It is sent with
     * new comments and handed on as time at exit, and it is compared with stored comment positions
     * on the same scale as the 4000 and 6000 windows in toComPareDanMu.
     */
    private int position;
    /**
     * Position seen by the previous toComPareDanMu call; starts at 0.
     */
    private int mLastPosition;
    /**
     * A CopyOnWriteArrayList lets toComPareDanMu iterate on the EventBus background thread while
     * getAllDanMu appends, without a ConcurrentModificationException.
     */
    List<ChatRoomAllContentInfo.DataBean.CommentsBean> beannew=new CopyOnWriteArrayList<>();
    /**
     * Overwritten for each fetched comment, so it holds the last comment's number.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jc_video_player_big);
        // The views must exist before initData, which sets icons and starts the player.
        initView();
        // Registering before initData starts the video lets progress events reach onEventBean from
        // the start of playback.
        EventBus.getDefault().register(this);
        initData();
        initListener();
    }


    private void initListener() {
        mImgvActivityVideoplayerSend.setOnClickListener(this);
        mImgvActivityVideoplayerDanmu.setOnClickListener(this);
        mFullscreen.setOnClickListener(this);
    }
    /**
     * The server response is ignored; the viewer sees the text because onClick also adds it to the
     * overlay.
     */
    private void sendMessage(String Content) {
        // position is the latest playback position, sent as text.
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class)
                .getChatRoomAddContentInfo(Content,position+"",liveVideoId))
                .subscribe(new BaseObserver<ChatRoomAddContentInfo>() {
                    @Override
                    public void handleSucceed(ChatRoomAddContentInfo chatRoomAddContentInfo) {

                    }

                });
    }

    /**
     * When extras are absent, time defaults to 0 and showDanmaku to true. The icon set here is set
     * again in the overlay's prepared callback, which also shows or hides the overlay.
     */
    private void initData() {
        String liveVideoId = getIntent().getStringExtra("liveVideoId");
        url = getIntent().getStringExtra("url");
        time = getIntent().getIntExtra("time",0);
        videoName = getIntent().getStringExtra("videoName");
        videoSynopsis = getIntent().getStringExtra("videoSynopsis");
        viewingTimes = getIntent().getIntExtra("viewingTimes",0);
        videoCoverUrl = getIntent().getStringExtra("videoCoverUrl");
        showDanmaku = getIntent().getBooleanExtra("showDanmaku",true);
        if (showDanmaku) {
            mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_opendanmu);
            mImgvActivityVideoplayerDanmu.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }else {
            mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_danmu);
            mImgvActivityVideoplayerDanmu.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // Copies the local value into the field read by sendMessage, getAllDanMu and the exit
        // Intents.
        this.liveVideoId = liveVideoId;
        // If the screen is left before any progress event arrives, the handed-over time is passed
        // back unchanged.
        position = time;
        // setUp must come before startVideo so the player has a URL to play.
        mVideoplayer.setUp(url, 0, videoName);
        mVideoplayer.thumbImageView.setImageResource(R.mipmap.imgv_videoplayer_share);
        mVideoplayer.startVideo();
    }

    /**
     * The start, danmu and fullscreen icons sit inside the player's own layout, so they are looked
     * up on mVideoplayer rather than on the activity.
     */
    private void initView() {
        mRlShowArea = (RelativeLayout) findViewById(R.id.rl_show_area);
        mVideoplayer = (JZVideoPlayerSongStandard1) findViewById(R.id.videoplayer);
        mLlActivityVideoplayerSend = (LinearLayout) findViewById(R.id.ll_activity_videoplayer_send);
        mEdtActivityVideoplayerContent = (EditText) findViewById(R.id.edt_activity_videoplayer_content);
        mImgvActivityVideoplayerSend = (ImageView) findViewById(R.id.imgv_activity_videoplayer_send);
        mVideoplayer = (JZVideoPlayerSongStandard1) findViewById(R.id.videoplayer);
        surface_container = (FrameLayout)mVideoplayer.findViewById(R.id.surface_container);
        mImgvActivityVideoplayerBegin = (ImageView)mVideoplayer.findViewById(R.id.imgv_activity_videoplayer_begin);
        mImgvActivityVideoplayerDanmu = (ImageView) mVideoplayer.findViewById(R.id.imgv_activity_videoplayer_danmu);
        mFullscreen = (ImageView) mVideoplayer.findViewById(R.id.fullscreen);
        // The icon shows shrinking because this button returns to the normal-size screen.
        mFullscreen.setImageResource(R.mipmap.imgv_activity_videoplayer_smallshow);
        mFullscreen.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Runs after mVideoplayer is found, because initDanMu adds the overlay layout into the
        // player.
        initDanMu();
    }

    @Override
    public void onBackPressed() {
        // When the player library handles the back press itself, nothing else happens. Otherwise
        // the screen hands over to JcVideoPlayerNormal with the same extras the fullscreen button
        // sends.
        if (JZVideoPlayerSong.backPress()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(JcVideoPlayerBig.this, JcVideoPlayerNormal.class);
        intent.putExtra("time",position);
        intent.putExtra("liveVideoId",liveVideoId);
        intent.putExtra("videoName",videoName);
        intent.putExtra("url",url);
        intent.putExtra("videoSynopsis",videoSynopsis);
        intent.putExtra("viewingTimes",viewingTimes);
        intent.putExtra("videoCoverUrl",videoCoverUrl);
        intent.putExtra("showDanmaku",showDanmaku);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player instance whenever the screen leaves the foreground, including
        // after finish() when moving to JcVideoPlayerNormal.
        JZVideoPlayerSong.releaseAllVideos();
    }

    /**
     * 在activity销毁时，调用unregister（）只需解除所有订阅者就好。
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; release frees the overlay's drawing resources.
        EventBus.getDefault().unregister(this);
        mViewActivityVideoplayerDanmu.release();
    }
    private void initDanMu() {
        // The view created here is replaced by the DanmakuView inside the inflated layout, which
        // is the one actually attached to the player.
        mViewActivityVideoplayerDanmu = new DanmakuView(this);
        View views = LayoutInflater.from(JcVideoPlayerBig.this).inflate(R.layout.danmu_view_activity_videoplayer_normal, null);
        // Adding the layout as a child of the player makes the comments draw over the video.
        mVideoplayer.addView(views);
        mViewActivityVideoplayerDanmu = (DanmakuView)views.findViewById(R.id.danmu);
        mViewActivityVideoplayerDanmu.enableDanmakuDrawingCache(true);
        // The callback runs once prepare completes; only then is the overlay started, its
        // visibility applied and the comment list fetched.
        mViewActivityVideoplayerDanmu.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                mViewActivityVideoplayerDanmu.start();
                if (showDanmaku) {
                    mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_opendanmu);
                    mImgvActivityVideoplayerDanmu.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mViewActivityVideoplayerDanmu.show();
                }else {
                    mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_danmu);
                    mImgvActivityVideoplayerDanmu.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mViewActivityVideoplayerDanmu.hide();
                }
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
        danmakuContext = DanmakuContext.create();
        mViewActivityVideoplayerDanmu.prepare(parser, danmakuContext);
    }

    /**
     * 显示一条弹幕
      * @param username
     * @param content
     */
    private void getDanmu(String username, String content) {
        // Creates a right-to-left scrolling item in white at 20sp, timed at the overlay's current
        // time so it appears right away.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.textSize = sp2px(20);
        danmaku.textColor = Color.WHITE;
        danmaku.setTime(mViewActivityVideoplayerDanmu.getCurrentTime());
        mViewActivityVideoplayerDanmu.addDanmaku(danmaku);
    }
    private void addDanmaku(String content, boolean withBorder) {
        // Same build as getDanmu but in green, for the viewer's own text; onClick passes
        // withBorder true so a sent comment also gets a green border.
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

    private Integer steps[] = {1000,2000,3000,4000,5000,6000,7000,8000,9000};
    private void generateSomeDanmaku() {
        // Loops while showDanmaku stays true: it picks a random value from 0 to 299, adds it
        // written twice (42 gives "4242"), then sleeps that many milliseconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (showDanmaku) {
                    Random rand = new Random();
                    int time = rand.nextInt(300);
                    String content = ""+time+time;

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
     * sp转px的方法。
     */
    public int sp2px(float spValue) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        // The added 0.5 rounds before the int cast truncates; for example, 20sp at scaledDensity
        // 3.0 gives 60.5, which becomes 60.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Runs off the main thread, so toComPareDanMu and the addDanmaku calls it makes happen on an
     * EventBus background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBean(EventBean eventBean){
        position = eventBean.getPosition();
        System.out.println(""+position);
        toComPareDanMu(position);
    }

    /**
     * 获取所有弹幕内容
     */
    private void  getAllDanMu() {
        // Fetches every comment for liveVideoId and appends each one to beannew; it is called from
        // the prepared callback.
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class)
                .getChatRoomAllContent(liveVideoId))
                .subscribe(new BaseObserver<ChatRoomAllContentInfo>() {
                    @Override
                    public void handleSucceed(ChatRoomAllContentInfo chatRoomAllContentInfo) {

                        for (ChatRoomAllContentInfo.DataBean.CommentsBean bean : chatRoomAllContentInfo.getData().getComments()) {
                            String userName = bean.getUserName();
                            String content = bean.getContent();
                            number = bean.getNumber();
                            beannew.add(bean);
                        }

                    }


                });
    }
    /**
     * A backward move counts as a seek and replays comments in [position-4000, position): a move
     * from 20000 to 10000 shows those at 6000 through 9999. A forward move of less than 6000 shows
     * comments in [mLastPosition, position): 10000 to 10500 shows 10000 through 10499. A forward
     * jump of 6000 or more, or an unchanged position, shows nothing. Each stored position must be
     * numeric text, because Integer.parseInt throws otherwise.
     */
    private void toComPareDanMu(int position) {
        if (mLastPosition !=position){
            if (mLastPosition>position){
                /**
                 * 拖动进度条了，重新计算
                 */
                for (ChatRoomAllContentInfo.DataBean.CommentsBean bean:beannew){
                    if (position-4000<=Integer.parseInt(bean.getPosition()) && Integer.parseInt(bean.getPosition())<position){
                        System.out.println(bean.getContent());
                        getDanmu("", bean.getContent());
                    }
                }
            }else{
                if(position-mLastPosition<6000){
                    for (ChatRoomAllContentInfo.DataBean.CommentsBean bean:beannew){
                        if (mLastPosition<=Integer.parseInt(bean.getPosition()) && Integer.parseInt(bean.getPosition())<position){
                            System.out.println(bean.getContent());
                            getDanmu("", bean.getContent());
                        }
                    }
                }

            }

        }
        // Recorded on every call, even after a large forward jump, so the next event measures from
        // here.
        mLastPosition = position;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_activity_videoplayer_send:
                String content = mEdtActivityVideoplayerContent.getText().toString();
                // Empty input shows a toast and sends nothing.
                if (content.length() == 0) {
                    Toast.makeText(JcVideoPlayerBig.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Posts the comment to the server, shows it locally with a border, then clears the
                // input.
                sendMessage(content);
                addDanmaku(content, true);
                mEdtActivityVideoplayerContent.setText("");
                break;
            case R.id.imgv_activity_videoplayer_danmu:
                // Flipping the flag also swaps the icon and shows or hides the overlay, and the
                // new value is passed on at exit.
                showDanmaku = !showDanmaku;
                if (showDanmaku) {
                    mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_opendanmu);
                    mImgvActivityVideoplayerDanmu.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mViewActivityVideoplayerDanmu.show();
                }else {
                    mImgvActivityVideoplayerDanmu.setImageResource(R.mipmap.imgv_activity_videoplayer_danmu);
                    mImgvActivityVideoplayerDanmu.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    mViewActivityVideoplayerDanmu.hide();
                }

                break;
            case R.id.fullscreen:
                // Hands over to the normal-size screen with the current position and settings,
                // like onBackPressed, then finishes.
                getIntent().getStringExtra("liveVideoId");
                Intent intent = new Intent();
                intent.setClass(JcVideoPlayerBig.this, JcVideoPlayerNormal.class);
                intent.putExtra("time",position);
                intent.putExtra("liveVideoId",liveVideoId);
                intent.putExtra("videoName",videoName);
                intent.putExtra("url",url);
                intent.putExtra("videoSynopsis",videoSynopsis);
                intent.putExtra("viewingTimes",viewingTimes);
                intent.putExtra("videoCoverUrl",videoCoverUrl);
                intent.putExtra("showDanmaku",showDanmaku);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
