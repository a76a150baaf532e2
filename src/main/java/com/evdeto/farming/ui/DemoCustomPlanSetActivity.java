/*
 * Edits farm-work push settings: whether pushing is on, whether it fires on the day or the day
 * before, and which farmers are selected. On create, initDate parses a fixed JSON string with the
 * same bean class as the live response and hands it to setData, which fills the switch, the
 * push-time label and mFarmerInfos. onRequestSetting and onRequestUpdateSetting send the
 * "app.farmpush.enterprisesettings" and "app.farmpush.update.enterprisesettings" actions.
 * onHandleResponse routes each reply by that action name, applying loaded settings or closing
 * after a successful update. Farmer choice is delegated to FreeAssessmentStaffActivity through
 * startActivityForResult, and its returned list replaces mFarmerInfos.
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
import com.evdeto.farming.widget.switchbuttom.SwitchButton;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class DemoCustomPlanSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Codes compared with equals against the fields of CustomSettingInfo and
     * DevelopPlanFarmerInfo: "0" turns pushing off, "1" marks a farmer selected, and "2" means the
     * day before.
     */
    private static final String IS_AUDIT_PUSH = "0";
    private static final String IS_SELECTED = "1";
    private static final String PUSH_TIME_STATUS_PRE = "2";
    /**
     * Request code for the farmer picker, checked again in onActivityResult.
     */
    public static final int EXTRA_FARMER_DATA = 0x11;

    private int mBaseId;
    private SwitchButton switch_custom_farm_setting;
    private String mEnterSetingId;
    //对应推送标识的值，1-在农事当天推送，2-在农事前一天推送
    private int mPushTime = 1;
    private TextView tv_push_time;
    private PopupWindow popupWindow;
    private TextView tv_select;
    /**
     * Shared by setData, onActivityResult, the picker intent and the update request; it is created
     * before initDate can fill it.
     */
    public ArrayList<DevelopPlanFarmerInfo> mFarmerInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_custom_plan_set);
        mFarmerInfos = new ArrayList<>();
        // Defaults to -1 when the caller passes no "baseId"; onRequestSetting sends it unchanged.
        mBaseId = this.getIntent().getIntExtra("baseId", -1);
        initActionBar();
        initView();
        // Must follow initView, because setData writes to tv_push_time and
        // switch_custom_farm_setting.
        initDate();
        // 设置pop
        showSelectPushTime();
    }

    private void initDate() {
        // Sample payload in the response shape. With pushTimeStatus 1 and isAuditPush 1, setData
        // yields the "当天" label, mPushTime 1 and the switch on, then appends the four farmers.
        String str = "{\n" +
                "  \"invoke_result\":\"INVOKE_SUCCESS\",\n" +
                "  \"farmPushSetresult\":{\n" +
                "    \"isAuditPush\":1,\n" +
                "    \"pushTimeStatus\":1,\n" +
                "    \"allfarmerInfoArr\":[\n" +
                "      {\n" +
                "        \"farmerInfoId\":1506,\n" +
                "        \"farmerName\":\"张三\",\n" +
                "        \"isSelected\":1\n" +
                "      },\n" +
                "      {\n" +
                "        \"farmerInfoId\":1515,\n" +
                "        \"farmerName\":\"李四\",\n" +
                "        \"isSelected\":1\n" +
                "      },\n" +
                "      {\n" +
                "        \"farmerInfoId\":1517,\n" +
                "        \"farmerName\":\"钱五\",\n" +
                "        \"farmerImg\":\"\",\n" +
                "        \"isSelected\":0\n" +
                "      },\n" +
                "      {\n" +
                "        \"farmerInfoId\":2897,\n" +
                "        \"farmerName\":\"赵柳\",\n" +
                "        \"isSelected\":0\n" +
                "      },\n" +
                "    ],\n" +
                "    \"enterSetingId\":61\n" +
                "  }\n" +
                "}";
        CustomSettingBean bean = JSON.parseObject(str, CustomSettingBean.class);
        CustomSettingInfo result = bean.farmPushSetresult;
        // 设置界面数据
        setData(result);
    }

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
        // Starts on; setData sets it again from the loaded isAuditPush.
        switch_custom_farm_setting.setChecked(true);
        setListener();
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        tv_push_time.setOnClickListener(this);
        tv_select.setOnClickListener(this);
    }

    /**
     * 得到页面初始化数据
     */
    private void onRequestSetting() {
        // Sends the stored verify token and mBaseId; the reply comes back to onHandleResponse
        // under the same action name.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("baseId", mBaseId);
        executeRequest("app.farmpush.enterprisesettings", jsonObject.toJSONString(), false);
    }

    /**
     * 更改页面设置
     */
    private void onRequestUpdateSetting() {
        // 拼接选中的农户ID
        StringBuilder sb = new StringBuilder();
        // Selected ids are joined with commas, with none trailing. Example: three
        // farmers with ids 7, 8 and 9, where the first and third are selected, give "7,9".
        if (mFarmerInfos != null && mFarmerInfos.size() > 0) {
            for (int i = 0; i < mFarmerInfos.size(); i++) {
                DevelopPlanFarmerInfo tempInfo = mFarmerInfos.get(i);
                if (IS_SELECTED.equals(tempInfo.isSelected)) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(tempInfo.farmerInfoId);
                }
            }
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        JSONObject jsonObject1 = new JSONObject();
        jsonObject1.put("enterSetingId", mEnterSetingId);
        // The switch becomes 1 or 0, and mPushTime is 1 or 2. farmerInfoIdArr is the comma string
        // built above, or "" when no farmer is selected.
        jsonObject1.put("isAuditPush", switch_custom_farm_setting.isChecked() ? 1 : 0);
        jsonObject1.put("pushTimeStatus", mPushTime);
        jsonObject1.put("farmerInfoIdArr", sb.toString());
        jsonObject.put("enterpriseSettingsInfo", jsonObject1);
        // On INVOKE_SUCCESS, onHandleResponse finishes the screen; otherwise it shows
        // invoke_message and the screen stays open.
        executeRequest("app.farmpush.update.enterprisesettings", jsonObject.toJSONString(), false);

    }

    @Override
    public void onHandleResponse(String action, String result)
    {
        super.onHandleResponse(action, result);
        // Parse errors are caught and printed, and a null bean is ignored, so a bad reply leaves
        // the screen as it was.
        try {
            if ("app.farmpush.enterprisesettings".equals(action))
            {
                CustomSettingBean bean = JSON.parseObject(result, CustomSettingBean.class);
                if (null != bean) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        setData(bean.farmPushSetresult);
                    } else {
                        T.showShort(this, bean.invoke_message);
                    }
                }
            } else if ("app.farmpush.update.enterprisesettings".equals(action)) {
                BaseBean bean = JSON.parseObject(result, BaseBean.class);
                if (null != bean) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        finish();
                    } else {
                        T.showShort(this, bean.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(CustomSettingInfo result) {
        mEnterSetingId = result.enterSetingId;
        // Only "2" selects day-before; any other value, including null, falls to same-day.
        // mPushTime is set to match the label, so a later update sends the code shown.
        if (PUSH_TIME_STATUS_PRE.equals(result.pushTimeStatus)) {
            tv_push_time.setText("前一天");
            mPushTime = 2;
        } else {
            tv_push_time.setText("当天");
            mPushTime = 1;
        }
        // Only an exact "0" turns the switch off; every other value leaves it on.
        if (IS_AUDIT_PUSH.equals(result.isAuditPush)) {
            switch_custom_farm_setting.setChecked(false);
        } else {
            switch_custom_farm_setting.setChecked(true);
        }
        // Appends to whatever mFarmerInfos already holds rather than replacing it.
        if (result.allfarmerInfoArr.size() > 0) {
            mFarmerInfos.addAll(result.allfarmerInfoArr);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EXTRA_FARMER_DATA && resultCode == RESULT_OK) {
            // The picker returns its whole list under "farmerInfos", which replaces the current
            // list. A RESULT_OK reply is expected to carry that extra.
            ArrayList<DevelopPlanFarmerInfo> tempList = (ArrayList<DevelopPlanFarmerInfo>) data.getSerializableExtra("farmerInfos");
            mFarmerInfos.clear();
            mFarmerInfos.addAll(tempList);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.tv_push_time:
                // The same label both opens and closes the popup built in showSelectPushTime.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Drops the popup below the label, shifted 100 pixels to the left.
                    popupWindow.showAsDropDown(tv_push_time, -100, 0, Gravity.LEFT| Gravity.TOP);
                }
                break;
            case R.id.tv_select:
                Intent intent = new Intent(this, FreeAssessmentStaffActivity.class);
                // Passes the current list, with its isSelected flags, so the picker starts from
                // the existing choice.
                intent.putExtra("farmers", mFarmerInfos);
                startActivityForResult(intent, EXTRA_FARMER_DATA);
                break;
            default:
                break;
        }
    }

    private void showSelectPushTime() {
        final ArrayList<String> selectItems = new ArrayList<>();
        selectItems.add("前一天");
        selectItems.add("当天");
        View view = LayoutInflater.from(this).inflate(R.layout.develop_plan_setting_pop, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_plantation_order);
        lv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_textview, selectItems));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_push_time.setText(selectItems.get(position));
                // Row 0 is "前一天" and maps to 2; row 1 is "当天" and maps to 1. These are the same
                // codes setData reads, so selectItems must keep this order.
                if (position == 0) {
                    mPushTime = 2;
                } else {
                    mPushTime = 1;
                }
                popupWindow.dismiss();
            }
        });
        // Built once in onCreate, so onClick can use it without a null check.
        popupWindow = new PopupWindow(view);
        popupWindow.setFocusable(true);
        // One third of SCREENWIDE wide and as tall as its two rows.
        popupWindow.setWidth(SCREENWIDE / 3);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.shape_stroke_grey_bg));
        // Together with focusable and the background drawable, this lets a tap outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        }
        return super.onKeyDown(keyCode, event);
    }


}
