/*
 * Feeds an ExpandableListView from one of two data shapes, chosen by the flag passed to a
 * constructor. A flag equal to M_YEAR reads groups from a list of PeriodAgriculturalInfo, and
 * their children come from agriculturalInfoArr. Any other flag reads groups from the periodInfoArr
 * of a FarmingPushGroupInfo, and their children come from farmingPushArr. The count methods and
 * getGroup and getChild branch on that same flag, and the view methods cast their results by it,
 * so the constructor used must match the flag. Group rows show the period name with an icon picked
 * by name and expand state, and child rows show a date, an operation type and its content.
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
import com.evdeto.farming.bean.FarmingPushGroupInfo;
import com.evdeto.farming.bean.FarmingPushInfo;
import com.evdeto.farming.bean.GroupPeriodInfo;
import com.evdeto.farming.bean.PeriodAgriculturalInfo;
import com.evdeto.farming.bean.PeriodInfo;
import com.evdeto.farming.util.DateManager;

import java.util.ArrayList;

public class PeriodExpandListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Group source when mFlag equals M_YEAR; only the first constructor sets it, and the second
     * leaves it null.
     */
    private ArrayList<PeriodAgriculturalInfo> mPeriodInfos;
    /**
     * Flag value that selects the mPeriodInfos source; every branch calls mFlag.equals with it, so
     * mFlag must not be null.
     */
    private static  final String M_YEAR = "0";
    private String mFlag;
    /**
     * Group source for any flag other than M_YEAR; only the second constructor sets it.
     */
    private FarmingPushGroupInfo mFarmingPushGroupInfo;
    /**
     * Keeps a reference to the caller's list, not a copy, so later edits to that list are what
     * getGroupCount and getGroup see.
     */
    public PeriodExpandListAdapter(Context context, ArrayList<PeriodAgriculturalInfo> periodInfos,String flag) {
        mContext = context;
        mPeriodInfos = periodInfos;
        mFlag= flag;
    }
    /**
     * Must be paired with a flag other than M_YEAR, because mPeriodInfos stays null here and the
     * M_YEAR branches would dereference it.
     */
    public PeriodExpandListAdapter(Context context,FarmingPushGroupInfo farmingPushGroupInfo,String flag){
        mContext = context;
        mFarmingPushGroupInfo= farmingPushGroupInfo;
        mFlag =flag;
    }
    @Override
    public int getGroupCount() {
        // An empty periodInfoArr or empty mPeriodInfos gives a list with no group rows.
        if(!mFlag.equals(M_YEAR)){
            return mFarmingPushGroupInfo.periodInfoArr.size();
        }else{
            return mPeriodInfos.size();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition must be below getGroupCount(), since both branches index straight into the
        // backing list.
        if(!mFlag.equals(M_YEAR)){
            return mFarmingPushGroupInfo.periodInfoArr.get(groupPosition).farmingPushArr.size();
        }else{
            return mPeriodInfos.get(groupPosition).agriculturalInfoArr.size();
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        if(!mFlag.equals(M_YEAR)){
            return mFarmingPushGroupInfo.periodInfoArr.get(groupPosition);
        }else{
            return mPeriodInfos.get(groupPosition);
        }

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(!mFlag.equals(M_YEAR)){
            return mFarmingPushGroupInfo.periodInfoArr.get(groupPosition).farmingPushArr.get(childPosition);
        }else{
            return mPeriodInfos.get(groupPosition).agriculturalInfoArr.get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which matches hasStableIds returning false: after the data
        // shifts, the same id names a different item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the first child of group 0 and the first
        // child of group 3 both get id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Only one of these two is filled, according to mFlag; every later ternary repeats the
        // same flag test, so it reads the one that was filled.
        GroupPeriodInfo groupPeriodInfo = null;
        PeriodAgriculturalInfo periodInfo = null;

            GroupViewHolder groupViewHolder = null;
            // Reuses the recycled row and the holder stored in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_develop_production_group, null);
                groupViewHolder = new GroupViewHolder(convertView);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }


            // getGroup returns an element of periodInfoArr here, so those elements must be
            // GroupPeriodInfo instances or this cast throws ClassCastException.
            if (!mFlag.equals(M_YEAR)) {
                groupPeriodInfo = (GroupPeriodInfo) getGroup(groupPosition);
            }else{
                periodInfo = (PeriodAgriculturalInfo) getGroup(groupPosition);
            }
            // Expanded groups get the low arrow and the visible variant of the period icon, while
            // collapsed ones get the high arrow and the invisible variant.
            if (isExpanded) {
                groupViewHolder.iv_item_develop_production_arrow.setImageResource(R.drawable.allpurchase_order_low);
                // Each branch recomputes the name with the flag ternary and compares it in a fixed
                // order. A null name matches no literal, because equals on a String constant
                // returns false for null, so it falls to the final else. That else uses the same
                // icon as the first branch. The fifth literal and the last three all map to the
                // fruit icon.
                if ("育苗期".equals(mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName)) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_visiable);
                } else if ("苗期".equals(mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName)) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_sprout_visiable);
                } else if ("营养生长期".equals(mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName)) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_nutrition_visiable);
                } else if ("开花期".equals(mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName)) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_abloom_visiable);
                } else if ("结果期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_visiable);
                } else if ("采收期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_recovery_visiable);
                } else if ("休眠期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_dormancy_visiable);
                } else if ("落叶期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_leaves_visiable);
                } else if ("果实膨大期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_visiable);
                } else if ("果实着色期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_visiable);
                } else if ("果实成熟期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_visiable);
                } else {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_visiable);
                }
            } else {
                // Mirrors the expanded chain with the same names in the same order, swapping each
                // visible icon for its invisible one, so a name added to one chain needs a
                // matching branch in the other.
                groupViewHolder.iv_item_develop_production_arrow.setImageResource(R.drawable.allpurchase_order_height);
                if ("育苗期".equals(mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName)) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_invisiable);

                } else if ("苗期".equals(mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName)) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_sprout_invisiable);

                } else if ("营养生长期".equals(mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName)) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_nutrition_invisiable);

                } else if ("开花期".equals(mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName)) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_abloom_invisiable);

                } else if ("结果期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_invisiable);

                } else if ("采收期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_recovery_invisiable);
                } else if ("休眠期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_dormancy_invisiable);
                } else if ("落叶期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_leaves_invisiable);
                } else if ("果实膨大期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_invisiable);
                } else if ("果实着色期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_invisiable);
                } else if ("果实成熟期".equals((mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName))) {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_fruit_invisiable);
                } else {
                    groupViewHolder.iv_item_develop_production_grow_period.setImageResource(R.drawable.iv_develop_plan_invisiable);
                }
            }
            // A null or empty name is shown as an empty string, so setText never receives null for
            // the period name.
            String groupName = (mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName);
            groupViewHolder.tv_item_develop_production_grow_period_name.setText(TextUtils.isEmpty(groupName) ? "" : (mFlag.equals(M_YEAR) ? periodInfo.periodInfoName : groupPeriodInfo.periodName));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            // Child rows are inflated once and keep their ChildViewHolder in the tag, the same
            // reuse scheme the group rows use.
            convertView = View.inflate(mContext, R.layout.item_develop_productin_child, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        if(!mFlag.equals(M_YEAR)){
            // getChild returns an element of farmingPushArr here, so it must be a FarmingPushInfo
            // for this cast to hold.
            FarmingPushInfo farmingPushInfo = (FarmingPushInfo) getChild(groupPosition , childPosition);
            // When not empty, operateTime must hold a decimal long, because Long.parseLong throws
            // NumberFormatException otherwise; a null or empty value shows the placeholder date
            // pattern instead.
            childViewHolder.tv_item_develop_production_grow_time.setText(TextUtils.isEmpty(farmingPushInfo.operateTime) ? "xxxx/xx/xx" : DateManager.getYearDataFormat2(Long.parseLong(farmingPushInfo.operateTime)));
            childViewHolder.tv_item_develop_production_operation_type.setText(TextUtils.isEmpty(farmingPushInfo.farmingPushName) ? "--" : farmingPushInfo.farmingPushName);
            childViewHolder.tv_item_develop_production_operation_content.setText(TextUtils.isEmpty(farmingPushInfo.farmingoperation) ? "--" : farmingPushInfo.farmingoperation);
            // Visibility is set on every bind, because a recycled row keeps whatever visibility it
            // last had.
            childViewHolder.tv_item_develop_production_tag.setVisibility(View.INVISIBLE);   //隐藏标识
        }else{
            // The year-mode source reads the same three labels from different fields
            // (operatingTime, typeName, farmingDemand), with the same placeholders and the same
            // parse rule for the time.
            PeriodInfo periodInfo = (PeriodInfo) getChild(groupPosition , childPosition);
            childViewHolder.tv_item_develop_production_grow_time.setText(TextUtils.isEmpty(periodInfo.operatingTime)? "xxxx/xx/xx" : DateManager.getYearDataFormat2(Long.parseLong(periodInfo.operatingTime)));
            childViewHolder.tv_item_develop_production_operation_type.setText(TextUtils.isEmpty(periodInfo.typeName) ? "--" : periodInfo.typeName);
            childViewHolder.tv_item_develop_production_operation_content.setText(TextUtils.isEmpty(periodInfo.farmingDemand) ? "--" : periodInfo.farmingDemand);
            childViewHolder.tv_item_develop_production_tag.setVisibility(View.INVISIBLE);   //隐藏标识
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so tap handlers on the list receive child clicks.
        return true;
    }


    /**
     * Caches the group row's subviews once per inflated row; getGroupView writes the period icon,
     * the name text and the arrow through it.
     */
    private static class GroupViewHolder {
        public View rootView;
        public View img_item_practice_chapters_group_top;
        public ImageView iv_item_develop_production_grow_period;
        public View img_item_practice_chapters_group_bottom;
        public TextView tv_item_develop_production_grow_period_name;
        public ImageView iv_item_develop_production_arrow;


        public GroupViewHolder(View rootView) {
            this.rootView = rootView;
            this.img_item_practice_chapters_group_top = rootView.findViewById(R.id.img_item_practice_chapters_group_top);
            this.iv_item_develop_production_grow_period = (ImageView) rootView.findViewById(R.id.iv_item_develop_production_grow_period);
            this.img_item_practice_chapters_group_bottom = rootView.findViewById(R.id.img_item_practice_chapters_group_bottom);
            this.tv_item_develop_production_grow_period_name = (TextView) rootView.findViewById(R.id.tv_item_develop_production_grow_period_name);
            this.iv_item_develop_production_arrow = (ImageView) rootView.findViewById(R.id.iv_item_develop_production_arrow);
        }
    }

    /**
     * Caches the child row's subviews so that getChildView can bind a recycled row without
     * repeating the lookups.
     */
    private static class ChildViewHolder {
        public View rootView;
        public View iv_item_develop_production_child;
        public TextView tv_item_develop_production_grow_time;
        public TextView tv_item_develop_production_operation_type;
        public TextView tv_item_develop_production_operation_content;
        public TextView tv_item_develop_production_tag;

        public ChildViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_item_develop_production_child = rootView.findViewById(R.id.iv_item_develop_production_child);
            this.tv_item_develop_production_grow_time = (TextView) rootView.findViewById(R.id.tv_item_develop_production_grow_time);
            this.tv_item_develop_production_operation_type = (TextView) rootView.findViewById(R.id.tv_item_develop_production_operation_type);
            this.tv_item_develop_production_operation_content = (TextView) rootView.findViewById(R.id.tv_item_develop_production_operation_content);
            this.tv_item_develop_production_tag = (TextView) rootView.findViewById(R.id.tv_item_develop_production_tag);
        }
    }

}
