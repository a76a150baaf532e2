/*
 * Lists manual patrol tasks, one row each, with the task name, its date formatted by
 * DateManager.getYearDate and an icon for its state. Row views are recycled through a ViewHolder
 * stored in the view's tag and are rebound on every getView call. Items come from the list by
 * position, and the position serves as the id.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ArtificialPatrolTaskArrInfo;
import com.evdeto.farming.util.DateManager;

import java.util.ArrayList;

public class ManualPatrolLvAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ArtificialPatrolTaskArrInfo> list;
	
	public ManualPatrolLvAdapter(Context context,
			ArrayList<ArtificialPatrolTaskArrInfo> dataList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 获得ViewHolder对象
			holder = new ViewHolder();
			// 导入布局并赋值给convertview
			convertView = View.inflate(context, R.layout.item_manual_patrol, null);
			holder.tv_patrol_name=(TextView) convertView.findViewById(R.id.tv_patrol_name);
			holder.tv_patrol_time=(TextView) convertView.findViewById(R.id.tv_patrol_time);
			holder.iv_patrol_state = (ImageView) convertView.findViewById(R.id.iv_patrol_state);
			// 为view设置标签
			convertView.setTag(holder);
			} else {
			// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置list中TextView的显示
		ArtificialPatrolTaskArrInfo artificialPatrolTaskArrInfo=list.get(position);
		holder.tv_patrol_name.setText(artificialPatrolTaskArrInfo.patrolTaskInfoName);
		holder.tv_patrol_time.setText(DateManager.getYearDate(artificialPatrolTaskArrInfo.patrolTaskInfoTime));
		// Only states 1, 2 and 3 each set an icon; any other value sets no image, so the ImageView
		// keeps whatever it showed before.
		if(artificialPatrolTaskArrInfo.patrolTaskInfoState==1){
			holder.iv_patrol_state.setImageResource(R.drawable.patrol_state_1);
		}else if(artificialPatrolTaskArrInfo.patrolTaskInfoState==2){
			holder.iv_patrol_state.setImageResource(R.drawable.patrol_state_2);
		}else if(artificialPatrolTaskArrInfo.patrolTaskInfoState==3){
			holder.iv_patrol_state.setImageResource(R.drawable.patrol_state_3);
		}
		return convertView;
	}

	// ViewHolder静态类
	static class ViewHolder {
		TextView tv_patrol_name;
		TextView tv_patrol_time;
		ImageView iv_patrol_state;
	}

}
