package com.evdeto.farming.ui;

import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evdeto.farming.MyApp;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class CustomAddFarmActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CustomAddFarmingHandler handler;

    private int base_id;// 基地id
    private int rfid_type_id;
    private boolean isRecord;//是否是日志
    private ArrayList<PlantInfo> mOperationPlaces;// 地块数据
    private long operate_time;// 时间
    private Environment env;
    private boolean isEdit;// 是编辑还是新增
    private ArrayList<VoiceRecorder> voiceDatas;// 录音数据
    private ArrayList<Integer> delVoiceIds;// 删除录音数据

    private EditText tv_custom_farm_labor_hour;// 工时输入框
    private TextView tv_custom_farm_operation_time;// 时间选择框
    private EditText et_custom_farm_cost;// 成本输入框
    private EditText et_custom_farm_remark;// 备注输入框
    private LinearLayout ll_custom_farm_labor_hour_container;// 工时模块

    /**
     *  获取保存信息的json </br>
     *  提交的内容有问题时由handler提示并返回null
     */
    private JSONObject getSaveRequestJson() {
        JSONObject json = null;

        try {
            String reamrk_txt = et_custom_farm_remark.getText().toString().trim();// 备注
            String operation_time = "";
            String cost = et_custom_farm_cost.getText().toString().trim();// 成本
            if (isRecord){// 日志
                operation_time = tv_custom_farm_operation_time.getText().toString().trim();
            } else {// 作业计划
                Calendar calendar = Calendar.getInstance();
                calendar.get(Calendar.HOUR_OF_DAY);
                // Hour and minute are appended without zero padding, so at 9:05 this adds " 9:5".
                operation_time = tv_custom_farm_operation_time.getText().toString().trim() + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            }

            // The checks run in a fixed order: type, then places, then remark length. Only the
            // first failure is reported.
            if (rfid_type_id == -1){
                Message.obtain(handler, 16).sendToTarget();
                return null;
            }
            if (mOperationPlaces == null || mOperationPlaces.size() <= 0){
                Message.obtain(handler, 9).sendToTarget();
                return null;
            }
            if (reamrk_txt.length() > 200) {
                Message.obtain(handler, 22).sendToTarget();
                return null;
            }
            if (!TextUtils.isEmpty(operation_time)){
                formatTimeFromString(operation_time);
            }
            // -1 means no labor hours were given. getBatchFarmJson turns -1 into a null work_time.
            float workTime = -1;
            if (ll_custom_farm_labor_hour_container.getVisibility() == View.VISIBLE){// 判断是否要校验工时
                String labor_hour = tv_custom_farm_labor_hour.getText().toString().trim();// 工时
                if (TextUtils.isEmpty(labor_hour)) {
                    T.showShort(this,"请选择工时");
                    return null;
                }
                workTime = formatWorkTime(labor_hour);
                // This is an exact float comparison, so a value such as 0.01 passes.
                if (workTime == 0){
                    T.showShort(this, "工时不能为0");
                    return null;
                }
            }
            // A cost that fails to parse stays -1 and is sent as null instead of being rejected. A
            // typed cost of exactly -1 is treated the same way.
            float costing = -1;
            if (!TextUtils.isEmpty(cost)) {
                try{
                    costing =  Float.parseFloat(cost);
                } catch (Exception e){
                    L.e("CustomAddFarmActivity", e.toString());
                }
            }

            // Sent only after every check above has passed, so within one call the user sees at
            // most one of the messages 16, 9 or 22, or this one. A null returned later by
            // getBatchFarmJson still comes after this message.
            Message.obtain(handler, 7).sendToTarget();
            // 储存的json数据
            json = getBatchFarmJson(reamrk_txt, workTime, costing);
            if (json == null){
                return null;
            }
        } catch (Exception e){
            L.e("CustomAddFarmActivity", e.toString());
            return null;
        }

        return json;
    }

    @Nullable
    private JSONObject getBatchFarmJson(String seRemark, float workTime, float costing)  {
        try {
            JSONObject rootJson = new JSONObject();
            if (NetUtil.checkNet(this)){
                // verify is added only when the network check passes. Offline requests carry no
                // verify field.
                rootJson.put("verify", SharedPreferenceUtil.getVerify());
            }

            JSONObject farmJson = new JSONObject();
            JSONArray base_records = new JSONArray();// 一组操作记录
            JSONObject base_record;
            for (PlantInfo plantInfo : mOperationPlaces){
                base_record = getBatchBaseJson(seRemark, costing, workTime, plantInfo);
                if (base_record == null){
                    return null;
                }
                if (getUseInputJson(base_record)){
                    return null;
                }
                getFarmerJson(base_record);

                base_records.add(base_record);
            }
            farmJson.put("farm_records", base_records);
            farmJson.put("rfid_type_id", rfid_type_id);
            if (NetUtil.checkNet(this)){
                farmJson = performSendClick(farmJson);
            } else {
                farmJson = performSendClick(farmJson);
            }
            // Voice data goes onto the object that performSendClick returned, so it must run after
            // that call.
            farmJson = getVoice(farmJson);//语音相关json赋值

            if (getNewAddNotUseInputJson(farmJson)){
                return null;
            }
            // Records are stored under farm_record and plans under farm_plan. The caller and
            // server expect exactly one of the two keys.
            String key = "farm_record";
            if (!isRecord) key = "farm_plan";
            rootJson.put(key, farmJson);

            return rootJson;
        } catch (FileNotFoundException fnfe){
            L.e("CustomAddFarmActivity-When invoke performSendClick function, file is not found", fnfe);
        } catch (Exception e){
            L.e("CustomAddFarmActivity-When invoke performSendClick function, error occurs", e);
        }

        return null;
    }

    /*
     * 上传语音
     */
    private JSONObject getVoice(JSONObject cJson) {
        JSONArray sounds_infos = new JSONArray();
        // If any file fails to open or encode, control jumps to the catch below. The remaining
        // files are skipped and cJson is returned without any sound keys from this call.
        try {

            if (isEdit){
                if (voiceDatas != null && voiceDatas.size() > 0) {
                    for (VoiceRecorder recorder : voiceDatas){
                        if (recorder.am_agricultural_sounds_id == 0) {// 新增的语音
                            JSONObject sounds_info = new JSONObject();
                            boolean reslust = false;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            try {
                                FileInputStream fstream = new FileInputStream(recorder.file_name);
                                byte[] bys = readInputStream(baos, fstream);
                                String md5 = MD5.getMD5(bys);
                                // NO_WRAP keeps the Base64 text on a single line with no line
                                // breaks inside the JSON string.
                                String base64s = Base64.encodeToString(bys, Base64.NO_WRAP);
                                sounds_info.put("suffix", "aac");
                                sounds_info.put("file_name", recorder.file_name);
                                sounds_info.put("sounds_time", (float) recorder.sounds_time);
                                sounds_info.put("app_insert_time", recorder.app_insert_time);
                                sounds_info.put("file_md5", md5);
                                sounds_info.put("file_byte", base64s);
                                reslust = true;
                            } finally {
                                try {
                                    baos.close();
                                } catch (Exception e) {
                                    L.e("stream关闭异常", e);
                                }
                            }
                            if (reslust){
                                sounds_infos.add(sounds_info);
                            }
                        }
                    }
                }
                if (sounds_infos.size() > 0){
                    cJson.put("sounds_info_add", sounds_infos);
                }
                if (delVoiceIds != null && !delVoiceIds.isEmpty()){
                    // The ids are sent as an array of Integer values.
                    cJson.put("sounds_info_del", delVoiceIds.toArray());
                }
            } else {
                if (voiceDatas != null && voiceDatas.size() > 0) {
                    for (VoiceRecorder recorder : voiceDatas){
                        JSONObject sounds_info = new JSONObject();
                        boolean reslust = false;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        try {
                            FileInputStream fstream = new FileInputStream(recorder.file_name);
                            byte[] bys = readInputStream(baos, fstream);
                            String md5 = MD5.getMD5(bys);
                            String base64s = Base64.encodeToString(bys, Base64.NO_WRAP);
                            sounds_info.put("suffix", "aac");
                            sounds_info.put("file_name", recorder.file_name);
                            sounds_info.put("sounds_time", (float) recorder.sounds_time);
                            sounds_info.put("app_insert_time", recorder.app_insert_time);
                            sounds_info.put("file_md5", md5);
                            sounds_info.put("file_byte", base64s);
                            reslust = true;
                        } finally {
                            try {
                                baos.close();
                            } catch (Exception e) {
                                L.e("stream关闭异常", e);
                            }
                        }
                        if (reslust){
                            sounds_infos.add(sounds_info);
                        }
                    }
                }

                if (SharedPreferenceUtil.getUserInfo().sounds_checked == 1){
                    if (sounds_infos.size() > 0){
                        cJson.put("sounds_infos", sounds_infos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cJson;
    }

    // 读取inputstream 和关闭baos
    public static byte[] readInputStream(ByteArrayOutputStream baos, InputStream inStream) {
        byte[] buffer = new byte[1024];
        int len;
        try {
            if (inStream != null) {
                while ((len = inStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the written bytes.
            baos.close();
            if (inStream != null) {
                inStream.close();
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        // After an IOException, the bytes read so far are still returned.
        return baos.toByteArray();
    }

    /**
     * 由单条记录生成待提交的json
     * @param record 记录
     * @param seRemark 备注
     * @return 待提交的json
     */
    @Nullable
    private JSONObject getBatchFarmJson(Record record, String seRemark, float workTime, float costing)  {
        try {
            JSONObject rootJson = new JSONObject();
            if (NetUtil.checkNet(this)){
                rootJson.put("verify", SharedPreferenceUtil.getVerify());
            }

            JSONObject farmJson = new JSONObject();
            JSONArray base_records = new JSONArray();// 一组操作记录
            JSONObject base_record = new JSONObject();
            base_record.put("real_plant_id", record.real_plant_id);
            base_record.put("tunnel_id", record.tunnel_id);// 大棚id
            base_record.put("farm_plan_id", null);// 作业计划ID，无作业计划传null
            // work_time, costing and the environment values are sent as null when the matching
            // user setting is 0, even if a value was entered.
            base_record.put("work_time", workTime == -1 || SharedPreferenceUtil.getUserInfo().work_time_checked == 0 ? null : workTime);// 作业时长
            base_record.put("costing", costing ==-1 || SharedPreferenceUtil.getUserInfo().cost_checked == 0? null : NumberHelper.doubleFormatTwoNoZero(costing));// 作业成本
            base_record.put("operate_time", operate_time);// 操作时间
            base_record.put("content", TextUtils.isEmpty(seRemark) ? null : seRemark);// 备注
            base_record.put("base_id", base_id);// 基地id
            base_record.put("x", MyApp.getInstance().latitude);// 纬度
            base_record.put("y", MyApp.getInstance().longitude);// 经度
            base_record.put("air_temp", env == null || SharedPreferenceUtil.getUserInfo().environment_checked  == 0 ? null : env.air_temp);// 空气温度
            base_record.put("air_humi", env == null || SharedPreferenceUtil.getUserInfo().environment_checked  == 0 ? null : env.air_humi);// 空气湿度

            if (getUseInputJson(base_record)){
                return null;
            }
            getFarmerJson(base_record);
            base_records.add(base_record);
            farmJson.put("farm_records", base_records);

            farmJson.put("rfid_type_id", rfid_type_id);

            if (NetUtil.checkNet(this)){
                farmJson = performSendClick(farmJson);
            } else {
                farmJson = performSendClick(farmJson);
            }

            if (getNewAddNotUseInputJson(farmJson)){
                return null;
            }
            String key = "farm_record";
            if (!isRecord) key = "farm_plan";
            rootJson.put(key, farmJson);

            return rootJson;
        } catch (FileNotFoundException fnfe){
            L.e("CustomAddFarmActivity-When invoke performSendClick function, file is not found", fnfe);
        } catch (Exception e){
            L.e("CustomAddFarmActivity-When invoke performSendClick function, error occurs", e);
        }

        // Any exception, including a missing file from performSendClick, ends up here as a null
        // result.
        return null;
    }

}
