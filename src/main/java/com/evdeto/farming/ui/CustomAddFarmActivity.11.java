package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.evdeto.farming.bean.AddFarmRecordResult;
import com.evdeto.farming.bean.AddFarmRecordResultBean;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.util.DeleteFile;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.HttpUtils;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.voice.MediaManager;
import com.alibaba.fastjson.JSON;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;

public class CustomAddFarmActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 发送数据相关
     */
    private boolean isRecord = false,isEdit=false,isFromRecordActivity=false;
    private Record record;
    private boolean isCompleted=false;
    private Environment env;
    public ArrayList<ImageInfo> image_infos_list;
    private TextView tv_custom_farm_content;
    private EditText et_custom_farm_remark;
    private Button btn_custom_farm_issue;
    private ArrayList<InputRecord> inputCache;
    private int base_id, rfid_type_id, farm_cache_id;
    private long operate_time;
    private ArrayList<PlantInfo> mOperationPlaces;
    private ArrayList<FarmerInfo> farmerInfos;
    private ArrayList<Record> recordCacheArr;

    private FinishActivityBroadcast broadcast;
    private CustomAddFarmingHandler handler;
    private RemoveInputReceiver removeInputReceiverBroadcast;

    private String flag;
    public void executePost(final String method, String field) {
        try {
            if (NetUtil.checkNet(getApplicationContext())) {
                L.i_text("volley", "request", "AsyncHttpClientPost-->param=" + field);
                final List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("field", field));
                if (field != null) {
                    final String url = "http://api.farming.example/app/rest/2.5/service?app_key=APP_KEY_PLACEHOLDER&app_code=APP_CODE_PLACEHOLDER&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=json&method="
                            + method + "&sign="
                            + MD5.getMD5("app_key=APP_KEY_PLACEHOLDER&app_code=APP_CODE_PLACEHOLDER&v=2.5&timestamp=2012-03-14 13:52:03&format=json&method="
                            + method + "&field=" + field);
                    new AsyncTask<String, Void, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            String str = null;
                            try {
                                str = HttpUtils.postByHttpClient(getApplicationContext(), params[0], nameValuePairs);
                            } catch (Exception e) {
                                L.e("CustomAddFarmActivity add farming record doInBackground function error", e);
                            }
                            return str;
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            Message.obtain(handler,8).sendToTarget();
                            if (!TextUtils.isEmpty(result)) {
                                handleResponse(result);
                            }else {
                                Message.obtain(handler,19).sendToTarget();
                            }
                        }
                    }.execute(url);
                } else {
                    L.e("param为空，请调试");
                    Message.obtain(handler,19).sendToTarget();
                }
            }else {
                Message.obtain(handler,19).sendToTarget();
            }
        } catch (Exception e) {
            L.e("CustomAddFarmActivity-UnknownException occurred", e);
            Message.obtain(handler,19).sendToTarget();
        }
    }
    private void handleResponse(String jsonStr) {
        AddFarmRecordResultBean bean = JSON.parseObject(jsonStr,AddFarmRecordResultBean.class);
        if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {//onSuccess
                DeleteFile.RecursionDeleteFile();//清除图片文件
                isCompleted=true;
            if(isRecord){
                if(bean.farm_record_result!=null) {
                    AddFarmRecordResult farm_record_result=bean.farm_record_result;
                    if(record==null){
                        record=new Record();
                    }
                    ArrayList<ImageInfo>  image_info_diff=new ArrayList<>();
                    if(farm_record_result.farm_record_img!=null&&farm_record_result.farm_record_img.size()>0) {
                        for (String str : farm_record_result.farm_record_img) {
                            ImageInfo info = new ImageInfo();
                            info.image_url=str;
                            image_info_diff.add(info);
                        }
                    }
                    record.description=et_custom_farm_remark.getText().toString().trim();
                    record.type_name=tv_custom_farm_content.getText().toString().trim();
                    record.plant_name=mOperationPlaces.get(mOperationPlaces.size() - 1).plant_name;
                    record.image_infos=image_info_diff;
                    record.register_day=farm_record_result.register_day;
                    record.finish_number=farm_record_result.finish_number;
                    record.real_plant_day=farm_record_result.real_plant_day;
                    record.farm_record_id=farm_record_result.farm_record_id;
                }
                Intent intent=new Intent(this,ShareFarmRecordFinishActivity.class);
                intent.putExtra("extra_to_share_finish_isedit",isEdit);
                intent.putExtra("extra_to_edit_farming",record);
                intent.putExtra("extra_to_record_fram_plant_activity",isFromRecordActivity);
                intent.putExtra("extra_to_finish_home_state",isCompleted);
                intent.putExtra("extra_to_finish_home_state_flag",flag);
                startActivity(intent);
                finish();
            }else {
                Intent intent = new Intent();
                intent.setAction("action_custom_refreshui");
                intent.putExtra("isEdit_farm", isEdit);
                sendBroadcast(intent);
                finish();
            }
            SharedPreferenceUtil.setNewGuysMark(true);//提交内容后设置新手专属数据更新
        } else {//解析错误,服务器端错误
            onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
        }
    }

    @Override
    protected void onDestroy() {
        if(removeInputReceiverBroadcast!=null)
            unregisterReceiver(removeInputReceiverBroadcast);
        super.onDestroy();
        MediaManager.release();
        unregisterReceiver(broadcast);
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 7:
                showDialog("正在处理中，请稍候...",true);
                btn_custom_farm_issue.setEnabled(true);
                break;
            case 8:
                closeDialog();
                break;
            case 9:
                T.showShort(getApplicationContext(), "请选择操作地点！");
                btn_custom_farm_issue.setEnabled(true);
                break;
            case 16:
                T.showShort(getApplicationContext(), "请选择操作内容");
                btn_custom_farm_issue.setEnabled(true);
                break;
            case 19:
                btn_custom_farm_issue.setEnabled(true);
                closeDialog();
                break;
            case 20:
                btn_custom_farm_issue.setEnabled(true);
                break;
            case 21:
                T.showShort(getApplicationContext(), "没有检测到网络");
                break;
            case 22:
                T.showShort(getApplicationContext(), "备注内容过长，请输入小于200字的备注！");
                btn_custom_farm_issue.setEnabled(true);
                break;
            case 23:
                closeDialog();
                T.showShort(this,"抱歉，您选择的投入品数量不足！");
                btn_custom_farm_issue.setEnabled(true);
                break;
            case 24:
                T.showShort(this,"操作时间必须小于当前时间");
                break;
            default:
                break;
        }
    }
    /**
     * 注册移除投入品广播
     */
    private void registReceiver() {
        removeInputReceiverBroadcast=new RemoveInputReceiver();
        IntentFilter filter=new IntentFilter("action_remover_input");
        registerReceiver(removeInputReceiverBroadcast, filter);
    }

    private void getRecordCacheArr(String remark, float cost, float work_time) {
        if(env==null){
            env=new Environment();
        }
        if (!NetUtil.checkNet(this)) {//不联网时候
            if(mOperationPlaces!=null) {
                for (PlantInfo place : mOperationPlaces) {
                    Random random=new Random();
                    Record cacheRe = new Record();
                    cacheRe.real_plant_id = place.real_plant_id;
                    cacheRe.tunnel_id = place.tunnel_id;
                    cacheRe.type_id = rfid_type_id;
                    cacheRe.work_time = work_time == -1 ? null : work_time;
                    cacheRe.operate_time = operate_time;
                    cacheRe.description = remark;
                    cacheRe.base_id = base_id;
                    cacheRe.costing = cost == -1 ? null : cost;
                    cacheRe.type_name=tv_custom_farm_content.getText().toString().trim();
                    cacheRe.plant_name=place.plant_name;
                    cacheRe.tunnel_name=place.tunnel_name;
                    cacheRe.farm_status=1;
                    if(!isEdit){
                        cacheRe.farm_cache_id = random.nextInt(10000) + 1;
                        farm_cache_id=cacheRe.farm_cache_id;
                    }else {
                        cacheRe.farm_cache_id = farm_cache_id;
                    }
                    cacheRe.farmer_infos=farmerInfos;
                    cacheRe.input_records=inputCache;
                    if(env.air_temp==null){
                        env.air_temp=-100f;
                    }
                    if(env.air_humi==null){
                        env.air_humi=-100f;
                    }
                    cacheRe.air_temp=env.air_temp;
                    cacheRe.air_humi=env.air_humi;
                    cacheRe.image_infos=image_infos_list;
                    cacheRe.cache_flag=1;
                    recordCacheArr.add(cacheRe);
                }
            }
        }
    }

    @NonNull
    private ArrayList<InputRecord> getInputCacheList(ArrayList<AddedInputInfo> inputList) {
        ArrayList<InputRecord> inputCacheList=new ArrayList<>();
        if(inputList!=null && inputList.size()>0){
            for (AddedInputInfo addedinput : inputList) {
                InputRecord input=new InputRecord();
                input.input_record_id=addedinput.input_record_id;
                input.input_id=addedinput.input_id;
                input.amount=addedinput.amount;
                input.net_content=addedinput.net_content;
                input.input_spec=addedinput.input_spec;
                input.input_type=addedinput.input_type;
                inputCacheList.add(input);
            }
        }
        return inputCacheList;
    }
    private class FinishActivityBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
