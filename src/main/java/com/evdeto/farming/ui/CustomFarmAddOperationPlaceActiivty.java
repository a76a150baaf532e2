/*
 * Lets the user pick greenhouses for an operation from a searchable ListView and returns the picks
 * to the caller. initData reads the preselection, the single-or-multiple flag and an optional
 * tunnel id from the intent, queries PlantInfoDao by tunnel or by base, and hands the shared
 * showPlantInfos list to CustomFarmPlaceAdapter. Before each search edit the rows are unchecked;
 * afterwards showPlantInfos is refiltered and rows are checked again by real_plant_id. The confirm
 * button returns the adapter's selection list under the same extra key used for the input.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CustomFarmPlaceAdapter;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;

import java.util.ArrayList;

/**
 * （选择操作地点）自定义添加农事记录：自定义添加操作事件
 * 
 */
public class CustomFarmAddOperationPlaceActiivty extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private static final String TAG = "CustomFarmAddOperationPlaceActiivty";

	// 搜索栏
	private EditText et_custom_farm_operation_place_search;
	// 删除搜索内容
	private ImageButton ibtn_custom_farm_operation_place_search_del;
	// 大棚的listView布局
	private ListView lv_custom_farm_operation_place;
	// 大棚的listView适配器
	private CustomFarmPlaceAdapter placeAdapter;
	// 大棚数据来源
	private ArrayList<PlantInfo> plantInfos;
	// 大棚满足搜索条件的数据
	private ArrayList<PlantInfo> showPlantInfos = new ArrayList<PlantInfo>();

	// 基地id
	private int current_base_id = SharedPreferenceUtil.getBaseID();
	// 选中的大棚集合
	private ArrayList<PlantInfo> selectPlantInfos = new ArrayList<PlantInfo>();
	// 显示tunnel_id为该值的大棚页
	private int current_tunnel_id = -1;
	// 是复选 or 单选
	private boolean isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_farm_add_place);
		setCustomTitle("操作地点");
		setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
		btn_actionbar_right.setText("确定");
		initViews();
		setListener();
		initData();
	}

	/**
	 * 
	 * @Description 展示大棚数据
	 */
	private void initData() {
		// 获取当前大棚页的tunnelID（优先显示的大棚组）
		try {
			current_tunnel_id = getIntent().getIntExtra(
					"extra_to_farm_record", -1);
			// 查询已经选中的大棚
			selectPlantInfos = (ArrayList<PlantInfo>) getIntent()
					.getSerializableExtra(
							"extra_to_custom_farm_operation_content_place");
			isEdit = getIntent().getBooleanExtra("extra_to_custom_farm_operation_content_place_isedit", false);
		} catch (Exception e) {
			selectPlantInfos = new ArrayList<PlantInfo>();
			L.e(TAG, e.toString());
		}
		// listview设置的选择模式
		if (isEdit) {
			lv_custom_farm_operation_place.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		} else {
			lv_custom_farm_operation_place.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		}
		PlantInfoDao plantInfoDao = new PlantInfoDao(this);
		if (current_tunnel_id != -1) {
			plantInfos = plantInfoDao.queryPlantTunnelInfos(current_tunnel_id);
		} else {
			plantInfos = plantInfoDao.queryPlantInfos(current_base_id);
		}
		// With no plants the adapter is never created, so the search watcher skips its work and
		// the confirm button returns the selection that was passed in.
		if(plantInfos!=null&&plantInfos.size()>0){
			// place_plant must be filled before any search, since the filter matches on it.
			fillPlaceData(plantInfos);
			showPlantInfos.addAll(plantInfos);
			placeAdapter = new CustomFarmPlaceAdapter(this, showPlantInfos, selectPlantInfos, lv_custom_farm_operation_place, isEdit);
			lv_custom_farm_operation_place.setAdapter(placeAdapter);
			// 赋予listView选中状态
			setListViewSelect();
		}
	}

	/**
	 * 
	 * @Description 从selectPlantId中看，这些大棚需要有listView来勾选
	 */
	private void setListViewSelect() {
		// Checks are mapped by real_plant_id, not by position, so a plant keeps its check when
		// filtering moves it to another row; for example, a selected plant at index 5 of the full
		// list is checked at index 0 when it is the only match.
		selectPlantInfos = placeAdapter.getSelectList();
		for (PlantInfo plantInfo : showPlantInfos) {
			for (PlantInfo selectInfo : selectPlantInfos) {
				if (plantInfo.real_plant_id == selectInfo.real_plant_id) {
					int position = showPlantInfos.indexOf(plantInfo);
					lv_custom_farm_operation_place.setItemChecked(position,
							true);
				}
			}
		}
	}

	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);
		// 删除按钮监听
		ibtn_custom_farm_operation_place_search_del.setOnClickListener(this);
		// listview Item点击监听
		lv_custom_farm_operation_place.setOnItemClickListener(this);
		// 搜索框的监听
		et_custom_farm_operation_place_search
				.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						// Runs before the text changes, so the checks of the old filtered rows are
						// cleared before those positions are reused for new rows.
						getSelectPlantInfos();
					}

					@Override
					public void afterTextChanged(Editable s) {
						showPlantInfos.clear();
						if (plantInfos != null && placeAdapter != null) {
							if (!TextUtils.isEmpty(s.toString().trim())) {
								// 遍历是否含有字段
								for (PlantInfo plantInfo : plantInfos) {
									if (plantInfo.place_plant.contains(s
											.toString().trim())) {
										showPlantInfos.add(plantInfo);
									}
								}
							} else {
								// 搜索框没有数据,直接显示所有数据
								showPlantInfos.addAll(plantInfos);
							}
							// Checks are applied again from the adapter's list before the adapter
							// is told that the data changed.
							setListViewSelect();
							placeAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void initViews() {
		// 搜索框
		et_custom_farm_operation_place_search = (EditText) findViewById(R.id.et_custom_farm_operation_place_search);
		ibtn_custom_farm_operation_place_search_del = (ImageButton) findViewById(R.id.ibtn_custom_farm_operation_place_search_del);
		lv_custom_farm_operation_place = (ListView) findViewById(R.id.lv_custom_farm_operation_place);
	}

	/**
	 * 
	 * @Description 设置plantInfo的展示数据 (组名+作物名)
	 * @param plantInfos
	 */
	private void fillPlaceData(ArrayList<PlantInfo> plantInfos) {
		for (PlantInfo plantInfo : plantInfos) {
			plantInfo.place_plant = plantInfo.tunnel_name
					+ plantInfo.plant_name;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.btn_actionbar_right:
			if (placeAdapter != null) {
				// The adapter's list is taken as the final selection.
				selectPlantInfos = placeAdapter.getSelectList();
			}
			Intent intent = new Intent();
			intent.putExtra(
					"extra_to_custom_farm_operation_content_place",
					selectPlantInfos);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	
	/**
	 * 
	 * @Description 从listview中取消勾选
	 */
	private void getSelectPlantInfos() {
		long[] checkItemIds = lv_custom_farm_operation_place.getCheckItemIds();
		// Each value from getCheckItemIds is used as a row position when unchecking.
		for (long i : checkItemIds) {
			lv_custom_farm_operation_place.setItemChecked((int) i, false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap only asks the adapter to redraw; no selection state is updated here.
		placeAdapter.notifyDataSetChanged();
	}

}
