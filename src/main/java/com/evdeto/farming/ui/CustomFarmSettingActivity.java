/*
 * Shows the user's eleven farming custom-setting switches and saves changes to the server when the
 * screen is left. Each SwitchButton mirrors an int flag in the saved user info, with 1 meaning on.
 * initData copies the saved flags into the switches, and onCheckedChanged copies each switch back
 * into its *_check field. On back, finishSaveState compares those fields with the saved info. If
 * something changed and the network is up, OnRequest posts all the flags. onHandleResponse then
 * stores them locally, returns RESULT_OK, broadcasts a close action when the plan flag flipped and
 * finishes, or restores the switches on failure.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.switchbuttom.SwitchButton;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 农事自定义设置界面
 */
public class CustomFarmSettingActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "CustomFarmSettingActivity";
	
    // 农事自定义设置标记开关
    private SwitchButton switch_plan, switch_work_time, switch_operator, switch_input, switch_cost,
            switch_environment, switch_voice, switch_machine, switch_reference_img, switch_reference_video, switchAssessment;
    private LinearLayout ll_custom_farm_set_type;

    /**
     * Pending flag values, 1 for on and 0 for off. They are written only in onCheckedChanged and
     * are compared against the saved user info before leaving.
     */
    private int plan_check, work_time_check, operator_check, input_check, cost_check,
            environment_check, voice_check, machine_check, reference_img_check, reference_video_check, agriculturalExamination;

    /**
     * Saved plan flag captured by initData. After a successful save it tells an off-to-on plan
     * change apart from an on-to-off one.
     */
    private int mPlanChecked;
    /**
     * True when the activity was started with is_edit_farm_type; it hides the setting-type section
     * whatever the network and roles are.
     */
    private boolean isEdit;
	private LinearLayout ll_custom_setting_reference_img_container;
	private View view_custom_setting_reference_img_line;
	private LinearLayout ll_custom_setting_reference_video_container;
	private View view_custom_setting_reference_video_line;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_farm_setting);
        setCustomTitle("农事自定义");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);

        initViews();
        // Listeners are attached before initData so that state changes reported while initData
        // sets the switches reach onCheckedChanged and update the *_check fields.
        setListener();
        initData();
    }

    private void initData() {
        setSwitchBtn(SharedPreferenceUtil.getUserInfo().farm_plat_checked, switch_plan);

        setSwitchBtn(SharedPreferenceUtil.getUserInfo().work_time_checked, switch_work_time);

        setSwitchBtn(SharedPreferenceUtil.getUserInfo().farmer_checked, switch_operator);

        setSwitchBtn(SharedPreferenceUtil.getUserInfo().inputs_info_checked, switch_input);

        setSwitchBtn(SharedPreferenceUtil.getUserInfo().cost_checked, switch_cost);

        setSwitchBtn(SharedPreferenceUtil.getUserInfo().environment_checked, switch_environment);

        setSwitchBtn(SharedPreferenceUtil.getUserInfo().sounds_checked, switch_voice);

        setSwitchBtn(SharedPreferenceUtil.getUserInfo().instrumentChecked, switch_machine);

        setSwitchBtn(SharedPreferenceUtil.getUserInfo().imageChecked, switch_reference_img);

        setSwitchBtn(SharedPreferenceUtil.getUserInfo().videoChecked, switch_reference_video);

        setSwitchBtn(SharedPreferenceUtil.getUserInfo().agriculturalExamination, switchAssessment);

        // Taken from the saved info rather than from plan_check, so it holds the value from before
        // any edit on this screen. It is taken again when a failed save calls initData.
        mPlanChecked = SharedPreferenceUtil.getUserInfo().farm_plat_checked;
    }

    /**
     * 设置开关状态
     * @param checked 开关状态标记
     * @param switchButton 开关
     */
    private void setSwitchBtn(int checked, SwitchButton switchButton) {
        // Any flag other than 1, such as 0 or an unexpected 2, leaves the switch off.
        if (checked == 1) {
            switchButton.setChecked(true);
        } else {
            switchButton.setChecked(false);
        }
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        switch_plan.setOnCheckedChangeListener(this);
        switch_work_time.setOnCheckedChangeListener(this);
        switch_operator.setOnCheckedChangeListener(this);
        switch_input.setOnCheckedChangeListener(this);
        switch_cost.setOnCheckedChangeListener(this);
        switch_environment.setOnCheckedChangeListener(this);
        switch_voice.setOnCheckedChangeListener(this);
        switch_machine.setOnCheckedChangeListener(this);
		switch_reference_img.setOnCheckedChangeListener(this);
		switch_reference_video.setOnCheckedChangeListener(this);
        switchAssessment.setOnCheckedChangeListener(this);
    }

    private void initViews() {
        // Read before the visibility checks below because it overrides them.
        isEdit = getIntent().getBooleanExtra("is_edit_farm_type", false);
        ll_custom_farm_set_type = (LinearLayout) findViewById(R.id.ll_custom_farm_set_type);
        switch_plan = (SwitchButton) findViewById(R.id.switch_plan);
        switch_work_time = (SwitchButton) findViewById(R.id.switch_work_time);
        switch_operator = (SwitchButton) findViewById(R.id.switch_operator);
        switch_input = (SwitchButton) findViewById(R.id.switch_input);
        switch_cost = (SwitchButton) findViewById(R.id.switch_cost);
        switch_environment = (SwitchButton) findViewById(R.id.switch_environment);
        switch_voice = (SwitchButton) findViewById(R.id.switch_voice);
		switch_machine = (SwitchButton) findViewById(R.id.switch_machine);

		// 参考图片
		switch_reference_img = (SwitchButton) findViewById(R.id.switch_reference_img);
		ll_custom_setting_reference_img_container = (LinearLayout) findViewById(R.id.ll_custom_setting_reference_img_container);
		view_custom_setting_reference_img_line = findViewById(R.id.view_custom_setting_reference_img_line);

		// 参考视频
		switch_reference_video = (SwitchButton) findViewById(R.id.switch_reference_video);
		ll_custom_setting_reference_video_container = (LinearLayout) findViewById(R.id.ll_custom_setting_reference_video_container);
		view_custom_setting_reference_video_line = findViewById(R.id.view_custom_setting_reference_video_line);
		switchAssessment = (SwitchButton) findViewById(R.id.switch_assessment);

		// 判断是否需要显示
		if (NetUtil.checkNet(this)
				&& SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")
				&& SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
			// The setting-type section shows only when the device is online and the role key
			// string contains both the plant and the record role names. contains is a substring
			// test on one string.
			ll_custom_farm_set_type.setVisibility(View.VISIBLE);
		} else {
			ll_custom_farm_set_type.setVisibility(View.GONE);
		}


		// The reference image and video rows, with their divider lines, depend only on the plant
		// role and not on the network.
		if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
			ll_custom_setting_reference_img_container.setVisibility(View.VISIBLE);
			view_custom_setting_reference_img_line.setVisibility(View.VISIBLE);
			ll_custom_setting_reference_video_container.setVisibility(View.VISIBLE);
			view_custom_setting_reference_video_line.setVisibility(View.VISIBLE);
		} else {
			ll_custom_setting_reference_img_container.setVisibility(View.GONE);
			view_custom_setting_reference_img_line.setVisibility(View.GONE);
			ll_custom_setting_reference_video_container.setVisibility(View.GONE);
			view_custom_setting_reference_video_line.setVisibility(View.GONE);
		}

		// Applied last so that edit mode wins over the section visibility chosen above.
		if (isEdit) {
			ll_custom_farm_set_type.setVisibility(View.GONE);
		}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finishSaveState();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key is handled. Returning true consumes it, so
        // the default back handling does not close the activity before the save decision is made.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishSaveState();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishSaveState() {
        // There are four outcomes. Online and changed sends the request, and the response decides
        // whether to finish. Online and unchanged finishes. Offline and changed shows a toast,
        // resets the switches and stays open. Offline and unchanged finishes.
        if (NetUtil.checkNet(this)) {
            if (judgeCheckState()) { // 有网络，检测到开关状态被更改，就发起请求
                OnRequest();
            } else {
                finish();
            }
        } else {
            if (judgeCheckState()) { // 没有网络，但是检测到开关状态被更改，弹提示，不保存状态
                T.showLong(this, "没有网络，不能更改农事设置开关状态！");
                // Puts the switches back to the saved values; the screen stays open.
                initData();
            } else {
                finish();
            }
        }
    }

    /***
     * 设置农事自定义开关
     */
    private void OnRequest() {
        // The body has the form {enterprise_setting: {eleven flags}, verify}. Its keys are named
        // like the user-info fields that compareCheckStateChange reads.
        JSONObject jsonObject = new JSONObject();
        JSONObject enterprise_setting = new JSONObject();
        enterprise_setting.put("farm_plat_checked", plan_check);
        enterprise_setting.put("work_time_checked", work_time_check);
        enterprise_setting.put("farmer_checked", operator_check);
        enterprise_setting.put("inputs_info_checked", input_check);
        enterprise_setting.put("cost_checked", cost_check);
        enterprise_setting.put("environment_checked", environment_check);
        enterprise_setting.put("sounds_checked", voice_check);
        enterprise_setting.put("imageChecked", reference_img_check);
        enterprise_setting.put("videoChecked", reference_video_check);
        enterprise_setting.put("instrumentChecked", machine_check);
        enterprise_setting.put("agriculturalExamination", agriculturalExamination);

        jsonObject.put("enterprise_setting", enterprise_setting);
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        // The same action string identifies the reply; onHandleResponse reacts only when it is
        // called with this action.
        executeRequest("app.enterprise.setting.change.to.farming", jsonObject.toString());
    }

    @Override
    public void onHandleResponse(String action, String result) {
        super.onHandleResponse(action, result);
        try {
            if ("app.enterprise.setting.change.to.farming".equals(action)) {
                // A null parse leaves the activity open with nothing saved.
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject != null) {
                    String invoke_result = jsonObject.getString("invoke_result");
                    String invoke_message = jsonObject.getString("invoke_message");
                    // Local flags are written only after the server reports INVOKE_SUCCESS, so a
                    // failed request leaves the saved info untouched.
                    if ("INVOKE_SUCCESS".equals(invoke_result)) {
                        // 保存开关标记
                        SharedPreferenceUtil.setFarmingSetting(plan_check, work_time_check, operator_check, input_check,
                                cost_check, environment_check, voice_check, reference_img_check, reference_video_check,
                                machine_check, agriculturalExamination);
                        // RESULT_OK carries no data; it only tells the caller that a save
                        // succeeded.
                        setResult(Activity.RESULT_OK);
                        // 计划开关由关变开，关闭自定义农事界面
                        if (mPlanChecked == 0 && mPlanChecked != plan_check) {
                            Intent intent = new Intent();
                            intent.setAction("action_close_custom_farm_activity");
                            sendBroadcast(intent);
                            // 计划开关由开变关，关闭农事计划列表
                        } else if (mPlanChecked == 1 && mPlanChecked != plan_check) {
                            Intent intent = new Intent();
                            intent.setAction("action_close_farm_record_plan_activity");
                            sendBroadcast(intent);
                        }
                        // The screen finishes after any successful save, including one where the
                        // plan flag did not change and no broadcast was sent.
                        finish();
                    } else {
                        // The failure is reported through the base class helper. initData then
                        // sets the switches back to the saved values and the activity stays open.
                        onRequestUnSuccess(invoke_result, invoke_message, null);
                        // 如果更改失败，就还原状态
                        initData();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, for example from malformed JSON, is only logged, and the activity
            // stays open.
            L.e(TAG, e.toString());
        }
    }

    /**
     * 判断开关状态是否被更改
     * @return true是更改了；false没有更改
     */
    private boolean judgeCheckState() {
        // True when at least one pending flag differs from the saved info.
        return !compareCheckStateChange();
    }

    /**
     * 比较开关状态是否与保存的一致
     * @return true没有更改；false是更改了
     */
    private boolean compareCheckStateChange() {
        // Fetches the user info again for each comparison and stops at the first mismatch. For
        // example, a saved cost_checked of 1 with cost_check 0 makes it return false.
        return SharedPreferenceUtil.getUserInfo().farm_plat_checked == plan_check &&
                SharedPreferenceUtil.getUserInfo().work_time_checked == work_time_check &&
                SharedPreferenceUtil.getUserInfo().farmer_checked == operator_check &&
                SharedPreferenceUtil.getUserInfo().inputs_info_checked == input_check &&
                SharedPreferenceUtil.getUserInfo().cost_checked == cost_check &&
                SharedPreferenceUtil.getUserInfo().environment_checked == environment_check &&
                SharedPreferenceUtil.getUserInfo().sounds_checked == voice_check &&
                SharedPreferenceUtil.getUserInfo().instrumentChecked == machine_check &&
                SharedPreferenceUtil.getUserInfo().imageChecked == reference_img_check &&
                SharedPreferenceUtil.getUserInfo().videoChecked == reference_video_check &&
                SharedPreferenceUtil.getUserInfo().agriculturalExamination == agriculturalExamination;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch id maps to exactly one field, with checked giving 1 and unchecked 0. Ids not
        // listed here are ignored.
        switch (buttonView.getId()) {
            case R.id.switch_plan:
                if (isChecked) {
                    plan_check = 1;
                } else {
                    plan_check = 0;
                }
                break;
            case R.id.switch_work_time:
                if (isChecked) {
                    work_time_check = 1;
                } else {
                    work_time_check = 0;
                }
                break;
            case R.id.switch_operator:
                if (isChecked) {
                    operator_check = 1;
                } else {
                    operator_check = 0;
                }
                break;
            case R.id.switch_input:
                if (isChecked) {
                    input_check = 1;
                } else {
                    input_check = 0;
                }
                break;
            case R.id.switch_cost:
                if (isChecked) {
                    cost_check = 1;
                } else {
                    cost_check = 0;
                }
                break;
            case R.id.switch_environment:
                if (isChecked) {
                    environment_check = 1;
                } else {
                    environment_check = 0;
                }
                break;
            case R.id.switch_voice:
                if (isChecked) {
                    voice_check = 1;
                } else {
                    voice_check = 0;
                }
                break;
            case R.id.switch_reference_img:
                if (isChecked) {
                    reference_img_check = 1;
                } else {
                    reference_img_check = 0;
                }
                break;
            case R.id.switch_reference_video:
                if (isChecked) {
                    reference_video_check = 1;
                } else {
                    reference_video_check = 0;
                }
                break;
            case R.id.switch_machine:
                if (isChecked) {
                    machine_check = 1;
                } else {
                    machine_check = 0;
                }
                break;
            case R.id.switch_assessment:
                if (isChecked) {
                    agriculturalExamination = 1;
                } else {
                    agriculturalExamination = 0;
                }
                break;
        }
    }
}
