/*
 * Shows the settings menu: each row opens its own screen and the back arrow closes this one. The
 * logout button signs out of EMClient, clears stored preferences and restarts at the login screen
 * with the task cleared.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.AboutUsActivity;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.ChangePasswordActivity;
import com.evdeto.farming.ui.EquipmentInfoActivity;
import com.evdeto.farming.ui.FarmSettingActivity;
import com.evdeto.farming.ui.FeedbackActivity;
import com.evdeto.farming.ui.GoodsManagerActivity;
import com.evdeto.farming.ui.LoginActivity;
import com.evdeto.farming.ui.NewFarmingHelpActivity;
import com.evdeto.farming.ui.TrusteeshipManagerActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 设置：修改密码、农场/设备/商品/托管设置、帮助、意见反馈、关于我们、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setCustomTitle("设置");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(this);
		// Each view registered here needs a matching case in onClick; an id with no case does
		// nothing.
		findViewById(R.id.ll_setting_change_password).setOnClickListener(this);
		findViewById(R.id.ll_setting_farm).setOnClickListener(this);
		findViewById(R.id.ll_setting_equipment).setOnClickListener(this);
		findViewById(R.id.ll_setting_goods).setOnClickListener(this);
		findViewById(R.id.ll_setting_trusteeship).setOnClickListener(this);
		findViewById(R.id.ll_setting_help).setOnClickListener(this);
		findViewById(R.id.ll_setting_feedback).setOnClickListener(this);
		findViewById(R.id.ll_setting_about).setOnClickListener(this);
		findViewById(R.id.btn_setting_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids with no case fall through the switch and are ignored.
		switch (v.getId()) {
			case R.id.iv_actionbar_back:
				finish();
				break;
			case R.id.ll_setting_change_password:
				startActivity(new Intent(this, ChangePasswordActivity.class));
				break;
			case R.id.ll_setting_farm:
				startActivity(new Intent(this, FarmSettingActivity.class));
				break;
			case R.id.ll_setting_equipment:
				startActivity(new Intent(this, EquipmentInfoActivity.class));
				break;
			case R.id.ll_setting_goods:
				startActivity(new Intent(this, GoodsManagerActivity.class));
				break;
			case R.id.ll_setting_trusteeship:
				startActivity(new Intent(this, TrusteeshipManagerActivity.class));
				break;
			case R.id.ll_setting_help:
				startActivity(new Intent(this, NewFarmingHelpActivity.class));
				break;
			case R.id.ll_setting_feedback:
				startActivity(new Intent(this, FeedbackActivity.class));
				break;
			case R.id.ll_setting_about:
				startActivity(new Intent(this, AboutUsActivity.class));
				break;
			case R.id.btn_setting_logout:
				logout();
				break;
		}
	}

	/**
	 * 退出登录：退出环信，清除本地配置，回到登录页
	 */
	private void logout() {
		// The callback ignores success, progress and error alike, and the code below does not wait
		// for it, so the local sign-out runs even if the chat logout fails.
		EMClient.getInstance().logout(false, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
		// Cleared before the login screen starts, so it opens with nothing stored.
		SharedPreferenceUtil.clear();
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TASK with NEW_TASK drops every activity in the task, so pressing back on the login
		// screen cannot return to the signed-in screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
