/*
 * FlowLayout whose spacing between children is set to 8dp, converted to pixels and truncated; at
 * density 3.0 that is 24px.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 子 View 之间留 8dp 间距的流式布局
 */
public class NewFlowLayout extends FlowLayout {

    public NewFlowLayout(Context context) {
        this(context, null);
    }

    public NewFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }
}
