/*
 * Backs an ExpandableListView in which each group is a RealPlantYearInfo labelled with its
 * planYear and each child is one RealPlantYear from that group's realPlantYearArr. Group and child
 * rows reuse views through holder objects kept in the view tag. The group arrow icon follows the
 * expanded state. Child rows format a millisecond start time through DateManager and show
 * placeholder text when a field is empty. Ids are plain positions and hasStableIds is false.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.RealPlantYear;
import com.evdeto.farming.bean.RealPlantYearInfo;
import com.evdeto.farming.util.DateManager;

import java.util.ArrayList;

/**
 * 我的标准库：按种植年分组，子项为该年的种植
 */
public class MyStandardLibraryAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<RealPlantYearInfo> list;

    public MyStandardLibraryAdapter(Context mContext, ArrayList<RealPlantYearInfo> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        // A null list means no groups rather than an exception.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child array counts as zero children, so that group expands to nothing.
        ArrayList<RealPlantYear> children = list.get(groupPosition).realPlantYearArr;
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).realPlantYearArr.get(childPosition);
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
        // Ids are just positions, so they do not follow items when the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_develop_production_group, null);
            holder = new GroupViewHolder();
            holder.tv_item_develop_production_grow_period_name = (TextView) convertView.findViewById(R.id.tv_item_develop_production_grow_period_name);
            holder.iv_item_develop_production_arrow = (ImageView) convertView.findViewById(R.id.iv_item_develop_production_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        String planYear = list.get(groupPosition).planYear;
        // An empty planYear shows a blank label rather than a lone "年".
        holder.tv_item_develop_production_grow_period_name.setText(TextUtils.isEmpty(planYear) ? "" : planYear + "年");
        // The arrow drawable is chosen again on every bind, so recycled group views follow the
        // current expanded state.
        holder.iv_item_develop_production_arrow.setImageResource(isExpanded ? R.drawable.allpurchase_order_low : R.drawable.allpurchase_order_height);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_develop_productin_child, null);
            holder = new ChildViewHolder();
            holder.tv_item_develop_production_grow_time = (TextView) convertView.findViewById(R.id.tv_item_develop_production_grow_time);
            holder.tv_item_develop_production_operation_type = (TextView) convertView.findViewById(R.id.tv_item_develop_production_operation_type);
            holder.tv_item_develop_production_operation_content = (TextView) convertView.findViewById(R.id.tv_item_develop_production_operation_content);
            // The tag view is hidden only at inflation; every recycled child view also came from
            // this branch, so it stays hidden. INVISIBLE keeps its space in the layout.
            convertView.findViewById(R.id.tv_item_develop_production_tag).setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // plantBeginTime goes through Long.parseLong, so a non-empty value that is not a number
        // throws NumberFormatException; an empty one shows "xxxx/xx/xx".
        RealPlantYear realPlantYear = (RealPlantYear) getChild(groupPosition, childPosition);
        // 种植开始时间为毫秒数
        holder.tv_item_develop_production_grow_time.setText(TextUtils.isEmpty(realPlantYear.plantBeginTime) ? "xxxx/xx/xx" : DateManager.getYearDataFormat2(Long.parseLong(realPlantYear.plantBeginTime)));
        holder.tv_item_develop_production_operation_type.setText(TextUtils.isEmpty(realPlantYear.realPlantName) ? "--" : realPlantYear.realPlantName);
        // Example: currentPlantYear "3" shows "3年种植标准"; an empty value shows "--".
        holder.tv_item_develop_production_operation_content.setText(TextUtils.isEmpty(realPlantYear.currentPlantYear) ? "--" : realPlantYear.currentPlantYear + "年种植标准");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable so that child click callbacks fire.
        return true;
    }

    private static class GroupViewHolder {
        TextView tv_item_develop_production_grow_period_name;
        ImageView iv_item_develop_production_arrow;
    }

    private static class ChildViewHolder {
        TextView tv_item_develop_production_grow_time;
        TextView tv_item_develop_production_operation_type;
        TextView tv_item_develop_production_operation_content;
    }
}
