/*
 * Lists application standards in a popup as rows of a text label and a check box, reading each
 * row's label and checked state from the caller's list. getView recycles rows through a holder
 * kept in the view's tag and rebinds both views for every non-null entry, so the check box follows
 * the bean's flag rather than a previous row's state.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddInputAppStandard;

import java.util.List;

public class PopupAddInputAppstandardAdapter extends BaseAdapter{

	public Context context;
	public List <AddInputAppStandard> list;


	public PopupAddInputAppstandardAdapter(Context context,
			List<AddInputAppStandard> products_and_standards) {
		this.context = context;
		this.list = products_and_standards;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddInputAppStandard getItem(int position) {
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
			convertView = View.inflate(context, R.layout.popup_add_input_listview_item, null);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.pick_item);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_pick_item);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AddInputAppStandard bean=getItem(position);
		// A null entry skips binding, leaving the recycled row with whatever label and check state
		// it last showed.
		if(bean!=null){
			viewHolder.textView.setText(bean.standard_type);
			viewHolder.checkBox.setChecked(bean.isCheck);
		}
		return convertView;
	}

}
