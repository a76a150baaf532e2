/*
 * Draws the header row of the section at the top of the list over the rows, and lets the next
 * section's header push it up as it arrives. On each scroll callback it maps the first visible row
 * to an adapter position. It then asks the SectionedBaseAdapter for that section's header view,
 * reusing the previous one, measures and lays it out by hand, and stores a vertical offset that
 * dispatchDraw uses to paint it after the children. The view keeps the base class scroll listener
 * slot for itself and forwards to a listener set by callers. The nested click listeners turn raw
 * list positions into section and in-section positions.
 */
package com.evdeto.farming.widget.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 使用 SectionedBaseAdapter 的列表：滚动时当前组的组头固定在顶部，被下一组的组头推上去。
 * 点击、长按通过 PinnedHeaderListView.OnItemClickListener / OnItemLongClickListener 回调组和组内位置。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Null when the adapter given is not a SectionedBaseAdapter, which turns pinning off.
     */
    private SectionedBaseAdapter adapter;
    /**
     * Header view that is never added as a child, so only this class measures, lays out and draws
     * it.
     */
    private View currentHeader;
    /**
     * Vertical shift used when drawing the pinned header: zero, or negative while the next header
     * pushes it up.
     */
    private float headerOffset;
    /**
     * Listener set by callers; the base class slot keeps this view as its listener.
     */
    private OnScrollListener onScrollListener;

    public PinnedHeaderListView(Context context) {
        super(context);
        // Registers with the base class directly, because the overridden setOnScrollListener only
        // stores a caller's listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter type stores null, so onScroll clears the pinned header.
        this.adapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        // Drops the old header so it is not offered to the new adapter as a view to reuse.
        currentHeader = null;
        super.setAdapter(adapter);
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
        // Removes list header views from the index; e.g. with 1 header view and first visible row
        // 3, the adapter position is 2.
        int position = firstVisibleItem - getHeaderViewsCount();
        // No pin when the top row is a list header or footer view, or before the view has a width,
        // because the header is measured to the list's width.
        if (adapter == null || position < 0 || position >= adapter.getCount() || getWidth() == 0) {
            currentHeader = null;
            return;
        }
        // Passing the previous header as the view to reuse lets the adapter rebind it rather than
        // create a new one on every scroll event.
        currentHeader = adapter.getSectionHeaderView(adapter.getSectionForPosition(position), currentHeader, this);
        if (currentHeader == null) {
            return;
        }
        // Width inside the horizontal padding; dispatchDraw shifts by the left padding to match.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        android.view.ViewGroup.LayoutParams params = currentHeader.getLayoutParams();
        if (params == null) {
            // 组头不在列表中，没有布局参数时重新绑定文字会出错
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            currentHeader.setLayoutParams(params);
        }
        // A positive height in the layout params is used exactly; MATCH_PARENT, WRAP_CONTENT or
        // zero leave the height unspecified, so the header takes its content height.
        int heightSpec = params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        currentHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int headerHeight = currentHeader.getMeasuredHeight();
        // Laid out at the origin, because dispatchDraw places it with a canvas translation.
        currentHeader.layout(0, 0, width, headerHeight);
        // 下一组的组头进入顶部时把当前组头推上去
        headerOffset = 0;
        // Starts at 1 because child 0 is the row under the pinned header; only the first header
        // row below it matters, hence the break.
        for (int i = 1; i < visibleItemCount; i++) {
            int next = position + i;
            if (next >= adapter.getCount()) {
                break;
            }
            if (adapter.isSectionHeader(next)) {
                // Child index i matches adapter position position + i, since both count from the
                // first visible row.
                View child = getChildAt(i);
                if (child != null && child.getTop() < headerHeight) {
                    // Example: with a header 40 pixels tall and the next header's top at 25, the
                    // offset is -15, so the pinned header is drawn 15 pixels higher.
                    headerOffset = child.getTop() - headerHeight;
                }
                break;
            }
        }
        // Redraws so dispatchDraw paints the header at its new offset.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the pinned header covers the top rows.
        super.dispatchDraw(canvas);
        if (currentHeader != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), headerOffset);
            // Clips to the header's height so nothing it draws spills onto the rows below.
            canvas.clipRect(0, 0, getWidth(), currentHeader.getMeasuredHeight());
            currentHeader.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Finds the sectioned adapter behind the AdapterView and unwraps the HeaderViewListAdapter
     * that ListView uses when it has header or footer views; returns null for any other adapter.
     */
    private static SectionedBaseAdapter sectionedAdapter(AdapterView<?> parent) {
        Adapter adapter = parent.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
    }

    /**
     * 列表位置换算为适配器中的位置，不在适配器内（列表头、尾）时为 -1
     */
    private static int adapterPosition(AdapterView<?> parent, SectionedBaseAdapter adapter, int rawPosition) {
        // Example: with 2 list header views, raw position 5 becomes adapter position 3.
        int position = rawPosition - (parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0);
        return adapter == null || position < 0 || position >= adapter.getCount() ? -1 : position;
    }

    /**
     * Splits clicks into section header clicks and item clicks; clicks on list header or footer
     * views are ignored.
     */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            SectionedBaseAdapter adapter = sectionedAdapter(parent);
            int position = adapterPosition(parent, adapter, rawPosition);
            if (position < 0) {
                return;
            }
            int section = adapter.getSectionForPosition(position);
            int inSection = adapter.getPositionInSectionForPosition(position);
            // A negative in-section index marks the section's header row.
            if (inSection < 0) {
                onSectionClick(parent, view, section, id);
            } else {
                onItemClick(parent, view, section, inSection, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    /**
     * Maps long presses the same way as OnItemClickListener; it returns false for list header and
     * footer views so their press is not consumed, and true otherwise.
     */
    public static abstract class OnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            SectionedBaseAdapter adapter = sectionedAdapter(parent);
            int position = adapterPosition(parent, adapter, rawPosition);
            if (position < 0) {
                return false;
            }
            int section = adapter.getSectionForPosition(position);
            int inSection = adapter.getPositionInSectionForPosition(position);
            if (inSection < 0) {
                onSectionLongClick(parent, view, section, id);
            } else {
                onItemLongClick(parent, view, section, inSection, id);
            }
            return true;
        }

        public abstract void onItemLongClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionLongClick(AdapterView<?> adapterView, View view, int section, long id);
    }
}
