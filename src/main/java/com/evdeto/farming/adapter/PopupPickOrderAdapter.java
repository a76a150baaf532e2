/*
 * Shows pick options as rows of a name and a check box, one row per entry in the caller's list.
 * Rows are recycled through a holder kept in the view's tag, and every call sets both the text and
 * the checked state from the entry, so a reused row does not keep the previous entry's tick.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PopupCheckedInfo;

import java.util.ArrayList;

public class PopupPickOrderAdapter extends BaseAdapter{

	public Context context;
	public ArrayList <PopupCheckedInfo> list;


	public PopupPickOrderAdapter(Context context,
			ArrayList<PopupCheckedInfo> popupCheckedInfos) {
		this.context = context;
		this.list = popupCheckedInfos;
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
	
	class ViewHolder{
		TextView textView;
		CheckBox checkBox;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.popup_pick_listview_item, null);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.pick_item);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_pick_item);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(list.get(position).name);
		
		// Both branches set the box explicitly, because a recycled row may arrive checked from
		// another position.
		if(!list.get(position).isCheck){
			viewHolder.checkBox.setChecked(false);
		}else{
			viewHolder.checkBox.setChecked(true);
		}
		return convertView;
	}

}
