/*
 * List view that leaves a touch gesture to its children once the finger has moved further sideways
 * than up and down, so horizontally swiping child views can keep it. onInterceptTouchEvent sums
 * absolute movement on each axis since the last ACTION_DOWN and compares the totals on each move.
 * The two-argument constructor also builds a gesture detector with a vertical-scroll test.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class ViewPagerListView extends ListView {

    private GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;
    private Context context;
    /**
     * Running totals of movement since ACTION_DOWN, plus the last point seen.
     */
    private float xDistance, yDistance, xLast, yLast;

    public ViewPagerListView(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets context and the gesture detector; YScrollSetector reads context.
     */
    public ViewPagerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mGestureDetector = new GestureDetector(new YScrollSetector());
        setFadingEdgeLength(0);  
    }

    class YScrollSetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returns true when the step is at least as vertical as horizontal: distanceY -4 with
            // distanceX 3 counts as vertical.
            int direction = distanceY > 0.0F ? 1 : distanceY == 0.0F ? 0 : -1;
            ViewConfiguration.get(context).getScaledTouchSlop();
            // 垂直滑动距离不小于水平滑动距离时视为上下滑动
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                return true;
            }
            return false;
        }
    }

    public ViewPagerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts from zero totals at the touch point.
                yDistance = xDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // Totals decide, not single steps: moves of (6, 2) then (5, 3) give 11 against 5,
                // so the list does not intercept and the child keeps the event; otherwise ListView
                // decides as usual.
                if (xDistance > yDistance) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
