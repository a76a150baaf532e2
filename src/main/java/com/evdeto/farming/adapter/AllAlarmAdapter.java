/*
 * Feeds an ExpandableListView with alarms grouped by day. Each EnvironmentAlarmInfo in allAlarm is
 * one group, and its header shows day_time. The entries of that group's
 * getEnvironment_alarm_array() are its child rows, and each child row shows the alarm's
 * hour-minute time, tunnel name and description. All counts, items and views are read straight
 * from the allAlarm list on each call, so the rows follow whatever that list holds when the list
 * view asks.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AlarmPosition;
import com.evdeto.farming.bean.EnvironmentAlarmInfo;
import com.evdeto.farming.bean.EnvironmentAlarmTwoInfo;
import com.evdeto.farming.util.DateManager;

import java.util.ArrayList;
import java.util.List;

public class AllAlarmAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<EnvironmentAlarmInfo> allAlarm;
	private ArrayList<AlarmPosition> positionList;
	private LayoutInflater inflater = null;

	public AllAlarmAdapter(Context context, List<EnvironmentAlarmInfo> allAlarm, ArrayList<AlarmPosition> positionList) {
		this.context = context;
		// The inflater is looked up once here and shared by getGroupView and getChildView.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.allAlarm = allAlarm;
		this.positionList = positionList;
	}

	@Override
	public int getGroupCount() {
		return allAlarm.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose alarm array is null reports zero children, so it can be expanded but shows
		// nothing under it; the list only asks getChild and getChildView for positions below this
		// count.
		if (allAlarm.get(groupPosition).getEnvironment_alarm_array() == null) {
			return 0;
		} else {
			return allAlarm.get(groupPosition).getEnvironment_alarm_array().size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return allAlarm.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return allAlarm.get(groupPosition).getEnvironment_alarm_array().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so a child id repeats across groups (the first child of every
		// group has id 0); hasStableIds returns false, so the list does not rely on these ids
		// surviving a data change.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = new GroupViewHolder();
		// A recycled header view is reused as is; the day text is set on every call, so a reused
		// header shows the current group's day.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.alarm_group_status_item, null);
		}
		holder.tv_alarm_group = (TextView) convertView.findViewById(R.id.tv_alarm_group);
		holder.tv_alarm_group.setText(allAlarm.get(groupPosition).day_time);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		// The tag on a recycled child view is the holder stored at the end of this method, so the
		// cast finds the TextViews looked up when that view was inflated.
		if (convertView != null) {
			holder = (ChildViewHolder) convertView.getTag();
		} else {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.alarm_child_status_item, null);
			holder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
			holder.tv_greedhouse_name = (TextView) convertView.findViewById(R.id.tv_greedhouse_name);
			holder.tv_alarm_type = (TextView) convertView.findViewById(R.id.tv_alarm_type);

		}
		// Only the hour and minute of alarm_time are shown here, because the date already appears
		// in the group header above.
		String HM = DateManager.getTimeHM(allAlarm.get(groupPosition).getEnvironment_alarm_array().get(childPosition).alarm_time);
		holder.tv_alarm_time.setText(HM);
		holder.tv_greedhouse_name.setText(allAlarm.get(groupPosition).getEnvironment_alarm_array().get(childPosition).alarm_tunnel_name);
		holder.tv_alarm_type.setText(allAlarm.get(groupPosition).getEnvironment_alarm_array().get(childPosition).alarm_description);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver clicks on child rows.
		return true;
	}

	private class GroupViewHolder {
		TextView tv_alarm_group;
	}

	private class ChildViewHolder {
		TextView tv_alarm_time;
		TextView tv_greedhouse_name;
		TextView tv_alarm_type;
	}

}
