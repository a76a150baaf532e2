/*
 * Feeds an ExpandableListView with crop growth periods as groups and the farming plan entries for
 * each period as children. Group rows come from mPeriodInfos by index, and child rows from
 * mGroupFarmPushInfos under that same index, so the list and the map must describe the same
 * periods in the same order. getGroupView picks a stage icon and an arrow from the period name and
 * whether the group is expanded. getChildView formats the plan's date, operation name, requirement
 * text and a customisation tag. Both recycle rows through view holders stored as the row's tag.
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
import com.evdeto.farming.bean.DevelopProductionFarmMethodPlan;
import com.evdeto.farming.bean.DevelopProductionPeriodInfo;
import com.evdeto.farming.util.DateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发育期界面
 */

public class DevelopProductionExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Group data; its order sets the group positions that are also the keys of
     * mGroupFarmPushInfos.
     */
    private List<DevelopProductionPeriodInfo> mPeriodInfos;//生育期列表
    private Context mContext;
    private int mBaseId;//产地
    private int mTunnelId;//大棚id
    private int mRealPlantId;//作物id
    /**
     * Marker values compared with a plan's isCreate string in getChildView to choose which tag the
     * row shows.
     */
    private static final String IS_CREATE = "1";
    private static final String UN_CREATE = "0";

    /**
     * Child lists keyed by group position, from 0 to mPeriodInfos.size() - 1. getChildrenCount and
     * getChild read the entry for a position without a null check, so every group position needs a
     * list, which may be empty.
     */
    private HashMap<Integer, ArrayList<DevelopProductionFarmMethodPlan>> mGroupFarmPushInfos;//分组详细内容

    /**
     * Stores the passed list and map references directly, so the caller's collections remain the
     * data source the adapter reads from.
     */
    public DevelopProductionExpandableAdapter(Context context, List<DevelopProductionPeriodInfo> infos, HashMap<Integer, ArrayList<DevelopProductionFarmMethodPlan>> groups, int baseId, int tunnerId, int realPlantId) {
        mContext = context;
        mPeriodInfos = infos;
        mBaseId = baseId;
        mTunnelId = tunnerId;
        mRealPlantId = realPlantId;
        mGroupFarmPushInfos = groups;
    }

    @Override
    public int getGroupCount() {
        return mPeriodInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns the size of the list stored under this group position; an empty list gives a
        // group with no children.
        return mGroupFarmPushInfos.get(groupPosition).size();
    }

    @Override
    public DevelopProductionPeriodInfo getGroup(int groupPosition) {
        return mPeriodInfos.get(groupPosition);
    }

    @Override
    public DevelopProductionFarmMethodPlan getChild(int groupPosition, int childPosition) {
        return mGroupFarmPushInfos.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports false, so the list view does not rely
        // on ids surviving data changes.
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
        GroupViewHolder groupHolder = null;
        // A new row is inflated and its child views are looked up once. A recycled row reuses the
        // holder saved in its tag, so the code below must set every image and text it controls.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_develop_production_group, null);
            groupHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        DevelopProductionPeriodInfo groupInfo = getGroup(groupPosition);
        // Expanded and collapsed states use paired drawables. For example, a group named 苗期 shows
        // iv_develop_plan_sprout_visiable when expanded and iv_develop_plan_sprout_invisiable when
        // collapsed.
        if (isExpanded) {
            //箭头向上
            groupHolder.iv_item_develop_production_arrow.setImageResource(R.drawable.allpurchase_order_low);
            if ("育苗期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_visiable);
            } else if ("苗期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_sprout_visiable);
            } else if ("营养生长期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_nutrition_visiable);
            } else if ("开花期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_abloom_visiable);
            } else if ("结果期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_visiable);
            } else if ("采收期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_recovery_visiable);
            } else if ("休眠期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_dormancy_visiable);
            } else if ("落叶期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_leaves_visiable);
            }
            //小的生育期：果实膨大期、果实着色期、果实成熟期
            else if ("果实膨大期".equals(groupInfo.name)) {
                // The three fruit sub-stages reuse the same fruit drawable as 结果期 instead of
                // having their own.
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_visiable);
            } else if ("果实着色期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_visiable);
            } else if ("果实成熟期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_visiable);
            } else {
                // Any other name, including a null or empty one, falls back to the same drawable
                // as 育苗期. equals is called on the literal, so a null name does not throw.
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_visiable);
            }


        } else {
            //箭头向下
            groupHolder.iv_item_develop_production_arrow.setImageResource(R.drawable.allpurchase_order_height);
            if ("育苗期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_invisiable);
            } else if ("苗期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_sprout_invisiable);
            } else if ("营养生长期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_nutrition_invisiable);
            } else if ("开花期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_abloom_invisiable);
            } else if ("结果期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_invisiable);
            } else if ("采收期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_recovery_invisiable);
            } else if ("休眠期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_dormancy_invisiable);
            } else if ("落叶期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_leaves_invisiable);
            }
            //小的生育期：果实膨大期、果实着色期、果实成熟期
            else if ("果实膨大期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_invisiable);
            } else if ("果实着色期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_invisiable);
            } else if ("果实成熟期".equals(groupInfo.name)) {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_invisiable);
            } else {
                groupHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_invisiable);
            }
        }
        // A null or empty name is shown as empty text, so the recycled row's previous name does
        // not remain.
        groupHolder.tv_item_develop_production_grow_period_name.setText(TextUtils.isEmpty(groupInfo.name) ? "" : groupInfo.name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        // Uses the same recycling scheme as the group rows, with the child layout and
        // ChildViewHolder.
        if (convertView == null)

        {
            convertView = View.inflate(mContext, R.layout.item_develop_productin_child, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);

        }

        else

        {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        DevelopProductionFarmMethodPlan childInfo = getChild(groupPosition, childPosition);
        // When operateTime is present it must be a decimal long, because it goes through
        // Long.parseLong before DateManager.getYearDataFormat2 formats it; other text makes
        // parseLong throw NumberFormatException. An empty or null value shows the placeholder
        // xxxx/xx/xx.
        childViewHolder.tv_item_develop_production_grow_time.setText(TextUtils.isEmpty(childInfo.operateTime) ? "xxxx/xx/xx" : DateManager.getYearDataFormat2(Long.parseLong(childInfo.operateTime)));
        // A missing operation name or requirement text is shown as --, so a recycled row never
        // keeps the old text.
        childViewHolder.tv_item_develop_production_operation_type.setText(TextUtils.isEmpty(childInfo.name) ? "--" : childInfo.name);//根据名字
        childViewHolder.tv_item_develop_production_operation_content.setText(TextUtils.isEmpty(childInfo.farmingDemand) ? "--" : childInfo.farmingDemand);


        //此处修改此种农事为定制农事
        if (IS_CREATE.equals(childInfo.isCreate)) {
            childViewHolder.tv_item_develop_production_tag.setText("已定制");
            childViewHolder.tv_item_develop_production_tag.setVisibility(View.VISIBLE);

        } else if (UN_CREATE.equals(childInfo.isCreate)) {
            childViewHolder.tv_item_develop_production_tag.setVisibility(View.INVISIBLE);

        } else {
            childViewHolder.tv_item_develop_production_tag.setText("企业自定义");
            childViewHolder.tv_item_develop_production_tag.setVisibility(View.VISIBLE);

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as selectable, so the list view can deliver child click
        // events.
        return true;
    }


    /**
     * Caches the group row's views; it is built once per inflated row in getGroupView and kept as
     * the row's tag.
     */
    private static class GroupViewHolder {


        ImageView iv_item_develop_production_grow_period;
        View rootView;
        View img_item_practice_chapters_group_top;
        View img_item_practice_chapters_group_bottom;

        TextView tv_item_develop_production_grow_period_name;
        ImageView iv_item_develop_production_arrow;

        GroupViewHolder(View view) {
            rootView = view;
            img_item_practice_chapters_group_top = rootView.findViewById(R.id.img_item_practice_chapters_group_top);
            iv_item_develop_production_grow_period = rootView.findViewById(R.id.iv_item_develop_production_grow_period);
            img_item_practice_chapters_group_bottom = rootView.findViewById(R.id.img_item_practice_chapters_group_bottom);
            tv_item_develop_production_grow_period_name = rootView.findViewById(R.id.tv_item_develop_production_grow_period_name);
            iv_item_develop_production_arrow = rootView.findViewById(R.id.iv_item_develop_production_arrow);
        }

    }

    /**
     * Caches the child row's views in the same way, for getChildView.
     */
    private static class ChildViewHolder {

        View rootView;
        View iv_item_develop_production_child;
        TextView tv_item_develop_production_grow_time;
        TextView tv_item_develop_production_operation_type;
        TextView tv_item_develop_production_operation_content;
        TextView tv_item_develop_production_tag;

        public ChildViewHolder(View view) {
            rootView = view;
            iv_item_develop_production_child = rootView.findViewById(R.id.iv_item_develop_production_child);
            tv_item_develop_production_grow_time = rootView.findViewById(R.id.tv_item_develop_production_grow_time);
            tv_item_develop_production_operation_type = rootView.findViewById(R.id.tv_item_develop_production_operation_type);
            tv_item_develop_production_operation_content = rootView.findViewById(R.id.tv_item_develop_production_operation_content);
            tv_item_develop_production_tag = rootView.findViewById(R.id.tv_item_develop_production_tag);

        }
    }

}
