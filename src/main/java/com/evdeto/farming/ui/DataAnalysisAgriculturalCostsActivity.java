/*
 * Lists farm-machinery cost records, fetched with operation type 3, with text search and pull-down
 * reload. Filters for time span, plant, farmer and greenhouses come from the Intent in initData,
 * and onRequest packs them with the stored verify value and base id into one JSON request.
 * onHandleResponse copies the records into agriculturalCostArr, the full set, and into list, the
 * displayed subset, which the search watcher rebuilds by instrument name. refreshUI binds or
 * notifies the adapter and closes the refresh header, which the layout keeps open until
 * refreshComplete is called.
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
import com.evdeto.farming.adapter.DataAnalysisAgriculturalCostAdapter;
import com.evdeto.farming.bean.CostDataBean;
import com.evdeto.farming.bean.CostDataInstrumentInfo;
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

public class DataAnalysisAgriculturalCostsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 搜索框
	 */
	private ImageView iv_data_analysis_agricultural_cost_search;
	private EditText et_data_analysis_agricultural_cost_search;
	private ImageButton ibtn_data_analysis_agricultural_cost_search_del;

	/**
	 * 搜索框容器
	 */
	private LinearLayout ll_data_analysis_agricultural_costs_search_container;
	private ListView lv_data_analysis_agricultural_cost;
	private PtrClassicFrameLayout pcfl_data_analysis_agricultural_cost;

	/**
	 * 全部数据
	 */
	private ArrayList<CostDataInstrumentInfo> agriculturalCostArr;

	/**
	 * 当前显示的列表
	 */
	private ArrayList<CostDataInstrumentInfo> list;

	/**
	 * Stays null until refreshUI first runs with data, then is reused for every later update.
	 */
	private DataAnalysisAgriculturalCostAdapter adapter;

	/**
	 * 搜索关键字
	 */
	private String mSearch;

	/**
	 * 统计开始时间
	 */
	private Long beginTime;

	/**
	 * 统计结束时间
	 */
	private Long endTime;

	/**
	 * 指定品种
	 */
	private Integer plantId;

	/**
	 * 指定农户
	 */
	private Integer farmerId;

	/**
	 * 指定温室的id
	 */
	private ArrayList<Integer> tunnelInfoIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_analysis_agricultural_costs);
		setCustomTitle("农机成本");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		initView();
		initData();
		// Called after initData so the filters read from the Intent are already set.
		onRequest();
	}

	private void refreshUI() {
		// First call creates the adapter over list; after that only notifyDataSetChanged runs, so
		// list must keep being the same object, cleared and refilled.
		if (adapter == null) {
			AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
			adapter = new DataAnalysisAgriculturalCostAdapter(this, list, imageLoader, animateFirstDisplayListener);
			lv_data_analysis_agricultural_cost.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		pcfl_data_analysis_agricultural_cost.refreshComplete();
	}

	/**
	 * 提取参数
	 */
	private void initData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			// Absent extras yield 0 for the times and -1 for plant and farmer; the greenhouse id
			// list is null if not supplied.
			beginTime = intent.getLongExtra("extra_to_cost_data_begin_time", 0);
			endTime = intent.getLongExtra("extra_to_cost_data_end_time", 0);
			plantId = intent.getIntExtra("extra_to_cost_data_plant_id", -1);
			farmerId = intent.getIntExtra("extra_to_cost_data_farmer_id", -1);
			tunnelInfoIds = intent.getIntegerArrayListExtra("extra_to_cost_data_tunnel_info_ids");
			// The -1 sentinel is mapped to null, so the request carries no plant or farmer value
			// instead of -1.
			plantId = plantId == -1 ? null : plantId;
			farmerId = farmerId == -1 ? null : farmerId;
		}
	}

	private void initView() {
		iv_data_analysis_agricultural_cost_search = (ImageView) findViewById(R.id.iv_data_analysis_agricultural_cost_search);
		et_data_analysis_agricultural_cost_search = (EditText) findViewById(R.id.et_data_analysis_agricultural_cost_search);
		ibtn_data_analysis_agricultural_cost_search_del = (ImageButton) findViewById(R.id.ibtn_data_analysis_agricultural_cost_search_del);
		ll_data_analysis_agricultural_costs_search_container = (LinearLayout) findViewById(R.id.ll_data_analysis_agricultural_costs_search_container);
		lv_data_analysis_agricultural_cost = (ListView) findViewById(R.id.lv_data_analysis_agricultural_cost);
		pcfl_data_analysis_agricultural_cost = (PtrClassicFrameLayout)findViewById(R.id.pcfl_data_analysis_agricultural_cost);
		StoreHouseHeader header = new StoreHouseHeader(this);
		header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
		header.setTextColor(Color.BLACK);
		header.initWithString("Farming");
		pcfl_data_analysis_agricultural_cost.addPtrUIHandler(header);
		pcfl_data_analysis_agricultural_cost.setHeaderView(header);
		pcfl_data_analysis_agricultural_cost.addPtrUIHandler(header);
		// Resistance 1.7 makes the content trail the finger, moving about 1/1.7 of its travel; a
		// release past 1.2 times the header height triggers onRefreshBegin.
		pcfl_data_analysis_agricultural_cost.setResistance(1.7f);
		pcfl_data_analysis_agricultural_cost.setRatioOfHeaderHeightToRefresh(1.2f);
		pcfl_data_analysis_agricultural_cost.setDurationToClose(200);
		pcfl_data_analysis_agricultural_cost.setDurationToCloseHeader(1000);
		//释放时才刷新
		pcfl_data_analysis_agricultural_cost.setPullToRefresh(false);
		//设置头部为始终保持停顿，不自动还原
		pcfl_data_analysis_agricultural_cost.setKeepHeaderWhenRefresh(true);
		pcfl_data_analysis_agricultural_cost.setPtrHandler(new PtrHandler() {
			// Since the header is kept shown during a refresh, every way out of a request calls
			// refreshComplete: here, in refreshUI, in onHandleResponse's non-data branches and in
			// onFailure.
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (NetUtil.checkNet(DataAnalysisAgriculturalCostsActivity.this)) {
					onRequest();
				} else {
					// Without a network nothing is requested, so the refresh is finished straight
					// away.
					frame.refreshComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh can start only when the list cannot scroll further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		setListener();
	}

	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);
		ibtn_data_analysis_agricultural_cost_search_del.setOnClickListener(this);
		et_data_analysis_agricultural_cost_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// Trimmed input becomes the filter; an empty filter is contained in every name, so
				// all records come back when the box is cleared.
				mSearch = arg0.toString().trim();
				//根据输入显示或隐藏清除按钮
				if (TextUtils.isEmpty(arg0.toString().trim())) {
					ibtn_data_analysis_agricultural_cost_search_del.setVisibility(View.GONE);
				} else {
					ibtn_data_analysis_agricultural_cost_search_del.setVisibility(View.VISIBLE);
				}
				// Before any records have loaded both lists are null and only the clear button's
				// visibility changes.
				if (agriculturalCostArr != null && list != null) {
					list.clear();
					for (CostDataInstrumentInfo product : agriculturalCostArr) {
						// Case-sensitive substring test on instrumentName: with "tractor A",
						// "tractor B" and "sprayer", typing "tractor" keeps the first two.
						if (product.instrumentName.contains(mSearch)) {
							list.add(product);
						}
					}
					refreshUI();
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_back:
				this.finish();
				break;
			case R.id.ibtn_data_analysis_agricultural_cost_search_del:
				// Empty text triggers afterTextChanged, which hides this button and refills list
				// from the full set.
				et_data_analysis_agricultural_cost_search.setText("");
				break;
		}
	}

	/**
	 * 描述：请求成本数据.
	 */
	private void onRequest() {
		// verify and baseId are read from stored preferences each time, so every refresh sends the
		// current values.
		String method = "app.get.farmingcost.arr";
		String verify = SharedPreferenceUtil.getVerify();
		int baseId = SharedPreferenceUtil.getBaseID();
		JSONObject params = new JSONObject();
		params.put("verify", verify);
		params.put("baseId", baseId);
		JSONObject searchParams = new JSONObject();
		searchParams.put("operationType", 3);//请求的是只取农机成本的
		searchParams.put("searchBeginTime", beginTime);
		searchParams.put("searchEndTime", endTime);
		//数据的范围，可以指定温室
		JSONArray j_arr = (tunnelInfoIds == null || tunnelInfoIds.isEmpty()) ? null : JSONArray.parseArray(JSON.toJSONString(tunnelInfoIds));
		searchParams.put("searchTunneInfoIdArr",j_arr);
		searchParams.put("plantId", plantId);
		searchParams.put("farmerId", farmerId);
		params.put("farmingSearchParam", searchParams);
		executeRequest(method, params.toJSONString(), false);
	}

	@Override
	public void onHandleResponse(String method, String results) {
		super.onHandleResponse(method, results);
		if ("app.get.farmingcost.arr".equals(method)) {
			CostDataBean<CostDataInstrumentInfo> resultVO = JSONObject.parseObject(results, new TypeReference<CostDataBean<CostDataInstrumentInfo>>(){});
			// Other invoke_result values are forwarded with the server message to
			// onRequestUnSuccess.
			if("INVOKE_SUCCESS".equals(resultVO.invoke_result)){
				if (resultVO.costDataInfos != null && resultVO.costDataInfos.size() > 0) {
					// The full set is replaced by the new records and list is reset to all of
					// them, ignoring any text already in the search box until it changes.
					if (agriculturalCostArr == null) {
						agriculturalCostArr = new ArrayList<>();
					} else {
						agriculturalCostArr.clear();
					}
					agriculturalCostArr.addAll(resultVO.costDataInfos);
					if (list == null) {
						list = new ArrayList<>();
					} else {
						list.clear();
					}
					list.addAll(agriculturalCostArr);
					refreshUI();
				} else {
					// The existing lists are kept, so any rows from an earlier load remain shown.
					T.showShort(this, "没有相应的农资成本数据！");
					//无数据时结束刷新
					pcfl_data_analysis_agricultural_cost.refreshComplete();
				}
			}
			else{
				onRequestUnSuccess(resultVO.invoke_result, resultVO.invoke_message, null);
				pcfl_data_analysis_agricultural_cost.refreshComplete();
			}
		}
	}

	@Override
	public void onFailure(String method, String results) {
		super.onFailure(method, results);
		// Network failures also close the kept refresh header.
		pcfl_data_analysis_agricultural_cost.refreshComplete();
	}

}
