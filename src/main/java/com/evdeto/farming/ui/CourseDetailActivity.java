/*
 * Shows one course: reads a CourseInfo from the launching intent, fills in its title, play count
 * and intro, starts its first video in the VideoSuperPlayer and reports the play with a request.
 * The horizontal list lets the user pick another video; picking one rebuilds the whole layout
 * through the same initView, initData and setListener chain, then plays the chosen URL. The intro
 * text expands and collapses through mState. Orientation changes pass through the handler, which
 * hides or restores the page content and resizes the player. The media player itself is shared
 * through MyApp and is cleared, paused or replaced at several points.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CourseHorizontalListAdapter;
import com.evdeto.farming.bean.CourseInfo;
import com.evdeto.farming.bean.CourseVideoInfo;
import com.evdeto.farming.texturevideo.VideoSuperPlayer;
import com.evdeto.farming.util.DensityUtil;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.HorizontalListView;
import com.evdeto.farming.widget.MyScrollView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;

public class CourseDetailActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "CourseDetailActivity";
	/**
	 * Values for mState; while collapsed the intro is limited to SHOW_LINES lines.
	 */
	private static final int SPREAD_OFF = 1;
	private static final int SPREAD_ON = 2;
	private static final int SHOW_LINES = 2;
	/**
	 * Message codes for the handler; onConfigurationChanged sends them for landscape and portrait.
	 */
	private static final int MSG_SCREEN_FULL = 1;
	private static final int MSG_SCREEN_WRAP = 2;
	private CourseInfo course_info;
	private VideoSuperPlayer mVideoViewLayout;
	private LinearLayout ll_course_detail;
	/**
	 * URL of the video being played. initData only loads the first video while this is empty, so
	 * an item click sets it first to keep the rebuilt page from switching back to video 0.
	 */
	private String path = null;
	private ArrayList<CourseVideoInfo> list;
	private HorizontalListView course_horizontal_listview;
	private CourseHorizontalListAdapter horizontalAdapter;
	private TextView tv_course_title;
	private TextView tv_course_detail_content;
	private TextView tv_course_play_count;
	private RelativeLayout rl_course_detail_more_container;
	private ImageButton ibtn_course_back;
	private ImageView iv_course_detail_more;
	private ImageView iv_course_detail_all;
	/**
	 * Reset to SPREAD_OFF on an item click, because the rebuilt layout starts again with its
	 * default intro views.
	 */
	private int mState = SPREAD_OFF;
	private MyScrollView msv_constainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// A missing extra gives null, which initData skips; a wrong type throws and lands in
			// the catch.
			course_info = (CourseInfo) getIntent().getSerializableExtra(
					"extra_to_course_video_detail");
		} catch (Exception e) {
			T.showShort(getApplicationContext(), "获取视频信息错误！");
			finish();
		}

		// The order matters: views must be found before initData fills them, and setSelectView
		// runs last because initData is what creates the adapter.
		setContentView(R.layout.activity_course_detail);
		initView();
		initData();
		setListener();
		setSelectView(0);
	}

	private void setSelectView(int position) {
		// no adapter when the course or its videos are missing
		if (horizontalAdapter == null) {
			return;
		}
		horizontalAdapter.setSelectIndex(position);
		horizontalAdapter.notifyDataSetChanged();
	}

	private void initData() {
		if (course_info != null) {
			setTextToView(course_info.name, tv_course_title);
			// A null play_num counts as 0, so 12 plays reads "共计播放12次".
			setTextToView(
					"共计播放"
							+ String.valueOf(course_info.play_num == null ? 0
									: course_info.play_num) + "次",
					tv_course_play_count);
			setTextToView(course_info.intro, tv_course_detail_content);
			// With a null or empty video list the activity closes; list stays null, so
			// refreshHorizontalListView then sets no adapter.
			if (course_info.videos != null && course_info.videos.size() > 0) {
				list = course_info.videos;
				if (TextUtils.isEmpty(path)) {
					path = course_info.videos.get(0).video_url;
					mVideoViewLayout.loadAndPlay(MyApp.getMediaPlayer(), path,
							0, false);
					// Reports the first play with the id of video 0; later picks report through
					// MyRunable instead.
					onRequest(course_info.videos.get(0).tutorial_video_id);
				} 
			}else{
				T.showShort(getApplicationContext(), "很抱歉，该教程暂未提供视频。");
				finish();
			}
			refreshHorizontalListView();
		}
	}

	private void refreshHorizontalListView() {
		if (list != null) {
			// A fresh adapter is made on each call, so its selection starts over and callers set
			// it again afterwards.
			horizontalAdapter = new CourseHorizontalListAdapter(
					CourseDetailActivity.this, list);
			course_horizontal_listview.setAdapter(horizontalAdapter);
		}
	}

	private void setTextToView(String string, TextView textView) {
		// Null or empty strings leave the text the layout already holds.
		if (!TextUtils.isEmpty(string)) {
			textView.setText(string);
		}
	}

	private void onRequest(int tutorial_video_id) {
		JSONObject json = new JSONObject();
		// WriteMapNullValue keeps the verify key in the JSON even when the stored value is null.
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("tutorial_video_id", tutorial_video_id);

		executeRequest("app.add.play.num",
				JSON.toJSONString(json, SerializerFeature.WriteMapNullValue), false);
	}

	private void initView() {
		ll_course_detail = (LinearLayout) findViewById(R.id.ll_course_detail);
		ll_course_detail.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));

		mVideoViewLayout = (VideoSuperPlayer) findViewById(R.id.video);
		ibtn_course_back = (ImageButton) findViewById(R.id.ibtn_course_back);

		course_horizontal_listview = (HorizontalListView) findViewById(R.id.course_horizontal_listview);
		tv_course_title = (TextView) findViewById(R.id.tv_course_title);
		tv_course_play_count = (TextView) findViewById(R.id.tv_course_play_count);
		tv_course_detail_content = (TextView) findViewById(R.id.tv_course_detail_content);
		rl_course_detail_more_container = (RelativeLayout) findViewById(R.id.rl_course_detail_more_container);
		iv_course_detail_more = (ImageView) findViewById(R.id.iv_course_detail_more);
		iv_course_detail_all = (ImageView) findViewById(R.id.iv_course_detail_all);
		msv_constainer = (MyScrollView) findViewById(R.id.msv_constainer);
	}

	private void setListener() {
		ibtn_course_back.setOnClickListener(this);
		rl_course_detail_more_container.setOnClickListener(this);
		course_horizontal_listview
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (list != null) {
							// Closes the current player and clears the shared one before the whole
							// content view is replaced. The rebind calls then point every field
							// and listener at the new views. Because path is already set, initData
							// starts nothing, so the chosen video is played explicitly.
							path = list.get(position).video_url;
							mVideoViewLayout.close();
							MyApp.setMediaPlayerNull();
							mVideoViewLayout = null;
							mState = SPREAD_OFF;
							setContentView(R.layout.activity_course_detail);
							initView();
							initData();
							setListener();
							setSelectView(position);
							mVideoViewLayout.loadAndPlay(
									MyApp.getMediaPlayer(), path, 0, false);
							Handler myHandler = new Handler();
							// Sends the play report for the picked video 100 ms later, on the main
							// thread.
							myHandler.postDelayed(new MyRunable(position), 100);
						}
					}
				});

		// The callback is bound to the player instance current at this moment, so it is rebuilt on
		// each setListener call.
		mVideoViewLayout
				.setVideoPlayCallback(new MyVideoPlayCallback(mVideoViewLayout));
	}

	private int getScreenOrientation() {
		return getResources().getConfiguration().orientation;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_course_back:
			finish();
			break;

		case R.id.rl_course_detail_more_container:
			// Toggles between the full intro with the "all" icon and SHOW_LINES lines with the
			// "more" icon.
			if (mState == SPREAD_OFF) {
				tv_course_detail_content
						.setMaxLines(Integer.MAX_VALUE);
				tv_course_detail_content.requestLayout();
				iv_course_detail_all.setVisibility(View.VISIBLE);
				iv_course_detail_more.setVisibility(View.GONE);

				mState = SPREAD_ON;
			} else if (mState == SPREAD_ON) {
				tv_course_detail_content.setMaxLines(SHOW_LINES);
				tv_course_detail_content.requestLayout();
				iv_course_detail_all.setVisibility(View.GONE);
				iv_course_detail_more.setVisibility(View.VISIBLE);

				mState = SPREAD_OFF;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the main thread and only changes the layout for the two screen messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SCREEN_FULL:
				// Full screen: the scroll content and back button are hidden and the player fills
				// its parent.
				msv_constainer.setVisibility(View.GONE);
				ibtn_course_back.setVisibility(View.GONE);
				setScreenLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				break;
			case MSG_SCREEN_WRAP:
				// Back to normal: the content returns and the player height goes back to
				// DensityUtil.dip2px(this, 220).
				msv_constainer.setVisibility(View.VISIBLE);
				ibtn_course_back.setVisibility(View.VISIBLE);
				setScreenLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						DensityUtil.dip2px(CourseDetailActivity.this, 220));
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Clears the shared player so it does not outlive this page.
		MyApp.setMediaPlayerNull();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pauses the shared player whenever the page leaves the foreground.
		MyApp.getMediaPlayer().pause();
		super.onPause();
	}

	private void setScreenLayoutParams(int width, int height) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		// Only a full MATCH_PARENT pair pins the player to all four edges; any other size is
		// centred.
		if (width == ViewGroup.LayoutParams.MATCH_PARENT
				&& height == ViewGroup.LayoutParams.MATCH_PARENT) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		mVideoViewLayout.setLayoutParams(layoutParams);
		mVideoViewLayout.requestFocus();
	}

	/**
	 * Captures the clicked position and reads list only when the delayed task runs.
	 */
	private class MyRunable implements Runnable {
		private int position;

		private MyRunable(int position) {
			this.position = position;
		}

		@Override
		public void run() {
			onRequest(list.get(position).tutorial_video_id);
		}
	}

	/**
	 * 播放状态
	 *
	 */
	class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
		VideoSuperPlayer mSuperVideoPlayer;

		public MyVideoPlayCallback(VideoSuperPlayer videoSuperPlayer) {
			this.mSuperVideoPlayer = videoSuperPlayer;
		}

		@Override
		public void onCloseVideo() {
			// Closes the player this callback was built with and clears the shared one.
			mSuperVideoPlayer.close();
			MyApp.setMediaPlayerNull();
		}

		@Override
		public void onSwitchPageType() {
			// Flips the requested orientation from the current one; the resizing itself happens in
			// onConfigurationChanged when that callback fires.
			if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		@Override
		public void onPlayFinish() {
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the orientation from the resources rather than from newConfig; any value other
		// than landscape or portrait sends no message.
		int orientation = getScreenOrientation();
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			handler.sendEmptyMessage(MSG_SCREEN_FULL);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			handler.sendEmptyMessage(MSG_SCREEN_WRAP);
		}
	}

}
