/*
 * Full-screen image viewer. onCreate first asks the overridable readImages to fill the shared urls
 * and captions lists from the launching intent, then builds one pager page per address, starting
 * at the requested or restored index. Each page is a black frame holding the inflated image
 * layout, an optional bottom caption and a spinner that the image loader's callbacks toggle. The
 * title shows position+1 over the total and is updated on every page change. Tapping an image or
 * the back button finishes the activity. The lists must be filled before the adapter is set,
 * because getCount reads urls directly.
 */
package com.evdeto.farming.ui.viewimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 全屏查看图片：左右翻页浏览 extra "image_urls" 中的图片，从第 "image_index" 张开始，
 * 标题显示"当前/总数"，点击图片关闭。子类可提供每张图片的说明文字。
 */
public class ImagePagerHelpActivity extends BaseActivity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    private static final String STATE_POSITION = "state_position";

    /**
     * Filled once by readImages during onCreate and read by the adapter; page i shows urls.get(i).
     */
    protected final ArrayList<String> urls = new ArrayList<>();
    // 与 urls 下标对应的说明文字，可为空
    protected final ArrayList<String> captions = new ArrayList<>();
    private ViewPager pager;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepager);
        // Must run before the adapter is set and the start index is clamped, since both depend on
        // urls.size().
        readImages(getIntent());
        // Loading, empty-address and failure states all show the same default drawable; RGB_565
        // stores no alpha and uses 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default)
                .showImageForEmptyUri(R.drawable.icon_default)
                .showImageOnFail(R.drawable.icon_default)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The null check lets the viewer run when the inherited back button is not set.
        if (btn_actionbar_back != null) {
            btn_actionbar_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // A position saved before recreation takes priority over the intent's start index, which
        // defaults to the first image.
        int position = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(STATE_POSITION, position);
        }
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        // Clamps to 0..size-1: index 5 with 3 images becomes 2; with no images min gives -1 and
        // max turns it into 0.
        position = Math.max(0, Math.min(position, urls.size() - 1));
        pager.setCurrentItem(position);
        // Sets the title for the starting page directly rather than waiting for the listener.
        updateTitle(position);
    }

    /**
     * 从 intent 读出图片地址（和说明文字）
     */
    protected void readImages(Intent intent) {
        // A missing extra leaves urls empty; subclasses either call this and then add captions, or
        // replace it entirely.
        ArrayList<String> list = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS);
        if (list != null) {
            urls.addAll(list);
        }
    }

    /**
     * Shows a 1-based counter, e.g. position 0 of 4 images gives "1/4"; nothing is set when there
     * are no images or no title view.
     */
    private void updateTitle(int position) {
        if (tv_actionbar_title != null && !urls.isEmpty()) {
            setCustomTitle((position + 1) + "/" + urls.size());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the page on screen so that onCreate restores it, in place of the intent index,
        // after recreation.
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }

    /**
     * 没有协议头的本地路径加上 file://
     */
    private static String toUri(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return "file://" + url;
    }

    /**
     * One page per address; pages are built fresh in instantiateItem and discarded in destroyItem,
     * with no view reuse.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(ImagePagerHelpActivity.this);
            page.setBackgroundColor(Color.BLACK);
            View imageLayout = getLayoutInflater().inflate(R.layout.item_pager_image, page, false);
            page.addView(imageLayout);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Captions are optional and may be fewer than urls; a position past the caption list
            // or with empty text gets no caption view.
            String caption = position < captions.size() ? captions.get(position) : null;
            if (!TextUtils.isEmpty(caption)) {
                TextView captionView = new TextView(ImagePagerHelpActivity.this);
                captionView.setText(caption);
                captionView.setTextColor(Color.WHITE);
                // Half-transparent black (alpha 0x80) behind white text keeps the caption readable
                // over any image.
                captionView.setBackgroundColor(0x80000000);
                // 12dp in pixels, e.g. 24 px at density 2.0.
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                captionView.setPadding(padding, padding, padding, padding);
                page.addView(captionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            }
            imageLoader.displayImage(toUri(urls.get(position)), imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (spinner != null) {
                        spinner.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (spinner != null) {
                        spinner.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (spinner != null) {
                        spinner.setVisibility(View.GONE);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same frame that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }
    }
}
