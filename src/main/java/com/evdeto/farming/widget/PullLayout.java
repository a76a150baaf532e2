/*
 * Pull-down ScrollView that moves its first child with translationY instead of scrolling it.
 * open() and close() animate the child to 60dp or back to 0 over 300 ms. While the view sits at
 * the top, a downward drag shifts the child by half the finger distance and consumes the move. On
 * release or cancel, the child animates back through close().
 */
package com.evdeto.farming.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉的 ScrollView：open() 把内容下移露出顶部的刷新区域，close() 收回；
 * 在顶部继续下拉时内容随手指下移（阻尼一半），松开后收回
 */
public class PullLayout extends ScrollView {

    /**
     * The open offset in pixels, also the base of the drag cap: 60dp, e.g. 120 px at density 2.
     */
    private final int openHeight;
    private float downY;
    private boolean pulling;

    public PullLayout(Context context) {
        this(context, null);
    }

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        openHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * Animates the first child's translationY from its current value; with no child it does
     * nothing.
     */
    private void animateTo(float translationY) {
        View content = content();
        if (content != null) {
            ObjectAnimator.ofFloat(content, "translationY", content.getTranslationY(), translationY).setDuration(300).start();
        }
    }

    public void open() {
        animateTo(openHeight);
    }

    public void close() {
        animateTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The start point is recorded here as well, since a DOWN taken by a child never reaches
        // onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (getScrollY() == 0 && dy > 0) {
                    pulling = true;
                    // Half the drag distance, capped at twice openHeight: dragging 100 px gives 50
                    // px, and with openHeight 120 px the 240 px cap is reached at 480 px.
                    content.setTranslationY(Math.min(dy / 2, openHeight * 2));
                    return true;
                }
                // Once the finger is back above its start or the content has scrolled, the child
                // snaps to 0 without animation and normal scrolling resumes.
                if (pulling) {
                    pulling = false;
                    content.setTranslationY(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    close();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
