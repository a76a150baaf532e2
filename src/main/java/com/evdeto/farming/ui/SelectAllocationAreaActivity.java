/*
 * Shows the list of TunnelInfoListBean items passed in under the "tunnelInfoList" extra and
 * returns the one the user taps. onCreate reads the extra. initView finds the ListView, refreshUI
 * binds it to the adapter, and setListener wires the taps. A tap puts that item in
 * "allocation_area", sets RESULT_OK and finishes, while the back icon finishes without setting a
 * result.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SelectAllocationAreaLvAdapter;
import com.evdeto.farming.bean.TunnelInfoListBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择分配区域
 * 
 * @ClassName: SelectAllocationAreaActivity
 */
public class SelectAllocationAreaActivity extends BaseActivity implements
		View.OnClickListener {
	// 分配区域ListView控件
	private ListView lv_allocation_area;
	// 分配区域ListViewAdapter
	private SelectAllocationAreaLvAdapter adapter;
	// 分配区域集合数据
	private ArrayList<TunnelInfoListBean> tunnelInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_allocation_area);

		// 获取之前页面传递过来的实体类集合数据
		tunnelInfoList = (ArrayList<TunnelInfoListBean>) getIntent()
				.getSerializableExtra("tunnelInfoList");
		// initView has to run first, since refreshUI and setListener use lv_allocation_area and it
		// stays null until initView finds it.
		initView();
		refreshUI();
		setListener();
	}

	/**
	 * 添加控件点击事件
	 * 
	 * @Title: setListener
	 */
	private void setListener() {
		// 标题栏返回按钮控件点击事件
		iv_actionbar_back.setOnClickListener(this);

		// 分配区域ListView控件单项点击事件
		lv_allocation_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes tunnelInfoList directly, because the adapter is built over that
			// same list and this page never filters it.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 创建Intent
				Intent intent = new Intent();
				// 添加要传递的参数（数据是集合中的每一项）
				intent.putExtra("allocation_area",
						(Serializable) tunnelInfoList.get(position));
				// 设置回传的结果码
				SelectAllocationAreaActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 初始化控件
	 * 
	 * @Title: initView
	 */
	private void initView() {
		// 设置标题栏标题
		setCustomTitle("分配区域");

		// 隐藏标题栏右侧两个按钮控件
		setCustomActionBarButtonVisible(View.GONE, View.GONE);

		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back
				.setImageResource(R.drawable.farm_technology_search_back);
		lv_allocation_area = (ListView) findViewById(R.id.lv_allocation_area);
	}

	/**
	 * 刷新UI
	 * 
	 * @Title: refreshUI
	 */
	private void refreshUI() {
		// On the first call the adapter is created over tunnelInfoList; later calls only tell it
		// the data changed.
		if (adapter == null) {
			adapter = new SelectAllocationAreaLvAdapter(this, tunnelInfoList);
			lv_allocation_area.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// 获取当前点击的控件Id
		int id = v.getId();

		switch (id) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}

}
