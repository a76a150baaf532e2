package com.evdeto.farming.ui;

import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.db.dao.StorageInputDao;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class AddPlanToRecordActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_operating_time;
    /**
     * This starts as the creation time and is overwritten by the parsed display time before a
     * request is built.
     */
    private long operate_time = System.currentTimeMillis(); //修改之前的操作时间；修改之后的操作时间
    private EditText et_work_time;
    private EditText et_remark;
    private ArrayList<Integer> delVoiceIds;
    private boolean isAdding;
    private int real_plant_id;
    private int tunnel_id;
    private int rfid_type_id;
    private int base_id;
    private EditText et_cost;
    private Environment env;
    private Record record;
    private Record farm_record;
    private String deleteeStorgeIds = "";
    private ArrayList<VoiceRecorder> voiceDatas = new ArrayList<VoiceRecorder>();
    private ArrayList<FarmerInfo> farmerInfos;
    private ArrayList<FarmerInfo> editExistFarmer;
    private ArrayList<AddedInputInfo> addList;
    private ArrayList<Integer> deleteLists;
    Integer[] intDeletId;
    ArrayList<Integer> intListDelte;
    private AddPlanToRecordHandler handler;
    private ArrayList<String> imagePaths;
    private ArrayList<String> imageEditPaths;
    private ArrayList<String> imageEditContents;

    private JSONObject getBatchFarmJson(String remarkStr, float costF,
                                        float workTimeF) {
        JSONObject returnJson = null;
        try {
            returnJson = new JSONObject();
            JSONObject json;
            JSONArray jsonArray = new JSONArray();
            // The loop runs exactly once, so "farm_records" always holds a single record.
            for (int i = 0; i < 1; i++) {
                json = new JSONObject();
                json.put("real_plant_id", real_plant_id);
                json.put("tunnel_id", tunnel_id);
                json.put("farm_plan_id", record != null ? record.farm_record_id
                        : null);
                // A zero work time or a disabled work-time setting is sent as null rather than 0.
                json.put("work_time",
                        (workTimeF == 0
                                || SharedPreferenceUtil.getUserInfo().work_time_checked == 0) ? null
                                : workTimeF);
                // -1 is the "no cost entered" sentinel from getRequestJson. It is sent as null, as
                // it is when the cost setting is off.
                json.put("costing",
                        (costF == -1 || SharedPreferenceUtil.getUserInfo().cost_checked == 0) ? null
                                : NumberHelper.doubleFormatTwoNoZero(costF));
                json.put("operate_time", operate_time);
                json.put("content", TextUtils.isEmpty(remarkStr) ? null
                        : remarkStr);
                json.put("base_id", base_id);
                json.put("x", MyApp.getInstance().latitude);
                json.put("y", MyApp.getInstance().longitude);
                // Environment readings are sent only when env has been loaded and the environment
                // setting is on.
                json.put(
                        "air_temp",
                        env == null
                                || SharedPreferenceUtil.getUserInfo().environment_checked == 0 ? null
                                : env.air_temp);
                json.put(
                        "air_humi",
                        env == null
                                || SharedPreferenceUtil.getUserInfo().environment_checked == 0 ? null
                                : env.air_humi);
                if (addList != null) {
                    JSONObject inputRecordInfo;
                    JSONArray inputArray = new JSONArray();
                    for (AddedInputInfo input : addList) {
                        inputRecordInfo = new JSONObject();
                        // input_id 0 marks an input not yet in the catalogue, so its full
                        // description is sent. Otherwise only references to the existing input and
                        // record are sent.
                        if (input.input_id == 0) {
                            inputRecordInfo.put("amount", input.amount);
                            inputRecordInfo.put("cost", input.goods_total_price);
                            inputRecordInfo.put("input_name", input.input_name);
                            inputRecordInfo.put("input_spec", input.input_spec);
                            inputRecordInfo.put("input_type", input.input_type);
                            inputRecordInfo.put("inputs_type_id",
                                    input.inputs_type_id);
                            inputRecordInfo.put("data_dic_id",
                                    input.applicable_standard);
                            inputRecordInfo.put("description",
                                    input.input_remark);
                            inputRecordInfo.put("manufacturers",
                                    input.manufacturer);
                            inputRecordInfo.put("active_ingredients",
                                    input.effective_constituent);
                            inputRecordInfo.put("application_method",
                                    input.applicable_method);
                            inputRecordInfo.put("control_objects",
                                    input.defend_object);
                            // An unparsable safety interval shows a toast and returns null for the
                            // whole request. An empty value is sent as null.
                            try {
                                inputRecordInfo
                                        .put("safety_interval",
                                                TextUtils
                                                        .isEmpty(input.safe_interval) ? null
                                                        : Integer
                                                        .valueOf(input.safe_interval));
                            } catch (Exception e) {
                                T
                                        .showShort(this, "安全间隔期输入错误！");
                                return null;
                            }
                            // A non-empty application_process replaces the application_method put
                            // a few lines above under the same key.
                            if (!TextUtils.isEmpty(input.application_process)) {
                                inputRecordInfo.put("application_method",
                                        input.application_process);
                            }
                            inputRecordInfo.put("crops",
                                    input.applicable_crop);
                            inputRecordInfo.put("nutrient_content",
                                    input.nutrient_content);
                            inputRecordInfo.put("registration_no",
                                    input.regist_id);
                            // storage_room_id is omitted entirely when it is 0.
                            if (input.storage_room_id != 0) {
                                inputRecordInfo.put("storage_room_id",
                                        input.storage_room_id);
                            }
                            inputRecordInfo.put("goods_batch_id", input.goods_batch_id_lists);
                            inputRecordInfo
                                    .put("farmer_info_id", input.farmer_info_id);
                            inputRecordInfo.put("temp_input_id",
                                    input.temp_input_id);
                            inputRecordInfo.put("net_content",
                                    input.net_content);
                            inputRecordInfo.put("pack_spec", input.pack_spec);
                            inputRecordInfo.put("goods_storage_type_id",
                                    input.goods_storage_type_id);
                            inputRecordInfo.put("expire_date",
                                    input.expire_date);
                            inputRecordInfo.put("goods_unit",
                                    (input.goods_unit_id));
                            inputRecordInfo
                                    .put("inputs_image",
                                            input.image_url == null ? null
                                                    : getPictureJson(input.image_url));
                        } else {
                            // An id of 0 means there is no existing input record, so null is sent.
                            inputRecordInfo
                                    .put("input_record_id",
                                            input.input_record_id == 0 ? null
                                                    : input.input_record_id);
                            inputRecordInfo.put("input_id", input.input_id);
                            inputRecordInfo.put("amount", input.amount);
                            inputRecordInfo.put("cost", input.goods_total_price);
                            inputRecordInfo.put("net_content",
                                    input.net_content);
                            inputRecordInfo.put("goods_info_id",
                                    input.goods_info_id == 0 ? null
                                            : input.goods_info_id);
                            if (input.storage_room_id != 0) {
                                inputRecordInfo.put("storage_room_id",
                                        input.storage_room_id);
                            }
                            inputRecordInfo.put("goods_batch_id", input.goods_batch_id_lists);
                            inputRecordInfo
                                    .put("farmer_info_id", input.farmer_info_id);

                        }
                        inputArray.add(inputRecordInfo);
                    }
                    json.put("input_record_infos", inputArray);
                } else {
                    json.put("input_record_infos", null);
                }
                getFarmerJson(json);
                jsonArray.add(json);
            }
            returnJson.put("rfid_type_id", rfid_type_id);
            returnJson.put("farm_records", jsonArray);

            // With a network, images are built only when both edit lists are non-empty. They are
            // built only if imagePaths has more than one entry, and otherwise "image_infos" is
            // null. Without a network they are always built, so their paths can be cached.
            if (NetUtil.checkNet(this)) {// 有网络 ， 需要发送图片
                if (imageEditPaths.size() != 0
                        && imageEditContents.size() != 0) {
                    if (this.imagePaths.size() > 1) {
                        returnJson = performSendClick(returnJson);
                    } else {
                        returnJson.put("image_infos", null);
                    }
                }
            } else {//没有网络 ，需要缓存路径
                returnJson = performSendClick(returnJson);
            }

            returnJson = getVoiceJson(returnJson);

            // 给新加的物资添加
            StorageInputDao inputDao = new StorageInputDao(this);
            // Draft inputs not yet used, read from local storage, are sent as "new_add_inputs".
            // The key is absent when there are none.
            ArrayList<InputsBatchInfo> lists = inputDao.queryStorageInputNoUse();
            ArrayList<AddedInputInfo> _infos = new ArrayList<AddedInputInfo>();

            if (lists != null && !lists.isEmpty()) {// 有草稿
                for (InputsBatchInfo inputBatchInfo : lists) {
                    // Each draft is first copied into AddedInputInfo so it can be serialised with
                    // the same field names as new inputs above.
                    AddedInputInfo inputInfo = new AddedInputInfo();
                    inputInfo.input_type = inputBatchInfo.inputs_type;
                    inputInfo.inputs_type_id = inputBatchInfo.inputs_type_id;

                    inputInfo.input_name = inputBatchInfo.goods_info_name;
                    inputInfo.input_spec = inputBatchInfo.unit_info_name;
                    inputInfo.goods_unit_id = inputBatchInfo.unit_info_id;
                    inputInfo.net_content = inputBatchInfo.net_content;
                    inputInfo.goods_storage_type_id = inputBatchInfo.goods_storage_type_id;
                    inputInfo.expire_date = inputBatchInfo.expire_date;
                    inputInfo.pack_spec = inputBatchInfo.pack_spec;
                    inputInfo.image_url = inputBatchInfo.packing_images_url;
                    inputInfo.temp_input_id = inputBatchInfo.temp_input_id;
                    inputInfo.manufacturer = inputBatchInfo.manufacturer;
                    inputInfo.applicable_standard = inputBatchInfo.applicable_standard;
                    inputInfo.effective_constituent = inputBatchInfo.effective_constituent;
                    inputInfo.safe_interval = inputBatchInfo.safe_interval;
                    inputInfo.applicable_method = inputBatchInfo.applicable_method;
                    inputInfo.defend_object = inputBatchInfo.defend_object;
                    inputInfo.regist_id = inputBatchInfo.regist_id;
                    inputInfo.nutrient_content = inputBatchInfo.nutrient_content;
                    inputInfo.application_process = inputBatchInfo.application_process;
                    inputInfo.applicable_crop = inputBatchInfo.applicable_crop;
                    inputInfo.input_remark = inputBatchInfo.input_remark;

                    _infos.add(inputInfo);


                }

                JSONObject object = null;
                JSONArray infos = new JSONArray();

                for (AddedInputInfo inputInfo : _infos) {

                    object = new JSONObject();
                    object.put("input_name", inputInfo.input_name);
                    object.put("input_spec", inputInfo.input_spec);
                    object.put("input_type", inputInfo.input_type);
                    object.put("inputs_type_id", inputInfo.inputs_type_id);
                    object.put("temp_input_id", inputInfo.temp_input_id);
                    object.put("net_content", inputInfo.net_content);
                    object.put("pack_spec", inputInfo.pack_spec);
                    object.put("goods_storage_type_id", inputInfo.goods_storage_type_id);
                    object.put("expire_date", inputInfo.expire_date);
                    object.put("goods_unit", (inputInfo.goods_unit_id));
                    object.put("inputs_image", inputInfo.image_url == null ? null
                            : getPictureJson(inputInfo.image_url));
                    object.put("data_dic_id", inputInfo.applicable_standard);
                    object.put("description", inputInfo.input_remark);
                    object.put("manufacturers", inputInfo.manufacturer);
                    object.put("active_ingredients", inputInfo.effective_constituent);
                    object.put("application_method", inputInfo.applicable_method);
                    object.put("control_objects", inputInfo.defend_object);
                    // The same rule as for new inputs applies here: a bad safety interval on any
                    // draft makes the whole request null.
                    try {
                        object.put("safety_interval",
                                TextUtils
                                        .isEmpty(inputInfo.safe_interval) ? null
                                        : Integer
                                        .valueOf(inputInfo.safe_interval));
                    } catch (Exception e) {
                        T
                                .showShort(this, "安全间隔期输入错误！");
                        return null;
                    }
                    if (!TextUtils.isEmpty(inputInfo.application_process)) {
                        object.put("application_method",
                                inputInfo.application_process);
                    }
                    object.put("crops",
                            inputInfo.applicable_crop);
                    object.put("nutrient_content",
                            inputInfo.nutrient_content);
                    object.put("registration_no",
                            inputInfo.regist_id);

                    infos.add(object);
                }

                returnJson.put("new_add_inputs", infos);
            }

            return returnJson;
        } catch (final FileNotFoundException e) {
            L.e("AddPlanToRecordActivity-When invoke performSendClick function, file is not found",
                    e);
        } catch (Exception e) {
            L.e(
                    "AddPlanToRecordActivity-When invoke performSendClick function, error occurs",
                    e);
        }

        return null;
    }

    private JSONObject getVoiceJson(JSONObject json) {
        JSONArray jsonArray = null;
        JSONObject voiceJson = null;
        jsonArray = new JSONArray();
        try {
            // In edit mode only recordings with id 0, which are not yet on the server, are
            // encoded. They go under "sounds_info_add", and deletions go under "sounds_info_del".
            if (!isAdding) {
                if (voiceDatas != null && voiceDatas.size() > 0) {
                    for (VoiceRecorder recorder : voiceDatas) {
                        if (recorder.am_agricultural_sounds_id == 0) {
                            voiceJson = new JSONObject();
                            ByteArrayOutputStream bop = new ByteArrayOutputStream();
                            try {
                                byte[] bytes = CustomAddFarmActivity
                                        .readInputStream(
                                                bop,
                                                new FileInputStream(
                                                        recorder.file_name));
                                // The MD5 is computed over the raw file bytes, not over the Base64
                                // text.
                                String md5 = MD5.getMD5(bytes);
                                // NO_WRAP keeps the Base64 on one line so it sits in a single JSON
                                // string value.
                                String base64 = Base64.encodeToString(bytes,
                                        Base64.NO_WRAP);
                                voiceJson.put("suffix", "aac");
                                voiceJson.put("file_name",
                                        recorder.file_name);
                                voiceJson.put("sounds_time",
                                        recorder.sounds_time);
                                voiceJson.put("app_insert_time",
                                        recorder.app_insert_time);
                                voiceJson.put("file_md5", md5);
                                voiceJson.put("file_byte", base64);
                                jsonArray.add(voiceJson);
                            } finally {
                                try {
                                    bop.close();
                                } catch (Exception e) {
                                    L.e("stream关闭异常", e);
                                }
                            }
                        }

                    }
                }
                if (jsonArray.size() > 0) {
                    json.put("sounds_info_add", jsonArray);
                }
                if (delVoiceIds != null && !delVoiceIds.isEmpty()) {
                    json.put("sounds_info_del", delVoiceIds.toArray());
                }
            } else {
                // In add mode every recording is read and encoded. They are attached as
                // "sounds_infos" only when sounds_checked is 1.
                if (voiceDatas != null && voiceDatas.size() > 0) {
                    for (VoiceRecorder recorder : voiceDatas) {
                        voiceJson = new JSONObject();
                        ByteArrayOutputStream bop = new ByteArrayOutputStream();
                        try {
                            byte[] bytes = CustomAddFarmActivity
                                    .readInputStream(
                                            bop,
                                            new FileInputStream(
                                                    recorder.file_name));
                            String md5 = MD5.getMD5(bytes);
                            String base64 = Base64.encodeToString(bytes,
                                    Base64.NO_WRAP);
                            voiceJson.put("suffix", "aac");
                            voiceJson.put("file_name", recorder.file_name);
                            voiceJson.put("sounds_time",
                                    recorder.sounds_time);
                            voiceJson.put("app_insert_time",
                                    recorder.app_insert_time);
                            voiceJson.put("file_md5", md5);
                            voiceJson.put("file_byte", base64);
                            jsonArray.add(voiceJson);

                        } finally {
                            try {
                                bop.close();
                            } catch (Exception e) {
                                L.e("stream关闭异常", e);
                            }
                        }
                    }
                }
                if (SharedPreferenceUtil.getUserInfo().sounds_checked == 1) {
                    if (jsonArray.size() > 0) {
                        json.put("sounds_infos", jsonArray);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private void getFarmerJson(JSONObject json) {
        // Farmers are attached only when the user setting farmer_checked is 1 and at least one
        // farmer is chosen.
        if (SharedPreferenceUtil.getUserInfo().farmer_checked == 1) {
            if (farmerInfos != null && farmerInfos.size() >= 1) {
                json.put("farmer_infos", getAddFarmerIds().toArray());
            }
        }
    }

    private ArrayList<Integer> getAddFarmerIds() {
        ArrayList<Integer> farmerIds = new ArrayList<Integer>();
        for (FarmerInfo farmerInfo : farmerInfos) {
            farmerIds.add(farmerInfo.farmer_id);
        }
        // This returns null for an empty list. getFarmerJson only calls it after checking the
        // size, and farmerInfos must be non-null.
        return farmerIds.isEmpty() ? null : farmerIds;
    }

    /**
     * 获取json
     *
     * @throws NumberFormatException 作业时间格式错误时
     */
    private JSONObject getRequestJson() throws NumberFormatException {
        JSONObject requestJson;
        try {
            float costF = -1;
            float workTimeF = 0;
            // All three ids are required. Message 5433 is posted to the handler and null is
            // returned, so the caller sends nothing.
            if (real_plant_id == 0 || tunnel_id == 0 || rfid_type_id == 0) {// 基本比传信息不完全
                Message.obtain(handler, 5433)
                        .sendToTarget();
                return null;
            }
            String workTime = et_work_time.getText().toString().trim();
            String remarkStr = et_remark.getText().toString().trim();
            String operate_time_dis = tv_operating_time.getText()
                    .toString().trim();
            String costStr = et_cost.getText().toString().trim();
            // Work time is read only in the "X小时Y分钟" form. Text without "小时" leaves workTimeF at
            // 0, which getBatchFarmJson sends as a null work_time. For example, "2小时30分钟" splits
            // into "2" and "30分钟" and becomes 2.5 hours.
            if (workTime.contains("小时")) {
                String[] time = workTime.split("小时");
                if (time != null && time.length > 0) {
                    if (time.length == 1) {
                        workTimeF = Float.parseFloat(time[0]);
                    } else {
                        workTimeF = Float.parseFloat(time[0]);
                        if (time[1].contains("分钟")) {
                            String minu = time[1];
                            // This drops the trailing two characters, "分钟", so only the minute
                            // number is left to parse.
                            minu = minu.substring(0, minu.length() - 2);
                            float minuF = Float.parseFloat(minu);
                            minuF /= 60;
                            // Minutes are turned into hours rounded to two decimals. For example,
                            // 20 minutes gives 0.3333, which rounds to 33 and then becomes 0.33.
                            // Anything the float parses cannot read throws NumberFormatException
                            // out of this method, because only ParseException is caught below.
                            int newMinu = Math.round(minuF * 100);
                            double i = newMinu;
                            i /= 100;
                            workTimeF += i;
                        }
                    }
                } else {
                    workTimeF = 0;
                }
            }

            // costF keeps its -1 sentinel when the field is empty or unparsable, and -1 is what
            // turns "costing" into null.
            if (!TextUtils.isEmpty(costStr)) {
                try {
                    costF = Float.parseFloat(costStr);
                } catch (final Exception e) {
                    L.e("AddPlanToRecordActivity", e.toString());
                }
            }
            if (!TextUtils.isEmpty(operate_time_dis)) {
                // The displayed time is parsed with the same Chinese pattern and in GMT+8,
                // whatever the device zone. When the label is empty, operate_time keeps its
                // earlier value, which starts as the activity creation time.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy年MM月dd日 HH:mm", Locale.CHINA);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                operate_time = simpleDateFormat.parse(operate_time_dis)
                        .getTime();
            }
            requestJson = new JSONObject();
            requestJson.put("verify", SharedPreferenceUtil.getVerify());
            JSONObject _json = getFarmJson(remarkStr, costF, workTimeF);
            if (_json == null) {
                return null;
            } else {
                // The deletion fields (image ids, input record ids, returned storage, removed
                // farmers) are only meaningful when editing an existing record.
                if (!isAdding) {
                    if (intListDelte.size() != 0) {
                        intDeletId = new Integer[intListDelte.size()];
                        for (int i = 0; i < intListDelte.size(); i++) {
                            intDeletId[i] = intListDelte.get(i);
                        }
                        _json.put("image_ids", intDeletId);

                    } else {
                        _json.put("image_ids", null);
                    }
                    _json.put("farm_record_id",
                            farm_record == null ? null
                                    : farm_record.farm_record_id);
                    _json.put("input_record_ids", deleteLists);
                    // The empty string is the field's initial value and means nothing is returned
                    // to storage, so it is sent as null.
                    _json.put("input_return_storge",
                            TextUtils.isEmpty(deleteeStorgeIds) ? null
                                    : deleteeStorgeIds);
                    // 新增的农户：当前列表中不在原有列表里的
                    ArrayList<Integer> addFarmerIds = new ArrayList<Integer>();
                    if (editExistFarmer == null || editExistFarmer.isEmpty()) {
                        for (FarmerInfo farmerInfo : farmerInfos) {
                            addFarmerIds.add(farmerInfo.farmer_id);
                        }
                    } else {
                        // The labelled continue skips a farmer as soon as a match is found, so
                        // each id is added at most once per current entry.
                        outer:for (int i = 0; i < farmerInfos.size(); i++) {
                            for (int j = 0; j < editExistFarmer.size(); j++) {
                                if (editExistFarmer.get(j).farmer_id == farmerInfos
                                        .get(i).farmer_id) {
                                    continue outer;
                                }
                            }
                            addFarmerIds.add(farmerInfos.get(i).farmer_id);
                        }
                    }
                    // Added ids go under "farmer_infos" and removed ids under "farmer_ids". An
                    // empty result is sent as null rather than as an empty array.
                    _json.put(
                            "farmer_infos",
                            addFarmerIds.isEmpty() ? null : addFarmerIds.toArray());
                    // 删除的农户：原有列表中不在当前列表里的
                    ArrayList<Integer> delFarmerIds = new ArrayList<Integer>();
                    if (editExistFarmer != null && !editExistFarmer.isEmpty()) {
                        outer:for (int i = 0; i < editExistFarmer.size(); i++) {
                            for (int j = 0; j < farmerInfos.size(); j++) {
                                if (farmerInfos.get(j).farmer_id == editExistFarmer
                                        .get(i).farmer_id) {
                                    continue outer;
                                }
                            }
                            delFarmerIds.add(editExistFarmer.get(i).farmer_id);
                        }
                    }
                    _json.put("farmer_ids",
                            delFarmerIds.isEmpty() ? null : delFarmerIds
                                    .toArray());
                } else {
                    // In add mode there is no diff. The whole current list is sent through the
                    // same farmer_checked gate as the record builder.
                    getFarmerJson(_json);
                }
                // Voice data is attached last, on the record object itself, not on the outer
                // request that holds "verify".
                _json = getVoiceJson(_json);
            }

            requestJson.put("farm_record", _json);
        } catch (ParseException e) {
            L.e("parse error", e);
            return null;
        }

        return requestJson;
    }

}
