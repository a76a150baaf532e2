// Stand-in for the Aliyun player SDK's AliVcMediaPlayer (native decoder, not served by Maven Central):
// there is no decoder here, so prepareAndPlay never plays; it reports error 505 ("no codec"), or 502
// ("no input file") for an empty url, through the error listener on the main thread. Nothing is ever
// prepared, so position and duration stay 0 and isPlaying() is false.
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceView;

public class AliVcMediaPlayer {

    private static final int ALIVC_ERR_NO_INPUTFILE = 502;
    private static final int ALIVC_ERR_NO_CODEC = 505;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer.MediaPlayerPreparedListener preparedListener;
    private MediaPlayer.MediaPlayerErrorListener errorListener;
    private MediaPlayer.MediaPlayerInfoListener infoListener;
    private MediaPlayer.MediaPlayerCompletedListener completedListener;
    private MediaPlayer.MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayer.MediaPlayerStopedListener stopedListener;
    private MediaPlayer.MediaPlayerBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.MediaPlayerVideoSizeChangeListener videoSizeChangeListener;

    private Surface surface;
    private MediaPlayer.VideoScalingMode scalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private int volume = 50;
    private boolean muteMode;
    private int errorCode;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        if (surfaceView != null) {
            surface = surfaceView.getHolder().getSurface();
        }
    }

    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void setSurfaceChanged() {
    }

    public void releaseVideoSurface() {
        surface = null;
    }

    /** 没有解码器：在主线程回调错误 */
    public void prepareAndPlay(String url) {
        final int code = (url == null || url.length() == 0) ? ALIVC_ERR_NO_INPUTFILE : ALIVC_ERR_NO_CODEC;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                errorCode = code;
                if (errorListener != null) {
                    errorListener.onError(code, 0);
                }
            }
        });
    }

    /** 没有加载任何媒体，无事可做 */
    public void _prepare() {
    }

    /**
     * play, pause, stop and seekTo do nothing here, unlike the SDK's player, which acts on the
     * loaded media; no prepared, completion, seek or stop listener is ever called.
     */
    public void play() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void reset() {
        mainHandler.removeCallbacksAndMessages(null);
        errorCode = 0;
    }

    public void destroy() {
        reset();
        surface = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        completedListener = null;
        seekCompleteListener = null;
        stopedListener = null;
        bufferingUpdateListener = null;
        videoSizeChangeListener = null;
    }

    public boolean isPlaying() {
        return false;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public void seekTo(int msc) {
    }

    /**
     * Volume and mute are only stored; with no audio output here they change nothing, unlike the
     * SDK's player, which applies them to playback.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setMuteMode(boolean mute) {
        this.muteMode = mute;
    }

    public void setDefaultDecoder(int type) {
    }

    public void enableNativeLog() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** 没有播放过，属性都取默认值 */
    public double getPropertyDouble(int key, double defaultValue) {
        return defaultValue;
    }

    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
        this.scalingMode = mode;
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setInfoListener(MediaPlayer.MediaPlayerInfoListener listener) {
        infoListener = listener;
    }

    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayer.MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setStopedListener(MediaPlayer.MediaPlayerStopedListener listener) {
        stopedListener = listener;
    }

    public void setBufferingUpdateListener(MediaPlayer.MediaPlayerBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    public void setVideoSizeChangeListener(MediaPlayer.MediaPlayerVideoSizeChangeListener listener) {
        videoSizeChangeListener = listener;
    }
}
