/*
 * Feeds a list of TunnelInfoListBean items to a list view, with one text row per item showing its
 * name. Rows come from select_allocation_area_item and are reused through a ViewHolder stored in
 * the row's tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.TunnelInfoListBean;

import java.util.ArrayList;

public class SelectAllocationAreaLvAdapter extends BaseAdapter {

	private ArrayList<TunnelInfoListBean> list;
	private Context context;
	
	public SelectAllocationAreaLvAdapter(Context context,
			ArrayList<TunnelInfoListBean> list) {
		super();
		this.context = context;
		// Only the reference is stored, so getCount and getView always read the caller's current
		// list, and edits to it show after notifyDataSetChanged.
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
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.select_allocation_area_item, null);
			holder.tv_select_area = (TextView) convertView
					.findViewById(R.id.tv_select_area);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TunnelInfoListBean tunnelInfoListBean = list.get(position);
		holder.tv_select_area.setText(tunnelInfoListBean.name);
		return convertView;
	}
	
	/**
	 * Caches the single text view so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		private TextView tv_select_area;
    }

}
