/*
 * Shows a caller-supplied MediaPlayer's video on a TextureView, with a VideoMediaController
 * overlaid, and relays the bar's actions to that player. The surface and the player can arrive in
 * either order: onSurfaceTextureAvailable and loadAndPlay each attach the Surface if the other
 * side is already present. mPrepared gates every player call made from the bar and the refresher;
 * it is set when preparation finishes or a playing player is handed over, and cleared on error and
 * in close(). Releasing the player stays with the caller, and events go out through
 * VideoPlayCallbackImpl.
 */
package com.evdeto.farming.texturevideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 用TextureView显示MediaPlayer的视频播放器，带控制条，可切换全屏/小窗
 */
public class VideoSuperPlayer extends RelativeLayout {

	private static final String TAG = "VideoSuperPlayer";

	/**
	 * 播放器事件回调
	 */
	public interface VideoPlayCallbackImpl {
		void onCloseVideo();

		void onSwitchPageType();

		void onPlayFinish();
	}

	private TextureView mTextureView;
	private VideoMediaController mController;
	private MediaPlayer mPlayer;
	private Surface mSurface;
	/**
	 * Keeps start/pause, seeking and position queries off a player that has not finished
	 * preparing.
	 */
	private boolean mPrepared;
	private VideoPlayCallbackImpl mVideoPlayCallback;
	/**
	 * Bound to the main looper so the progress refresher can update the views directly.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 播放时每秒刷新进度
	 */
	private final Runnable mProgressUpdater = new Runnable() {
		@Override
		public void run() {
			// The loop ends by itself once close() or an error clears mPlayer or mPrepared. While
			// prepared it keeps running even when paused.
			if (mPlayer != null && mPrepared) {
				mController.setProgress(mPlayer.getCurrentPosition(), mPlayer.getDuration());
				mController.setPlayState(mPlayer.isPlaying());
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public VideoSuperPlayer(Context context) {
		this(context, null);
	}

	public VideoSuperPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextureView = new TextureView(context);
		mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				// The texture can become ready after loadAndPlay, so the player is attached here
				// as well.
				mSurface = new Surface(surface);
				if (mPlayer != null) {
					mPlayer.setSurface(mSurface);
				}
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				if (mPlayer != null) {
					mPlayer.setSurface(null);
				}
				if (mSurface != null) {
					mSurface.release();
				}
				mSurface = null;
				// Returning true lets the TextureView release the SurfaceTexture. The Surface
				// wrapping it has already been detached from the player and released above.
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
		});
		addView(mTextureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mController = new VideoMediaController(context);
		mController.setMediaControl(new VideoMediaController.MediaControl() {
			@Override
			public void onPlayTurn() {
				if (mPlayer == null || !mPrepared) {
					return;
				}
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
					// Removing before posting keeps repeated play taps from starting a second
					// refresh chain alongside the first.
					mHandler.removeCallbacks(mProgressUpdater);
					mHandler.post(mProgressUpdater);
				}
				// The icon is read back from the player, so it matches the real state rather than
				// the intended one.
				mController.setPlayState(mPlayer.isPlaying());
			}

			@Override
			public void onPageTurn() {
				if (mVideoPlayCallback != null) {
					mVideoPlayCallback.onSwitchPageType();
				}
			}

			@Override
			public void onSeekTo(int percent) {
				if (mPlayer != null && mPrepared) {
					// Example: duration 200000 ms and percent 40 give 8,000,000 / 100 = 80000 ms.
					// The long cast prevents overflow.
					mPlayer.seekTo((int) (mPlayer.getDuration() * (long) percent / 100));
				}
			}
		});
		// The controller fills the player; its own bar sits at the bottom through gravity.
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(mController, lp);
	}

	/**
	 * 播放url，从seekTime（毫秒）开始；isPlaying为true时播放器已在播放（如切到全屏页），只接上画面继续播放
	 */
	public void loadAndPlay(MediaPlayer player, String url, final int seekTime, boolean isPlaying) {
		mPlayer = player;
		// Without a surface yet, onSurfaceTextureAvailable attaches it later.
		if (mSurface != null) {
			mPlayer.setSurface(mSurface);
		}
		// Listeners are replaced on every call, so a player handed over from another view reports
		// to this one from now on.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mController.setPlayState(false);
				if (mVideoPlayCallback != null) {
					mVideoPlayCallback.onPlayFinish();
				}
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "play error " + what + "," + extra);
				mPrepared = false;
				mController.setPlayState(false);
				// 出错后由调用者关闭并释放播放器
				if (mVideoPlayCallback != null) {
					mVideoPlayCallback.onCloseVideo();
				}
				// Returning true marks the error as handled, so MediaPlayer does not follow it
				// with onCompletion and a second, finish callback.
				return true;
			}
		});
		// Handover path: no reset, so the current position and playback continue, and only the
		// refresher is restarted.
		if (isPlaying) {
			mPrepared = true;
			mHandler.post(mProgressUpdater);
			return;
		}
		mPrepared = false;
		try {
			// Reset returns the player to the idle state, which setDataSource needs even if the
			// player was used before.
			mPlayer.reset();
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mPrepared = true;
					// A seekTime of 0 or below plays from the start.
					if (seekTime > 0) {
						mp.seekTo(seekTime);
					}
					mp.start();
					mHandler.removeCallbacks(mProgressUpdater);
					mHandler.post(mProgressUpdater);
				}
			});
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "loadAndPlay " + url, e);
			mController.setPlayState(false);
			if (mVideoPlayCallback != null) {
				mVideoPlayCallback.onCloseVideo();
			}
		}
	}

	public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
		mVideoPlayCallback = videoPlayCallback;
	}

	public void setPageType(VideoMediaController.PageType pageType) {
		mController.setPageType(pageType);
	}

	/**
	 * 停止播放并断开播放器，释放由调用者负责
	 */
	public void close() {
		// The refresher is stopped first, so it cannot query the player while it is being
		// detached.
		mHandler.removeCallbacks(mProgressUpdater);
		mPrepared = false;
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (IllegalStateException e) {
				// 尚未准备好的播放器不能stop
			}
			mPlayer.setSurface(null);
			mPlayer = null;
		}
		mController.setPlayState(false);
		// Passing duration 0 resets the bar to 0 and "00:00/00:00".
		mController.setProgress(0, 0);
	}
}
