/*
 * Lists FarmerManagerInfo entries by their base_name, one item_farmer_manager_tunnel row per
 * entry. Rows are recycled through a ViewHolder kept in the view tag. getItem returns the entry
 * itself, so a click handler can read its fields from the tapped position.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.FarmerManagerInfo;

import java.util.ArrayList;

public class FarmerTunnelListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FarmerManagerInfo> farmer_info_arr;

	public FarmerTunnelListAdapter(Context context,
			ArrayList<FarmerManagerInfo> farmer_info_arr) {
		this.context = context;
		this.farmer_info_arr = farmer_info_arr;
	}

	@Override
	public int getCount() {
		return farmer_info_arr.size();
	}

	@Override
	public FarmerManagerInfo getItem(int position) {
		return farmer_info_arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the text view is set on each bind. The image view is looked up and kept in the holder,
	 * but its content comes from the layout.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_farmer_manager_tunnel, null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.tv_farmer_manager_tunnel_name);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_farmer_manager_tunnel_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FarmerManagerInfo f = getItem(position);
		viewHolder.textView.setText(f.base_name);
		return convertView;
	}

	/**
	 * Keeps the row's name text view and image view, so a recycled row needs no findViewById
	 * calls.
	 */
	class ViewHolder {
		TextView textView;
		ImageView imageView;
	}
}
