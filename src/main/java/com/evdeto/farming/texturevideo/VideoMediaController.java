/*
 * Builds a translucent bottom control bar in code, with a play icon, a 0–100 seek bar, a time
 * label and a page-toggle label, and forwards taps and user drags to a MediaControl listener. The
 * owning player pushes state back through setPlayState, setProgress and setPageType, so the bar
 * holds no playback state of its own. Until setMediaControl is called, taps are ignored. The bar
 * starts in the SHRINK state.
 */
package com.evdeto.farming.texturevideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * VideoSuperPlayer底部的控制条：播放/暂停、进度、时间、全屏/缩小
 */
public class VideoMediaController extends FrameLayout {

	/**
	 * 页面类型：全屏、小窗
	 */
	public enum PageType {
		EXPAND, SHRINK
	}

	/**
	 * 控制条的操作交给播放器处理
	 */
	interface MediaControl {
		void onPlayTurn();

		void onPageTurn();

		void onSeekTo(int percent);
	}

	private ImageView mPlay;
	private SeekBar mProgress;
	private TextView mTime;
	private TextView mPage;
	/**
	 * Null until setMediaControl is called; every listener checks it, so taps made before then do
	 * nothing.
	 */
	private MediaControl mMediaControl;

	public VideoMediaController(Context context) {
		this(context, null);
	}

	public VideoMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// ARGB with alpha 0x80, so the video shows through the bar at about half opacity.
		bar.setBackgroundColor(0x80000000);

		mPlay = new ImageView(context);
		mPlay.setImageResource(android.R.drawable.ic_media_play);
		mPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMediaControl != null) {
					mMediaControl.onPlayTurn();
				}
			}
		});
		bar.addView(mPlay);

		mProgress = new SeekBar(context);
		// Progress is a percentage, so onSeekTo receives 0–100, not milliseconds.
		mProgress.setMax(100);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress from the player's refresh also fires this callback; without the
				// fromUser check, each refresh would seek the player back to where it already is.
				if (fromUser && mMediaControl != null) {
					mMediaControl.onSeekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		// Zero width with weight 1 gives the seek bar whatever width the icon and labels leave.
		bar.addView(mProgress, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		mTime = new TextView(context);
		mTime.setTextColor(Color.WHITE);
		mTime.setText("00:00/00:00");
		bar.addView(mTime);

		mPage = new TextView(context);
		mPage.setTextColor(Color.WHITE);
		mPage.setPadding(20, 0, 20, 0);
		mPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMediaControl != null) {
					mMediaControl.onPageTurn();
				}
			}
		});
		bar.addView(mPage);

		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		setPageType(PageType.SHRINK);
	}

	void setMediaControl(MediaControl mediaControl) {
		mMediaControl = mediaControl;
	}

	void setPlayState(boolean playing) {
		mPlay.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	void setProgress(int position, int duration) {
		// Example: position 30000 and duration 120000 give 3,000,000 / 120000 = 25. The long
		// product keeps long videos from overflowing int. A duration of 0, which close() passes,
		// shows 0 instead of dividing by zero.
		mProgress.setProgress(duration > 0 ? (int) (position * 100L / duration) : 0);
		mTime.setText(format(position) + "/" + format(duration));
	}

	void setPageType(PageType pageType) {
		// The label names the action a tap asks for: while expanded it offers to shrink, otherwise
		// to go full screen.
		mPage.setText(pageType == PageType.EXPAND ? "缩小" : "全屏");
	}

	private static String format(int ms) {
		// Negative values count as 0. Example: 125400 ms gives 125 s, shown as "02:05". Minutes
		// never roll over into hours, so 3700 s shows "61:40".
		int seconds = Math.max(ms, 0) / 1000;
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
