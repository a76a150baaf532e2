/*
 * Lists the crops planted on the current base and lets the user pick one to plan its production.
 * onCreate wires the search box and the list, then onRequest asks the server for the crops.
 * onHandleResponse stores them in allList, and filter copies the matching ones into showList,
 * which the adapter draws and onItemClick reads by position. Each edit reruns filter over allList,
 * so typing never queries the server again and never changes allList.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.StubbleRealPlantBean;
import com.evdeto.farming.bean.StubbleRealPlantInfo;
import com.evdeto.farming.util.Constants;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;

import java.util.ArrayList;

/**
 * 选择茬口：列出当前基地的种植作物，可按作物、品种或地块名称筛选，点击后制定该茬的生产计划
 */
public class StubbleSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "StubbleSelectActivity";
	private EditText et_stubble_select_search;
	private ListView lv_stubble_select;
	/** 服务器返回的全部作物 */
	private ArrayList<StubbleRealPlantInfo> allList = new ArrayList<>();
	/** 筛选后显示的作物 */
	private ArrayList<StubbleRealPlantInfo> showList = new ArrayList<>();
	/**
	 * Draws showList directly; filter calls notifyDataSetChanged after every rebuild, so the row
	 * count always matches the list.
	 */
	private StubbleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stubble_select);
		setCustomTitle("选择茬口");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(this);
		et_stubble_select_search = (EditText) findViewById(R.id.et_stubble_select_search);
		lv_stubble_select = (ListView) findViewById(R.id.lv_stubble_select);
		adapter = new StubbleAdapter();
		lv_stubble_select.setAdapter(adapter);
		lv_stubble_select.setOnItemClickListener(this);
		et_stubble_select_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, deletions included, so clearing the box brings back the
				// full list.
				filter();
			}
		});
		// The list stays empty until the response arrives; a search typed before then filters an
		// empty allList and is applied again when onHandleResponse calls filter.
		onRequest();
	}

	private void onRequest() {
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		// A stored base id of -1 means no base is chosen, so null is sent in its place.
		json.put("baseId", SharedPreferenceUtil.getBaseID() != -1 ? SharedPreferenceUtil.getBaseID() : null);
		executeRequest(Constants.APP_GET_FARMINFO_REALPLANT_ARR, json.toJSONString(), true);
	}

	/**
	 * 按输入的文字筛选，空时显示全部
	 */
	private void filter() {
		// Because of trim, a key made only of spaces counts as empty and shows everything.
		String key = et_stubble_select_search.getText().toString().trim();
		showList.clear();
		// Matching is a case-sensitive substring test on crop, variety and plot name; for example,
		// key "red" keeps an entry whose variety is "big red" even when its crop name does not
		// match.
		for (StubbleRealPlantInfo info : allList) {
			if (TextUtils.isEmpty(key) || contains(info.plantName, key) || contains(info.breedName, key)
					|| contains(info.tunnelName, key)) {
				showList.add(info);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private static boolean contains(String text, String key) {
		// A null field never matches, so an entry missing all three names shows only when the key
		// is empty.
		return text != null && text.contains(key);
	}

	@Override
	public void onHandleResponse(String method, String response) {
		super.onHandleResponse(method, response);
		// Responses to other requests handled by BaseActivity also arrive here and are ignored.
		if (!Constants.APP_GET_FARMINFO_REALPLANT_ARR.equals(method)) {
			return;
		}
		try {
			StubbleRealPlantBean bean = JSON.parseObject(response, StubbleRealPlantBean.class);
			if (bean != null && Constants.FLAG_INVOKE_SUCCESS.equals(bean.invoke_result)) {
				// allList is replaced rather than appended, so a repeated request does not
				// duplicate rows; a null array leaves it empty.
				allList.clear();
				if (bean.realPlantInfoArr != null) {
					allList.addAll(bean.realPlantInfoArr);
				}
				// Reapplies whatever is in the search box to the new data.
				filter();
			} else if (bean != null) {
				// A null bean falls through with nothing changed; a parsed failure goes to the
				// shared failure handler.
				onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
			}
		} catch (Exception e) {
			// Parse errors are only logged, and the list keeps its previous contents.
			L.e(TAG, e.toString());
		}
	}

	@Override
	public void onRepeatRequest(String method, String channel) {
		super.onRepeatRequest(method, channel);
		// Re-sends the crop request on any retry, whatever method is named.
		onRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the filtered showList, the same list the adapter shows.
		StubbleRealPlantInfo info = showList.get(position);
		Intent intent = new Intent(this, MakingProductionPlanActivity.class);
		// A missing plant or plot id is passed as -1; a missing base id falls back to the stored
		// one, which may itself be -1.
		intent.putExtra("realPlantId", info.realPlantId == null ? -1 : info.realPlantId);
		intent.putExtra("baseId", info.baseId == null ? SharedPreferenceUtil.getBaseID() : info.baseId);
		intent.putExtra("tunnelId", info.tunnelId == null ? -1 : info.tunnelId);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_actionbar_back) {
			finish();
		}
	}

	private class StubbleAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return showList.size();
		}

		@Override
		public StubbleRealPlantInfo getItem(int position) {
			return showList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(StubbleSelectActivity.this).inflate(R.layout.item_stubble_select, parent, false);
			}
			StubbleRealPlantInfo info = getItem(position);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_item_stubble_img);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_stubble_name);
			TextView tvTunnel = (TextView) convertView.findViewById(R.id.tv_item_stubble_tunnel);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tv_item_stubble_time);
			// Shows crop and variety as, for example, "Tomato（Big Red）", or just "Tomato" when the
			// variety is empty.
			tvName.setText((info.plantName == null ? "" : info.plantName)
					+ (TextUtils.isEmpty(info.breedName) ? "" : "（" + info.breedName + "）"));
			tvTunnel.setText(info.tunnelName == null ? "" : info.tunnelName);
			tvTime.setText(info.plantBeginTime == null ? "" : DateManager.getYearDate(info.plantBeginTime));
			// Rows are recycled, so when there is no image the view is cleared rather than left
			// showing the previous row's picture.
			if (!TextUtils.isEmpty(info.plantImg)) {
				imageLoader.displayImage(info.plantImg, iv);
			} else {
				iv.setImageDrawable(null);
			}
			return convertView;
		}
	}
}
