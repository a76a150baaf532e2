// Replacement for GalleryFinal's CoreConfig (not served by any registry): the app-wide picker setup given to GalleryFinal.init.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {

    private final Context mContext;
    private final ImageLoader mImageLoader;
    private final ThemeConfig mThemeConfig;
    private final FunctionConfig mFunctionConfig;
    private final PauseOnScrollListener mPauseOnScrollListener;

    private CoreConfig(Builder builder) {
        mContext = builder.mContext;
        mImageLoader = builder.mImageLoader;
        // The theme and scroll listener are kept, but nothing here reads them, unlike
        // GalleryFinal, whose own picker screens use them.
        mThemeConfig = builder.mThemeConfig;
        mFunctionConfig = builder.mFunctionConfig;
        mPauseOnScrollListener = builder.mPauseOnScrollListener;
    }

    Context getContext() {
        return mContext;
    }

    ImageLoader getImageLoader() {
        return mImageLoader;
    }

    FunctionConfig getFunctionConfig() {
        return mFunctionConfig;
    }

    public static class Builder {

        private final Context mContext;
        private final ImageLoader mImageLoader;
        private final ThemeConfig mThemeConfig;
        private FunctionConfig mFunctionConfig;
        private PauseOnScrollListener mPauseOnScrollListener;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mImageLoader = imageLoader;
            mThemeConfig = themeConfig;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            mFunctionConfig = functionConfig;
            return this;
        }

        public Builder setPauseOnScrollListener(PauseOnScrollListener listener) {
            mPauseOnScrollListener = listener;
            return this;
        }

        public CoreConfig build() {
            if (mFunctionConfig == null) {
                mFunctionConfig = new FunctionConfig.Builder().build();
            }
            return new CoreConfig(this);
        }
    }
}
