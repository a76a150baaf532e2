/*
 * RecyclerView adapter for a farm's sub-area list that also serves as the drag-reorder target. A
 * long press asks the listener to start a drag, and each move swaps entries in the shared list.
 * When the drag finishes, a copy of the reordered list is broadcast under AddFarmerActivity's
 * action constant. Taps go to an optional click listener with the holder's current position.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SubAreaInfo;
import com.evdeto.farming.interfaces.ItemTouchHelperAdapter;
import com.evdeto.farming.interfaces.OnStartDragListener;
import com.evdeto.farming.ui.AddFarmerActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 农场的分区列表：点击编辑分区，长按拖动排序，松手后广播新的顺序
 */
public class AddFarmRecycleAdapter extends RecyclerView.Adapter<AddFarmRecycleAdapter.ViewHolder> implements ItemTouchHelperAdapter {

	private Context context;
	private OnStartDragListener mDragStartListener;
	private ArrayList<SubAreaInfo> list;
	private OnRecycleViewItemClickListener mOnItemClickListener;

	public AddFarmRecycleAdapter(Context context, OnStartDragListener dragStartListener, ArrayList<SubAreaInfo> list) {
		this.context = context;
		this.mDragStartListener = dragStartListener;
		this.list = list;
	}

	public void setmOnItemClickListener(OnRecycleViewItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null parent, so the root's layout params from XML are not applied.
		return new ViewHolder(View.inflate(context, R.layout.item_add_subarea, null));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		holder.tv_subarea_name.setText(list.get(position).name);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// getAdapterPosition is read at click time, so after drag swaps the click
					// reports the item's current index rather than the one it was bound at.
					mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mDragStartListener.onStartDrag(holder);
				// Returning true consumes the long press so no click follows it.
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
		// Moves arrive step by step; for example 0→1 then 1→2 carries the first item to index 2
		// while the others shift up.
		Collections.swap(list, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
	}

	/**
	 * 把排序后的分区列表发给AddFarmerActivity保存
	 */
	@Override
	public void onItemMoveFinished() {
		Intent intent = new Intent(AddFarmerActivity.ACTION_BROADCAST);
		Bundle bundle = new Bundle();
		// A fresh ArrayList is put in the bundle, so later drags do not change the list object
		// handed over.
		bundle.putSerializable(AddFarmerActivity.MOVE_ITEM_RECYCLER, new ArrayList<SubAreaInfo>(list));
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView tv_subarea_name;

		ViewHolder(View itemView) {
			super(itemView);
			tv_subarea_name = (TextView) itemView.findViewById(R.id.tv_subarea_name);
		}
	}

	public interface OnRecycleViewItemClickListener {
		void onItemClick(View view, int position);
	}
}
