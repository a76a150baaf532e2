/*
 * A NopreloadViewPager whose swipe paging can be switched off with setNoScroll, while
 * setCurrentItem still changes pages.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动翻页的 NopreloadViewPager
 */
public class ControlViewPager extends NopreloadViewPager {

    private boolean noScroll;

    public ControlViewPager(Context context) {
        super(context);
    }

    public ControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * true 时不响应滑动翻页，setCurrentItem 仍可切换
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When noScroll is set, both methods return false, so the pager neither steals nor handles
        // drags and its children still get the touches.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
