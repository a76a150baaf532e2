/*
 * Shows one image full screen, loaded with Universal Image Loader from the imageUrl string extra
 * of the launch Intent.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片浏览界面
 */
public class ImageShowActivity extends BaseActivity {

    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);

        Intent intent = getIntent();
        String imageUrl = intent.getStringExtra("imageUrl");

        // The logo drawable is shown while loading, for an empty or null URL, and after a failed
        // load. Loaded images are cached in memory and on disk, and EXACTLY_STRETCHED scales the
        // decoded bitmap to the exact size of the view.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo)
                .showImageOnFail(R.drawable.logo).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        ImageLoader image = this.imageLoader;
        ImageView iamgeView = (ImageView) this
                .findViewById(R.id.imageView_image_show);
        AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
        image.displayImage(imageUrl, iamgeView,
                options, animateFirstDisplayListener);
    }
}
