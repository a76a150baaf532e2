/*
 * Subclass of JCVideoPlayerStandard that only forwards the two standard view constructors and adds
 * no behaviour of its own.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 视频页中的节操播放器
 */
public class JCVideoPlayerCustom extends JCVideoPlayerStandard {

    public JCVideoPlayerCustom(Context context) {
        super(context);
    }

    public JCVideoPlayerCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
