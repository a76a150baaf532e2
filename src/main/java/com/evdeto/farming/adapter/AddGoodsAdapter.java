/*
 * List adapter for goods grade rows, showing each grade's name and unit price, with a more icon
 * whose click opens the grade popup. The context must be an AddGoodsActivity, because the click
 * handler casts it.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GoodsListlevelInfo;
import com.evdeto.farming.ui.AddGoodsActivity;
import com.evdeto.farming.util.NumberHelper;

import java.util.ArrayList;

/**
 * 商品等级列表：等级名称、单价，点击右侧图标弹出编辑/删除
 */
public class AddGoodsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GoodsListlevelInfo> list;

	public AddGoodsAdapter(Context context, ArrayList<GoodsListlevelInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodsListlevelInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_item_input_info, null);
			holder.iv_list_item_input_info = (ImageView) convertView.findViewById(R.id.iv_list_item_input_info);
			holder.tv_list_item_input_info_name = (TextView) convertView.findViewById(R.id.tv_list_item_input_info_name);
			holder.tv_list_item_input_info_amount = (TextView) convertView.findViewById(R.id.tv_list_item_input_info_amount);
			// The type column and icon image are the same for every row, so they are set once at
			// inflation and recycled views keep them.
			convertView.findViewById(R.id.tv_list_item_input_info_type).setVisibility(View.GONE);
			holder.iv_list_item_input_info.setImageResource(R.drawable.show_space_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsListlevelInfo info = getItem(position);
		holder.tv_list_item_input_info_name.setText(info.goods_level_name);
		// A null price shows an empty cell; otherwise the cell shows
		// NumberHelper.floatFormatTwoNoZero's text followed by 元.
		holder.tv_list_item_input_info_amount.setText(info.unit_price == null ? "" : NumberHelper.floatFormatTwoNoZero(info.unit_price) + "元");
		// Rebound on every call, so the captured position matches the row this recycled view now
		// shows.
		holder.iv_list_item_input_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddGoodsActivity activity = (AddGoodsActivity) context;
				// Passes the tapped icon and this row's position to the activity, calling
				// levelPopup before levelShow.
				activity.levelPopup((ImageView) v, position);
				activity.levelShow((ImageView) v);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_list_item_input_info;
		TextView tv_list_item_input_info_name;
		TextView tv_list_item_input_info_amount;
	}
}
