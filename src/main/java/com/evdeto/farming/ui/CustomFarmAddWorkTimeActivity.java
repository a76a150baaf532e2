/*
 * Shows a start time and an end time for an operation and lets the user change either one through
 * a WheelSelectTimePopup. The start time comes from the intent or, when that extra is absent or
 * empty, from the current time formatted by DateManager. Each time a popup closes, both texts are
 * stored as a RESULT_OK result, which the caller receives once the activity finishes.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.widget.WheelSelectTimePopup;

public class CustomFarmAddWorkTimeActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "CustomFarmAddWorkTimeActivity";
	
	private LinearLayout ll_custom_farm_work_time_container;
	// 开始时间
	private TextView tv_custom_farm_work_start_time;
	// 结束时间
	private TextView tv_custom_farm_work_end_time;
	
	// 时间选择
	private WheelSelectTimePopup wstp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_farm_work_time);
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		initViews();
		setListener();
	}

	private void initViews() {
		ll_custom_farm_work_time_container = (LinearLayout)findViewById(R.id.ll_custom_farm_work_time_container);
		// 时间
		tv_custom_farm_work_start_time = ((TextView) findViewById(R.id.tv_custom_farm_work_start_time));
		tv_custom_farm_work_end_time = (TextView) findViewById(R.id.tv_custom_farm_work_end_time);
		
		// initData is called from initViews, so it runs only after both TextViews have been found.
		initData();
	}

	private void initData() {
		String operationTime = getIntent().getStringExtra(
				"extra_to_custom_farm_operation_time");
		tv_custom_farm_work_start_time
				.setText(TextUtils.isEmpty(operationTime) ? DateManager
						.getYearDateTime(System.currentTimeMillis())
						: operationTime);
		// The end time starts as a hint only, so it is returned as an empty string until a time is
		// picked.
		tv_custom_farm_work_end_time.setHint("请选择结束时间");
	}

	private void setListener() {
		iv_actionbar_back.setOnClickListener(this);
		tv_custom_farm_work_start_time.setOnClickListener(this);
		tv_custom_farm_work_end_time.setOnClickListener(this);
	}

	/**
	 * 
	 * @Description // 点击作业时间
	 * @param textView
	 *            开始作业时间和结束作业时间
	 */
	private void operatingTimeClicked(final TextView textView) {
		// A tap while a popup is showing is ignored, so only one popup exists at a time.
		if (wstp != null && wstp.isShowing()) {
			return;
		}
		wstp = new WheelSelectTimePopup(getApplicationContext(),
				36864, textView);
		// 选完时间后，开始和结束时间作为结果带回调用方
		wstp.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The result is overwritten on each dismissal and is delivered only when the
				// activity finishes; if no popup was ever closed, this code sets no result.
				setResult(RESULT_OK, new Intent()
						.putExtra("extra_to_custom_farm_operation_time", tv_custom_farm_work_start_time.getText().toString())
						.putExtra("extra_to_custom_farm_work_end_time", tv_custom_farm_work_end_time.getText().toString()));
			}
		});
		wstp.showAtLocation(ll_custom_farm_work_time_container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.tv_custom_farm_work_end_time:
			operatingTimeClicked(tv_custom_farm_work_end_time);
			break;
		case R.id.tv_custom_farm_work_start_time:
			operatingTimeClicked(tv_custom_farm_work_start_time);
			break;

		default:
			break;
		}
	}
}
