/*
 * Shows the tasks for one patrol observation point. The bean passed under the "taskList" extra
 * supplies the location name for the header and the task list for the ListView. onCreate reads the
 * extra, looks up the views, wires the back button and then fills the data. That order is needed
 * because fillData writes into the views that initView finds.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PatrolFillPointLvAdapter;
import com.evdeto.farming.bean.LocationTaskArrBean;
import com.evdeto.farming.bean.LocationTaskInfoArrBean;

import java.util.List;

/**
 * 所有任务信息
 */
public class PatrolFillPointDetailActivity extends BaseActivity implements OnClickListener{
	
	private ListView lv_point_task_detail;//点的所有子任务信息
	private TextView tv_patrol_address;//地点name
	private PatrolFillPointLvAdapter adapter;
	//每个点上需做的任务信息
	private LocationTaskArrBean locationTaskArrBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patrol_route_point_detail);
		// If the extra is missing, the bean is null and fillData leaves the address and list
		// empty.
		locationTaskArrBean=(LocationTaskArrBean) getIntent().getSerializableExtra("taskList");
		initView();
		setListener();
		fillData();
	}

	private void fillData() {
		if(locationTaskArrBean!=null){
			tv_patrol_address.setText(locationTaskArrBean.locationTunnelName);//地址
			// A missing task list leaves only the address shown.
			if(locationTaskArrBean.locationTaskInfoArr!=null){
				refreshUI(locationTaskArrBean.locationTaskInfoArr);
			}
		}
	}

	private void initView() {
		setCustomTitle("观察点任务详情");
		setCustomActionBarButtonVisible(ViewGroup.GONE, ViewGroup.GONE);
		setCustomActionBarImageViewVisible(ViewGroup.VISIBLE, ViewGroup.GONE);
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
		tv_patrol_address=(TextView) findViewById(R.id.tv_patrol_address);//地址
		lv_point_task_detail=(ListView) findViewById(R.id.lv_point_task_detail);//点的所有任务信息
	}

	private void setListener(){
		iv_actionbar_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_back://返回
				finish();
				break;
		}
	}

	
	private void refreshUI(List<LocationTaskInfoArrBean> locationTaskInfoArrBeen){
		// The adapter is built once with the first list passed in. Later calls only notify it, so
		// they show changes made to that same list, not a different list passed as the argument.
		if(adapter==null){
			adapter=new PatrolFillPointLvAdapter(this, locationTaskInfoArrBeen);
			lv_point_task_detail.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	
}
