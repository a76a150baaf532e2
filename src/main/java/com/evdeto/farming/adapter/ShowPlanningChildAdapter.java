/*
 * Read-only row adapter for the harvest levels of one planned record, used in the nested list of
 * ShowPlanningAdapter. Each row shows the level name, the day weight formatted by NumberHelper and
 * a unit name; week_weight is not shown. Rows are reused through the ViewHolder stored in the view
 * tag, and each bind rewrites all three texts.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlanningHarvestLevelsRecord;
import com.evdeto.farming.util.NumberHelper;

import java.util.ArrayList;

public class ShowPlanningChildAdapter extends BaseAdapter {
	private static final String TAG = "ShowPlanningChildAdapter";
	private Context mContext;
	/**
	 * ShowPlanningAdapter passes the record's own pre_harvest_levels list, so weights saved
	 * through its dialog appear here once the parent rebinds and builds a new child adapter.
	 */
	private ArrayList<PlanningHarvestLevelsRecord> mList;

	public ShowPlanningChildAdapter(Context context,
			ArrayList<PlanningHarvestLevelsRecord> list) {
		super();
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PlanningHarvestLevelsRecord getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_show_planning_child, null);
			viewHolder.ll_show_planning_child_container = (LinearLayout) convertView
					.findViewById(R.id.ll_show_planning_child_container);
			// The white background is set once at inflation, since it does not depend on the row's
			// data.
			viewHolder.ll_show_planning_child_container
					.setBackgroundColor(Color.WHITE);
			viewHolder.tv_item_show_planning_level = (TextView) convertView
					.findViewById(R.id.tv_item_show_planning_level);
			viewHolder.tv_item_show_planning_right = (TextView) convertView
					.findViewById(R.id.tv_item_show_planning_right);
			viewHolder.tv_item_show_planning_unit = (TextView) convertView
					.findViewById(R.id.tv_item_show_planning_unit);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PlanningHarvestLevelsRecord planningHarvestLevelsRecord = getItem(position);
		if (planningHarvestLevelsRecord != null) {
			viewHolder.tv_item_show_planning_level
					.setText(planningHarvestLevelsRecord.level_name);
			// Only day_weight is displayed in this column.
			viewHolder.tv_item_show_planning_right
					.setText(NumberHelper
							.doubleFormatTwoNoZero(planningHarvestLevelsRecord.day_weight));
			// An empty or null unit_name falls back to "公斤".
			viewHolder.tv_item_show_planning_unit
					.setText(TextUtils
							.isEmpty(planningHarvestLevelsRecord.unit_name) ? "公斤"
							: planningHarvestLevelsRecord.unit_name);
		}
		return convertView;
	}

	private static class ViewHolder {
		LinearLayout ll_show_planning_child_container;
		TextView tv_item_show_planning_level;
		TextView tv_item_show_planning_right;
		TextView tv_item_show_planning_unit;
	}

}
