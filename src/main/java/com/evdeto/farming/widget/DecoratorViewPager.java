/*
 * A ViewPager for use inside a scrolling parent. For each gesture, it decides which of them
 * scrolls by comparing horizontal and vertical movement from the touch-down point.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表中的 ViewPager：横向滑动时不让外层列表拦截，竖向滑动时交还给列表
 */
public class DecoratorViewPager extends ViewPager {

    private float downX;
    private float downY;

    public DecoratorViewPager(Context context) {
        super(context);
    }

    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Every gesture starts with the parent barred from intercepting, so the parent
                // cannot take the drag before its direction is clear.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Mostly vertical movement, such as 20px down and 5px across, gives the gesture
                // back to the parent. It is not barred again until the next ACTION_DOWN.
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
