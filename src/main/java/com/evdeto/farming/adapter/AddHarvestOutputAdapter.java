/*
 * Picker list adapter showing the goods_info_name of each planting output record in the shared
 * popup row layout, with ViewHolder recycling and position ids.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.RealPlantOutputInfo;

import java.util.ArrayList;

/**
 * 采摘产出物选择列表
 */
public class AddHarvestOutputAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RealPlantOutputInfo> list;

	public AddHarvestOutputAdapter(Context context, ArrayList<RealPlantOutputInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RealPlantOutputInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A ViewHolder is created only for a new view; recycled views reuse the one stored by
		// setTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.popup_goods_level_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.goods_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The adapter keeps the caller's list object, so edits to that list show after
		// notifyDataSetChanged.
		holder.textView.setText(list.get(position).goods_info_name);
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}
}
