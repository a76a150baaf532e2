/*
 * MainGridView subclass that only forwards the two standard constructors, adding no behaviour of
 * its own.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示全部行、不自身滚动的 GridView（同 MainGridView）
 */
public class NoScrollGridView extends MainGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
