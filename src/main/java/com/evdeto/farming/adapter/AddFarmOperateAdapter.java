/*
 * Lists operation types for the add-farm-operation screen, one row per OperationType showing its
 * type_name and a delete icon. The icon is shown only when the stored role keys contain
 * role_add_or_update_farmingtype. Tapping it opens a confirm dialog whose positive button hands
 * the row position back to the activity's deletePosition.
 */
package com.evdeto.farming.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.ui.AddFarmOperationActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.MyAlertDialog;

import java.util.ArrayList;

public class AddFarmOperateAdapter extends BaseAdapter {

	/**
	 * Typed as the concrete activity because delete confirmations call its deletePosition.
	 */
	private AddFarmOperationActivity context;
	/**
	 * The caller's list is stored as the same reference, so changes the caller makes appear after
	 * a rebind.
	 */
	private ArrayList<OperationType> rfid_types;
	public AddFarmOperateAdapter(ArrayList<OperationType> rfid_types,AddFarmOperationActivity context) {
		this.rfid_types = rfid_types;
		this.context = context;
	}

	@Override
	public int getCount() {
		return rfid_types.size();
	}

	@Override
	public Object getItem(int position) {
		return rfid_types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a view is inflated only when convertView is null, and its looked-up
		// children are cached in the tag.
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(context,R.layout.item_add_farm_operate,null);
			holder.tv_item_add_operate = (TextView)convertView.findViewById(R.id.tv_item_add_operate);
			holder.iv_item_add_operate = (ImageView)convertView.findViewById(R.id.iv_item_add_operate);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_item_add_operate.setText(rfid_types.get(position).type_name);
		// 需要判断 是否有操作类型的权限 没有权限 隐藏操作类型的删除按钮
		if(SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_farmingtype")){
			holder.iv_item_add_operate.setVisibility(View.VISIBLE);
		}else{
			holder.iv_item_add_operate.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind, so it captures this call's position rather
		// than the position the recycled view held before.
		holder.iv_item_add_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				final MyAlertDialog dialog = new MyAlertDialog(context,false);
				dialog.setTitle("确定删除吗？");
				dialog.setTitleColor("#686868");
				dialog.setTitleViewSize(20f);
				dialog.setTitleViewPadding(40,35,40,35);
				dialog.setMessageViewVisibility(View.GONE);
				dialog.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The dialog closes first; the second argument is 1 when the type's
						// enterprise_info_id equals 1 and 0 for any other id.
						if (rfid_types.get(position).enterprise_info_id != 1) {
							context.deletePosition(position, 0);
						}else{
							context.deletePosition(position, 1);
						}

					}
				});
				dialog.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
		});
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_item_add_operate;
		ImageView iv_item_add_operate;
	}
}
