/*
 * Shows the farming records of one planted crop, named by the "realPlantId" extra, and opens a
 * record's details on tap. onCreate sends the list request. Its successful response reverses the
 * list, binds the adapter, sets the title from the plant name and only then installs the click
 * listeners, so the share button and the rows react only after the first load. Tapping a row
 * requests that record's details, and the details response chooses the next screen from the
 * network check and the stored user's agriculturalExamination value.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PlantRecordAdapter;
import com.evdeto.farming.bean.AgriculturalInfoArrBean;
import com.evdeto.farming.bean.FarmWorkagriculturalInfoBean;
import com.evdeto.farming.bean.PlantFarmRecordBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

public class SearchFarmRecordsActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_TO_EDIT_FARMING = "extra_to_edit_farming";
	
	private ArrayList<AgriculturalInfoArrBean> list;
	private PlantFarmRecordBean plantFarmRecordBean;
	private ListView lv;
	private PlantRecordAdapter adapter;
	private int real_plant_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_farm_records);
		// Defaults to 0 when the extra is absent, and that value is sent unchanged as
		// "realPlantId".
		real_plant_id=getIntent().getIntExtra("realPlantId", 0);
		initView();
		onRequestRecordList();
	}

	/**
	 * Called only from a successful list response, so plantFarmRecordBean and list are set before
	 * any of these listeners can fire.
	 */
	private void setListener() {
		btn_actionbar_right.setOnClickListener(this);
		iv_actionbar_back.setOnClickListener(this);
		
		// The position indexes the reversed list, which is the same order the adapter shows.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 记录点击事件，请求记录详情
				onRequestRecordDetail(list.get(position).agriculturalInfoId);
				
			}
		});
		
	}

	private void initView() {
		lv = (ListView) this.findViewById(R.id.lvMainListView);
	}
	
	/**
	 * The first call creates the adapter over list; later calls only notify it.
	 */
	private void refreshUI() {	
		if (adapter == null) {
			AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
			adapter = new PlantRecordAdapter(this, list, imageLoader,listener);
			lv.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
	}
	private void onRequestRecordList() {
		JSONObject jo = new JSONObject();
		jo.put("verify", SharedPreferenceUtil.getVerify());
		jo.put("realPlantId", real_plant_id);
		executeRequest("app.realplant.agriculturalinfo.arr", jo.toJSONString(),false);
	}

    private void onRequestRecordDetail(int amAgriculturalInfoId) {
        JSONObject jo = new JSONObject();
        jo.put("verify", SharedPreferenceUtil.getVerify());
        jo.put("amAgriculturalInfoId", amAgriculturalInfoId);
		executeRequest("app.get.amagriculturalinfo", jo.toJSONString(),false);
    }

	@Override
	public void onHandleResponse(String method, String response) {
		try {
			if ("app.realplant.agriculturalinfo.arr".equals(method)) {
				plantFarmRecordBean = JSON.parseObject(response,
						PlantFarmRecordBean.class);
				if (plantFarmRecordBean != null) {
					if ("INVOKE_SUCCESS".equals(plantFarmRecordBean.invoke_result)) {
						list = (ArrayList<AgriculturalInfoArrBean>) plantFarmRecordBean.realPlantAgriculturalInfo.agriculturalInfoArr;
						Log.e("farmdev", list.toString());
						// The list is reversed in place, for example a, b, c becomes c, b, a. Rows
						// and click positions both use this reversed order.
						Collections.reverse(list);
						refreshUI();

						// The title and the share button are set up only after the data arrives,
						// because the title is the plant name from the response.
						initTitle();
						setListener();
					} else {
						T.showShort(SearchFarmRecordsActivity.this,
								plantFarmRecordBean.invoke_message);
					}
				}
			} else if ("app.get.amagriculturalinfo".equals(method)) {
                //点击进入记录详情
				FarmWorkagriculturalInfoBean farmWorkagriculturalInfoBean = JSON.parseObject(response, FarmWorkagriculturalInfoBean.class);
				if (farmWorkagriculturalInfoBean != null) {
					if ("INVOKE_SUCCESS".equals(farmWorkagriculturalInfoBean.invoke_result)) {
						// Stores the record's user id in preferences before any detail screen
						// opens.
						SharedPreferenceUtil.setRecordAndPlanUserId(farmWorkagriculturalInfoBean.agriculturalInfo.user_id);
						if (NetUtil.checkNet(this)) {
							int agriculturalExamination=SharedPreferenceUtil.getUserInfo().agriculturalExamination;
							// A value of 0 opens ShareFarmRecordActivity; any other value opens
							// AlreadyCompleted. Both receive the record under
							// EXTRA_TO_EDIT_FARMING.
							if (agriculturalExamination==0) {
								Intent it = new Intent(SearchFarmRecordsActivity.this,ShareFarmRecordActivity.class);
								it.putExtra(EXTRA_TO_EDIT_FARMING,farmWorkagriculturalInfoBean.agriculturalInfo);
								L.i("volley", "点击了记录");
								startActivity(it);	
							}else {
								Intent intent = new Intent(SearchFarmRecordsActivity.this, AlreadyCompleted.class);
								intent.putExtra(EXTRA_TO_EDIT_FARMING,farmWorkagriculturalInfoBean.agriculturalInfo);
								L.i("volley", "点击了记录");
								startActivity(intent);
							}
						}else {
							// When the network check fails, the record opens in
							// CustomAddFarmActivity for a result with request code 4902.
							Intent it = new Intent(SearchFarmRecordsActivity.this,CustomAddFarmActivity.class);
							it.putExtra(EXTRA_TO_EDIT_FARMING,farmWorkagriculturalInfoBean.agriculturalInfo);
							L.i("volley", "点击了记录");
							startActivityForResult(it,4902);
						}
						

						
					} else {
						T.showShort(SearchFarmRecordsActivity.this,
								farmWorkagriculturalInfoBean.invoke_message);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			T.showShort(SearchFarmRecordsActivity.this, "数据解析失败");
			// A failed list parse closes the screen, because nothing could be shown; a failed
			// detail parse only shows the toast.
			if ("app.realplant.agriculturalinfo.arr".equals(method)) {
				finish();
			}
		}
	}

	private void initTitle() {
		setCustomTitle(plantFarmRecordBean.realPlantAgriculturalInfo.plantName);
		setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		btn_actionbar_right.setText("分享");
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_right:
			Intent intent = new Intent(SearchFarmRecordsActivity.this,ShareFarmRecordsActivity.class);
			// Passes the loaded realPlantAgriculturalInfo, which is set by the time this listener
			// is installed.
			intent.putExtra("PlantFarmRecordBean", plantFarmRecordBean.realPlantAgriculturalInfo);
			startActivity(intent);
			break;
		case R.id.iv_actionbar_back:
			this.finish();
			break;
		}		
	}

}
