/*
 * A DividerItemDecoration preset to a fixed light grey, with the orientation given by the caller.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.graphics.Color;

/**
 * 浅灰色的 RecyclerView 分割线
 */
public class CustomRecyclerViewItem extends DividerItemDecoration {

    public CustomRecyclerViewItem(Context context, int orientation) {
        super(context, orientation, Color.parseColor("#e5e5e5"));
    }
}
