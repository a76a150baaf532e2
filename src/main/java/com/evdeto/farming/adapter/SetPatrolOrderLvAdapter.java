/*
 * Shows patrol points as a numbered RecyclerView list that the user can reorder by dragging. A
 * long press on a row passes that row's holder to the OnStartDragListener. Each move step then
 * calls onItemMove, which swaps entries in the list the caller passed in, so the caller's own list
 * ends up in the new order. Row numbers come from the adapter position at bind time, so they stay
 * stale during a drag until onItemMoveFinished rebinds every row.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SavePatrolMissionsBean;
import com.evdeto.farming.interfaces.ItemTouchHelperAdapter;
import com.evdeto.farming.interfaces.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 巡查点顺序列表，长按拖动调整顺序，直接改动传入的列表
 */
public class SetPatrolOrderLvAdapter extends RecyclerView.Adapter<SetPatrolOrderLvAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so every swap made here changes the caller's list directly.
     */
    private ArrayList<SavePatrolMissionsBean> list;
    private OnStartDragListener mDragStartListener;

    public SetPatrolOrderLvAdapter(Context context, ArrayList<SavePatrolMissionsBean> list, OnStartDragListener dragStartListener) {
        this.context = context;
        this.list = list;
        this.mDragStartListener = dragStartListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_select_address, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SavePatrolMissionsBean bean = list.get(position);
        // A bean with no address info shows an empty name, so the row reads just "3. " at position
        // 2.
        String name = bean.getSelectPatrolAddressInfo() == null ? "" : bean.getSelectPatrolAddressInfo().tunnelInfoName;
        // The shown number is position + 1, so the first row reads "1. name".
        holder.tv_address_name.setText((position + 1) + ". " + name);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDragStartListener.onStartDrag(holder);
                // Returning true consumes the long press, so no click or other long-press handling
                // runs after the drag starts.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Only the two given entries trade places. For example, swap(0, 2) on [A, B, C] gives [C,
        // B, A], not [B, C, A].
        Collections.swap(list, fromPosition, toPosition);
        // notifyItemMoved moves the view without rebinding it, so the "n. " prefixes keep their
        // old numbers here.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * 松手后刷新序号
     */
    @Override
    public void onItemMoveFinished() {
        // A full rebind recomputes every position + 1 prefix once the drag ends.
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_address_name;

        ViewHolder(View itemView) {
            super(itemView);
            tv_address_name = (TextView) itemView.findViewById(R.id.tv_address_name);
        }
    }
}
