/*
 * Shows each string of a caller-supplied list as one text row in popup_goods_level_item. Rows are
 * reused through a holder kept in the view's tag. getCount and getView read the public list on
 * every call, so changes to it show only after the adapter is told the data changed.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;

import java.util.ArrayList;

//农资类型适配器
public class GoodsTypeAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> list;

    public GoodsTypeAdapter(Context context, ArrayList<String> list) {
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
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;
		// The layout is inflated and goods_item looked up only for a new row; recycled rows reuse
		// the holder.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.popup_goods_level_item, null);
			holder.textView = (TextView) view.findViewById(R.id.goods_item);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.textView.setText(list.get(position));
		
		return view;
	}

	class ViewHolder {
		TextView textView;
	}


}
