/*
 * Registers a video-monitoring device with the server. The screen reads the tunnel, partition id
 * and partition name from the launching intent. It fetches the video device types from the server
 * to fill one spinner, and fills another from a fixed two-entry list of access ways. Each spinner
 * selection stores the chosen id in access_type or video_type, which hold -1 until a choice is
 * made. The right action-bar button checks those ids and the factory date, then posts one add
 * request. Both server replies come back through onHandleResponse, which tells them apart by
 * method name, and the save button is disabled from the click until a reply, a failure or a
 * rejected check.
 */
package com.evdeto.farming.ui;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TimeFormatException;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.DeviceTypeAdapter;
import com.evdeto.farming.bean.AddVideoTypeBean;
import com.evdeto.farming.bean.DeviceSubjectionInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.bean.VideoType;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;

public class AddVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    private static final String TAG = "AddVideoActivity";
    private TextView tv_add_video_base;
    private TextView tv_add_video_partation;
    private TextView tv_add_video_tunnel;
    private TextView tv_add_video_channel_title;
    private TextView tv_add_video_out_time;
    private TextView tv_add_video_type_name;
    private LinearLayout ll_add_video_copy;
    private Spinner sp_add_video_access;
    private Spinner sp_add_video_type;
    private EditText et_add_video_name;
    private EditText et_add_video_addr;
    private EditText et_add_video_device_port;
    private EditText et_add_video_port;
    private EditText et_add_video_channel;
    private EditText et_add_video_user_name;
    private EditText et_add_video_password;
    private EditText et_add_video_web_addr;
    private EditText et_add_video_web_port;
    private EditText et_add_video_user_web_name;
    private EditText et_add_video_web_password;
    private ScrollView sv_add_video_container;
    private ArrayList<DeviceSubjectionInfo> type_list;
    private ArrayList<DeviceSubjectionInfo> access_list;
    private DeviceTypeAdapter typeAdapter;
    private DeviceTypeAdapter accessAdapter;
    /**
     * Both ids hold the subjection_id of the chosen spinner entry. The value -1 means nothing has
     * been selected yet, and onRequestAdd refuses to submit while either one is still -1.
     */
    private int access_type = -1;
    private int video_type = -1;
    private TunnelInfo tunnelInfo;
    /**
     * Read from the intent with a default of -1. onRequestAdd treats -1 as missing data and blocks
     * the save.
     */
    private int partition_id;
    private String partition_name;
    /**
     * Device type id checked in setYuShiCode. When the selected type equals this id, the channel
     * field is relabelled as a resource code instead of a channel number.
     */
    private static final int VIDEO_TYPE_YUSHI = 304;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView must run before setListener and fillDate, because both use
        // the views and adapters it creates.
        setContentView(R.layout.activity_add_video);
        setCustomTitle("添加监控");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        setCustomButtonText("取消", "保存");
        initView();
        setListener();
        fillDate();
    }

    private void fillDate() {
        // Without an intent there is nothing to attach the device to, so the screen shows a toast
        // and closes.
        if(null != getIntent()){
            // The type request goes out before the extras are read. Its reply arrives later
            // through onHandleResponse and fills type_list.
            onRequestVideoType();
            tunnelInfo = (TunnelInfo) getIntent().getSerializableExtra("extra_to_add_sensor");
            partition_id = getIntent().getIntExtra("extra_to_add_sensor_partation_id", -1);
            partition_name = getIntent().getStringExtra("extra_to_add_sensor_partation_name");
            if(null != tunnelInfo){
                tv_add_video_tunnel.setText(TextUtils.isEmpty(tunnelInfo.tunnel_name) ? "" : tunnelInfo.tunnel_name);
            }
            tv_add_video_base.setText(SharedPreferenceUtil.getBaseName());
            tv_add_video_partation.setText(TextUtils.isEmpty(partition_name) ? "" : partition_name);
            // Defaults the factory time to the current date formatted by DateManager, so
            // onRequestAdd has a value even if the picker is never opened.
            tv_add_video_out_time.setText(DateManager.getYearDataFormat(System.currentTimeMillis()));
        }else{
            T.showShort(this, "数据传输异常！请稍后再试！");
            finish();
        }
    }

    private void setListener() {
        // All four views share this activity as click listener, and onClick dispatches on the view
        // id.
        btn_actionbar_right.setOnClickListener(this);
        btn_actionbar_back.setOnClickListener(this);
        ll_add_video_copy.setOnClickListener(this);
        tv_add_video_out_time.setOnClickListener(this);
    }

    private void initView() {
        // The lists are created before iniSpinnerView builds the adapters, so each adapter wraps
        // these same list objects. Entries added to type_list later appear after
        // notifyDataSetChanged.
        type_list = new ArrayList<DeviceSubjectionInfo>();
        access_list = new ArrayList<DeviceSubjectionInfo>();
        addAccessList();
        sv_add_video_container = (ScrollView) findViewById(R.id.sv_add_video_container);
        sv_add_video_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        tv_add_video_base = (TextView) findViewById(R.id.tv_add_video_base);
        tv_add_video_partation = (TextView) findViewById(R.id.tv_add_video_partation);
        tv_add_video_tunnel = (TextView) findViewById(R.id.tv_add_video_tunnel);
        tv_add_video_channel_title = (TextView) findViewById(R.id.tv_add_video_channel_title);
        tv_add_video_out_time = (TextView) findViewById(R.id.tv_add_video_out_time);
        tv_add_video_type_name = (TextView) findViewById(R.id.tv_add_video_type_name);
        ll_add_video_copy = (LinearLayout) findViewById(R.id.ll_add_video_copy);
        sp_add_video_access = (Spinner) findViewById(R.id.sp_add_video_access);
        sp_add_video_type = (Spinner) findViewById(R.id.sp_add_video_type);
        et_add_video_name = (EditText) findViewById(R.id.et_add_video_name);
        et_add_video_addr = (EditText) findViewById(R.id.et_add_video_addr);
        et_add_video_device_port = (EditText) findViewById(R.id.et_add_video_device_port);
        et_add_video_port = (EditText) findViewById(R.id.et_add_video_port);
        et_add_video_channel = (EditText) findViewById(R.id.et_add_video_channel);
        et_add_video_user_name = (EditText) findViewById(R.id.et_add_video_user_name);
        et_add_video_password = (EditText) findViewById(R.id.et_add_video_password);
        et_add_video_web_addr = (EditText) findViewById(R.id.et_add_video_web_addr);
        et_add_video_web_port = (EditText) findViewById(R.id.et_add_video_web_port);
        et_add_video_user_web_name = (EditText) findViewById(R.id.et_add_video_user_web_name);
        et_add_video_web_password = (EditText) findViewById(R.id.et_add_video_web_password);
        iniSpinnerView();
    }

    /**
     * Fixed access ways with ids 1 and 3. The selected id becomes access_type and is sent as
     * access_way.
     */
    private void addAccessList() {
        DeviceSubjectionInfo info = new DeviceSubjectionInfo();
        info.subjection_id = 1;
        info.subjection_name = "硬盘录像机";
        
        DeviceSubjectionInfo info1 = new DeviceSubjectionInfo();
        info1.subjection_id = 3;
        info1.subjection_name = "新硬盘录像机";
        
        access_list.add(info);
        access_list.add(info1);
    }

    /**
     * Both spinners share this activity as item listener, and onItemSelected tells them apart by
     * the parent's view id.
     */
    private void iniSpinnerView() {
        typeAdapter = new DeviceTypeAdapter(this, type_list);
        sp_add_video_type.setAdapter(typeAdapter);
        sp_add_video_type.setOnItemSelectedListener(this);
        sp_add_video_type.setBackgroundResource(R.drawable.regist_spinner_bg);
        
        accessAdapter = new DeviceTypeAdapter(this, access_list);
        sp_add_video_access.setAdapter(accessAdapter);
        sp_add_video_access.setOnItemSelectedListener(this);
        sp_add_video_access.setBackgroundResource(R.drawable.regist_spinner_bg);
    }

    private void onRequestVideoType() {
        JSONObject jsonObject = new JSONObject();
        // The verify token from SharedPreferenceUtil is the only field this request carries.
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        
        executeRequest("app.get.video.type.info.array", jsonObject.toJSONString(), false);
    }
    
    @Override
    public void onHandleResponse(String method, String response) {
        // The base handler runs first; this override then handles only the two method names this
        // screen sends.
        super.onHandleResponse(method, response);
        try {
            if ("app.get.video.type.info.array".equals(method)) {
                AddVideoTypeBean invokeResult = JSON.parseObject(response, AddVideoTypeBean.class);
                if (null != invokeResult) {
                    if ("INVOKE_SUCCESS".equals(invokeResult.invoke_result)) {
                        // Each VideoType is turned into a DeviceSubjectionInfo so that the same
                        // adapter class can show both spinners. Entries are appended without
                        // clearing, so a repeated reply would list each type twice.
                        for (VideoType video : invokeResult.video_type_array) {
                            DeviceSubjectionInfo info = new DeviceSubjectionInfo();
                            info.subjection_id = video.video_id;
                            info.subjection_name = video.video_name;
                            type_list.add(info);
                        }
                        typeAdapter.notifyDataSetChanged();
                    } else {
                        onRequestUnSuccess(invokeResult.invoke_result, invokeResult.invoke_message, null);
                    }
                }
            }else if("app.video.info.add".equals(method)){
                // The button is re-enabled before the reply is examined, so it is usable again
                // whether the save succeeded, failed or the JSON cannot be parsed.
                btn_actionbar_right.setEnabled(true);
                JSONObject object = JSON.parseObject(response);
                String invoke_result = object.getString("invoke_result");
                String invoke_message = object.getString("invoke_message");
                if("INVOKE_SUCCESS".equals(invoke_result)){
                 T.showShort(this, "保存成功！");
                 finish();
                }else{
                    onRequestUnSuccess(invoke_result, invoke_message, null);
                }
            }
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
    }
    
	@Override
	public void onInvokeFailure(String unSuccessCode, String msg,
			String ext, String channel) {
		super.onInvokeFailure(unSuccessCode, msg, ext, channel);
		// Network or invoke failures also re-enable the save button that onClick disabled.
		btn_actionbar_right.setEnabled(true);
	}

    private void showTimeDialog(){
        // The dialog is shown first and its window content is then replaced with the picker, so no
        // dialog title or buttons appear.
        final AlertDialog timePickerDialog = new AlertDialog.Builder(this).create();
        timePickerDialog.show();

        DatePicker picker = new DatePicker(this);
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间。
        int year = t.year; 
        // Time.month is zero-based, so March gives t.month 2 and the picker receives 3.
        int month = t.month +1; 
        picker.setDate(year, month);
        picker.setFestivalDisplay(false);
        picker.setTodayDisplay(true);
        picker.setHolidayDisplay(false);
        picker.setDeferredDisplay(false);
        picker.setMode(DPMode.SINGLE);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The picked date string replaces the factory time text, which onRequestAdd later
                // parses with DateManager.string2Date.
                tv_add_video_out_time.setText(date);
                timePickerDialog.dismiss();
            }
        });
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int higth = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, higth);
        timePickerDialog.getWindow().setContentView(picker, params);
        timePickerDialog.getWindow().setGravity(Gravity.CENTER);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_actionbar_back:
            finish();
            break;
        case R.id.btn_actionbar_right:
            // Disabling the button blocks double submission. Every early return in onRequestAdd
            // and every reply or failure turns it back on.
            btn_actionbar_right.setEnabled(false);
            onRequestAdd();
            break;
        case R.id.ll_add_video_copy:
            copyDataToWebView();
            break;
        case R.id.tv_add_video_out_time:
            showTimeDialog();
            break;

        default:
            break;
        }
    }
    
    /**
     * 提交添加监控视频的请求
     */
    private void onRequestAdd() {
        // getInputText returns null for blank fields, so empty inputs reach the JSON as null
        // values.
        String name =  getInputText(et_add_video_name);
        String addr = getInputText(et_add_video_addr);
        String devicePort = getInputText(et_add_video_device_port);
        String port = getInputText(et_add_video_port);
        String channel = getInputText(et_add_video_channel);
        String userName = getInputText(et_add_video_user_name);
        String password = getInputText(et_add_video_password);
        String webAddr = getInputText(et_add_video_web_addr);
        String webPort = getInputText(et_add_video_web_port);
        String userWebName = getInputText(et_add_video_user_web_name);
        String webPassword = getInputText(et_add_video_web_password);
        String factoryTime = tv_add_video_out_time.getText().toString().trim();

        long time;
        // An empty factory time is rejected with a toast before any parsing.
        if(TextUtils.isEmpty(factoryTime)){
            btn_actionbar_right.setEnabled(true);
            T.showShort(this, "出厂时间不能为空，请添加后再保存！");
            return;
        }
        try {
            // If the text cannot be parsed, the button is re-enabled and the error is logged, but
            // no toast is shown.
            time = DateManager.string2Date(factoryTime).getTime();
        } catch (TimeFormatException e) {
            btn_actionbar_right.setEnabled(true);
            L.e(TAG, e.toString());
            return;
        }
        // Every id uses -1 as "missing": the stored base id, the parsed time, both spinner ids and
        // the intent partition. A null tunnel blocks the save as well.
        if(-1 == SharedPreferenceUtil.getBaseID() || -1 == time || -1 == video_type || -1 == access_type || -1 == partition_id || null == tunnelInfo){
            btn_actionbar_right.setEnabled(true);
            T.showShort(this, "数据异常，请稍后再试！");
            return;
        }
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        JSONObject videoInfo = new JSONObject();
        videoInfo.put("base_id", SharedPreferenceUtil.getBaseID());
        videoInfo.put("partition_id", partition_id);
        videoInfo.put("tunnel_id", tunnelInfo.tunnel_info_id);
        videoInfo.put("enterprise_info_id", tunnelInfo.enterprise_info_id);
        videoInfo.put("access_way", access_type);
        // The device-side fields map to app_* keys: et_add_video_device_port is sent as app_port
        // and et_add_video_port as app_web_port. The platform-side fields map to the device_*
        // keys.
        videoInfo.put("app_device_video_channel_no", channel);
        videoInfo.put("app_ip", addr);
        videoInfo.put("name", name);
        videoInfo.put("app_password", password);
        videoInfo.put("app_port", devicePort);
        videoInfo.put("app_username", userName);
        videoInfo.put("app_web_port", port);
        videoInfo.put("device_host", webAddr);
        videoInfo.put("device_password", webPassword);
        videoInfo.put("device_port", webPort);
        videoInfo.put("device_type_id", video_type);
        videoInfo.put("device_username", userWebName);
        videoInfo.put("factory_time", time);
        json.put("video_info", videoInfo);
        // WriteMapNullValue keeps keys whose value is null, so blank fields are sent as explicit
        // nulls instead of being left out.
        executeRequest("app.video.info.add", JSON.toJSONString(json, SerializerFeature.WriteMapNullValue));
    }

    /**
     * 将手机端页面的资料copy到平台账号端
     */
    private void copyDataToWebView() {
        // Copies the device-side address, the et_add_video_port port, the user name and the
        // password into the matching platform-side fields.
        String addr = getInputText(et_add_video_addr);
        String port = getInputText(et_add_video_port);
        String userName = getInputText(et_add_video_user_name);
        String password = getInputText(et_add_video_password);

        // getInputText yields null for blank input, and the ternary turns that into an empty
        // string. A blank source therefore clears the target field rather than leaving its old
        // text.
        et_add_video_web_addr.setText(TextUtils.isEmpty(addr) ? "" : addr);
        et_add_video_web_port.setText(TextUtils.isEmpty(port) ? "" : port);
        et_add_video_user_web_name.setText(TextUtils.isEmpty(userName) ? "" : userName);
        et_add_video_web_password.setText(TextUtils.isEmpty(password) ? "" : password);
    }

    /**
     * 获取editview中的有效字符
     * @param editText
     * @return
     */
    private String getInputText(EditText editText) {
        // Trims surrounding spaces and maps blank text to null. For example, "  " gives null and "
        // a " gives "a".
        String username = editText.getText().toString().trim();
        return TextUtils.isEmpty(username)?null:username;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        switch (parent.getId()) {
        case R.id.sp_add_video_access:
            // The position indexes the same list the adapter shows, so the entry read here is the
            // one on screen.
            access_type = access_list.get(position).subjection_id;
            // The settings heading follows the chosen access way's name.
            tv_add_video_type_name.setText(access_list.get(position).subjection_name+"设置");

            break;
        case R.id.sp_add_video_type:
            // The first entry is also reported when the adapter fills, so video_type is set once
            // the type list arrives even without user action.
            video_type = type_list.get(position).subjection_id;
            
            setYuShiCode(video_type);
            break;
        default:
            break;
        }
    }
 
    /**
     * 设置通道号／资源编码
     * @param type_id
     */
    private void setYuShiCode(int type_id) {
        // A type_id of 304 shows the resource-code label, and any other id restores the
        // channel-number label.
        if(VIDEO_TYPE_YUSHI == type_id){
            tv_add_video_channel_title.setText("资源编码");
        }else{
            tv_add_video_channel_title.setText("视频通道号");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

}
