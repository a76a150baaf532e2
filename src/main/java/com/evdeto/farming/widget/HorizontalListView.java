/*
 * Shows every adapter item side by side in one row and scrolls them horizontally by shifting the
 * children rather than the view's own scroll position. Adapter changes set dataChanged, which
 * makes the next layout rebuild all children; layout then places them unscrolled and reapplies
 * offset through scrollContent. Drags and flings from the gesture detector all end in
 * scrollContent, which clamps offset to the content width, and taps are matched to a child by x.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：适配器的各项从左到右排列，可左右拖动和快速滑动，点击某项时回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by the observer and setAdapter, cleared by onLayout once children are rebuilt.
     */
    private boolean dataChanged;
    // 内容已向左滚过的像素
    private int offset;
    private int contentWidth;
    /**
     * Scroller position from the previous fling frame, so each frame scrolls by the difference
     * only.
     */
    private int lastFlingX;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                scrollContent(x - lastFlingX);
                lastFlingX = x;
                // Reposts itself until the scroller finishes or scrollContent stops it at an edge.
                postOnAnimation(this);
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here lets the detector see the rest of the gesture; a new touch
                // also halts a running fling.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the previous x minus the current one, so a finger moving left gives
                // a positive value and moves content left.
                scrollContent((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingX = 0;
                // Velocity is negated so a leftward fling raises offset; the ±contentWidth bounds
                // only limit the scroller, while scrollContent does the real clamping.
                scroller.fling(0, 0, (int) -velocityX, 0, -contentWidth, contentWidth, 0, 0);
                postOnAnimation(flingRunnable);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Child i is adapter position i because layout adds one child per position in
                // order; child bounds already include the scroll shift, so they compare directly
                // with the tap x.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter starts at the left edge; onChanged then forces a rebuild.
        offset = 0;
        dataObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            // 高度取第一项的高度
            View first = getChildCount() > 0 ? getChildAt(0) : adapter.getView(0, null, this);
            measureItem(first, 0);
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
        }
    }

    /**
     * 测量一项：宽度按自身，高度为 MATCH_PARENT 且 height 大于 0 时取 height
     */
    private void measureItem(View child, int height) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // Example: with height 200 a MATCH_PARENT item is exactly 200 and an item with height 150
        // is exactly 150; otherwise, including height 0 from onMeasure, the height is unbounded.
        // Any width other than a fixed size is unbounded too.
        int heightSpec = height > 0 && params.height == LayoutParams.MATCH_PARENT
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            removeAllViewsInLayout();
            return;
        }
        // Views are requested with no convertView and every position gets a child, so nothing is
        // reused.
        if (dataChanged || changed) {
            dataChanged = false;
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureItem(child, bottom - top - getPaddingTop() - getPaddingBottom());
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x + getPaddingRight();
        // Children were just placed at offset 0, so the old offset is reapplied from zero and
        // clamped to the new range. Example: old 500, content 800, width 480 gives offset 320.
        int old = offset;
        offset = 0;
        scrollContent(old);
    }

    /**
     * 内容左移 dx 像素，不超出首尾
     */
    private void scrollContent(int dx) {
        // Example: offset 100, dx 50, max 320 moves every child 50px left and sets offset 150. At
        // an edge a non-zero dx moves nothing and stops any fling.
        int maxOffset = Math.max(0, contentWidth - getWidth());
        int newOffset = Math.max(0, Math.min(offset + dx, maxOffset));
        int delta = newOffset - offset;
        if (delta != 0) {
            offset = newOffset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(-delta);
            }
            invalidate();
        } else if (dx != 0) {
            scroller.forceFinished(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Children get the event first, but the detector always sees it too, so drags and taps
        // work over clickable items.
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
