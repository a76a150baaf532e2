/*
 * Image grid that only forwards its constructors to MainGridView, so it measures and shows rows
 * exactly as that class does.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示图片的 GridView，显示全部行（同 MainGridView）
 */
public class ShowImageGridView extends MainGridView {

    public ShowImageGridView(Context context) {
        super(context);
    }

    public ShowImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
