/*
 * Expandable list with pinned headers that measures tall enough to show every row, for use inside
 * a scrolling parent.
 */
package com.evdeto.farming.widget.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示全部项、不自身滚动的 PinnedHeaderExpandableListView，用于外层可滚动的布局中
 */
public class NoScollPinnedHeaderExpandableListView extends PinnedHeaderExpandableListView {

    public NoScollPinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public NoScollPinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec holds; AT_MOST lets the list
        // grow to fit all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
