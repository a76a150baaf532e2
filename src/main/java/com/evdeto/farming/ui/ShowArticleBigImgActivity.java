/*
 * Shows one picture full screen from the url intent extra and closes on a tap. initView loads the
 * picture with Glide into an EasePhotoView, showing the default image while loading or on failure.
 * A tap anywhere on the photo calls finish. onStart hides the status and navigation bars each time
 * the screen becomes visible.
 */
package com.evdeto.farming.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.evdeto.farming.R;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.hyphenate.easeui.widget.photoview.PhotoViewAttacher;

public class ShowArticleBigImgActivity extends BaseActivity{

    private EasePhotoView iv_group_essence_big_pic ;
    private String  url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_article_big_img);
        url = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        iv_group_essence_big_pic = (EasePhotoView) findViewById(R.id.iv_group_essence_big_pic);

        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.ease_default_image)
                .error(R.drawable.ease_default_image)
                .into(iv_group_essence_big_pic);

        //添加点击事件
        iv_group_essence_big_pic.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Immersive sticky flags exist from KitKat on, so the bars come back only briefly after a
        // swipe. Older releases get the fullscreen flag alone, which hides only the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }


}
