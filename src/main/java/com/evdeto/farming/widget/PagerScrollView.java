/*
 * ScrollView that declines to intercept moves more horizontal than vertical, leaving them to
 * children such as a horizontal pager.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动不拦截的 ScrollView，使其中的 ViewPager 能左右翻页
 */
public class PagerScrollView extends ScrollView {

    private float downX;
    private float downY;

    public PagerScrollView(Context context) {
        super(context);
    }

    public PagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down point is the reference for the whole gesture; a move 40px sideways and 10px
            // down is not intercepted, otherwise ScrollView decides.
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
