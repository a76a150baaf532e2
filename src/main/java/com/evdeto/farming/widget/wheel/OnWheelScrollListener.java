/*
 * Callbacks that bracket one wheel scroll, from the first movement to the final alignment.
 */
package com.evdeto.farming.widget.wheel;

/**
 * 滚轮开始/停止滚动的监听
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动停止且已对齐到某一项后回调
     */
    void onScrollingFinished(WheelView wheel);
}
