/*
 * Image view that reports its new width and height to an optional registered listener each time
 * its size changes. Callers can then size related content from the laid-out view, while measuring
 * is left to the superclass.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ThumbnailsGroupImageView extends AppCompatImageView {

    public ThumbnailsGroupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailsGroupImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //在这里获取View的宽高信息
        if (onSizeListener != null) {
            onSizeListener.onSize(w, h);
        }
    }
    private OnSizeListener onSizeListener;

    public void setOnSizeListener(OnSizeListener onSizeListener) {
        this.onSizeListener = onSizeListener;
    }

    public interface OnSizeListener {
        void onSize(int width, int height);
    }
}
