/*
 * Lets the user search plant names by keyword, pick one plant, then multi-select its breeds, and
 * returns the choice to the caller through a result Intent. Pressing search in the input field
 * calls onRequestPlant; its response in onHandleResponse rebuilds the plant row through
 * setTypeData. Tapping a plant stores it, sets plant_id, clears the breed selection and requests
 * that plant's breeds; their response rebuilds the breed row through setBreedData, whose taps
 * toggle isCheck and keep select_breeds in step. In edit mode both rows are redrawn from lists
 * passed in the Intent, without a request, and finishing returns only once at least one breed is
 * selected.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SupplyBreedBean;
import com.evdeto.farming.bean.SupplyBreedInfo;
import com.evdeto.farming.bean.SupplySearchPlantBean;
import com.evdeto.farming.bean.SupplySearchPlantInfo;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.FlowLayout;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 选择供应商品的品类，点击完成将该品类对应的品名、品种数据返回给发布供应页，品种可以多选
 */

public class SupplyGoodsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The search-name, plant-list and breed-list keys are read in edit mode and also written by
	 * setResult, so a later edit can redraw both rows.
	 */
	public static final String EXTRA_SUPPLY_GOODS_NAME = "extra_supply_goods_name";
	public static final String EXTRA_SUPPLY_SELECT_BREED_IDS = "extra_supply_select_breed_id";
	public static final String EXTRA_SUPPLY_SEARCH_NAME = "extra_supply_search_name";
	public static final String EXTRA_SUPPLY_PLANT_LIST = "extra_supply_plant_list";
	public static final String EXTRA_SUPPLY_BREED_LIST = "extra_supply_breed_list";
	private EditText et_supply_goods_name;// 搜索品名的输入框
	private FlowLayout fl_supply_type;// 用来放置品名数据
	private FlowLayout fl_supply_breed;// 用来放置品种数据
	private Button btn_supply_finish;// 完成按钮
	private Button btn_supply_cancel;// 取消按钮
	/**
	 * Plants from the last search response or the edit Intent; chip index i in fl_supply_type
	 * matches index i here.
	 */
	private ArrayList<SupplySearchPlantInfo> supply_type;
	/**
	 * Breeds of the selected plant; each entry's isCheck flag is what the breed chips toggle and
	 * read.
	 */
	private ArrayList<SupplyBreedInfo> supply_breed;
	private ArrayList<SupplyBreedInfo> select_breeds;// 放置选中的品种

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_goods);
		setCustomTitle("发布供应");
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		// In edit mode this value is replaced in initData by the one stored under the edit-mode
		// key.
		search_select_plant = (SupplySearchPlantInfo) getIntent().getSerializableExtra("extra_supply_search_plant");
		this.isEdit = getIntent().getBooleanExtra("extra_supply_goods_isedit", false);
		initView();
		setListener();
	}

	private void setListener() {
		btn_actionbar_back.setOnClickListener(this);
		btn_supply_cancel.setOnClickListener(this);
		btn_supply_finish.setOnClickListener(this);
		et_supply_goods_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearch();
					// 隐藏输入法
					InputMethodUtils.closeInputMethod(SupplyGoodsActivity.this, null);
					// Returning false in both branches means the editor action is not reported as
					// consumed.
					return false;
				}
				return false;
			}
		});
	}

	protected void onSearch() {
		onRequestPlant();
	}

	private void initView() {
		et_supply_goods_name = (EditText) findViewById(R.id.et_supply_goods_name);
		fl_supply_type = (FlowLayout) findViewById(R.id.fl_supply_type);
		fl_supply_breed = (FlowLayout) findViewById(R.id.fl_supply_breed);
		btn_supply_finish = (Button) findViewById(R.id.btn_supply_finish);
		btn_supply_cancel = (Button) findViewById(R.id.btn_supply_cancel);
		initData();
	}

	private void initData() {
		// Edit mode restores the previous search text, selections and lists from the Intent;
		// otherwise the screen starts empty with an empty selection.
		if (isEdit) {
			this.search = getIntent().getStringExtra(EXTRA_SUPPLY_SEARCH_NAME);
			try {
				this.search_select_plant =
						(SupplySearchPlantInfo) getIntent().getSerializableExtra("extra_supply_goods_select_plant");
				this.select_breeds =
						(ArrayList<SupplyBreedInfo>) getIntent().getSerializableExtra("extra_supply_goods_select_breeds");
				this.supply_type = (ArrayList<SupplySearchPlantInfo>) getIntent().getSerializableExtra(EXTRA_SUPPLY_PLANT_LIST);
				this.supply_breed = (ArrayList<SupplyBreedInfo>) getIntent().getSerializableExtra(EXTRA_SUPPLY_BREED_LIST);
			} catch (Exception e) {
				L.e("SupplyGoodsActivity", e.toString());
			}

			if (!TextUtils.isEmpty(search)) {
				et_supply_goods_name.setText(search);
			}
			// Both lists must be present before either row is drawn.
			if ((supply_type != null) && (supply_breed != null)) {
				setBreedData();
				setTypeData();
			}
		} else {
			select_breeds = new ArrayList<>();
		}


	}

	/**
	 * The plant currently highlighted; it is returned as the chosen product name.
	 */
	private SupplySearchPlantInfo search_select_plant;
    private String search;
    private boolean isEdit = false;
	/**
	 * Builds one chip per plant. In edit mode, the chip whose plantid matches the previously
	 * selected plant starts highlighted.
	 */
	@SuppressLint("ResourceAsColor") private void setTypeData() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		for (int i = 0; i < supply_type.size(); i++) {
			TextView mTextView = (TextView) mInflater.inflate(R.layout.supply_flowlayout_item, fl_supply_type, false);
			final SupplySearchPlantInfo info = supply_type.get(i);
			if (isEdit) {
				if ((search_select_plant != null) && (search_select_plant.plantid == info.plantid)) {
					mTextView.setText(info.plantname);
					mTextView.setBackgroundResource(R.drawable.supply_product_select);
					mTextView.setTextColor(Color.parseColor("#51a618"));
				} else {
					mTextView.setText(info.plantname);
					mTextView.setBackgroundResource(R.drawable.supply_product_norm);
					mTextView.setTextColor(Color.parseColor("#909090"));
				}
			} else {
				mTextView.setText(info.plantname);
				mTextView.setBackgroundResource(R.drawable.supply_product_norm);
				mTextView.setTextColor(Color.parseColor("#909090"));
			}
			fl_supply_type.addView(mTextView);

			final int position = i;

			mTextView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Only the chip at the tapped position whose text equals that plant's name is
					// highlighted; every other chip is reset. For example, tapping the third chip
					// selects child 2 and resets children 0 and 1.
					for (int j = 0; j < fl_supply_type.getChildCount(); j++) {
						TextView childView = (TextView) fl_supply_type.getChildAt(j);
						String text = childView.getText().toString().trim();
						SupplySearchPlantInfo searchInfo = supply_type.get(position);
						if ((searchInfo != null) && (!TextUtils.isEmpty(text)) && (text.equals(searchInfo.plantname))
								&& (position == j)) {
							childView.setBackgroundResource(R.drawable.supply_product_select);
							childView.setTextColor(Color.parseColor("#51a618"));
							search_select_plant = searchInfo;// 选中品名的数据
							// Storing the id here is what lets searchBreeds send a request.
							plant_id = searchInfo.plantid;
							// Selecting a plant reloads its breeds at once. Breed selections
							// made under the previous plant are cleared.
							select_breeds = new ArrayList<>();
							searchBreeds();
						} else {
							childView.setTextColor(Color.parseColor("#909090"));
							childView.setBackgroundResource(R.drawable.supply_product_norm);
						}
					}
				}
			});
		}
	}

	protected void searchBreeds() {
		// plant_id stays -1 until a plant chip is tapped.
		if (plant_id != -1) {// 如果没有选中的item,不会进行请求品种数据
			onRequestBreed();
		}
	}

	/**
	 * Builds one chip per breed. Its look comes from info.isCheck and the background and color set
	 * here, not from the CheckedTextView checked state, which is always cleared.
	 */
	private void setBreedData() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		for (int i = 0; i < supply_breed.size(); i++) {
			final CheckedTextView tv_breed =
					(CheckedTextView) mInflater.inflate(R.layout.supply_flowlayout_radio_item, fl_supply_breed, false);
			tv_breed.setChecked(false);

			final SupplyBreedInfo info = supply_breed.get(i);
			if (isEdit) {
				// Only edit mode shows isCheck as selected; outside edit mode, breeds are drawn
				// unselected whatever flag the response carried.
				if (info.isCheck) {
					tv_breed.setText(info.breed_name);
					tv_breed.setBackgroundResource(R.drawable.supply_product_select);
					tv_breed.setTextColor(Color.parseColor("#51a618"));
				} else {
					tv_breed.setText(info.breed_name);
					tv_breed.setBackgroundResource(R.drawable.supply_product_norm);
					tv_breed.setTextColor(Color.parseColor("#909090"));
				}
			} else {
				tv_breed.setText(info.breed_name);
				tv_breed.setBackgroundResource(R.drawable.supply_product_norm);
				tv_breed.setTextColor(Color.parseColor("#909090"));
			}
			fl_supply_breed.addView(tv_breed);
			final int j = i;

			tv_breed.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Finds the list entry at the tapped chip's index with the same name, then
					// flips its isCheck flag and its look.
					for (int k = 0; k < supply_breed.size(); k++) {
						final SupplyBreedInfo dataInfo = supply_breed.get(k);
						if ((dataInfo != null) && ((tv_breed.getText().equals(dataInfo.breed_name)) && (k == j))) {
							if (!dataInfo.isCheck) {
								dataInfo.isCheck = true;
								tv_breed.setBackgroundResource(R.drawable.supply_product_select);
								tv_breed.setTextColor(Color.parseColor("#51a618"));
								select_breeds.add(dataInfo);
							} else {
								dataInfo.isCheck = false;
								tv_breed.setBackgroundResource(R.drawable.supply_product_norm);
								tv_breed.setTextColor(Color.parseColor("#909090"));
								if (select_breeds != null) {
									// Matches are collected first and removed afterwards, so the
									// list is not changed while being iterated; every entry with
									// the same breed_id is dropped.
									ArrayList<SupplyBreedInfo> select_list = new ArrayList<>();
									for (SupplyBreedInfo select_bean : select_breeds) {
										if (select_bean.breed_id == dataInfo.breed_id) {
											select_list.add(select_bean);
										}
									}
									select_breeds.removeAll(select_list);
								}
							}
						}
					}
				}
			});
		}
	}

	private void onRequestPlant() {
		// The trimmed keyword is kept in search so setResult can return it and edit mode can
		// refill the field.
		this.search = et_supply_goods_name.getText().toString().trim();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());
		// TextUtils.isEmpty treats null and "" alike, so the request always carries a non-null
		// searchTxt.
		String text = TextUtils.isEmpty(search) ? "" : search;// 如果搜索关键词为空，返回空字符串，反之取搜索关键词
		jsonObject.put("searchTxt", text);// 品名
		executeRequest("app.get.plant.info", jsonObject.toJSONString(), true);
	}

	private int plant_id = -1;

	/**
	 * Called only from searchBreeds, after plant_id has been set by a plant tap.
	 */
	private void onRequestBreed() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());
		jsonObject.put("plant_id", plant_id);// 品名id
		executeRequest("app.get.breed.info", jsonObject.toJSONString(), true);
	}

	/**
	 * Dispatches on the request code. A successful plant response replaces supply_type and redraws
	 * the plant row; a successful breed response replaces supply_breed and redraws the breed row.
	 */
	@Override public void onHandleResponse(String requestCode, String responseStr) {
		super.onHandleResponse(requestCode, responseStr);
		try {
			if ("app.get.plant.info".equals(requestCode)) {
				SupplySearchPlantBean supplySearchPlantBean = JSON.parseObject(responseStr, SupplySearchPlantBean.class);
				if (supplySearchPlantBean != null) {
					String invoke_result = supplySearchPlantBean.invoke_result;
					if ("INVOKE_SUCCESS".equals(invoke_result)) {
						// 解析品名数据
						if (supplySearchPlantBean.get_plant_info != null) {
							this.supply_type = supplySearchPlantBean.get_plant_info;
							if (fl_supply_type != null) {
								// Old chips are removed before redrawing, otherwise a new search
								// would add chips after the old ones and break the index match
								// used by the click handlers.
								fl_supply_type.removeAllViews();
							}
							setTypeData();
						}
					} else {
						// On a non-success result the dialog is closed and the result code, server
						// message and a fallback text go to onRequestUnSuccess.
						closeDialog();
						onRequestUnSuccess(invoke_result, supplySearchPlantBean.invoke_message, "获取商品品类数据失败");
					}
				}
			} else if ("app.get.breed.info".equals(requestCode)) {
				SupplyBreedBean supplyBreedBean = JSON.parseObject(responseStr, SupplyBreedBean.class);
				if (supplyBreedBean != null) {
					String invoke_result = supplyBreedBean.invoke_result;
					if ("INVOKE_SUCCESS".equals(invoke_result)) {
						this.supply_breed = supplyBreedBean.get_breed_info;
						if (fl_supply_breed != null) {
							fl_supply_breed.removeAllViews();
						}
						setBreedData();
					} else {
						closeDialog();
						onRequestUnSuccess(invoke_result, supplyBreedBean.invoke_message, "获取商品品种数据失败");
					}
				}
			}

		} catch (Exception e) {
			// Any parse or drawing error is logged and shown as a generic retry message.
			L.e(e.toString());
			T.showShort(getApplicationContext(), "获取数据失败，请稍后重试！");
		}
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_actionbar_back:
				finish();
				break;
			case R.id.btn_supply_cancel:
				finish();
				break;
			case R.id.btn_supply_finish:
				// Picking a plant alone is not enough; at least one breed must be selected.
				if ((select_breeds != null) && (!select_breeds.isEmpty())) {
					setResult();
				} else {
					T.showShort(getApplicationContext(), "请选择相应的品类数据再完成");
				}
				break;
		}
	}

	/**
	 * Returns the keyword, both lists with their current isCheck flags, the selected plant and the
	 * selected breeds. initData reads the selected plant and breeds back under different keys from
	 * the ones written here.
	 */
	private void setResult() {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_SUPPLY_SEARCH_NAME, search);
		intent.putExtra(EXTRA_SUPPLY_PLANT_LIST, supply_type);
		intent.putExtra(EXTRA_SUPPLY_BREED_LIST, supply_breed);
		intent.putExtra(EXTRA_SUPPLY_GOODS_NAME, search_select_plant);
		intent.putExtra(EXTRA_SUPPLY_SELECT_BREED_IDS, select_breeds);
		setResult(RESULT_OK, intent);
		finish();
	}
}
