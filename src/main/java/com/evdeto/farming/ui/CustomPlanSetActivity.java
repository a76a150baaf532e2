/*
 * Lets the user edit a base's push settings: the send time slot, whether plans go out without
 * review, and which staff members are selected. onCreate builds the views and the time-slot popup,
 * then requests the current settings. The response fills the views, the farmer list and the
 * setting id kept in fields. Staff are chosen on another screen, and the list it returns replaces
 * mFarmerInfos. Back on the action bar, or the hardware key, sends the edited settings; the screen
 * then closes once the update response reports success.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.CustomSettingBean;
import com.evdeto.farming.bean.CustomSettingInfo;
import com.evdeto.farming.bean.DevelopPlanFarmerInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.switchbuttom.SwitchButton;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 自定义发送方案
 */

public class CustomPlanSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the staff picker; onActivityResult matches on it before accepting the
     * returned farmer list.
     */
    public static final int EXTRA_FARMER_DATA = 17;//员工选择返回
    /**
     * Server value of isAuditPush that turns the switch off; any other value, including null,
     * turns it on.
     */
    private static final String IS_AUDIT_PUSH = "0";//免审即发
    /**
     * Value of a farmer's isSelected flag that puts that farmer's id into the update request.
     */
    private static final String IS_SELECTED = "1";//员工是否选择
    /**
     * Server value of pushTimeStatus meaning the previous day; any other value is treated as the
     * same day.
     */
    private static final String PUSH_TIME_STATUS_PRE = "2";//发送时段
    private TextView tv_push_time;//发送时段
    private TextView tv_select;//员工选择
    private SwitchButton switch_custom_farm_setting;//免审即发
    private PopupWindow popupWindow;//时段选择
    /**
     * Holds every farmer the server or the picker returned, selected or not; it goes to the picker
     * as is and is filtered only when the update is built.
     */
    public ArrayList<DevelopPlanFarmerInfo> mFarmerInfos;

    /**
     * 2 means the previous day and 1 the same day, matching pushTimeStatus; it stays 1 until the
     * server answer or a popup choice changes it.
     */
    private int mPushTime = 1;//发送时间
    /**
     * Filled from the settings response and echoed back in the update, so an update sent before
     * that response carries null.
     */
    private String mEnterSetingId;
    private int mBaseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_plan_set);
        mFarmerInfos = new ArrayList<>();
        Intent intent = getIntent();
        // -1 when the caller passed no baseId; it is sent unchanged in the settings request.
        mBaseId = intent.getIntExtra("baseId", -1);

        initActionBar();
        initView();
        // The popup must exist before any tap on the time slot, since onClick only toggles it.
        showSelectPushTime();
        // Runs last so the response can write into views that initView has already found.
        onRequestSetting();
    }

    //初始化ActionBar
    private void initActionBar() {
        setCustomTitle("自定义设置");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
    }

    private void initView() {
        tv_push_time = (TextView) findViewById(R.id.tv_push_time);
        tv_select = (TextView) findViewById(R.id.tv_select);
        switch_custom_farm_setting = (SwitchButton) findViewById(R.id.switch_custom_farm_setting);
        // Default state until the server answer arrives; setData overrides it.
        switch_custom_farm_setting.setChecked(true);
        setListener();
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        tv_push_time.setOnClickListener(this);
        tv_select.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                // Does not finish here; the screen closes from onHandleResponse once the update
                // succeeds.
                onRequestUpdateSetting();
                break;
            case R.id.tv_push_time:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Anchored under the time text, shifted 100 pixels to the left.
                    popupWindow.showAsDropDown(tv_push_time, -100, 0, Gravity.TOP | Gravity.LEFT);
                }
                break;
            case R.id.tv_select:
                Intent intent = new Intent(CustomPlanSetActivity.this, FreeAssessmentStaffActivity.class);
                // The full list with its selection flags lets the picker show the current choice.
                intent.putExtra("farmers", mFarmerInfos);
                startActivityForResult(intent, EXTRA_FARMER_DATA);
                break;
            default:
                break;
        }
    }

    /**
     * 自定义设置请求
     */
    private void onRequestSetting() {
        JSONObject requestObject = new JSONObject();
        requestObject.put("verify", SharedPreferenceUtil.getVerify());
        requestObject.put("baseId", mBaseId);
        executeRequest("app.farmpush.enterprisesettings", requestObject.toJSONString(), false);
    }

    /**
     * 自定义设置更新
     */
    private void onRequestUpdateSetting() {
        // Collects the ids of selected farmers only; for selected ids 5 and 9 the result is "5,9",
        // and with none selected an empty string is sent.
        StringBuilder farmers = new StringBuilder();
        if (mFarmerInfos != null && mFarmerInfos.size() > 0) {
            for (int i = 0; i < mFarmerInfos.size(); i++) {
                if (IS_SELECTED.equals(mFarmerInfos.get(i).isSelected)) {
                    // 选中员工id以逗号分隔
                    if (farmers.length() > 0) {
                        farmers.append(",");
                    }
                    farmers.append(mFarmerInfos.get(i).farmerInfoId);
                }
            }
        }

        JSONObject requestObject = new JSONObject();
        requestObject.put("verify", SharedPreferenceUtil.getVerify());
        JSONObject enterpriseSettingsInfo = new JSONObject();
        enterpriseSettingsInfo.put("enterSetingId", mEnterSetingId);
        // Checked sends 1 and unchecked 0, the inverse of how setData reads IS_AUDIT_PUSH.
        enterpriseSettingsInfo.put("isAuditPush", switch_custom_farm_setting.isChecked() ? 1 : 0);
        enterpriseSettingsInfo.put("pushTimeStatus", mPushTime);
        enterpriseSettingsInfo.put("farmerInfoIdArr", farmers.toString());
        requestObject.put("enterpriseSettingsInfo", enterpriseSettingsInfo);
        executeRequest("app.farmpush.update.enterprisesettings", requestObject.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String action, String response) {
        super.onHandleResponse(action, response);
        // Parse errors are only printed, so a bad response leaves the screen unchanged and open.
        try {
            if ("app.farmpush.enterprisesettings".equals(action)) {
                CustomSettingBean customSettingBean = JSON.parseObject(response, CustomSettingBean.class);
                if (customSettingBean != null) {
                    if ("INVOKE_SUCCESS".equals(customSettingBean.invoke_result)) {
                        setData(customSettingBean.farmPushSetresult);
                    } else {
                        T.showShort(CustomPlanSetActivity.this, customSettingBean.invoke_message);
                    }
                }
            } else if ("app.farmpush.update.enterprisesettings".equals(action)) {
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        // Closes the screen once the server accepts the update.
                        finish();
                    } else {
                        T.showShort(CustomPlanSetActivity.this, baseBean.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the server settings into fields and views; farmers are appended to mFarmerInfos
     * rather than replacing what is there.
     */
    private void setData(CustomSettingInfo farmPushSetresult) {
        mEnterSetingId = farmPushSetresult.enterSetingId;
        if (PUSH_TIME_STATUS_PRE.equals(farmPushSetresult.pushTimeStatus)) {
            tv_push_time.setText("前一天");
            mPushTime = 2;
        } else {
            tv_push_time.setText("当天");
            mPushTime = 1;
        }
        if (IS_AUDIT_PUSH.equals(farmPushSetresult.isAuditPush)) {
            switch_custom_farm_setting.setChecked(false);
        } else {
            switch_custom_farm_setting.setChecked(true);
        }
        if (farmPushSetresult.allfarmerInfoArr.size() > 0) {
            mFarmerInfos.addAll(farmPushSetresult.allfarmerInfoArr);
        }
    }

    private void showSelectPushTime() {
        View mSelectView = LayoutInflater.from(this).inflate(R.layout.develop_plan_setting_pop, null);
        ListView listView = (ListView) mSelectView.findViewById(R.id.lv_plantation_order);
        final ArrayList<String> selectItems = new ArrayList<>();
        selectItems.add("前一天");
        selectItems.add("当天");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_textview, selectItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_push_time.setText(selectItems.get(position));
                // Row 0 is the previous-day entry, so it maps to 2; row 1, the same day, maps to
                // 1.
                if (position == 0) {
                    mPushTime = 2;
                } else {
                    mPushTime = 1;
                }
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(mSelectView);
        // Being focusable, with a background and outside touch enabled, lets a tap outside the
        // popup dismiss it.
        popupWindow.setFocusable(true);
        // One third of the screen width, using the inherited SCREENWIDE.
        popupWindow.setWidth(SCREENWIDE / 3);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_grey_bg));
        popupWindow.setOutsideTouchable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EXTRA_FARMER_DATA && resultCode == RESULT_OK) {
            ArrayList<DevelopPlanFarmerInfo> farmerInfos = (ArrayList<DevelopPlanFarmerInfo>) data
                    .getSerializableExtra("farmerInfos");
            // The picker's list replaces the old one entirely rather than merging with it.
            mFarmerInfos.clear();
            mFarmerInfos.addAll(farmerInfos);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 sends the update once per press, not again while the key is held. With a
        // network the key is consumed, so the screen closes only when the update succeeds; without
        // one nothing can be saved and the default back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onRequestUpdateSetting();
            if (NetUtil.checkNet(this)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
