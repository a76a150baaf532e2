/*
 * Stand-in for com.hyphenate.easeui.widget.photoview.PhotoViewAttacher of the Easemob EaseUI kit
 * (the app only uses its tap listener type).
 */
package com.hyphenate.easeui.widget.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /** x、y为点击处在图片宽高中的比例（0~1） */
        void onPhotoTap(View view, float x, float y);
    }
}
