/*
 * Fills one page of grid cells with a name and a weight-plus-unit label for each
 * ProductTimeAndWeight entry, recycling cells through a holder kept in the view's tag.
 * OutputHeadAdapter creates one of these for each page, passing that page's sublist.
 */
package com.evdeto.farming.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ProductTimeAndWeight;

import java.util.ArrayList;

public class OutputGridviewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductTimeAndWeight> list;

	public OutputGridviewAdapter(Context context,
			ArrayList<ProductTimeAndWeight> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_output_gridview, null);
			viewHolder.tv_output_gridview_item = (TextView) convertView
					.findViewById(R.id.tv_output_gridview_item);
			viewHolder.tv_output_gridview_item_weight = (TextView) convertView
					.findViewById(R.id.tv_output_gridview_item_weight);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With an output_check of 1 the goods name is shown, and an empty or null name becomes an
		// empty string. Any other value shows the plant name as given.
		if (list.get(position).output_check == 1) {
		
			viewHolder.tv_output_gridview_item.setText(TextUtils.isEmpty(list
					.get(position).goods_info_name) ? "" : list.get(position).goods_info_name);
		}else {
			
			viewHolder.tv_output_gridview_item.setText(list
					.get(position).plant_name);
		}
		// Weight and unit are joined with no separator, so a weight of 12.5 and a unit "kg" read
		// "12.5kg".
		viewHolder.tv_output_gridview_item_weight.setText(list
				.get(position).weight+list.get(position).unit_name);

		return convertView;
	}

	class ViewHolder {
		TextView tv_output_gridview_item;
		TextView tv_output_gridview_item_weight;
	}

}
