package com.evdeto.farming.ui;

/**
 * 全屏播放，即 JcVideoPlayerBig（读取同样的 extras）
 */
public class VideoPlayerBig extends JcVideoPlayerBig {
}
