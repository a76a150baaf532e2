package com.evdeto.farming.widget.wheel;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {
    /**
     * 当前项从 oldValue 变为 newValue 时回调
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
