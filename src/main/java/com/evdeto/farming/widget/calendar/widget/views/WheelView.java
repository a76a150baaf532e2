/*
 * Date-dialog wheel that adds nothing to widget.wheel.WheelView, giving the date listeners a
 * distinct type to cast to.
 */
package com.evdeto.farming.widget.calendar.widget.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日期选择对话框所用的滚轮，与 widget.wheel.WheelView 相同
 */
public class WheelView extends com.evdeto.farming.widget.wheel.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
