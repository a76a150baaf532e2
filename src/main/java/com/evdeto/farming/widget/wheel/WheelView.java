/*
 * Shows a vertical picker whose middle row is the selected item; the rows are built by an
 * AbstractWheelTextAdapter and drawn by hand, not added as children. Touches go through a
 * GestureDetector: drags feed doScroll directly, while flings and taps drive a Scroller whose
 * per-frame deltas also pass through doScroll. justify snaps to the nearest row once motion stops.
 * doScroll keeps scrollingOffset within one row height by moving currentItem whole rows at a time,
 * which fires the changed listeners. isScrollingPerformed ensures the started and finished
 * callbacks fire once per gesture.
 */
package com.evdeto.farming.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.evdeto.farming.widget.wheel.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列适配器给出的各项，中间一行为当前项，可拖动、快速滑动或点击上下项选择，
 * 停止时对齐到最近的一项。
 */
public class WheelView extends View {

    /**
     * Duration in milliseconds of the tap and snap scrolls that scrollBy starts.
     */
    private static final int SCROLL_DURATION = 300;

    private AbstractWheelTextAdapter viewAdapter;
    /**
     * One view per adapter item, rebuilt in full on each data change.
     */
    private final List<View> items = new ArrayList<>();
    // 仅作为各项布局参数的父容器，不加入视图树
    private final LinearLayout itemsParent;
    private int currentItem;
    /**
     * Number of rows shown; onMeasure asks for this many row heights.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    private Drawable centerDrawable;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Height of the tallest item, or 36 dp when there are no items; it is zero until the first
     * measure, which keeps scrolling and taps from acting.
     */
    private int itemHeight;
    // 中间项相对其居中位置已滚过的像素，正值朝向后面的项
    private int scrollingOffset;
    /**
     * Fraction of a pixel left over from drag distances and carried forward, so slow drags are not
     * lost when truncated to int.
     */
    private float dragRemainder;
    /**
     * Set between the started and finished callbacks so each fires only once per gesture.
     */
    private boolean isScrollingPerformed;
    /**
     * Last Scroller position read; Scroller reports absolute values counted from 0, so each
     * frame's delta is the difference from this.
     */
    private int lastScrollY;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    /**
     * Runs on each animation frame while the Scroller moves and hands only the change since the
     * last frame to doScroll. Once the Scroller stops, including when doScroll force-finishes it
     * at an end, justify snaps to a row.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else {
                justify();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The first drag event of a gesture fires the started callback.
                startScrolling();
                // distanceY is positive when the finger moves up, and a positive offset moves
                // toward later items.
                dragRemainder += distanceY;
                // Example: a remainder of 0.3 plus 2.9 gives 3.2, so 3 pixels scroll and 0.2
                // carries over.
                int delta = (int) dragRemainder;
                dragRemainder -= delta;
                doScroll(delta);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // Resets the frame reference because the fling starts from 0.
                lastScrollY = 0;
                // Velocity is negated so an upward swipe, whose velocity is negative, scrolls
                // toward later items; the wide bounds leave stopping at the ends to doScroll.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(scrollRunnable);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 点击中间以外的项时滚动到该项
                if (itemHeight > 0) {
                    // Counts rows from the centre to the tap point, rounded; e.g. with a view 250
                    // pixels tall, rows of 50 and a tap at y 210, round(1.7) gives 2 rows down.
                    int steps = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
                    if (steps != 0) {
                        startScrolling();
                        // Subtracting the current offset makes the animation end exactly on the
                        // target row.
                        scrollBy(steps * itemHeight - scrollingOffset);
                    }
                }
                return true;
            }
        });
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    /**
     * Moves the data observer to the new adapter so only the current adapter triggers rebuilds.
     */
    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Changes only the height asked for in measuring; drawing fills whatever height the view is
     * given.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /**
     * 中间选中行上覆盖的图片
     */
    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 直接选中第 index 项（循环时取模，否则限制在范围内），改变时通知 OnWheelChangedListener
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count > 0) {
            // Example: with 5 items, index -1 becomes 4 when cyclic and 0 otherwise; with no items
            // the index is stored as given.
            index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        // Clears any partial scroll so the chosen item is drawn centred at once.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates over a copy so a callback can add listeners without breaking the loop.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void rebuildItems() {
        items.clear();
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            // Passing itemsParent lets inflated layouts get LinearLayout parameters even though no
            // view tree is involved.
            items.add(viewAdapter.getItem(i, null, itemsParent));
        }
        // Pulls currentItem back into range after the data shrinks; e.g. item 7 with 5 items
        // becomes 4, or 2 when cyclic, and the changed listeners are told.
        if (count > 0 && (currentItem < 0 || currentItem >= count)) {
            setCurrentItem(currentItem);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int hPadding = getPaddingLeft() + getPaddingRight();
        // The first pass measures items against the available width minus padding to find the
        // widest and the tallest.
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - hPadding), MeasureSpec.AT_MOST);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        int maxHeight = 0;
        for (View item : items) {
            item.measure(childWidthSpec, unspecified);
            maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
            maxHeight = Math.max(maxHeight, item.getMeasuredHeight());
        }
        // All rows share the tallest item's height, so each row's position is a plain multiple of
        // it.
        itemHeight = maxHeight > 0 ? maxHeight
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        int width = resolveSize(maxWidth + hPadding, widthMeasureSpec);
        // Example: rows of 40 pixels with 5 visible rows and no padding ask for 200 pixels.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        int contentWidth = Math.max(0, width - hPadding);
        // The second pass fixes every item to the final content width and the row height, and lays
        // it out at the origin because onDraw places it with a canvas translation.
        for (View item : items) {
            item.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, contentWidth, itemHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = items.size();
        // Top of the centred row; e.g. a view 200 tall with rows of 40 gives 80.
        int centerTop = (getHeight() - itemHeight) / 2;
        if (count > 0 && itemHeight > 0) {
            // Rows needed on each side to fill half the view, plus one for the row sliding in;
            // e.g. 200 / 80 = 2, plus 1 gives 3, so seven rows are drawn.
            int half = getHeight() / (2 * itemHeight) + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (cyclic) {
                    // Also wraps negative indexes; e.g. -1 with 5 items becomes 4.
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                canvas.save();
                // Row i sits i rows from the centre and is shifted up by the scroll offset.
                canvas.translate(getPaddingLeft(), centerTop + i * itemHeight - scrollingOffset);
                items.get(index).draw(canvas);
                canvas.restore();
            }
        }
        // 中间选中行
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
            centerDrawable.draw(canvas);
        } else {
            canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
            canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes events without acting when disabled or empty, so touches do not reach the views
        // below.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any fling or snap in progress so the finger takes over at once.
            scroller.forceFinished(true);
            removeCallbacks(scrollRunnable);
            dragRemainder = 0;
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // Snaps only when no animation is running; a fling started by this up event snaps later,
        // from scrollRunnable.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Animates distance pixels through scrollRunnable and cancels any frame already posted.
     */
    private void scrollBy(int distance) {
        removeCallbacks(scrollRunnable);
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        postOnAnimation(scrollRunnable);
    }

    /**
     * 滚动 delta 像素，越过整项时切换当前项；不循环时不超出首尾项
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            scrollingOffset = 0;
            return;
        }
        scrollingOffset += delta;
        if (!cyclic) {
            // Offset limits that stop the wheel at the first and last items; e.g. at item 1 with
            // rows of 40 and 5 items, the range is -40 to 120.
            int min = -currentItem * itemHeight;
            int max = (count - 1 - currentItem) * itemHeight;
            if (scrollingOffset < min || scrollingOffset > max) {
                scrollingOffset = Math.max(min, Math.min(scrollingOffset, max));
                // Stops a fling once it reaches an end so that justify can run.
                scroller.forceFinished(true);
            }
        }
        // Integer division truncates toward zero, so the leftover offset keeps its sign and stays
        // within one row; e.g. an offset of 95 with rows of 40 moves two items and leaves 15.
        int steps = scrollingOffset / itemHeight;
        if (steps != 0) {
            int offset = scrollingOffset - steps * itemHeight;
            setCurrentItem(currentItem + steps);
            scrollingOffset = offset;
        }
        invalidate();
    }

    /**
     * 停止后对齐到最近的一项，对齐完成时通知滚动结束
     */
    private void justify() {
        int count = getItemsCount();
        // An offset of one pixel or less counts as aligned, which ends the chain of snap
        // animations.
        if (Math.abs(scrollingOffset) > 1 && itemHeight > 0) {
            int distance = -scrollingOffset;
            // Past half a row, the wheel snaps on to the neighbouring item when there is one; e.g.
            // with rows of 40, an offset of 25 scrolls 15 more to the next item, while an offset
            // of 15 scrolls back 15.
            if (scrollingOffset > itemHeight / 2 && (cyclic || currentItem < count - 1)) {
                distance = itemHeight - scrollingOffset;
            } else if (scrollingOffset < -itemHeight / 2 && (cyclic || currentItem > 0)) {
                distance = -itemHeight - scrollingOffset;
            }
            scrollBy(distance);
            return;
        }
        // Clears the small leftover so the row is drawn exactly centred.
        scrollingOffset = 0;
        invalidate();
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
