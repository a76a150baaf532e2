/*
 * Shows the forecast harvest records for tomorrow and lets users whose role key allows it save
 * them. Records come either from an intent extra, which puts the page in edit mode, or from the
 * "app.pre.harvest.list" request. They fill a list shared with ShowPlanningAdapter. Saving sends
 * the adapter's list as "app.pre.harvest.save", and on success opens ShowPlanningActivity with the
 * same harvest info and tunnel id before finishing.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ShowPlanningAdapter;
import com.evdeto.farming.bean.PlanningBean;
import com.evdeto.farming.bean.PlanningHarvestInfo;
import com.evdeto.farming.bean.PlanningHarvestRecord;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;

public class AddPlanningActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Key under which the harvest info is handed to ShowPlanningActivity after a successful save.
	 */
	public static final String EXTRA_TO_SHOW_PLANNING = "extra_to_show_planning";

	private TextView tv_add_planning_title;
	private ListView lv;
	private boolean isEdit;

	// 获取传来的数据
	private PlanningHarvestInfo harvest_info;
	private ArrayList<PlanningHarvestRecord> pre_harvest_records;
	
	/**
	 * -1 when the intent carries no "extra_to_production" value; onRequest then sends null.
	 */
	private int tunnel_info_id;
	
	/**
	 * The adapter holds this same list, so responses clear and refill it in place rather than
	 * replacing it.
	 */
	private ArrayList<PlanningHarvestRecord> list = new ArrayList<PlanningHarvestRecord>();
	
	private ShowPlanningAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_planning);
		
		// Only a role key containing this name shows the save button; other users see a read-only
		// title.
		if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_pre_harvest")) {
			setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
			setCustomButtonText("取消", "保存");
			setCustomTitle("添加预报产量");
		} else {
			setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
			setCustomButtonText("取消", null);
			setCustomTitle("预报产量");
		}
		
		initData();
		initView();
		fillData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("onResume", "onResume()");
	}

	private void initData() {
		Intent intent = getIntent();
		harvest_info = (PlanningHarvestInfo) intent.getSerializableExtra("extra_to_add_planning");
		tunnel_info_id = intent.getIntExtra("extra_to_production", -1);

		if (harvest_info != null && list != null) {
			if(!list.isEmpty()){
				list.clear();
			}
			// In edit mode the list becomes the passed records themselves, before any adapter
			// exists, so the adapter is built on them.
			list=harvest_info.pre_harvest_records;
			isEdit = true;
			setCustomTitle("编辑预报产量");
		}
	}

	private void initView() {
		tv_add_planning_title = (TextView) findViewById(R.id.tv_add_planning_title);
		lv = (ListView) findViewById(R.id.lvMainListView);
		lv.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
		lv.setPadding(padding, 0, padding, 0);

		btn_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);

		long currentTimeMillis = System.currentTimeMillis();
		// Adds one day of milliseconds (86,400,000) to get tomorrow's date for the heading.
		long millis = currentTimeMillis + 24 * 60 * 60 * 1000;
		tv_add_planning_title.setText(DateManager.getDate(this, millis) + "预计采收量");
	}

	private void fillData() {
		// If edit mode brings an empty record list, no adapter is created. isValid then returns
		// false, and pressing save does nothing.
		if (isEdit) {
			if (list != null && !list.isEmpty()) {
				refreshUI();
			}
		} else {
			onRequest();
		}
	}

	private void onRequest() {
		JSONObject jo = new JSONObject();
		jo.put("verify", SharedPreferenceUtil.getVerify());
		// WriteMapNullValue below keeps "tunnel_info_id" in the JSON with a null value, rather
		// than dropping the key, when no id was passed.
		jo.put("tunnel_info_id", -1 == tunnel_info_id ? null : tunnel_info_id);
		PackageManager pkg = getPackageManager();
		try {
			PackageInfo packageInfo = pkg.getPackageInfo(getPackageName(), 0);
			String versionName = packageInfo.versionName;
			jo.put("version", versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String param = JSON.toJSONString(jo, SerializerFeature.WriteMapNullValue);
		executeRequest("app.pre.harvest.list", param);
	}

	@Override
	public void onHandleResponse(String strTag, String strResponse) {
		super.onHandleResponse(strTag, strResponse);
		if ("app.pre.harvest.list".equals(strTag)) {
			PlanningBean bean = JSON.parseObject(strResponse, PlanningBean.class);
			if (bean != null) {
				if("INVOKE_SUCCESS".equals(bean.invoke_result)){
					harvest_info = bean.pre_harvest_info;
					if (harvest_info != null) {
						pre_harvest_records = harvest_info.pre_harvest_records;
						if (pre_harvest_records != null) {
							if (pre_harvest_records.isEmpty()) {
								T.showShort(getApplicationContext(), "没有数据了");
							}
						}
						// An empty but successful response still shows a message and refreshes,
						// leaving an empty list on screen.
						if (list != null) {
							if(!list.isEmpty()){
								list.clear();
							}
							if (pre_harvest_records != null) {
								list.addAll(pre_harvest_records);
							}
							refreshUI();
						}
					}
				}else{
					// Any result other than INVOKE_SUCCESS is passed to onRequestUnSuccess with a
					// fallback message.
					onRequestUnSuccess(bean.invoke_result, bean.invoke_message, "操作失败");
				}
			}
		} else if ("app.pre.harvest.save".equals(strTag)) {
			JSONObject bean = JSON.parseObject(strResponse);
			if (bean != null) {
				String invoke_result = bean.getString("invoke_result");
				String invoke_message = bean.getString("invoke_message");
					// The next screen receives harvest_info from the intent or the last list
					// response, not the edited records.
					if ("INVOKE_SUCCESS".equals(invoke_result)) {
						Intent intent=new Intent(this, ShowPlanningActivity.class) ;
						intent.putExtra(EXTRA_TO_SHOW_PLANNING, harvest_info);
						intent.putExtra("extra_to_production", tunnel_info_id);
						startActivity(intent);
						finish();
					} else {
						onRequestUnSuccess(invoke_result, invoke_message, "操作失败");
					}
			}
		}
	}

	private void refreshUI() {
		if (adapter == null) {
			adapter = new ShowPlanningAdapter(this, list, true);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		case R.id.btn_actionbar_right:
			if (isValid()) {
				onRequestSave();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * True only when an adapter exists and returns a list; the list contents are not checked.
	 */
	private boolean isValid() {
		ArrayList<PlanningHarvestRecord> list=null;
		if (adapter != null) {
			list = adapter.getList();
		}
		return list != null;
	}
	
	private void onRequestSave() {
		// harvest_info is null when it was neither passed in nor loaded, and then the save is
		// refused with a message.
		if (harvest_info != null) {
			JSONObject paramObj = new JSONObject();
			paramObj.put("verify", SharedPreferenceUtil.getVerify());
			paramObj.put("base_id", SharedPreferenceUtil.getBaseID());
			
			ArrayList<PlanningHarvestRecord> list = adapter.getList();
			
			paramObj.put("pre_harvest_records", adapter != null ? list : null);
			PackageManager pkg = getPackageManager();
			try {
				PackageInfo packageInfo = pkg.getPackageInfo(getPackageName(), 0);
				String versionName = packageInfo.versionName;
				paramObj.put("version", versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			String param = JSON.toJSONString(paramObj, SerializerFeature.WriteMapNullValue);
			executeRequest("app.pre.harvest.save", param);
		} else {
			T.showShort(getApplicationContext(), "无法保存");
		}
	}
}
