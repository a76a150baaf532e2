/*
 * NoScrollListView subclass with only the standard constructors, so it inherits measuring to the
 * height of all items.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 操作人员列表，显示全部项（同 NoScrollListView）
 */
public class OperatorListView extends NoScrollListView {

    public OperatorListView(Context context) {
        super(context);
    }

    public OperatorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
