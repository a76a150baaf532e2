/*
 * Edits the five message-center switches and saves them to the server only when they differ from
 * the cached MsgCenterPower. initData loads the switches from the cache, and each toggle writes 1
 * or 0 into its matching *_check field. Leaving through the back key or the action-bar back runs
 * finishSaveState, which compares those fields with the cache. A change is sent by onRequestState,
 * and only an INVOKE_SUCCESS reply writes the new flags to the cache and closes the screen. A
 * failed reply, a parse error or having no network resets the switches from the cache and keeps
 * the screen open.
 */
package com.evdeto.farming.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.MsgCenterPower;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.switchbuttom.SwitchButton;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * 消息中心设置页
 */
public class MessageCenterSettingActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private static final String TAG = "MessageCenterSettingActivity";

    /**
     * One switch per MsgCenterPower flag, each paired with the matching *_check field below.
     */
    private SwitchButton switch_radio,switch_milestone,switch_exception_message,switch_focus_remind,switch_serve_remind;
    private Button btn_msg_center_setting_clear;
    private LinearLayout ll_msg_center_setting_center;

    /**
     * Each field holds 1 for on and 0 for off. onRequestState sends these values, and
     * compareCheckStateChange compares them with the cache.
     */
    private int radio_check,milestone_check,exception_message_check,focus_remind_check,serve_remind_check;

    /**
     * Time of the last tap on the clear button, used for its 1000 ms guard.
     */
    private long lastClearTime;

    /**
     * Holds the time of the last action-bar back tap, which gates finishSaveState.
     */
    private long lastCheckChangeTime;

    private LinearLayout ll_focus_container,ll_serve_container;

    private View view_focus,view_serve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle("设置");
        setContentView(R.layout.activity_msg_center_setting);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
        // 农事左侧返回按钮
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);

        initViews();
        //设置开关按钮值

        initData();
    }



    private void initData(){
        // Each switch is turned on when its cached flag is 1 and off for any other value.
        setSwitchBtn(SharedPreferenceUtil.getMsgCenterPower().farm_exception_information ,switch_exception_message);
        setSwitchBtn(SharedPreferenceUtil.getMsgCenterPower().farm_important_events,switch_milestone);
        setSwitchBtn(SharedPreferenceUtil.getMsgCenterPower().farm_radio ,switch_radio);
        setSwitchBtn(SharedPreferenceUtil.getMsgCenterPower().farm_follow_alert ,switch_focus_remind);
        setSwitchBtn(SharedPreferenceUtil.getMsgCenterPower().farm_service_alert,switch_serve_remind);

        setCheckValue(SharedPreferenceUtil.getMsgCenterPower().farm_radio,radio_check);
        setCheckValue(SharedPreferenceUtil.getMsgCenterPower().farm_important_events,milestone_check);
        setCheckValue(SharedPreferenceUtil.getMsgCenterPower().farm_exception_information,exception_message_check);
        setCheckValue(SharedPreferenceUtil.getMsgCenterPower().farm_follow_alert,focus_remind_check);
        setCheckValue(SharedPreferenceUtil.getMsgCenterPower().farm_service_alert,serve_remind_check);

        // Without "role_set_news" in the role key, the focus and serve rows and their divider
        // views are hidden. Their flags are still compared and sent on save.
        if(!SharedPreferenceUtil.getRoleKey().contains("role_set_news")){//没有小管家的权限   隐藏小管家
            ll_focus_container.setVisibility(View.GONE);
            ll_serve_container.setVisibility(View.GONE);
            view_focus.setVisibility(View.GONE);
            view_serve.setVisibility(View.GONE);
        }
    }
    private void initViews() {
        ll_msg_center_setting_center = (LinearLayout) findViewById(R.id.ll_msg_center_setting_center);
        ll_msg_center_setting_center.setBackgroundColor(Color.WHITE);
        switch_radio = (SwitchButton) findViewById(R.id.switch_radio);
        switch_milestone = (SwitchButton) findViewById(R.id.switch_milestone);
        switch_exception_message = (SwitchButton) findViewById(R.id.switch_exception_message);
        switch_focus_remind = (SwitchButton) findViewById(R.id.switch_focus_remind);
        switch_serve_remind = (SwitchButton) findViewById(R.id.switch_serve_remind);

        view_focus = findViewById(R.id.view_focus);
        view_serve = findViewById(R.id.view_serve);

        ll_focus_container = (LinearLayout) findViewById(R.id.ll_focus_container);
        ll_serve_container = (LinearLayout) findViewById(R.id.ll_serve_container);

        btn_msg_center_setting_clear = (Button) findViewById(R.id.btn_msg_center_setting_clear);

        // Listeners are attached here, before initData sets the switches, so those setChecked
        // calls happen with the listeners already in place.
        setListener();
    }

    private void setListener() {
        btn_msg_center_setting_clear.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);

        switch_radio.setOnCheckedChangeListener(this);
        switch_milestone.setOnCheckedChangeListener(this);
        switch_exception_message.setOnCheckedChangeListener(this);
        switch_focus_remind.setOnCheckedChangeListener(this);
        switch_serve_remind.setOnCheckedChangeListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msg_center_setting_clear:
                // The timestamp is updated even when a tap is ignored. Taps repeated every 800 ms
                // therefore never get past the 1000 ms check; only a pause longer than 1000 ms
                // lets the next tap through.
                if(System.currentTimeMillis() - lastClearTime > 1000){
                    //清除已读信息
                    showClearDialog();
                }
                lastClearTime = System.currentTimeMillis();
                break;
            case R.id.iv_actionbar_back:
                // Uses the same 1000 ms guard and timestamp rule as the clear button, so a quick
                // double tap on back sends at most one save.
                if(System.currentTimeMillis() - lastCheckChangeTime > 1000){
                    finishSaveState();
                }
                lastCheckChangeTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    private void showClearDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(this,false);
        dialog.setTitle("确定清空所有已读消息吗？");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20);
        dialog.setTitleViewPadding(40,35,40,35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRequestDelMsg();
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * 退出时保存开关状态，有改变时需要请求网络
     */
    private void finishSaveState() {
        // There are four outcomes. Online with a change sends the save request. Online or offline
        // with no change just finishes. Offline with a change shows a toast and resets the
        // switches.
        if(NetUtil.checkNet(this)){//有网络
            if(judgeCheckState()){
                onRequestState();
            }else {
                finish();
            }
        }else {
            if(judgeCheckState()){
                // The screen stays open after the reset, so the user has to go back again to
                // leave.
                T.showLong(this,"没有网络，不能更改农事设置开关状态！");
                initData();
            }else{
                finish();
            }
        }
    }
    /**
     * 保存配置 到网络请求 并需要成功后在进入缓存 和返回
     */
    private void onRequestState() {
        // All five flags are sent on every save, not just the ones that changed.
        JSONObject object = new JSONObject();
        object.put("verify", SharedPreferenceUtil.getVerify());
        object.put("farm_exception_information", exception_message_check);//农事异常信息
        object.put("farm_important_events", milestone_check);//农事重要事件
        object.put("farm_radio", radio_check);//电台消息
        object.put("farm_follow_alert", focus_remind_check);//小管家关注提醒
        object.put("farm_service_alert",serve_remind_check);//小管家服务提醒
        // WriteMapNullValue keeps null-valued keys in the serialized body instead of dropping
        // them.
        executeRequest("app.site.news.update.userstate",JSON.toJSONString(object, SerializerFeature.WriteMapNullValue), true);

    }

    private void onRequestDelMsg() {
        JSONObject object = new JSONObject();
        object.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.site.news.delete",object.toJSONString(), true);
    }

    @Override
    public void onHandleResponse(String action, String responseString) {
        super.onHandleResponse(action, responseString);
        try {
            if ("app.site.news.update.userstate".equals(action)) {
                JSONObject bean = JSON.parseObject(responseString);
                if(bean != null){
                    String res = bean.getString("invoke_result");
                    String msg = bean.getString("invoke_message");
                    if("INVOKE_SUCCESS".equals(res)){
                        // A fresh object is built from only the five switch flags. Other fields of
                        // the cached power, such as site_news_count, are not carried over.
                        MsgCenterPower power = new MsgCenterPower();
                        power.farm_service_alert = serve_remind_check;
                        power.farm_follow_alert = focus_remind_check;
                        power.farm_important_events = milestone_check;
                        power.farm_exception_information = exception_message_check;
                        power.farm_radio =radio_check;
                        SharedPreferenceUtil.setMsgCenterPower( power);
                        // MessageCenterFirstActivity calls autoRefresh when it receives RESULT_OK
                        // from this screen.
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        // The action is passed as null here, the same way the first-level screen
                        // does it.
                        onRequestUnSuccess(res,msg,null);
                        initData();
                    }

                }
            }
            else if("app.site.news.delete".equals(action)){
                JSONObject bean = JSON.parseObject(responseString);
                if(bean != null){
                    String res = bean.getString("invoke_result");
                    String msg = bean.getString("invoke_message");

                    if("INVOKE_SUCCESS".equals(res)){
                        // A successful clear only shows a toast. No local state is changed.
                        T.showShort(this,"清除已读消息成功！");
                    }else{
                        onRequestUnSuccess(res,msg,null);
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG,e.toString());
            // A parse error on save resets the switches, while an error on the delete request is
            // only logged.
            if ("app.site.news.update.userstate".equals(action)) {
                T.showShort(this,"保存农事设置失败！");
                initData();
            }
        }

    }

    private void setCheckValue(int source,int target) {

    }
    /**
     * 判断开关状态是否有改变
     */
    private boolean judgeCheckState(){
        // Returns true when at least one switch differs from its cached flag.
        return !compareCheckStateChange();
    }

    /**
     * 查看是否改变state的值，true为没有改变， false为改变了
     */
    private boolean compareCheckStateChange(){
        // Reads the cache again for each field. For example, a cached farm_radio of 1 with
        // radio_check at 0 makes this false, so judgeCheckState reports a change.
        return SharedPreferenceUtil.getMsgCenterPower().farm_radio == radio_check &&
                SharedPreferenceUtil.getMsgCenterPower().farm_exception_information == exception_message_check &&
                SharedPreferenceUtil.getMsgCenterPower().farm_important_events == milestone_check &&
                SharedPreferenceUtil.getMsgCenterPower().farm_follow_alert == focus_remind_check &&
                SharedPreferenceUtil.getMsgCenterPower().farm_service_alert == serve_remind_check;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is handled, so holding the key doesn't trigger repeated
        // saves. Returning true stops the default back handling; the screen closes only when
        // finishSaveState or a successful save calls finish.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            finishSaveState();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turns each switch's checked state into 1 or 0 in its own field, which is then compared
        // and sent on exit.
        switch (buttonView.getId()) {
            case R.id.switch_radio:
                if (isChecked) {
                    radio_check = 1;
                } else {
                    radio_check = 0;
                }
                break;
            case R.id.switch_milestone:
                if (isChecked) {
                    milestone_check = 1;
                } else {
                    milestone_check = 0;
                }
                break;
            case R.id.switch_exception_message:
                if (isChecked) {
                    exception_message_check = 1;
                } else {
                    exception_message_check = 0;
                }
                break;
            case R.id.switch_focus_remind:
                if (isChecked) {
                    focus_remind_check = 1;
                } else {
                    focus_remind_check = 0;
                }
                break;
            case R.id.switch_serve_remind:
                if (isChecked) {
                    serve_remind_check = 1;
                } else {
                    serve_remind_check = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置button的选中状态
     * @param power_state
     * @param switch_button
     */
    private void setSwitchBtn(int power_state,SwitchButton switch_button){
        // Any value other than 1, including -1, shows the switch as off.
        if(power_state == 1){
            switch_button.setChecked(true);
        }
        else{
            switch_button.setChecked(false);
        }
    }
    @Override
    public void finish() {
        // Every close, with or without a change, reports RESULT_OK, so the first-level list
        // reloads each time this screen finishes.
        setResult(RESULT_OK);
        super.finish();
    }
}
