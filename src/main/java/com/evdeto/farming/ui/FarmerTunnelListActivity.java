/*
 * Lists the farmer entries passed in the intent extra "all_plot_farmer_info_manager", with no
 * network request of its own. Tapping a row opens PersonManagerActivity for result with request
 * code 4951, passing the tapped entry together with its base_name and base_id. The back image
 * finishes the activity.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmerTunnelListAdapter;
import com.evdeto.farming.bean.FarmerManagerInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 种植员管理单个温室的列表详情页
 */
public class FarmerTunnelListActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private ListView lv_farmer_tunnel_list;
	private FarmerTunnelListAdapter adapter;
	private ArrayList<FarmerManagerInfo> farmer_info_arr;

	private Integer base_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The white window background is set before the layout is inflated.
		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
		setContentView(R.layout.activity_farmer_tunnel_list);
		// context must be set before initView, because refreshUI does nothing while it is null.
		context = FarmerTunnelListActivity.this;
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		farmer_info_arr = (ArrayList<FarmerManagerInfo>) intent.getSerializableExtra("all_plot_farmer_info_manager");

		setCustomTitle("人员管理");
		// Both text buttons are hidden and only the back image is shown.
		setCustomActionBarButtonVisible(View.GONE,View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(this);

		lv_farmer_tunnel_list = (ListView) findViewById(R.id.lv_farmer_tunnel_list);

		this.lv_farmer_tunnel_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FarmerTunnelListActivity.this,PersonManagerActivity.class);
				// The whole entry is passed along with its base name and id as separate extras.
				intent.putExtra("plot_farmer_info_manager",(Serializable) farmer_info_arr.get(position));
				intent.putExtra("plot_farmer_info_base_name",farmer_info_arr.get(position).base_name);
				intent.putExtra("plot_farmer_info_base_id",farmer_info_arr.get(position).base_id);
				base_id = farmer_info_arr.get(position).base_id;
				startActivityForResult(intent,4951);
			}
		});

		refreshUI();
	}

	/**
	 * 重新刷新UI的方法
	 */
	private void refreshUI() {
		if(context != null){
			// The adapter is built once over the intent's list, and notifyDataSetChanged runs on
			// every call.
			if(adapter == null){
				adapter = new FarmerTunnelListAdapter(context, farmer_info_arr);
				lv_farmer_tunnel_list.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick (View v){
		switch (v.getId()) {
			case R.id.iv_actionbar_back:
				finish();
				break;
		}
	}
}
