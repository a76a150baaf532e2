/*
 * Scroll listener for GalleryFinal. The base class uses the two flags to decide when pause and
 * resume are called, and each call is forwarded to the global Universal-Image-Loader instance.
 */
package com.evdeto.farming.galleyfinal;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/**
 * 列表滑动时暂停 Universal-Image-Loader 加载图片，停下后继续
 */
public class UILPauseOnScrollListener extends PauseOnScrollListener {

    public UILPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void resume() {
        ImageLoader.getInstance().resume();
    }

    @Override
    public void pause() {
        ImageLoader.getInstance().pause();
    }
}
