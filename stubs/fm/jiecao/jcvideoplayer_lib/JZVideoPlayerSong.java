// Replacement for the JZVideoPlayerSong player (not in the served jiecaovideoplayer 5.5.4): a thin JCVideoPlayerStandard
// that the app's own player subclasses; backPress() and releaseAllVideos() are JCVideoPlayer's statics.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class JZVideoPlayerSong extends JCVideoPlayerStandard {

    public JZVideoPlayerSong(Context context) {
        super(context);
    }

    public JZVideoPlayerSong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
