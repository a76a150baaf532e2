/*
 * Shows a plant's harvest yield records as dated sections in a pinned-header list, with
 * pull-to-refresh and a search box. Launch extras give the plant id, level id and receive time,
 * and the activity finishes at once if these are unusable. A manual pull, the initial
 * auto-refresh, the keyboard search action and a repeat request all call onRequest, which sends
 * "app.same.plant.yield.list". onHandleResponse groups the records into historyMap, then fillData
 * flattens the map into the headers and contents lists that the adapter shares. Every response and
 * failure path calls refreshComplete so the refresh header closes.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ProductDetailsAdapter;
import com.evdeto.farming.bean.ProductionDetails;
import com.evdeto.farming.bean.ProductionDetailsBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class ProductionDetailsActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_TO_SHOWPRODUCTION = "extra_to_showproduction";
	private static final String TAG = "ProductionDetailsActivity";

	private PinnedHeaderListView lv;
	/**
	 * Maps each key from DateManager.getYearDate to the records carrying that key; it is rebuilt
	 * from scratch on each successful response.
	 */
	private HashMap<String, ArrayList<ProductionDetails>> historyMap;
	/**
	 * headers.get(i) titles the section whose rows are contents.get(i); the adapter holds these
	 * same list objects, so they are cleared and refilled in place, never replaced.
	 */
	private ArrayList<String> headers;
	private ArrayList<ArrayList<ProductionDetails>> contents;
	private ProductDetailsAdapter adapter;

	private PtrFrameLayout refreshFrame;
	private EditText etSearch;

	/**
	 * Zero means the extra was absent: plant_id 0 aborts the screen, while level_id 0 is still
	 * allowed.
	 */
	private int plant_id;
	private int level_id;
	private String receive_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomTitle("\u770b\u4ea7\u91cf");
		setCustomButtonText("\u8fd4\u56de", null);
		setContentView(R.layout.activity_production_details);
		// When initData fails the activity is already finishing, so no views or listeners are
		// wired.
		if (initData()) {
			initView();
		}
	}

	private boolean initData() {
		plant_id = getIntent().getIntExtra("extra_to_product_details_real_plant_id", 0);
		level_id = getIntent().getIntExtra("extra_to_product_details_level_id", 0);
		receive_time = getIntent().getStringExtra("extra_to_product_details_receive_time");
		// A missing plant id or an empty receive time shows a toast and closes the screen;
		// level_id is not checked here.
		if (plant_id == 0 || TextUtils.isEmpty(receive_time)) {
			T.showShort(getApplicationContext(), "\u65e0\u6cd5\u83b7\u53d6\u6570\u636e");
			finish();
			return false;
		}

		historyMap = new HashMap<>();
		headers = new ArrayList<>();
		contents = new ArrayList<>();
		return true;
	}

	private void initView() {
		etSearch = (EditText) findViewById(R.id.et_product_search);

		refreshFrame = (PtrFrameLayout) findViewById(R.id.ptr_pinned_header_list_view_frame);
		lv = (PinnedHeaderListView) findViewById(R.id.lvPinnedHeaderListView);
		btn_actionbar_back.setOnClickListener(this);
		refreshFrame.setResistance(1.7f);
		refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshFrame.setDurationToClose(200);
		refreshFrame.setDurationToCloseHeader(1000);
		refreshFrame.setPullToRefresh(false);
		refreshFrame.setKeepHeaderWhenRefresh(true);
		StoreHouseHeader header = new StoreHouseHeader(this);
		header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
		header.setTextColor(Color.BLACK);
		header.initWithString("Farming");
		refreshFrame.addPtrUIHandler(header);
		refreshFrame.setHeaderView(header);
		refreshFrame.addPtrUIHandler(header);
		refreshFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				onRequest();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		// The first load takes the same path as a manual pull: autoRefresh opens the header and
		// fires onRefreshBegin, which calls onRequest.
		refreshFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshFrame.autoRefresh();
			}
		}, 100);

		lv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
				// section and position index into contents in the order fillData built it, and the
				// tapped record is passed whole as an extra.
				if (contents != null) {
					ProductionDetails content =contents.get(section).get(position);
					Intent intent = new Intent(ProductionDetailsActivity.this, ShowProductionActivity.class);
					intent.putExtra(EXTRA_TO_SHOWPRODUCTION, content);
					ProductionDetailsActivity.this.startActivity(intent);
				}
			}

			@Override
			public void onSectionClick(AdapterView<?> parent, View view,
									   int section, long id) {
			}
		});

		// 搜索框监听
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action triggers a reload with the current text;
				// returning false leaves default editor handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onRequest();
					InputMethodUtils.closeInputMethod(ProductionDetailsActivity.this, null);
				}
				return false;
			}
		});
	}

	protected void onRequest() {
		// receive_time must be yyyy-MM-dd and is read as midnight in GMT+8, so a date's epoch
		// millis equal 16:00 UTC on the previous day; text that does not parse only logs and sends
		// nothing.
		SimpleDateFormat formate= new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		formate.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			Date date = formate.parse(receive_time);
			String searchText = etSearch.getText().toString().trim();
			JSONObject data = new JSONObject();
			data.put("verify", SharedPreferenceUtil.getVerify());
			data.put("plant_id", plant_id);
			// A level id of 0 is sent as the string "null", not as a JSON null.
			data.put("level_id",  level_id == 0 ? "null" : level_id);
			data.put("datetime", date.getTime());
			// Blank or whitespace-only search text becomes null, which survives serialization
			// because of WriteMapNullValue below.
			data.put("search", TextUtils.isEmpty(searchText) ? null : searchText);   //默认为null
			try {
				// If the package lookup fails, the version field is left out of the request.
				data.put("version",
						getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String request = JSON.toJSONString(data, SerializerFeature.WriteMapNullValue);
			executeRequest("app.same.plant.yield.list", request);
		} catch (ParseException e) {
			L.e(TAG+ "-parse time error", e);
		}
	}

	@Override
	public void onHandleResponse(String action, String rspData) {
		super.onHandleResponse(action, rspData);

		if ("app.same.plant.yield.list".equals(action)) {
			ProductionDetailsBean data = JSON.parseObject(rspData, ProductionDetailsBean.class);
			// An unparseable or empty body just closes the header and leaves the current list as
			// it is.
			if (data == null) {
				refreshFrame.refreshComplete();
				return;
			}
			if ("INVOKE_SUCCESS".equals(data.invoke_result)) {
				ArrayList<ProductionDetails> contents = data.harvest_records;
				// An empty record list still runs through clearing and fillData, so the screen
				// ends up with no sections after the toast.
				if (contents != null && contents.isEmpty()) {
					T.showShort(getApplicationContext(), "\u6ca1\u6709\u8bb0\u5f55\u4e86");
				}

				if (historyMap != null && !historyMap.isEmpty()) {
					historyMap.clear();
				}

				if (historyMap == null) {
					historyMap = new HashMap<>();
				}

				if (contents != null) {
					for (ProductionDetails details : contents) {
						if (details == null) {
							continue;
						}
						// Records that are null or have no usable date key are skipped; records
						// sharing a key keep their response order.
						String key = DateManager.getYearDate(getApplicationContext(),
								details.recive_time);
						if (TextUtils.isEmpty(key)) {
							continue;
						}

						if (historyMap.isEmpty()) {
							ArrayList<ProductionDetails> temp = new ArrayList<>();
							temp.add(details);
							historyMap.put(key, temp);
							continue;
						}

						if (historyMap.containsKey(key)) {
							historyMap.get(key).add(details);
						} else {
							ArrayList<ProductionDetails> temp = new ArrayList<>();
							temp.add(details);
							historyMap.put(key, temp);
						}
					}
				}

				fillData();

			} else {
				onRequestUnSuccess(data.invoke_result, data.invoke_message,
						"\u83b7\u53d6\u6570\u636e\u5931\u8d25");
			}
		}
	}

	private void fillData() {
		if (headers != null && !headers.isEmpty()) {
			headers.clear();
		}
		if (contents != null && !contents.isEmpty()) {
			contents.clear();
		}
		// Keys are sorted as strings in ascending order, then each is inserted at index 0, so the
		// final order is descending; keys "a", "c", "b" give headers c, b, a.
		Set<String> set = historyMap.keySet();
		List<String> list = new ArrayList<>();
		for (String key : set) {
			list.add(key);
		}
		Collections.sort(list);
		for (String key : list) {
			headers.add(0, key);
			ArrayList<ProductionDetails> temp = historyMap.get(key);
			contents.add(0, temp);
		}
		refreshUI();
	}

	private void refreshUI() {
		// The adapter is built once around the shared lists; later responses only notify it of
		// changes.
		if (adapter == null) {
			AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
			adapter = new ProductDetailsAdapter(this, headers, contents, imageLoader, listener);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// Closes the refresh header after every successful response, including one with no
		// records.
		refreshFrame.refreshComplete();
	}


	@Override
	public void onFailure(String failAct, String errMsg) {
		super.onFailure(failAct, errMsg);
		// Transport failures also close the header so the list is not left in a refreshing state.
		refreshFrame.refreshComplete();
	}

	@Override
	public void onInvokeFailure(String invokeAct, String p1, String p2, String errMsg) {
		super.onInvokeFailure(invokeAct, p1, p2, errMsg);
		// Server-side invoke failures close the header the same way.
		refreshFrame.refreshComplete();
	}

	@Override
	public void onRepeatRequest(String action, String reqData) {
		super.onRepeatRequest(action, reqData);
		// A repeated request is rebuilt from the current fields and search text rather than
		// replaying reqData.
		onRequest();
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener, and it simply closes the
		// screen.
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		}
	}


}
