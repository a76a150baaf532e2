/*
 * Shows the third_name of each ThirdArrayInfo as one text row for the search results.
 * updateListView swaps the backing list and calls notifyDataSetChanged, so the list view asks
 * again for the count and the rows.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ThirdArrayInfo;

import java.util.ArrayList;

/**
 * 投入品类型的搜索结果列表
 */
public class SelectInputTypeSearchListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ThirdArrayInfo> list;

	public SelectInputTypeSearchListAdapter(Context context, ArrayList<ThirdArrayInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成过滤后的列表并刷新
	 */
	public void updateListView(ArrayList<ThirdArrayInfo> list) {
		// The reference is stored, not copied, so later edits to the passed list show on the next
		// refresh; a null list makes getCount throw.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ThirdArrayInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Reuses the row layout of the pinned input-type list, so search results look like the
			// grouped list.
			convertView = View.inflate(context, R.layout.pinnedlist_item_input_type_space, null);
			holder.tv_third_type_name = (TextView) convertView.findViewById(R.id.tv_third_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_third_type_name.setText(list.get(position).third_name);
		return convertView;
	}

	class ViewHolder {
		TextView tv_third_type_name;
	}
}
