/*
 * Lets the user reorder a RecyclerView by dragging rows up or down. Each step of movement is
 * passed to the adapter, and the adapter is told when the drag ends.
 */
package com.evdeto.farming.interfaces;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 列表上下拖动排序，拖动由适配器通过OnStartDragListener开始
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long press does not start a drag; a drag starts only when startDrag is called for a view
        // holder.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only up and down drag flags are set and no swipe flags, so rows can be moved but not
        // swiped away.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Called once for each row the dragged item passes. Returning true tells RecyclerView the
        // move was applied, so it keeps tracking from the new position.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs after the row is dropped and its drag styling is cleared, so the adapter can act
        // once on the final order.
        super.clearView(recyclerView, viewHolder);
        mAdapter.onItemMoveFinished();
    }
}
