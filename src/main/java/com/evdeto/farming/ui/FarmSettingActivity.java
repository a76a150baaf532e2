/*
 * Shows the farming settings screen, where the back icon closes it and two rows each open another
 * screen. The custom-farming row is shown only when the stored role key contains the
 * role_custom_farming marker.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.evdeto.farming.R;
import com.evdeto.farming.util.SharedPreferenceUtil;

/**
 * 设置页面
 */
public class FarmSettingActivity extends BaseActivity implements View.OnClickListener {

	private ScrollView sl_farm_setting_container;
	private LinearLayout ll_farm_setting_bg;
	private RelativeLayout rl_farm_setting_operation;
	private RelativeLayout rl_farm_setting_custom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_setting);
		
		setCustomTitle("农事设置");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
		// initViews must run before setListener, because setListener attaches click handlers to
		// the rows that initViews looks up; in the other order those fields would still be null.
		initViews();
		setListener();
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);
		rl_farm_setting_operation.setOnClickListener(this);
		rl_farm_setting_custom.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		sl_farm_setting_container = (ScrollView) findViewById(R.id.sl_farm_setting_container);
		sl_farm_setting_container.setBackgroundColor(Color.parseColor("#f6f6f6"));
		ll_farm_setting_bg = (LinearLayout) findViewById(R.id.ll_farm_setting_bg);
		ll_farm_setting_bg.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		rl_farm_setting_operation = (RelativeLayout) findViewById(R.id.rl_farm_setting_operation); //农事操作
		rl_farm_setting_custom = (RelativeLayout) findViewById(R.id.rl_farm_setting_custom); //自定义农事
		
		//是否显示自定义农事
		String key = SharedPreferenceUtil.getRoleKey();
		// This is a substring check on the whole role key string, so the row appears whenever the
		// marker occurs anywhere in it; otherwise the row is GONE, takes no space in the layout,
		// and its click branch below cannot be reached.
		if (key.contains("role_custom_farming")) {
			rl_farm_setting_custom.setVisibility(View.VISIBLE);
		} else {
			rl_farm_setting_custom.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three views by branching on the clicked view's id; any other id
		// does nothing.
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.rl_farm_setting_operation: //农事操作
			startActivity(new Intent(FarmSettingActivity.this, AddFarmOperationActivity.class));
			break;
			
		case R.id.rl_farm_setting_custom: //自定义农事
			startActivity(new Intent(this, CustomFarmSettingActivity.class));
			break;
		}
	}

}
