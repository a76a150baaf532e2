/*
 * Drives an ExpandableListView of environment alarms grouped by day. Each EnvironmentAlarmInfo is
 * a group showing its day_time. The entries of its alarm array are the children, each showing the
 * alarm time, greenhouse name and description. Every lookup goes first through environList by
 * group index and then through that group's alarm array by child index, using the same list passed
 * to the constructor.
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

public class EnvironmentAlarmAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private List<EnvironmentAlarmInfo> environList;

    public EnvironmentAlarmAdapter(Context context, ArrayList<EnvironmentAlarmInfo> environList) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.environList = environList;
    }

    @Override
    public int getGroupCount() {

        return environList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null alarm array reports no children, so the list view never asks
        // getChild or getChildView for that group.
        if (environList.get(groupPosition).getEnvironment_alarm_array() == null)
            return 0;
        return environList.get(groupPosition).getEnvironment_alarm_array().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return environList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return environList.get(groupPosition).getEnvironment_alarm_array().get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group holder is rebuilt and its TextView looked up on every call, and nothing is
        // stored in the tag, so recycled group rows do a fresh findViewById each time.
        GroupViewHolder groupViewHolder = new GroupViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alarm_group_status_item, null);
        }
        groupViewHolder.tv_alarm_group = (TextView) convertView.findViewById(R.id.tv_alarm_group);

        groupViewHolder.tv_alarm_group.setText(environList.get(groupPosition).day_time);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        // Recycled child rows reuse the holder from their tag; new rows get a holder filled from
        // the inflated alarm_child_status_item layout.
        if (convertView != null) {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        } else {
            childViewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.alarm_child_status_item, null);
            childViewHolder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
            childViewHolder.tv_greedhouse_name = (TextView) convertView.findViewById(R.id.tv_greedhouse_name);
            childViewHolder.tv_alarm_type = (TextView) convertView.findViewById(R.id.tv_alarm_type);
        }
        // alarm_time becomes display text through DateManager.getTimeHM; the tunnel name and the
        // description are shown as stored.
        String time = DateManager.getTimeHM(environList.get(groupPosition).getEnvironment_alarm_array().get(childPosition).alarm_time);
        childViewHolder.tv_alarm_time.setText(time);
        childViewHolder.tv_greedhouse_name.setText(environList.get(groupPosition).getEnvironment_alarm_array().get(childPosition).alarm_tunnel_name);
        childViewHolder.tv_alarm_type.setText(environList.get(groupPosition).getEnvironment_alarm_array().get(childPosition).alarm_description);

        // Setting the tag after binding is what lets a freshly inflated row be recycled through
        // the branch above; for a recycled row it stores the same holder again.
        convertView.setTag(childViewHolder);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the group row's text view only for the length of a single getGroupView call.
     */
    private class GroupViewHolder {
        TextView tv_alarm_group;

    }

    private class ChildViewHolder {
        TextView tv_alarm_time;
        TextView tv_greedhouse_name;
        TextView tv_alarm_type;


    }

}
