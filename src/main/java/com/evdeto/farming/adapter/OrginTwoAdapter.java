/*
 * Binds a list of strings to rows of the item_purchase_search layout, one TextView per row,
 * reusing recycled rows through a holder stored in each view's tag. The list is held by reference,
 * so changes to it show on the next redraw once the owner notifies the adapter. Row 34 is drawn
 * differently from every other row.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;

import java.util.ArrayList;

public class OrginTwoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> orgin_two;
	ViewHolder holder=null;
	private Drawable drawable;
	

	public OrginTwoAdapter(Context context, ArrayList<String> list) {

		this.context = context;
		this.orgin_two = list;
	}

	@Override
	public int getCount() {
		return  orgin_two.size();
 
	}

	@Override
	public Object getItem(int position) {
		return orgin_two.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = View.inflate(context, R.layout.item_purchase_search, null);
			holder.tv_item_orgin = (TextView) convertView.findViewById(R.id.tv_item_orgin);
			// The text view's inflated colours are saved once per new row, so that a recycled row
			// that last showed position 34 can be put back to them.
			holder.defaultColors = holder.tv_item_orgin.getTextColors();

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
			// Position 34 shows a fixed label in a fixed opaque colour instead of its list entry,
			// and every other position shows its entry in the saved default colours. Both colour
			// and text are set on every bind because rows are recycled.
			if(position==34)
			{
				holder.tv_item_orgin.setTextColor(0xff1f92c8);
				holder.tv_item_orgin.setText("收起");
			}else{
				holder.tv_item_orgin.setTextColor(holder.defaultColors);
				holder.tv_item_orgin.setText(orgin_two.get(position));
			}
			

		return convertView;
	}

	class ViewHolder {
		TextView tv_item_orgin;
		ColorStateList defaultColors;
	}

}
