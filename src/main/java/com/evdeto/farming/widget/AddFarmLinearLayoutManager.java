/*
 * A linear layout manager that refuses vertical scrolling, so the RecyclerView only lays out its
 * items and an enclosing scroll view scrolls them.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 不可自身竖直滚动的 LinearLayoutManager，列表随外层 ScrollView 滚动
 */
public class AddFarmLinearLayoutManager extends LinearLayoutManager {

    public AddFarmLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
