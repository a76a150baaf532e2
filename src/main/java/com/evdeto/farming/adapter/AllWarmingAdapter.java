package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.EnvironmentAlarmTwoInfo;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.SharedPreferenceUtil;

import java.util.ArrayList;

/**
 * Flat alarm list that draws day headers itself. A row shows its date header when its date differs
 * from the date of the row above it in the list.
 */
public class AllWarmingAdapter extends BaseAdapter {
	private ArrayList<EnvironmentAlarmTwoInfo> twoInfos;
	private Context context;

	public AllWarmingAdapter(Context context, ArrayList<EnvironmentAlarmTwoInfo> twoInfos) {
		this.context = context;
		this.twoInfos = twoInfos;
	}

	@Override
	public int getCount() {
		return twoInfos.size();

	}

	@Override
	public Object getItem(int position) {
		return twoInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_environment_warm, null);
			holder.tv_alarm_group = (TextView) convertView.findViewById(R.id.tv_alarm_group);
			holder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
			holder.tv_greedhouse_name = (TextView) convertView.findViewById(R.id.tv_greedhouse_name);
			holder.tv_alarm_type = (TextView) convertView.findViewById(R.id.tv_alarm_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last-bound date is still kept through SharedPreferenceUtil, but which rows get
		// headers depends only on the dates at this position and the one before it.
		String YMD = DateManager.getYearDate(twoInfos.get(position).alarm_time);
		if (position == 0) {
			// Position 0 has no row above it, so it always shows its header.
			SharedPreferenceUtil.setAlarmData(YMD);
			holder.tv_alarm_group.setText(YMD);
		}
		String HM = DateManager.getTimeHM(twoInfos.get(position).alarm_time);
		boolean isGroup = position > 0
				&& YMD.equals(DateManager.getYearDate(twoInfos.get(position - 1).alarm_time));

		if (!isGroup) {
			holder.tv_alarm_group.setVisibility(View.VISIBLE);
			holder.tv_alarm_group.setText(YMD);
			SharedPreferenceUtil.deleAlarmData();
		    SharedPreferenceUtil.setAlarmData(YMD);
		}else{
			holder.tv_alarm_group.setVisibility(View.GONE);
			SharedPreferenceUtil.deleAlarmData();
			SharedPreferenceUtil.setAlarmData(YMD);
		}
		holder.tv_alarm_time.setText(HM);
		holder.tv_greedhouse_name.setText(twoInfos.get(position).alarm_tunnel_name);
		holder.tv_alarm_type.setText(twoInfos.get(position).alarm_description);

		return convertView;
	}

	static class ViewHolder {
		TextView tv_alarm_group;
		TextView tv_alarm_time;
		TextView tv_greedhouse_name;
		TextView tv_alarm_type;
	}

}
