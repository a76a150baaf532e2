/*
 * Lists planned harvest records, one row per tunnel and plant, each with a nested OperatorListView
 * of harvest levels drawn by ShowPlanningChildAdapter. With isEdit true, tapping a level opens a
 * dialog where today's and this week's weights can be typed. On save, each non-empty field is
 * checked by JudgeDataLength, parsed to a float and written into the PlanningHarvestRecord objects
 * held in mList. getList returns that same list with the edits in place. notifyDataSetChanged
 * redraws the rows, which rebuilds each nested adapter from the updated values.
 */
package com.evdeto.farming.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlanningHarvestLevelsRecord;
import com.evdeto.farming.bean.PlanningHarvestRecord;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.OperatorListView;

import java.util.ArrayList;

public class ShowPlanningAdapter extends BaseAdapter {
	private static final String TAG = "ShowPlanningOptimizeAdapter";
	private Context mContext;
	private ArrayList<PlanningHarvestRecord> mList;
	/**
	 * Fixed at construction. When false, no item-click listener is set on the nested lists, so
	 * levels are display-only.
	 */
	private boolean isEdit;

	public ShowPlanningAdapter(Context context,
			ArrayList<PlanningHarvestRecord> list, boolean isEdit) {
		super();
		this.mContext = context;
		this.mList = list;
		this.isEdit = isEdit;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PlanningHarvestRecord getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_show_planning,
					null);
			viewHolder.ll_item_show_planning_container = (LinearLayout) convertView
					.findViewById(R.id.ll_item_show_planning_container);
			viewHolder.tv_item_show_planning_name = (TextView) convertView
					.findViewById(R.id.tv_item_show_planning_name);
			viewHolder.lv_item_child_grade = (OperatorListView) convertView
					.findViewById(R.id.lv_item_child_grade);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final PlanningHarvestRecord planningHarvestRecord = getItem(position);
		if (planningHarvestRecord != null) {
			// Tunnel and plant names are joined with no separator to form the row title.
			String name = planningHarvestRecord.tunnel_name
					+ planningHarvestRecord.plant_name;
			viewHolder.tv_item_show_planning_name.setText(name);
			final String tunnel_name = planningHarvestRecord.tunnel_name;
			final String plant_name = planningHarvestRecord.plant_name;
			ArrayList<PlanningHarvestLevelsRecord> childlist = planningHarvestRecord.pre_harvest_levels;

			// A new child adapter is created on every bind, so the nested list shows the record's
			// current level values after each refresh.
			if (childlist != null && childlist.size() > 0) {
				viewHolder.lv_item_child_grade
						.setAdapter(new ShowPlanningChildAdapter(mContext,
								childlist));
				if (isEdit) {
					viewHolder.lv_item_child_grade
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, final int childPosition,
										long id) {
									View mView = LayoutInflater.from(mContext)
											.inflate(R.layout.dialog_add, null);
									final EditText editText1_today = (EditText) mView
											.findViewById(R.id.editText1_today);
									final EditText editText1_week = (EditText) mView
											.findViewById(R.id.editText1_week);
									TextView TextView_dialog_add = (TextView) mView
											.findViewById(R.id.TextView_dialog_add);
									ImageButton dialog_add_del = (ImageButton) mView
											.findViewById(R.id.dialog_add_del);
									// The dialog title is the tunnel name, plant name and the
									// tapped level's name in parentheses.
									TextView_dialog_add.setText(tunnel_name
											+ plant_name
											+ "  ("
											+ planningHarvestRecord.pre_harvest_levels
													.get(childPosition).level_name
											+ ")");
									Button button_dialog_save = (Button) mView
											.findViewById(R.id.button_dialog_save);
									final AlertDialog dialog = new AlertDialog.Builder(
											mContext).create();
									dialog.setView(mView);
									dialog.show();
									// The close button only cancels the dialog, discarding
									// anything typed.
									dialog_add_del
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.cancel();
												}
											});
									button_dialog_save
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// The record is looked up again by the outer row
													// position when save is pressed.
													PlanningHarvestRecord recore = mList
															.get(position);
													// Today's field is checked and written before the
													// week's, and an empty field keeps its old value. If
													// today passes but week fails, day_weight is already
													// updated and the dialog stays open. For example,
													// today "12.5" with week "1.234" stores 12.5 and
													// toasts about decimals.
													if (!TextUtils.isEmpty(editText1_today
															.getText()
															.toString())) {
														if (!JudgeDataLength(
																mContext,
																editText1_today)) {
															return;

														}
														recore.pre_harvest_levels
																.get(childPosition).day_weight = Float
																.parseFloat(editText1_today
																		.getText()
																		.toString());
													}
													if (!TextUtils.isEmpty(editText1_week
															.getText()
															.toString())) {
														if (!JudgeDataLength(
																mContext,
																editText1_week)) {
															return;

														}
														recore.pre_harvest_levels
																.get(childPosition).week_weight = Float
																.parseFloat(editText1_week
																		.getText()
																		.toString());
													}
													// Reached only when both fields pass. The refresh
													// then redraws the titles and the nested level
													// lists.
													dialog.cancel();
													ShowPlanningAdapter.this
															.notifyDataSetChanged();
												}
											});
								}
							});
				}
			} else {
				// Rows with no levels clear both adapter and listener, because a recycled view may
				// still hold those of an earlier row.
				viewHolder.lv_item_child_grade.setAdapter(null);
				viewHolder.lv_item_child_grade.setOnItemClickListener(null);
			}
		}
		return convertView;
	}

	public ArrayList<PlanningHarvestRecord> getList() {
		return mList;
	}

	private static class ViewHolder {
		LinearLayout ll_item_show_planning_container;
		TextView tv_item_show_planning_name;
		OperatorListView lv_item_child_grade;
	}

	/**
	 * Checks whichever field is passed in. It allows a single "." with
	 * at most 6 integer digits and 2 decimals; otherwise it toasts and returns false. For example,
	 * "123456.78" passes, while "1234567", "1.234", "1.2.3" and "." fail.
	 */
	private boolean JudgeDataLength(Context context, EditText editText) {
		String editTextYield = editText.getText().toString();
		if (editTextYield.indexOf(".") >= 0) {
			if (TextUtils.equals(editTextYield, ".")) {
				T.showShort(context, "请输入有效数字！");
				return false;
			}
			// Searching from just past the first dot finds any second dot, and a hit means more
			// than one dot.
			int lastPass = editTextYield.indexOf(".",
					editTextYield.indexOf(".") + 1);
			if (lastPass > 0) {
				T.showShort(context, "已经输入\".\"不能重复输入");
				return false;
			}
			// split drops trailing empty strings, so "12." yields one part and passes. ".5" yields
			// an empty integer part and "5", which passes too.
			String[] str1 = editTextYield.split("\\.");

			if (str1[0].length() >= 7) {
				T.showShort(context, "您输入的预采量过大，请审核后重新输入（整数位小于等于6位数字）");
				return false;

			}

			// With only one part there is no decimal part to check.
			if (!(str1.length == 1)) {
				if (str1[1].length() >= 3) {
					T.showShort(context, "您输入的预采量小数位过长，请重新输入（小数位小于等于2位）！");
					return false;
				}

			}
		} else {
			// Without a dot the whole text is the integer part, so "999999" passes and "1000000"
			// fails.
			if (editTextYield.length() >= 7) {
				T.showShort(context, "您输入的预采量过大，请审核后重新输入（整数位小于等于6位数字）");
				return false;

			}
		}
		return true;
	}
}
