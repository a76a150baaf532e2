// Replacement for the JZVideoPlayerSong player (not in the served jiecaovideoplayer 5.5.4): a thin JCVideoPlayerStandard
// that the app's own player subclasses; backPress() and releaseAllVideos() are JCVideoPlayer's statics. Like the JiaoZi
// player it also works inside a plain Activity (no AppCompat action bar to hide or restore).
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.WindowManager;

public class JZVideoPlayerSong extends JCVideoPlayerStandard {

    public JZVideoPlayerSong(Context context) {
        super(context);
    }

    public JZVideoPlayerSong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // 此播放器也嵌在普通 Activity 里：那里没有可收起、恢复的 AppCompat 操作栏与状态栏
        if (JCUtils.getAppCompActivity(context) == null) {
            ACTION_BAR_EXIST = false;
            TOOL_BAR_EXIST = false;
        }
    }

    @Override
    public void onCompletion() {
        if (JCUtils.getAppCompActivity(getContext()) != null) {
            super.onCompletion();
            return;
        }
        // 宿主是普通 Activity：同样收尾，只是屏幕方向经该 Activity 恢复
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            JCUtils.saveProgress(getContext(), url, getCurrentPositionWhenPlaying());
        }
        cancelProgressTimer();
        cancelDismissControlViewTimer();
        setUiWitStateAndScreen(CURRENT_STATE_NORMAL);
        textureViewContainer.removeView(JCMediaManager.textureView);
        JCMediaManager.instance().currentVideoWidth = 0;
        JCMediaManager.instance().currentVideoHeight = 0;
        ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(onAudioFocusChangeListener);
        Activity activity = JCUtils.scanForActivity(getContext());
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clearFullscreenLayout();
        activity.setRequestedOrientation(NORMAL_ORIENTATION);
        JCMediaManager.savedSurfaceTexture = null;
    }
}
