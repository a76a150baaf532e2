/*
 * Callback an adapter uses to ask for a drag to start on a given row.
 */
package com.evdeto.farming.interfaces;

import android.support.v7.widget.RecyclerView;

/**
 * 开始拖动列表项
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
