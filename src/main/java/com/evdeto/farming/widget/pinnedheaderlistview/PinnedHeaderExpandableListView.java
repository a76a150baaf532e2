/*
 * ExpandableListView that draws the current group's header over its top edge. The header view is
 * taken from OnHeaderUpdateListener once, when the listener is set. After each scroll and layout,
 * updatePinnedHeader lets the listener fill the header for the first visible group, measures it
 * and computes how far the next group pushes it up; dispatchDraw then paints it over the rows. The
 * list registers itself as its own scroll listener and forwards events to the one a caller sets.
 */
package com.evdeto.farming.widget.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 组头可固定在顶部的 ExpandableListView：OnHeaderUpdateListener 提供组头 View（为 null 时不固定），
 * 滚动时按第一个可见的组回调 updatePinnedHeader，并被下一组推上去
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    private OnHeaderUpdateListener headerUpdateListener;
    private View headerView;
    private boolean headerVisible;
    private int headerOffset;
    private OnScrollListener onScrollListener;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // Registered through super because the overridden setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        // A null listener or a null header turns pinning off.
        headerView = listener == null ? null : listener.getPinnedHeader();
        if (headerView != null && headerView.getLayoutParams() == null) {
            headerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        updatePinnedHeader();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        updatePinnedHeader();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updatePinnedHeader();
    }

    private void updatePinnedHeader() {
        headerVisible = false;
        // Skipped before the first layout; the early return leaves headerVisible false, so nothing
        // is drawn.
        if (headerView == null || getWidth() == 0) {
            return;
        }
        int firstPosition = getFirstVisiblePosition();
        int group = getPackedPositionGroup(getExpandableListPosition(firstPosition));
        // Negative when the first visible row belongs to no group.
        if (group < 0) {
            return;
        }
        // headerUpdateListener is non-null here, since headerView is only set from it.
        headerUpdateListener.updatePinnedHeader(headerView, group);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerHeight = headerView.getMeasuredHeight();
        headerView.layout(0, 0, width, headerHeight);
        headerOffset = 0;
        // When the next group's row is on screen and its top is above the header's bottom, the
        // header shifts up: a 100 px header with the next top at 60 px gives an offset of -40.
        int nextGroupPosition = getFlatListPosition(getPackedPositionForGroup(group + 1));
        View next = getChildAt(nextGroupPosition - firstPosition);
        if (nextGroupPosition > firstPosition && next != null && next.getTop() < headerHeight) {
            headerOffset = next.getTop() - headerHeight;
        }
        headerVisible = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is painted after the rows so it covers the first one.
        super.dispatchDraw(canvas);
        if (headerVisible) {
            canvas.save();
            canvas.translate(getPaddingLeft(), headerOffset);
            headerView.draw(canvas);
            canvas.restore();
        }
    }

    public interface OnHeaderUpdateListener {
        /**
         * 固定在顶部的组头 View，返回 null 时不固定组头
         */
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }
}
