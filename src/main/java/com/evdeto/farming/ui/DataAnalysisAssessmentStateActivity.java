/*
 * Shows the evaluation results for a search filter as an expandable list with three fixed groups.
 * onCreate binds the list view first. initData then builds the three group titles and reads the
 * filter (time range, plant, farmer, tunnel ids) from the launching Intent, and onRequest sends
 * that filter to the farming-cost service. onHandleResponse fills childArr with one list per
 * group, and refreshUI attaches or refreshes an adapter that was given the same groupArr and
 * childArr objects. A group position indexes both lists, so their orders must match.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.DataAnalysisAssessmentStateAdapter;
import com.evdeto.farming.bean.CostDataAgricaulturalBean;
import com.evdeto.farming.bean.EvaluationInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderExpandableListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DataAnalysisAssessmentStateActivity extends BaseActivity implements View.OnClickListener {

	// 展示的分组标题
	private List<String>					groupArr					= new ArrayList<>();

	// 展示的子项数据
	private List<List<EvaluationInfo>>		childArr					= new ArrayList<>();

	/**
	 * Filter values read in initData. plantId and farmerId stay null when the Intent carries -1 or
	 * no value, so the request sends null for them.
	 */
	private Long							beginTime, endTime;
	private Integer							plantId, farmerId;
	private ArrayList<Integer>				tunnelInfoIds;

	private PinnedHeaderExpandableListView	expandlv_data_analysis_assessment_state;
	private DataAnalysisAssessmentStateAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_analysis_assessment_state);

		setCustomTitle("考核情况");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);

		// Order matters: initView finds the list view that refreshUI later needs, and initData
		// sets the filter fields that onRequest reads.
		initView();
		initData();
		onRequest();

	}

	private void initData() {
		// Builds exactly three titles. Positions 0, 1 and 2 must line up with the praise, medium
		// and poor lists that onHandleResponse adds to childArr in the same order.
		for (int i = 0; i < 3; i++) {
			String name = "";
			switch (i) {
				case 0:
					name = "好评";
					break;
				case 1:
					name = "中评";
					break;
				case 2:
					name = "差评";
					break;
			}
			groupArr.add(name);
		}

		Intent intent = getIntent();
		if (intent != null) {
			// Missing time extras become 0, not null, so in that case the request carries 0 for
			// the time bounds.
			beginTime = intent.getLongExtra("extra_to_cost_data_begin_time", 0);
			endTime = intent.getLongExtra("extra_to_cost_data_end_time", 0);
			plantId = intent.getIntExtra("extra_to_cost_data_plant_id", -1);
			farmerId = intent.getIntExtra("extra_to_cost_data_farmer_id", -1);
			tunnelInfoIds = intent.getIntegerArrayListExtra("extra_to_cost_data_tunnel_info_ids");

			// -1 is the default used above for a missing id. Turning it into null (for example, no
			// plant extra gives -1 and then null) leaves plantId unset in the filter instead of
			// sending -1.
			plantId = plantId == -1 ? null : plantId;
			farmerId = farmerId == -1 ? null : farmerId;
		}

	}

	/**
	 * 刷新界面
	 */
	private void refreshUI() {
		// The adapter is built once from the list objects themselves, and later calls only notify
		// it. The list handed over on the first call is therefore the one that must hold the new
		// data.
		if (adapter == null) {
			adapter = new DataAnalysisAssessmentStateAdapter(this, groupArr, childArr, imageLoader,
					new AnimateFirstDisplayListener());
			expandlv_data_analysis_assessment_state.setAdapter(adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		expandlv_data_analysis_assessment_state = (PinnedHeaderExpandableListView) findViewById(
				R.id.expandlv_data_analysis_assessment_state);

		setListener();

	}

	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);

		expandlv_data_analysis_assessment_state.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false leaves the click unhandled, so the list keeps its default expand
				// and collapse behaviour.
				return false;
			}
		});

		expandlv_data_analysis_assessment_state.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_back:
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * 请求考核数据
	 */
	private void onRequest() {
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("baseId", SharedPreferenceUtil.getBaseID());

		JSONObject farmingSearchParam = new JSONObject();
		farmingSearchParam.put("operationType", 4);
		farmingSearchParam.put("searchBeginTime", beginTime);
		farmingSearchParam.put("searchEndTime", endTime);
		// An absent or empty id list is sent as null. Otherwise the ids are serialized to JSON and
		// parsed back into a JSONArray, so they nest as an array in the request.
		farmingSearchParam
				.put("searchTunneInfoIdArr", tunnelInfoIds == null || tunnelInfoIds.isEmpty() ? null
						: JSONArray.parseArray(JSON.toJSONString(tunnelInfoIds)));
		farmingSearchParam.put("plantId", plantId);// 作物ID
		farmingSearchParam.put("farmerId", farmerId);// 操作手ID
		json.put("farmingSearchParam", farmingSearchParam);

		executeRequest("app.get.farmingcost.arr", json.toJSONString(), false);
	}

	@Override
	public void onHandleResponse(String mothodName, String result) {
		super.onHandleResponse(mothodName, result);

		if ("app.get.farmingcost.arr".equals(mothodName)) {
			CostDataAgricaulturalBean bean = JSONObject.parseObject(result, CostDataAgricaulturalBean.class);
			if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
				if (bean.costDataInfos != null) {
					// childArr is initialised at declaration and is not set to null in this class,
					// so the clear branch is the one that runs and the same list object is
					// refilled in place.
					if (childArr == null) {
						childArr = new ArrayList<List<EvaluationInfo>>();
					}
					else {
						childArr.clear();
					}

					// 好评数据
					if (bean.costDataInfos.praiseArr != null && bean.costDataInfos.praiseArr.size() > 0) {
						childArr.add(bean.costDataInfos.praiseArr);
					}
					else {
						childArr.add(new ArrayList<EvaluationInfo>());
					}

					// 中评数据
					if (bean.costDataInfos.mediumArr != null && bean.costDataInfos.mediumArr.size() > 0) {
						childArr.add(bean.costDataInfos.mediumArr);
					}
					else {
						childArr.add(new ArrayList<EvaluationInfo>());
					}

					// 差评数据
					if (bean.costDataInfos.poorArr != null && bean.costDataInfos.poorArr.size() > 0) {
						childArr.add(bean.costDataInfos.poorArr);
					}
					else {
						childArr.add(new ArrayList<EvaluationInfo>());
					}

					refreshUI();

				}
				else {
					T.showShort(DataAnalysisAssessmentStateActivity.this, "没有相应的农资成本数据！");
				}
			}
			else {
				// Non-success results go to the base-class handler, and childArr and the list are
				// left unchanged.
				onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
			}
		}
	}

}
