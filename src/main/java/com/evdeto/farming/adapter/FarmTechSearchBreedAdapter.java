/*
 * Shows each breed search result's name in the shared popup row layout and recycles rows through a
 * ViewHolder. The adapter keeps the caller's list, so a new search is shown by changing that list
 * and notifying.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BreedList;

import java.util.ArrayList;

/**
 * 品种搜索结果列表
 */
public class FarmTechSearchBreedAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BreedList> list;

	public FarmTechSearchBreedAdapter(Context context, ArrayList<BreedList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BreedList getItem(int position) {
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
			convertView = View.inflate(context, R.layout.popup_goods_level_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.goods_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null name leaves the row blank, since TextView.setText treats null as empty text.
		holder.textView.setText(list.get(position).name);
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}
}
