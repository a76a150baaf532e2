/*
 * Adds no behaviour of its own; both constructors pass straight to NonFirstRefreshingListView so
 * layouts can use this name.
 */
package com.evdeto.farming.widget.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新列表，同 NonFirstRefreshingListView
 */
public class RefreshListView extends NonFirstRefreshingListView {

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
