/*
 * Feeds an ExpandableListView with alarm records grouped by day. Each EnvironmentAlarmInfo in the
 * list is one group, and its header shows its day_time. The entries of its environment alarm array
 * are that group's children, and each child row shows a time, a tunnel name and a description. The
 * adapter keeps the exact list object passed to the constructor, so changes the caller makes to
 * that list appear on the next rebind.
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
import com.evdeto.farming.bean.EnvironmentAlarmTwoInfo;
import com.evdeto.farming.util.DateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Group and child counts are read from matAlarmList on every call, so the adapter holds no count
 * of its own that could drift from the data.
 */
public class MaturityAlarmAdapter extends BaseExpandableListAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    private List<EnvironmentAlarmInfo> matAlarmList;

    public MaturityAlarmAdapter(Context context, ArrayList<EnvironmentAlarmInfo> matAlarmList) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.matAlarmList = matAlarmList;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose alarm array is null reports zero children, so it shows as a header with
        // nothing under it. getChild and getChildView don't repeat this null check; they rely on
        // the list asking only for positions below this count.
        if (matAlarmList.get(groupPosition).getEnvironment_alarm_array() == null) {
            return 0;
        }
        return matAlarmList.get(groupPosition).getEnvironment_alarm_array().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return matAlarmList.get(groupPosition).getEnvironment_alarm_array().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the index within the group, so the same id recurs in every group.
        // With hasStableIds false, the list does not treat these ids as lasting across data
        // changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupCount() {
        return matAlarmList.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // A new holder is built on every call and never stored as a tag, so the TextView is looked
        // up again even when convertView is a recycled header.
        GroupViewHolder holder = new GroupViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alarm_group_status_item, null);
        }
        holder.tv_alarm_group = (TextView) convertView.findViewById(R.id.tv_alarm_group);
        holder.tv_alarm_group.setText(matAlarmList.get(groupPosition).day_time);
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return matAlarmList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        // A recycled child row carries the holder stored on it by setTag below, so the
        // findViewById lookups run only when a fresh row is inflated.
        if (convertView != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.alarm_child_status_item, null);
            holder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
            holder.tv_greedhouse_name = (TextView) convertView
                    .findViewById(R.id.tv_greedhouse_name);
            holder.tv_alarm_type = (TextView) convertView.findViewById(R.id.tv_alarm_type);
        }

        // The alarm_time of the child is passed through DateManager.getTimeHM, and the text it
        // returns is what the row shows.
        String timeHM = DateManager.getTimeHM(matAlarmList.get(groupPosition)
                .getEnvironment_alarm_array().get(childPosition).alarm_time);
        holder.tv_alarm_time.setText(timeHM);
        holder.tv_greedhouse_name.setText(matAlarmList.get(groupPosition)
                .getEnvironment_alarm_array().get(childPosition).alarm_tunnel_name);
        holder.tv_alarm_type.setText(matAlarmList.get(groupPosition)
                .getEnvironment_alarm_array().get(childPosition).alarm_description);

        // The tag is set on every bind, not only after inflation; for a recycled row this stores
        // back the same holder that was read from it.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, so child click listeners on the list receive taps
        // for all rows.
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
