/*
 * Lets the user pick one crop from a list handed in by the caller, with a name search, reusing the
 * operator screen's layout with its own title and hint. initData reads the full list from a
 * serializable extra, copies it into list (the rows shown) and builds the adapter; typing rebuilds
 * list from allPlantList. Tapping a row returns that entry under REQUEST_SELECT_PLANT_INFO with
 * RESULT_OK; the back button finishes without a result.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.DataAnalysisScreenPlantAdapter;
import com.evdeto.farming.bean.CostDataPlantInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * 数据分析--筛选条件：作物
 */
public class DataAnalysisScreenPlantActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Result Intent key under which the chosen CostDataPlantInfo is returned.
	 */
	public static final String REQUEST_SELECT_PLANT_INFO = "request_select_plant_info";
	private EditText et_data_analysis_screen_search;
	private ImageButton ibtn_data_analysis_screen_search_del;
	private ListView lv_data_analysis_screen;
	private ArrayList<CostDataPlantInfo> allPlantList;
	private ArrayList<CostDataPlantInfo> list;
	private DataAnalysisScreenPlantAdapter adapter;
	private String mSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_analysis_screen_operator);
		setCustomTitle("作物");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);

		initView();
		// initData runs after initView because it calls refreshUI, which needs the ListView.
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			try {
				// A missing or mistyped extra leaves allPlantList null; the screen then stays
				// empty and search has no effect.
				allPlantList = (ArrayList<CostDataPlantInfo>) intent.getSerializableExtra("extra_to_cost_data_plant_select");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (allPlantList != null) {
				// A separate copy so filtering never changes the caller's full list.
				list = new ArrayList<CostDataPlantInfo>();
				list.addAll(allPlantList);
				refreshUI();
			}
		}
	}

	/**
	 * Creates the adapter once and notifies it afterwards, so list is always refilled in place
	 * rather than replaced.
	 */
	private void refreshUI() {
		if (adapter == null) {
			AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
			adapter = new DataAnalysisScreenPlantAdapter(this, list, imageLoader, animateFirstDisplayListener);
			lv_data_analysis_screen.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		et_data_analysis_screen_search = (EditText)findViewById(R.id.et_data_analysis_screen_search);
		et_data_analysis_screen_search.setHint("搜索作物名称");
		ibtn_data_analysis_screen_search_del = (ImageButton)findViewById(R.id.ibtn_data_analysis_screen_search_del);
		lv_data_analysis_screen = (ListView)findViewById(R.id.lv_data_analysis_screen);
		setListener();
	}

	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);
		ibtn_data_analysis_screen_search_del.setOnClickListener(this);
		et_data_analysis_screen_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mSearch = s.toString().trim();
				if (TextUtils.isEmpty(s.toString().trim())) {
					ibtn_data_analysis_screen_search_del.setVisibility(View.GONE);
				} else {
					ibtn_data_analysis_screen_search_del.setVisibility(View.VISIBLE);
				}

				if (allPlantList != null && list != null) {
					// 对原始数据进行过滤
					list.clear();
					for (CostDataPlantInfo info : allPlantList) {
						// Case-sensitive substring match on the crop name; an empty search matches
						// every name, so clearing the box shows all crops again.
						if (info.plantInfoName.contains(mSearch)) {
							list.add(info);
						}
					}
					refreshUI();
				}
			}
		});
		lv_data_analysis_screen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the filtered list, the same rows the adapter is showing.
				CostDataPlantInfo info = list.get(position);
				Intent intent = new Intent();
				intent.putExtra(REQUEST_SELECT_PLANT_INFO, info);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.ibtn_data_analysis_screen_search_del:
			// Clearing the text fires afterTextChanged, which hides this button and restores the
			// full list.
			et_data_analysis_screen_search.setText("");
			break;
		default:
			break;
		}
	}
}
