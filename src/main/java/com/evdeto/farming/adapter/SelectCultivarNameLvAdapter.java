/*
 * Shows BreedListBean entries as single-line rows of their name, inflated from
 * select_cultivar_item and reused through a ViewHolder. The whole backing list can be replaced
 * through updateListView, which also triggers the redraw.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BreedListBean;

import java.util.ArrayList;

public class SelectCultivarNameLvAdapter extends BaseAdapter {

	private ArrayList<BreedListBean> list;
	private Context context;
	
	public SelectCultivarNameLvAdapter(Context context,
			ArrayList<BreedListBean> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Swaps in the new list and calls notifyDataSetChanged so the list view asks again for the
	 * count and the rows. The passed list is used directly, so later edits to it show on the next
	 * refresh.
	 */
	public void updateListView(ArrayList<BreedListBean> list){
		this.list = list;
		this.notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.select_cultivar_item, null);
			holder.tv_cultivar_name = (TextView) convertView
					.findViewById(R.id.tv_cultivar_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BreedListBean breedListBean = list.get(position);
		// The recycled row's text is always overwritten, so no stale name survives rebinding.
		holder.tv_cultivar_name.setText(breedListBean.name);
		return convertView;
	}
	
	/**
	 * Holds the name view so a recycled row skips the lookup.
	 */
	class ViewHolder {
		private TextView tv_cultivar_name;
    }

}
