/*
 * Shows the labor-cost rows for a farming-cost query and lets the user narrow them by name.
 * onCreate builds the views and pull-to-refresh header, reads the query filters from the launching
 * Intent, then sends the request; a pull gesture sends it again. The reply comes back in
 * onHandleResponse, which copies the rows into laborCostArr (the unfiltered server rows) and into
 * list (the rows the adapter shows). Typing in the search box rebuilds list from laborCostArr, and
 * every path that ends a request calls refreshComplete so the pull header closes.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.DataAnalysisLaborCostAdapter;
import com.evdeto.farming.bean.CostDataBean;
import com.evdeto.farming.bean.CostDataFarmerInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 数据分析--人工成本
 */
public class DataAnalysisLaborCostActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_labor_cost_search;
	private EditText et_labor_cost_search;
	private ImageButton ibtn_labor_cost_search_del;
	private LinearLayout ll_stubble_select_search_container;
	private ListView lv_labor_cost;
	private PtrClassicFrameLayout pcfl_labor_cost;
	private ArrayList<CostDataFarmerInfo> list;
	private DataAnalysisLaborCostAdapter adapter;
	/**
	 * Trimmed search text, so a box holding only spaces counts as empty.
	 */
	private String mSearch; // 搜索框内容
	private Long beginTime;
	private Long endTime;
	private Integer plantId;
	private Integer farmerId;
	/**
	 * Null or empty means no tunnel filter is sent.
	 */
	private ArrayList<Integer> tunnelInfoIds;
	/**
	 * Unfiltered rows from the last non-empty reply; the search filter always starts from this
	 * copy, never from list.
	 */
	private ArrayList<CostDataFarmerInfo> laborCostArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_analysis_labor_cost);
		setCustomTitle("人工成本");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);

		// Order matters: onRequest reads the filters set by initData, and the reply handling
		// touches views found in initView.
		initView();
		initData();
		onRequest();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Missing time extras default to 0.
			beginTime = intent.getLongExtra("extra_to_cost_data_begin_time", 0L);
			endTime = intent.getLongExtra("extra_to_cost_data_end_time", 0L);
			plantId = intent.getIntExtra("extra_to_cost_data_plant_id", -1);
			farmerId = intent.getIntExtra("extra_to_cost_data_farmer_id", -1);
			tunnelInfoIds = intent.getIntegerArrayListExtra("extra_to_cost_data_tunnel_info_ids");
			// -1 is the default when the extra is absent, so an absent plant or farmer filter
			// becomes null instead of being sent as -1.
			plantId = plantId == -1 ? null : plantId;
			farmerId = farmerId == -1 ? null : farmerId;
		}
	}

	/**
	 * Builds the adapter on the first call and only notifies it afterwards, so list must stay the
	 * same instance; every caller clears and refills it in place. Also ends any running pull
	 * refresh.
	 */
	private void refreshUI() {
		if (adapter == null) {
			AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
			adapter = new DataAnalysisLaborCostAdapter(this, list, imageLoader, animateFirstDisplayListener);
			lv_labor_cost.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		pcfl_labor_cost.refreshComplete();
	}

	private void initView() {
		iv_labor_cost_search = (ImageView)findViewById(R.id.iv_labor_cost_search);
		et_labor_cost_search = (EditText)findViewById(R.id.et_labor_cost_search);
		ibtn_labor_cost_search_del = (ImageButton)findViewById(R.id.ibtn_labor_cost_search_del);
		ll_stubble_select_search_container = (LinearLayout)findViewById(R.id.ll_stubble_select_search_container);
		lv_labor_cost = (ListView)findViewById(R.id.lv_labor_cost);
		pcfl_labor_cost = (PtrClassicFrameLayout) findViewById(R.id.pcfl_labor_cost);
		final StoreHouseHeader header = new StoreHouseHeader(this);
		header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
		header.setTextColor(Color.BLACK);
		header.initWithString("Farming");
		pcfl_labor_cost.addPtrUIHandler(header);
		pcfl_labor_cost.setHeaderView(header);
		pcfl_labor_cost.addPtrUIHandler(header);
		// Pull must travel 1.2 times the header height to trigger; with pull-to-refresh off, the
		// refresh starts on release rather than on reaching that distance.
		pcfl_labor_cost.setResistance(1.7f);
		pcfl_labor_cost.setRatioOfHeaderHeightToRefresh(1.2f);
		pcfl_labor_cost.setDurationToClose(200);
		pcfl_labor_cost.setDurationToCloseHeader(1000);
		pcfl_labor_cost.setPullToRefresh(false);
		pcfl_labor_cost.setKeepHeaderWhenRefresh(true);
		pcfl_labor_cost.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Without a network the header is closed at once, since no reply will arrive to
				// close it.
				if(NetUtil.checkNet(DataAnalysisLaborCostActivity.this)){
					onRequest();
				} else {
					frame.refreshComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh is allowed only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		setListener();
	}

	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);
		ibtn_labor_cost_search_del.setOnClickListener(this);
		et_labor_cost_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mSearch = s.toString().trim();
				// The clear button is shown only while there is text to clear.
				if (TextUtils.isEmpty(s.toString().trim())) {
					ibtn_labor_cost_search_del.setVisibility(View.GONE);
				} else {
					ibtn_labor_cost_search_del.setVisibility(View.VISIBLE);
				}

				// Before the first reply both lists are null and typing only toggles the clear
				// button.
				if (laborCostArr != null && list != null) {
					// 对原始数据进行过滤
					list.clear();
					for (CostDataFarmerInfo info : laborCostArr) {
						// Matching is a case-sensitive substring test; an empty search matches
						// every name (contains("") is true), so clearing the box restores all
						// rows.
						if (info.farmerInfoName.contains(mSearch)) {
							list.add(info);
						}
					}
					refreshUI();
				}
			}
		});
	}

	private void onRequest() {
		JSONObject param = new JSONObject();
		param.put("verify", SharedPreferenceUtil.getVerify());
		param.put("baseId", SharedPreferenceUtil.getBaseID());
		JSONObject farmingSearchParam = new JSONObject();
		// Operation type 2 together with the time range and optional filters form the query body
		// under farmingSearchParam.
		farmingSearchParam.put("operationType", 2);
		farmingSearchParam.put("searchBeginTime", beginTime);
		farmingSearchParam.put("searchEndTime", endTime);
		JSONArray tunnelInfoIdJsonArr = null;
		if(tunnelInfoIds != null && !tunnelInfoIds.isEmpty()) {
			// Round-trips the Integer list through a JSON string to get a JSONArray for the
			// request.
			tunnelInfoIdJsonArr = JSONArray.parseArray(JSON.toJSONString(tunnelInfoIds));
		}
		farmingSearchParam.put("searchTunneInfoIdArr", tunnelInfoIdJsonArr);
		farmingSearchParam.put("plantId",plantId);
		farmingSearchParam.put("farmerId",farmerId);
		param.put("farmingSearchParam", farmingSearchParam);
		executeRequest("app.get.farmingcost.arr", param.toJSONString(), false);
	}

	@Override
	public void onHandleResponse(String requestName, String results) {
		super.onHandleResponse(requestName, results);
		// Only replies to this request name are handled here.
		if ("app.get.farmingcost.arr".equals(requestName)) {
			CostDataBean<CostDataFarmerInfo> farmerInfoCostDataBean = JSONObject.parseObject(results, new TypeReference<CostDataBean<CostDataFarmerInfo>>() { });
			if ("INVOKE_SUCCESS".equals(farmerInfoCostDataBean.invoke_result)) {
				// An empty or missing row list keeps the rows already shown and only shows a
				// message.
				if (farmerInfoCostDataBean.costDataInfos != null && farmerInfoCostDataBean.costDataInfos.size() > 0) {
					if(laborCostArr == null){
						laborCostArr = new ArrayList<CostDataFarmerInfo>();
					}else{
						laborCostArr.clear();
					}
					laborCostArr.addAll(farmerInfoCostDataBean.costDataInfos);
					if (list == null) {
						list = new ArrayList<CostDataFarmerInfo>();
					} else {
						list.clear();
					}
					// The display list is reset to all rows, ignoring any text left in the search
					// box.
					list.addAll(laborCostArr);
					refreshUI();
				} else {
					T.showShort(this, "没有相应的农资成本数据！");
					// refreshUI is skipped on this path, so the header must be closed here.
					pcfl_labor_cost.refreshComplete();
				}
			} else {
				onRequestUnSuccess(farmerInfoCostDataBean.invoke_result, farmerInfoCostDataBean.invoke_message, null);
				pcfl_labor_cost.refreshComplete();
			}
		}
	}

	@Override
	public void onFailure(String requestName, String errorMessage) {
		super.onFailure(requestName, errorMessage);
		// Closes the pull header when the request fails.
		pcfl_labor_cost.refreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.ibtn_labor_cost_search_del:
			// Clearing the text fires afterTextChanged, which hides this button and restores the
			// full list.
			et_labor_cost_search.setText("");
			break;
		default:
			break;
		}
	}
}
