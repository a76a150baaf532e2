/*
 * Shows each StorageType's storage_name as a single text row in popup_pick_listview_item, reusing
 * rows through a holder stored in the view's tag. The list is a public field read on every call,
 * so a caller that changes it must call notifyDataSetChanged for the list view to redraw.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.StorageType;

import java.util.ArrayList;

//仓库适配器
public class GoodsStorageAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<StorageType> list;

	public GoodsStorageAdapter(Context context, ArrayList<StorageType> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change when items are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;
		// Inflates and looks up the text view only for a new row; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.popup_pick_listview_item,
					null);
			holder.textView = (TextView) view.findViewById(R.id.pick_item);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Reads the item straight from the list, so a null element throws here.
		holder.textView.setText(list.get(position).storage_name);
		
		return view;
	}

	class ViewHolder {
		TextView textView;
	}


}
