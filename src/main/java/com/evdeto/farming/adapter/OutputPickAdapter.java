/*
 * Lists KeeperInfo entries by their farmer_name, one TextView row per entry from the
 * popup_pick_listview_item layout. Rows are recycled through a holder kept in each view's tag. The
 * list is held by reference, so each position maps straight to the entry that getItem returns.
 */
package com.evdeto.farming.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.KeeperInfo;

import java.util.ArrayList;

public class OutputPickAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<KeeperInfo> farmer_infos;
	
	public OutputPickAdapter(Context context,
			ArrayList<KeeperInfo> farmer_infos) {
		super();
		this.context = context;
		this.farmer_infos = farmer_infos;
	}

	@Override
	public int getCount() {
		return farmer_infos.size();
	}

	@Override
	public Object getItem(int position) {
		return farmer_infos.get(position);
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
			//创建新的view
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.popup_pick_listview_item, null);
			viewHolder.textView = (TextView)convertView.findViewById(R.id.pick_item);
			

			convertView.setTag(viewHolder);
		} else {
			//直接从标签中取值
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The name is set on every bind because a recycled row still shows the name of the entry
		// it last held.
		viewHolder.textView.setText(farmer_infos.get(position).farmer_name);
		
		
		return convertView;
	}
	class ViewHolder {
		TextView textView;
	}

}
