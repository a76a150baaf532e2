/*
 * Shows patrol routes as list rows with the route name, its locations text and the last
 * observation date. Row views are recycled through a ViewHolder kept in the view's tag. Items come
 * straight from the list by position, and the position doubles as the item id.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ManagePatrolRouteInfo;
import com.evdeto.farming.util.DateManager;

import java.util.ArrayList;

public class ManagePatrolRouteLvAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ManagePatrolRouteInfo> list;
	
	public ManagePatrolRouteLvAdapter(Context context,
			ArrayList<ManagePatrolRouteInfo> dataList) {
		this.context = context;
		this.list = dataList;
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
		// The id is just the position, so it changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 获得ViewHolder对象
			holder = new ViewHolder();
			// 导入布局并赋值给convertview
			convertView = View.inflate(context, R.layout.item_manage_patrol_route, null);
			holder.tv_patrol_name = (TextView) convertView.findViewById(R.id.tv_patrol_name);
			holder.tv_patrol_time = (TextView) convertView.findViewById(R.id.tv_patrol_time);
			holder.tv_patrol_route = (TextView) convertView.findViewById(R.id.tv_patrol_route);
			// 为view设置标签
			convertView.setTag(holder);
			} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置list中TextView的显示
		holder.tv_patrol_route.setText(list.get(position).patrollLineInfolocations);
		holder.tv_patrol_name.setText(list.get(position).patrollLineInfoName);
		// The time is a boxed value: when present it is shown via DateManager.getYearDate after
		// the "上次观察" prefix. When null, the text is set to empty so a recycled row does not keep
		// another route's date.
		if(list.get(position).patrollLineInfoTime!=null)
			holder.tv_patrol_time.setText("上次观察"+DateManager.getYearDate(list.get(position).patrollLineInfoTime.longValue()));
		else holder.tv_patrol_time.setText("");
			
		return convertView;
	}

	// ViewHolder静态类
	static class ViewHolder {
		public TextView tv_patrol_name;
		public TextView tv_patrol_time;
		public TextView tv_patrol_route;
	}

}
