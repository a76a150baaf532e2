package com.evdeto.farming.interfaces;

/**
 * 可拖动排序的列表适配器
 */
public interface ItemTouchHelperAdapter {

    /**
     * 拖动中，把fromPosition的项移到toPosition
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * 拖动结束（松手）
     */
    void onItemMoveFinished();
}
