/*
 * Scroll start and stop listener for the date wheel. Its default base-interface methods cast the
 * wheel to this package's WheelView and forward to the typed versions, so implementers write only
 * those two.
 */
package com.evdeto.farming.widget.calendar.widget.views;

/**
 * 日期滚轮开始/停止滚动的监听
 */
public interface OnWheelScrollListener extends com.evdeto.farming.widget.wheel.OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);

    @Override
    default void onScrollingStarted(com.evdeto.farming.widget.wheel.WheelView wheel) {
        onScrollingStarted((WheelView) wheel);
    }

    @Override
    default void onScrollingFinished(com.evdeto.farming.widget.wheel.WheelView wheel) {
        onScrollingFinished((WheelView) wheel);
    }
}
