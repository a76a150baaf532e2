/*
 * GridView whose height grows to fit all of its rows rather than being bounded by its parent's
 * height spec.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MainGridView extends GridView {
    public MainGridView(Context context) {
        super(context);
    }

    public MainGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30 size bits can hold, so
        // with AT_MOST the grid measures every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
