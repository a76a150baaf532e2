/*
 * ScrollView that reports movement to a single listener without moving anything itself. Each
 * scroll change reports the offset clamped to 0–255. At scroll position 0, each move reports the
 * signed distance from the DOWN point, plus an alpha that falls as that distance grows.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 报告滑动距离的 ScrollView：滚动时回调 onSlide(滚动距离，0-255)；在顶部下拉时回调 onSlideDwon，
 * 上推时回调 onSlideUp（位移和由位移换算的透明度）
 */
public class PullPushLayout extends ScrollView {

    private OnTouchEventMoveListenre onTouchEventMoveListenre;
    private float lastY;

    public PullPushLayout(Context context) {
        super(context);
    }

    public PullPushLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchEventMoveListenre(OnTouchEventMoveListenre listener) {
        this.onTouchEventMoveListenre = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onTouchEventMoveListenre != null) {
            // Clamped for use as an alpha: an offset of 300 px reports 255.
            onTouchEventMoveListenre.onSlide(Math.max(0, Math.min(t, 255)));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && onTouchEventMoveListenre != null && getScrollY() == 0) {
            // Measured from the DOWN point, not from the previous move, since lastY changes only
            // on DOWN.
            int translationY = (int) (ev.getY() - lastY);
            // Alpha is 255 minus the distance, floored at 0: 100 px gives 155 and 300 px gives 0.
            // A zero distance sends no callback.
            int alpha = Math.max(0, Math.min(255, 255 - Math.abs(translationY)));
            if (translationY > 0) {
                onTouchEventMoveListenre.onSlideDwon(translationY, alpha);
            } else if (translationY < 0) {
                onTouchEventMoveListenre.onSlideUp(translationY, alpha);
            }
        }
        return super.onTouchEvent(ev);
    }

    public interface OnTouchEventMoveListenre {
        void onSlide(int distance);

        void onSlideUp(int translationY, int backAlpha);

        void onSlideDwon(int translationY, int backAlpha);
    }
}
