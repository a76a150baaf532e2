/*
 * Plays a live video stream full screen while showing and sending chat comments for it. onCreate
 * reads the video id, stream url, title and initial comments from the Intent, takes a screen wake
 * lock, builds the comment list, asks the server for the latest comment number and prepares a
 * SurfaceView; the player starts only when that surface is created. Comments are then polled every
 * six seconds through handler and sendPartContent, and each poll appends new comments and advances
 * mLastIndex. The barrage toggle shares its on/off state with PlayShowActivity.hideMsg, and
 * onDestroy stops polling, releases the wake lock and destroys the player.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.LiveVideoApi;
import com.evdeto.acsmretrofit.NoData;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ContentAdapter;
import com.evdeto.farming.bean.LiveVideoOnLineNumber;
import com.evdeto.farming.bean.MsgNumber;
import com.evdeto.farming.bean.PartContent;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.VideoDialog;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.jimmy.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WholeShowActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "videoAll";
	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * Created by startToPlay on the first surfaceCreated. Later surfaces are only attached to this
	 * same player.
	 */
	private AliVcMediaPlayer mPlayer = null;


	private ImageView mError;
	private TextView mTitle;

	private SurfaceView mSurfaceView;
	private FrameLayout rl_show_area;
	/**
	 * -1 when the Intent carries no id.
	 */
	private int liveVideoId;


	private TextView tv_viewer_num;
	private ListView mContentList;
	private EaseChatInputMenuLive mInputMenu;
	private String videoName;
	private List<PartContent.DataEntity.CommentsEntity> data;
	
	private ImageView mback;
	private Button btn_send;
	private ListView lv_communicate_content;

	/**
	 * Number of the newest comment seen. It is first set from getMsgNumber, then sent with each
	 * poll and with each posted comment.
	 */
	public int mLastIndex=0;

	private ExecutorService service;
	/**
	 * The what-code of the poll message; onDestroy removes pending messages by this code.
	 */
	private static final int SENDTIME=300; 
	private List<PartContent.DataEntity.CommentsEntity> mContentLists;
	private ContentAdapter contentAdapter;
	private String url;
	private ImageView mShowMsg;
	private int errCode;
	private TextView tv_error_info;
	// polls for new comments starting after the last known index
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// sendPartContent reposts this message after every request, so polling continues until
			// the screen is destroyed; a message the pool posts after onDestroy's removal is dropped.
			if(msg.what==SENDTIME && !isDestroyed()){
				
				sendPartContent(mLastIndex);
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whole_show);
		liveVideoId = getIntent().getIntExtra("liveVideoId", -1);
		url = getIntent().getStringExtra("url");
		videoName = getIntent().getStringExtra("videoName");
		// Comments handed over by the opening screen. initView shows them before the first poll
		// returns.
		data = (List<PartContent.DataEntity.CommentsEntity>) getIntent().getSerializableExtra("content");
		if (liveVideoId == -1) {
			finish();
		}
		InputMethodUtils.closeInputMethod(this,null);
		mContentLists = new ArrayList<>();
		acquireWakeLock();
		// The views must exist before the comment-number response can lead to refreshUI, and
		// showBarrage reads mContentList and mShowMsg, which initView sets.
		initView();
		requestLastCommunicationContentIndex();
		// Playback does not start here; it waits for surfaceCreated.
		initSurfaceView();
		showBarrage();
	}

	private void initView() {
		rl_show_area = (FrameLayout) findViewById(R.id.rl_show_area);
		tv_error_info = (TextView) findViewById(R.id.tv_error_info);
		mInputMenu= (EaseChatInputMenuLive) findViewById(R.id.input_menu);
		tv_viewer_num = (TextView) findViewById(R.id.tv_viewer_num);
		mContentList= (ListView) findViewById(R.id.lv_communicate_content);
		mback = (ImageView) findViewById(R.id.iv_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mError = (ImageView) findViewById(R.id.iv_error);
		mShowMsg = (ImageView) findViewById(R.id.iv_msg);
		mback.setOnClickListener(this);

		mShowMsg.setOnClickListener(this);

		mTitle.setText(videoName);
		initInputMenu();
		



		View view = LayoutInflater.from(this).inflate(R.layout.head_video_desc, null);

		// The header occupies list position 0, so ListView.getCount, used in refreshUI, is one
		// more than the number of comments.
		mContentList.addHeaderView(view);




		// mContentLists keeps these initial comments, so polled comments are appended after them.
		if (data.size() > 0) {
			mContentLists.addAll(data);
			refreshUI(mContentLists);
		}
		// Fills the viewer count once. Each poll response overwrites it afterwards.
		getOnlineUser();

	}

	/**
	 * Fetches comments after index, updates the viewer count, appends new comments and moves
	 * mLastIndex to the newest one. Each call creates a one-thread pool only to queue the next
	 * poll, and shuts it down once that task has run.
	 */
	private void sendPartContent(final int index){
		service = Executors.newFixedThreadPool(1);
		RequestUtils.rxUtils(RequestUtils.getApi(LiveVideoApi.class).partContent(liveVideoId, index)).subscribe(new BaseObserver<PartContent>() {
			@Override
			public void handleSucceed(PartContent firstPartContent) {
				if (firstPartContent.getData() != null) {
					List<PartContent.DataEntity.CommentsEntity> comments = firstPartContent.getData().getComments();
					String userNumber = firstPartContent.getData().getOnlineUserNumber();
					// A missing count is shown as 0.
					if (userNumber==null){
						tv_viewer_num.setText("0");
					}else {
						tv_viewer_num.setText(userNumber);
					}

					if (firstPartContent.getData().getComments().size() > 0) {

						// The last comment in the batch is taken as the newest. For example,
						// comments numbered 41, 42, 43 set mLastIndex to 43, and the next poll
						// passes 43.
						mLastIndex = comments.get(firstPartContent.getData().getComments().size() - 1).getNumber();
						// mContentLists is the list the adapter was built with, so appending here
						// and notifying in refreshUI shows the new rows.
						mContentLists.addAll(comments);
						refreshUI(mContentLists);
					}

				}

			}
		});
		// The next poll is scheduled independently of the request's outcome, so a failed request
		// does not stop polling.
		service.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessageDelayed(SENDTIME,1000*6);
			}
		});
		service.shutdown();
	}

	public void refreshUI(List<PartContent.DataEntity.CommentsEntity> list) {
		// The adapter is created once around the given list, and later calls only notify it.
		// Callers must therefore always pass mContentLists.
		if (contentAdapter == null) {
			contentAdapter = new ContentAdapter(this, list, TAG, true);
			mContentList.setAdapter(contentAdapter);
		} else {
			contentAdapter.notifyDataSetChanged();
		}
		// Keeps the newest comment in view: the list stacks from the bottom, scrolls on every
		// change, and then scrolls smoothly to the last row, with the header counted in getCount.
		mContentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mContentList.setStackFromBottom(true);
		mContentList.smoothScrollToPosition(mContentList.getCount() - 1);
	}

	private void getOnlineUser() {
		RequestUtils.rxUtils(RequestUtils.getApi(LiveVideoApi.class).getOnlienUser(liveVideoId)).subscribe(new BaseObserver<LiveVideoOnLineNumber>() {
			@Override
			public void handleSucceed(LiveVideoOnLineNumber onLineNumber) {
				Log.e("xiaoma",onLineNumber.getData());
				tv_viewer_num.setText(onLineNumber.getData());
			}
		});
	}

	private void requestLastCommunicationContentIndex() {
		RequestUtils.rxUtils(RequestUtils.getApi(LiveVideoApi.class).getMsgNumber(liveVideoId)).subscribe(new BaseObserver<MsgNumber>() {
			@Override
			public void handleSucceed(MsgNumber msgNumber) {
				// The number arrives as a string. A non-numeric value throws
				// NumberFormatException. A number that arrives after the screen closed starts no polling.
				mLastIndex = Integer.valueOf(msgNumber.getData().getNumber());
				if (!isDestroyed()) {
					sendPartContent(mLastIndex);
				}
			}
		});
	}

	private void initInputMenu() {
		mInputMenu.init(null);
		mInputMenu.setChatInputMenuLiveListener(new EaseChatInputMenuLive.ChatInputMenuLiveListener() {
			@Override
			public void onSendMessage(String content) {
				// A non-zero errCode blocks sending and shows a toast instead.
				if (errCode!=0){
					ToastUtils.showShortToast(WholeShowActivity.this,"直播没有正常播放，无法发送消息");
				}else {
					sendCommunicationContent(content);
				}
			}

			@Override
			public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
				return false;
			}

			@Override
			public void onBigExpressionClicked(EaseEmojicon emojicon) {

			}
		});
	}

	private void sendCommunicationContent(String content) {
		// Closes the extra input panel first. Nothing is added to the list locally; the sent text
		// appears only if a later poll returns it.
		mInputMenu.toggleMore();
		// The current mLastIndex is sent along with the text.
		RequestUtils.rxUtils(RequestUtils.getApi(LiveVideoApi.class).addContent(liveVideoId, mLastIndex, content)).subscribe(new BaseObserver<NoData>() {
			@Override
			public void handleSucceed(NoData noData) {

			}
		});
	}

	private void initSurfaceView() {
		rl_show_area.setBackgroundColor(Color.rgb(0, 0, 0));
		mSurfaceView = new SurfaceView(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		mSurfaceView.setLayoutParams(layoutParams);
		// Clearing the area first means only one SurfaceView is present even if this runs again.
		rl_show_area.removeAllViews();
		rl_show_area.addView(mSurfaceView);
		mSurfaceView.setZOrderOnTop(false);
		// Player creation is deferred to mSurfaceHolderCB.surfaceCreated.
		mSurfaceView.getHolder().addCallback(mSurfaceHolderCB);
	}

	private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
			holder.setKeepScreenOn(true);
			Log.d(TAG, "创建surface");
			// When a surface is created again while a player exists, it is attached to that player
			// instead of restarting the stream; only the first surface starts playback.
			if (mPlayer != null) {
				mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
			} else {
				startToPlay();
			}
			Log.d(TAG, "surface 创建完成");
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (mPlayer != null) {
				mPlayer.setSurfaceChanged();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d(TAG, "surface 销毁");
			if (mPlayer != null) {
				// Detaches the player from the surface being destroyed; surfaceCreated attaches it
				// again to the next one.
				mPlayer.releaseVideoSurface();
			}
		}
	};


	private boolean startToPlay() {
		Log.d(TAG, "start play");
		// Listeners and decoder are configured only when the player is created; an existing player
		// is reused and only prepareAndPlay runs again.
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
			mPlayer.setDefaultDecoder(1);
			mPlayer.enableNativeLog();
		}

		//开始播放
		mPlayer.prepareAndPlay(url);

		return true;
	}


	/**
	 * Keeps the screen bright while this screen is in front. Acquired in onCreate, released in
	 * onPause and taken again in onResume.
	 */
	private void acquireWakeLock() {
		// Only the first call creates the lock object; later calls reuse it.
		if (null == mWakeLock) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock");
		}
		mWakeLock.acquire();
	}

	private void releaseWakeLock() {
		// Only called from onDestroy; onPause has normally released the lock already.
		if (mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		// With the field null, onResume and onPause skip the lock from then on.
		mWakeLock = null;
	}

	private class VideoPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
		@Override
		public void onPrepared() {
			Log.d(TAG, "onPrepared");
			if (null != mPlayer) {
				mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
			}
		}
	}

	private class VideoSeekCompletelistener implements MediaPlayer.MediaPlayerSeekCompleteListener {

		@Override
		public void onSeekCompleted() {
		}
	}

	private class VideoInfolistener implements MediaPlayer.MediaPlayerInfoListener {

		@Override
		public void onInfo(int type, int extra) {
			Log.d(TAG, "onInfo what = " + type + " extra = " + extra);
			// Only two info types act: 104 shows the error icon, and 3 logs the difference between
			// two numeric player properties. All other types are ignored.
			switch (type) {
				case 104:
					report_error("net error", true);
					break;
				case 3:
					if (null != mPlayer) {
						long firstDelayTime = (long) mPlayer.getPropertyDouble(18004, -1)
								- (long) mPlayer.getPropertyDouble(18003, -1);
						Log.d(TAG, "on Info first render start : " + firstDelayTime);
					}
					break;
				default:
					break;
			}
		}
	}

	private class VideoBufferUpdatelistener implements MediaPlayer.MediaPlayerBufferingUpdateListener {

		@Override
		public void onBufferingUpdateListener(int percent) {
		}
	}

	private class VideoSizeChangelistener implements MediaPlayer.MediaPlayerVideoSizeChangeListener {

		@Override
		public void onVideoSizeChange(int width, int height) {
			Log.d(TAG, "onVideoSizeChange width = " + width + " height = " + height);
		}
	}

	private class VideoStoppedListener implements MediaPlayer.MediaPlayerStopedListener {
		@Override
		public void onStopped() {
			Log.d(TAG, "onVideoStopped.");
			report_error("直播结束了", true);
			// The player is reset after it stops. Unlike onCompleted, no dialog is shown.
			mPlayer.reset();
		}
	}

	private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {
		@Override
		public void onCompleted() {
			Log.d(TAG, "onCompleted.");
			report_error("直播结束了", true);
			// The player is not reset in this case.
			VideoDialog.show(WholeShowActivity.this, "直播结束了");
			
		}
	}

	private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
		@Override
		public void onError(int what, int extra) {
			if (null == mPlayer) {
				return; // MediaPlayer is null, no callback available
			}

			// Switches on the player's own getErrorCode, not on the what and extra arguments.
			// Every listed code shows the error icon; all of them except 400 and 509 also reset
			// the player, and unlisted codes do nothing.
			switch (mPlayer.getErrorCode()) {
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
	 * Only mError's visibility changes; the message text is not displayed anywhere. A request to
	 * hide is skipped when the icon is already gone.
	 */
	private void report_error(String error, boolean show) {
		if (mError.getVisibility() == View.GONE && show == false) {
			return;
		}
		mError.setVisibility(show ? View.VISIBLE : View.GONE);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_msg:
				handlerBarrage();
				break;
		}
	}

	private void handlerBarrage() {
		// PlayShowActivity.hideMsg is static, so the choice carries over and showBarrage applies
		// it the next time this screen opens.
		if (PlayShowActivity.hideMsg) {
			mContentList.setVisibility(View.VISIBLE);
			mShowMsg.setImageResource(R.mipmap.imgv_beginzbactivity_opendanmu);
			PlayShowActivity.hideMsg = false;
		} else {
			mContentList.setVisibility(View.INVISIBLE);
			mShowMsg.setImageResource(R.mipmap.activity_aliyunzb_danmu);
			PlayShowActivity.hideMsg = true;
		}
	}

	private void showBarrage() {
		// Applies the stored choice at startup without changing it.
		if (PlayShowActivity.hideMsg) {
			mContentList.setVisibility(View.INVISIBLE);
			mShowMsg.setImageResource(R.mipmap.activity_aliyunzb_danmu);
		} else {
			mContentList.setVisibility(View.VISIBLE);
			mShowMsg.setImageResource(R.mipmap.imgv_beginzbactivity_opendanmu);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Takes back the lock released in onPause. mWakeLock is null after onDestroy, so nothing
		// happens then.
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each poll schedules the next one, so removing the queued message ends the polling loop.
		handler.removeMessages(SENDTIME);
		releaseWakeLock();
		if (mPlayer != null) {
			// The player is stopped, destroyed and then set to null, so surface callbacks that
			// still arrive find no player.
			mPlayer.stop();
			mPlayer.destroy();
			mPlayer = null;
		}
		data = null;
		Log.e("xiaoma","页面关闭了onDestory");
	}
}
