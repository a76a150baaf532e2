package com.evdeto.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.evdeto.farming.R;

/**
 * 播放语音备注，同一时间只播放一条
 */
public class MediaManager {

	private static MediaPlayer mMediaPlayer;

	/**
	 * 播放本地录音文件
	 */
	public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener, View view) {
		try {
			MediaPlayer player = reset(onCompletionListener);
			player.setDataSource(filePath);
			player.prepare();
			player.start();
		} catch (Exception e) {
			stopAnim(0, view);
		}
	}

	/**
	 * 播放网络语音，type为0时是记录的语音，为1时是计划的语音（播放失败时恢复各自的图标）
	 */
	public static void playByUrl(final Context context, String url, MediaPlayer.OnCompletionListener onCompletionListener,
			final int type, final View view) {
		try {
			MediaPlayer player = reset(onCompletionListener);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					stopAnim(type, view);
					Toast.makeText(context, "语音播放失败", Toast.LENGTH_SHORT).show();
					mp.reset();
					return true;
				}
			});
			player.setDataSource(url);
			player.prepareAsync();
		} catch (Exception e) {
			stopAnim(type, view);
			Toast.makeText(context, "语音播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 停止并释放播放器
	 */
	public static void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private static MediaPlayer reset(MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		} else {
			mMediaPlayer.reset();
		}
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnCompletionListener(onCompletionListener);
		mMediaPlayer.setOnPreparedListener(null);
		mMediaPlayer.setOnErrorListener(null);
		return mMediaPlayer;
	}

	private static void stopAnim(int type, View view) {
		if (view != null) {
			view.setBackgroundResource(type == 1 ? R.drawable.remark_right_play_03 : R.drawable.v_anim3);
		}
	}
}
