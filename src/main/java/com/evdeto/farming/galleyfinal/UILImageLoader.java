/*
 * Bridges GalleryFinal's image loader interface to the Universal-Image-Loader singleton; only
 * clearing its memory cache is forwarded.
 */
package com.evdeto.farming.galleyfinal;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * GalleryFinal 的图片加载器，由 Universal-Image-Loader 实现（MyApp.init 已配置好 UIL）
 */
public class UILImageLoader implements ImageLoader {

    @Override
    public void clearMemoryCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }
}
