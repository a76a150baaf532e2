/*
 * Presents SubAreaInfo entries by name in the platform's simple spinner item layout, reading the
 * text through the platform text1 id. getItem returns the typed entry, and getView reuses it, so
 * each row matches what getItem hands back. Views are recycled through a holder kept in each
 * view's tag.
 */
package com.evdeto.farming.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SubAreaInfo;

import java.util.ArrayList;

public class PartitionAdapter extends BaseAdapter {
	private ArrayList<SubAreaInfo> mList;
	private Context mContext ;

	public PartitionAdapter(Context mContext,ArrayList<SubAreaInfo> mList) {
		this.mContext = mContext;
		this.mList=mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SubAreaInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, android.R.layout.simple_spinner_item, null);
			holder.text1 = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SubAreaInfo item = getItem(position);

		// A null entry skips setText, so a recycled row keeps the name it showed before.
		if (null != item) {

			holder.text1.setText( item.name);
		}

		return convertView;
	}

	private static class ViewHolder {

		private TextView text1;
	}
}
