/*
 * Change listener for the date wheel: the base-interface method casts the wheel to this package's
 * WheelView and forwards to the typed onChanged.
 */
package com.evdeto.farming.widget.calendar.widget.views;

/**
 * 日期滚轮当前项改变的监听
 */
public interface OnWheelChangedListener extends com.evdeto.farming.widget.wheel.OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);

    @Override
    default void onChanged(com.evdeto.farming.widget.wheel.WheelView wheel, int oldValue, int newValue) {
        onChanged((WheelView) wheel, oldValue, newValue);
    }
}
