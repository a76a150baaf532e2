/*
 * Lets the user enter a new sensor's code, name, type, factory date and remark, sends them to the
 * server, and on success returns the code and name to the caller. onCreate binds the views,
 * attaches listeners, then requests the device type list and reads the tunnel and partition from
 * the launching intent. onHandleResponse picks a branch by method name: the type list fills the
 * spinner, whose selection sets type_id and type_farther_id, and the add reply closes the screen
 * with RESULT_OK. Saving disables the button; failed validation, the add reply and onInvokeFailure
 * each turn it back on.
 */
package com.evdeto.farming.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.DeviceTypeAdapter;
import com.evdeto.farming.bean.DeviceSubjectionInfo;
import com.evdeto.farming.bean.DeviceTypeBean;
import com.evdeto.farming.bean.DeviceTypeInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;

/**
 * 添加传感器，先添加编号，然后添加名称
 */
public class AddSensorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "AddSensorActivity";
    /**
     * Stays -1 until the spinner reports a selection, and onRequest refuses to send while it is
     * -1.
     */
    private int type_id = -1;//传感器类型ID
    /**
     * Copied from the selected item's farther_id, or -1 when that is null, which also blocks
     * saving.
     */
    private int type_farther_id = -1;//传感器类型父亲ID
	/**
	 * Read from the intent with -1 as the default when the extra is absent, and -1 blocks saving.
	 */
	private int partation_id;//分区ID

    private EditText et_add_sensor_number;//传感器编号
    private EditText et_add_sensor_name;//传感器名称
    private TextView tv_add_sensor_out_time;//传感器出厂时间
    private EditText et_supply_remark;//备注
    private LinearLayout ll_add_sensor_all_bg;

    private Spinner sp_add_sensor_type;//传感器类型
    private DeviceTypeAdapter typeAdapter;//传感器类型适配器

    /**
     * Flat list of child types from all parent types. The spinner adapter is built on this same
     * list, so spinner positions index it directly.
     */
    private ArrayList<DeviceSubjectionInfo> type_list;

    //添加成功后返回结果的extra
    public static final String EXTRA_SUCCESS_ADD_SENSOR_SN = "extra_success_add_sensor_sn";
    /**
     * Keys for the result intent extras, read by the activity that started this screen.
     */
    public static final String EXTRA_SUCCESS_ADD_SENSOR_NAME = "extra_success_add_sensor_name";

    /**
     * Null blocks saving, and its enterprise and tunnel ids go into the add request.
     */
    private TunnelInfo tunnelInfo;
    private TextView tv_sensor_area;
    /**
     * name and sn are captured in onRequest and kept here so the success branch returns exactly
     * the values that were submitted.
     */
    private String name;
    private String sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor);
        setCustomTitle("添加传感器");
        setCustomButtonText("取消", "保存");
        initViews();
        setListener();
        fillData();
    }

    /**
     * The type request is sent before the intent is read. A failure while reading the extras, such
     * as a failed cast of the serializable extra, closes the activity.
     */
    private void fillData() {
       onRequestDeviceType();
        try{

        tunnelInfo = (TunnelInfo) getIntent().getSerializableExtra("extra_to_add_sensor");
        partation_id = getIntent().getIntExtra("extra_to_add_sensor_partation_id", -1);
        if(tunnelInfo!=null)
            tv_sensor_area.setText(TextUtils.isEmpty(tunnelInfo.tunnel_name) ?"" : tunnelInfo.tunnel_name);
        } catch (Exception e) {
            finish();
        }
        // Defaults the factory date to today. The save later parses this text with
        // DateManager.string2Date, so the format must be one it accepts.
        tv_add_sensor_out_time.setText(DateManager.getYearDataFormat(System.currentTimeMillis()));
    }

    private void setListener() {
        btn_actionbar_right.setOnClickListener(this);//右上保存按钮
        btn_actionbar_back.setOnClickListener(this);//取消按钮
        tv_add_sensor_out_time.setOnClickListener(this);//出厂日期选择
        tv_add_sensor_out_time.setOnClickListener(this);//出厂日期选择
    }

    private void initViews() {
        type_list = new ArrayList<>();

        tv_sensor_area = (TextView) findViewById(R.id.tv_sensor_area);
        et_add_sensor_number = (EditText) findViewById(R.id.et_add_sensor_number);
        et_add_sensor_name = (EditText) findViewById(R.id.et_add_sensor_name);
        tv_add_sensor_out_time = (TextView)findViewById (R.id.tv_add_sensor_out_time);
        sp_add_sensor_type = (Spinner) findViewById(R.id.sp_add_sensor_type);
        et_supply_remark = (EditText) findViewById(R.id.et_supply_remark);
        ll_add_sensor_all_bg = (LinearLayout) findViewById(R.id.ll_add_sensor_all_bg);
        ll_add_sensor_all_bg.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        initSpinnerView();
    }

    private void initSpinnerView() {
        // The adapter wraps type_list itself, so later additions to the list show up after
        // notifyDataSetChanged without building a new adapter.
        typeAdapter = new DeviceTypeAdapter(this,type_list);
        sp_add_sensor_type.setAdapter(typeAdapter);
        sp_add_sensor_type.setOnItemSelectedListener(this);
        sp_add_sensor_type.setBackgroundResource(R.drawable.regist_spinner_bg);
    }

    /**
     * Only the verify token is sent. WriteMapNullValue keeps a null token in the JSON as null
     * instead of dropping the key.
     */
    private void onRequestDeviceType () {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        String jsonStr = JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue);
        executeRequest("app.get.device.type.info.array", jsonStr, false);
    }

    @Override
    public void onHandleResponse(String method, String result) {
        super.onHandleResponse(method, result);
        try {
            // Both requests answer here and the method name selects the branch. Any parse or field
            // error is caught and only logged.
            if ("app.get.device.type.info.array".equals(method)) {
                DeviceTypeBean response = JSON.parseObject(result, DeviceTypeBean.class);
                if ("INVOKE_SUCCESS".equals(response.invoke_result)) {
                    if (response.device_type_array!=null){
                        fillSpinnerDate(response.device_type_array);
                    }
                } else {
                    onRequestUnSuccess(response.invoke_result, response.invoke_message, null);
                }
            } else if ("app.device.info.add".equals(method)) {
                // Turned back on before the reply is parsed, so a rejected add still lets the user
                // retry.
                btn_actionbar_right.setEnabled(true);
                JSONObject obj = JSON.parseObject(result);
                String invoke_result = obj.getString("invoke_result");
                String invoke_message = obj.getString("invoke_message");
                if ("INVOKE_SUCCESS".equals(invoke_result)) {
                    T.showShort(AddSensorActivity.this, "传感器添加成功");
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SUCCESS_ADD_SENSOR_SN,sn);
                    intent.putExtra(EXTRA_SUCCESS_ADD_SENSOR_NAME,name);//传递名称和编号
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Non-success results go to the base class handler along with the server's
                    // message.
                    onRequestUnSuccess(invoke_result, invoke_message, null);
                }
            }
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
    }

    @Override
    public void onInvokeFailure(String invokeResult, String invokeMessage, String ext, String channel) {
        super.onInvokeFailure(invokeResult, invokeMessage, ext, channel);
        // Transport or invoke failures also turn the save button back on, so a pending add cannot
        // leave it disabled.
        btn_actionbar_right.setEnabled(true);
    }

    /**
     * Flattens the two-level type tree. Each child gets its parent's father_id copied into
     * farther_id so one selection yields both ids. For example, parents with 2 and 3 children give
     * 5 spinner entries in the order received. Parents with empty child lists add nothing.
     */
    private void fillSpinnerDate(ArrayList<DeviceTypeInfo> device_type_array) {
        if(device_type_array!=null){
            for(DeviceTypeInfo parentInfo : device_type_array){
                if(parentInfo !=null && parentInfo.device_subjection_list.size()>0 ){
                    for (DeviceSubjectionInfo info : parentInfo.device_subjection_list){
                        info.farther_id =  parentInfo.father_id;
                        type_list.add(info);
                    }
                }
            }
            typeAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_right://右上保存按钮
                // Disabled before sending so repeated taps cannot submit the same sensor twice
                // while a request is pending.
                btn_actionbar_right.setEnabled(false);
                onRequest();
                break;
            case R.id.tv_add_sensor_out_time://出厂日期选择
                showTimeDialog();
                break;
            case R.id.btn_actionbar_back://取消按钮返回上个界面
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is shown first and its window content is then replaced by the picker, laid out
     * full width and centered.
     */
    private void showTimeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        DatePicker picker = new DatePicker(this);
        // Time.month is zero-based, so January gives 0, and the picker is opened on month 0+1 = 1
        // of the current year in GMT+8.
        Time t = new Time("GMT+8");
        t.setToNow();
        picker.setDate(t.year, t.month+1);
        picker.setFestivalDisplay(false);
        picker.setTodayDisplay(true);
        picker.setHolidayDisplay(false);
        picker.setDeferredDisplay(false);
        picker.setMode(DPMode.SINGLE);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The picked date string replaces the field text, and that text is what onRequest
                // parses.
                tv_add_sensor_out_time.setText(date);//将时间为选择时间
                dialog.dismiss();//对话框消失
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(picker, params);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    //校验出厂时间和备注，不合格时提示并返回true
    private boolean judgeMustInput(String s) {
        if (TextUtils.isEmpty(s)) {
            T.showShort(this,"出场时间不能为空");
            return true;
        }

        String remark = et_supply_remark.getText().toString().trim();
        if(remark !=null && remark.length()>200){
            T.showShort(this,"备注过长，请确认备注小于200个字！");
            return true;
        }
        return false;
    }

    /**
     * 校验输入后请求添加传感器
     */
    private void onRequest() {

        // Both values are trimmed, so input made only of spaces counts as empty and is rejected
        // below.
        name = et_add_sensor_name.getText().toString().trim();
        sn = et_add_sensor_number.getText().toString().trim();
        if(TextUtils.isEmpty(sn)){
            T.showShort(this,"编码不能为空，请输入传感器编码后再保存！");
            btn_actionbar_right.setEnabled(true);
            return;
        }

        if(TextUtils.isEmpty(name)){
            T.showShort(this,"名称不能为空，请输入传感器名称后再保存！");
            btn_actionbar_right.setEnabled(true);
            return;
        }

        // Taken from the displayed text, which is either today's default or the picker's result.
        String tv_add_sensor_out_timestr = tv_add_sensor_out_time.getText().toString();

        // -1 means "not set". Base, type, partition and missing tunnel failures return without any toast.
        // judgeMustInput shows its own message, and because of short-circuiting it only runs when
        // the earlier checks pass.
        if (SharedPreferenceUtil.getBaseID() == -1
                || type_id == -1 || type_farther_id ==-1 || partation_id==-1 || tunnelInfo == null
                || judgeMustInput(tv_add_sensor_out_timestr)){
            btn_actionbar_right.setEnabled(true);
            return;
        }
        // The request body nests the sensor fields under device_info next to the verify token.
        JSONObject jsonObject = new JSONObject ();
        JSONObject device_info = new JSONObject();

        device_info.put("base_id", SharedPreferenceUtil.getBaseID());
        device_info.put("device_type_id", type_id);//传感器类型
        device_info.put("device_type", type_farther_id);//传感器父类型ID
        // The company and tunnel ids come from the TunnelInfo passed in the intent, not from user
        // input.
        device_info.put("enterprise_info_id", tunnelInfo.enterprise_info_id);//公司ID
        device_info.put("tunnel_info_id", tunnelInfo.tunnel_info_id);//农场ID
        device_info.put("partition_id", partation_id);//所属分区ID
        device_info.put("name", TextUtils.isEmpty(name) ? null : name);//传感器名字
        device_info.put("sn", TextUtils.isEmpty(sn) ? null : sn);//传感器编码
        // The factory date is sent as epoch milliseconds from the parsed display string.
        device_info.put("factory_time", DateManager.string2Date(tv_add_sensor_out_timestr).getTime());//LONG 传感器出厂时间
        // An empty remark is sent as null instead of an empty string, and WriteMapNullValue keeps
        // the key in the JSON.
        device_info.put("description", TextUtils.isEmpty(et_supply_remark.getText().toString().trim()) ? null : et_supply_remark.getText().toString().trim());//备注
        jsonObject.put("device_info",device_info);
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        String jsonStr = JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue);
        executeRequest("app.device.info.add", jsonStr);

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // i indexes type_list because the adapter is built on that list. Both ids are stored so
        // onRequest can validate them and send them.
        type_id = type_list.get(i).subjection_id;//传感器类型ID，单独取出，存储
        type_farther_id = type_list.get(i).farther_id!=null ? type_list.get(i).farther_id:-1;//传感器父类型ID，单独取出，存储
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        //不做任何处理
    }
}
