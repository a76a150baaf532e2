/*
 * Feeds an ExpandableListView with alarm records: each EnvironmentAlarmInfo is a group row showing
 * its day_time, and the entries of its environment alarm array are child rows. Each child row
 * shows a formatted alarm time, a tunnel name and a description. Every lookup indexes straight
 * into the list given to the constructor.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.EnvironmentAlarmInfo;
import com.evdeto.farming.util.DateManager;

import java.util.ArrayList;
import java.util.List;

public class PestAlarmAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Held by reference from the constructor; it must not be null, because getGroupCount calls
	 * size on it.
	 */
	private List<EnvironmentAlarmInfo> pestList = null;
	private LayoutInflater inflater = null;

	public PestAlarmAdapter(Context context, ArrayList<EnvironmentAlarmInfo> environmentAlarmInfoArray) {
		super();
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.pestList = environmentAlarmInfoArray;
	}

	@Override
	public int getGroupCount() {
		return pestList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose alarm array is null counts as having zero children instead of throwing.
		if(pestList.get(groupPosition).getEnvironment_alarm_array() == null){
			return 0;
		}else{
			return pestList.get(groupPosition).getEnvironment_alarm_array().size();
		}

	}

	@Override
	public Object getGroup(int groupPosition) {
		return pestList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Assumes a non-null alarm array; callers reach this only for child positions below
		// getChildrenCount.
		return pestList.get(groupPosition).getEnvironment_alarm_array().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		// A fresh holder is built on every call and the text view is looked up each time, because
		// group rows carry no tag.
		GroupViewHolder holder;
		holder = new GroupViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.alarm_group_status_item, null);
		} 
		
		holder.tv_alarm_group = (TextView) convertView.findViewById(R.id.tv_alarm_group);
		holder.tv_alarm_group.setText(pestList.get(groupPosition).day_time);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// A recycled row brings back the holder stored by setTag below, while a new row inflates
		// the layout and looks up the three text views once.
		if(convertView != null) {
			holder = (ChildViewHolder) convertView.getTag();
		} else {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.alarm_child_status_item, null);
			holder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
			holder.tv_greedhouse_name = (TextView) convertView.findViewById(R.id.tv_greedhouse_name);
			holder.tv_alarm_type = (TextView) convertView.findViewById(R.id.tv_alarm_type);
		}

		String alarm_time = DateManager.getTimeHM(pestList.get(groupPosition).getEnvironment_alarm_array().get(childPosition).alarm_time);
		holder.tv_alarm_time.setText(alarm_time);
		holder.tv_greedhouse_name.setText(pestList.get(groupPosition).getEnvironment_alarm_array().get(childPosition).alarm_tunnel_name);
		holder.tv_alarm_type.setText(pestList.get(groupPosition).getEnvironment_alarm_array().get(childPosition).alarm_description);

		// Tagging here, before return, means the next reuse of this view finds its holder; on a
		// recycled row it stores the same holder again.
		convertView.setTag(holder);
		return convertView;

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ChildViewHolder{
		TextView tv_alarm_time;
		TextView tv_greedhouse_name;
		TextView tv_alarm_type;
	}

	private class GroupViewHolder{
		TextView tv_alarm_group;
	}

}
