package com.evdeto.farming.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.db.dao.StorageBatchDao;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * 增加农事记录界面
 */
public class AddFarmingRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int WHAT_CHECK_FROMAL = 5430;// 检查格式是否正确
    private static final int WHAT_WORK_TIME_NULL = 5431;// 地块或操作类型为空
    private static final int WHAT_WORK_TIME_ERROR = 5432;// 工作时长为空或者为0
    private static final int WHAT_INPUTED_TOO_MUCH = 5441;// 投入过多
    private static final int WHAT_PARSE_ERROR = 5446;// 操作时间异常
    private static final int WHAT_NO_OPERATE_CONTENT = 5464;// 操作内容空

    //农事记录界面
    public TextView tv_select_content;//请选择地点根据地块

    public TextView tv_operating_caozuoren;//操作人

    private TextView tv_operating_time; //操作时间
    private EditText et_work_time;//工作时长
    private EditText et_operate_content;//用户描述
    private TextView tv_operate_content;//操作内容
    private EditText et_remark;//备注信息

    private Map<String, Integer> nameMap;//用于存放操作人姓名以及对应的id
    public ArrayList<String> nameList;

    private ArrayList<InputRecord> inputList;//农资投入列表
    private InputRecord inputRecord;
    private Record record;
    private Environment env;
    Integer[] intDeletId;// 删除掉用于存储删除照片的id
    ArrayList<Integer> intListDelte;
    private ArrayList<Integer> deleteLists;
    private String deleteeStorgeIds = "";
    private PlantInfoDao plantInfoDao;
    private OperationTypeDao operationTypeDao;
    /**
     * This defaults to the time the activity was created, and is replaced when a time is entered.
     */
    private long operate_time = System.currentTimeMillis();
    /**
     * The base id is read once, when the activity is created.
     */
    private int base_id = SharedPreferenceUtil.getBaseID();
    private ArrayList<FarmerInfo> farmerInfos;
    /**
     * recordCache is static, so it is shared by every instance.
     */
    public static Record recordCache;
    public int farm_cache_id;
    public ArrayList<ImageInfo> image_infos_list;
    public ArrayList<PlantInfo> select_plantInfos = new ArrayList<>();
    private int real_plant_id;
    private int tunnel_id;
    private int rfid_type_id;
    private boolean isEdit;

    private AddFarmingRecordHandler handler;
    private ArrayList<AddedInputInfo> addList;
    /**
     * mMultiDataList must be set before a request is built, because its size is read
     * unconditionally.
     */
    public static ArrayList<String> mMultiDataList;


    /**
     * 获取新添加为标准农资的投入项
     */
    private boolean getNewAddNotUseInputJson(JSONObject jsonObject) {
        // This collects inputs newly added as standard that have not yet been used. It returns
        // true to stop the request, and false otherwise.
        StorageInputDao storageInputDao = new StorageInputDao(this);
        ArrayList<InputsBatchInfo> newAddInputList = storageInputDao.queryStorageInputNoUse();
        ArrayList<AddedInputInfo> inputInfos = new ArrayList<>();
        if (newAddInputList != null && !newAddInputList.isEmpty()) {
            AddedInputInfo inputInfo ;
            for (InputsBatchInfo inputInfo1 : newAddInputList) {
                inputInfo = new AddedInputInfo();
                inputInfo.input_type = inputInfo1.inputs_type;
                inputInfo.inputs_type_id = inputInfo1.inputs_type_id;
                inputInfo.input_name = inputInfo1.goods_info_name;
                inputInfo.input_spec = inputInfo1.unit_info_name;
                inputInfo.goods_unit_id = inputInfo1.unit_info_id;
                inputInfo.net_content = inputInfo1.net_content;
                inputInfo.goods_storage_type_id = inputInfo1.goods_storage_type_id;
                inputInfo.expire_date = inputInfo1.expire_date;
                inputInfo.pack_spec = inputInfo1.pack_spec;
                inputInfo.image_url = inputInfo1.packing_images_url;
                inputInfo.temp_input_id = inputInfo1.temp_input_id;
                inputInfo.manufacturer = inputInfo1.manufacturer;
                inputInfo.applicable_standard = inputInfo1.applicable_standard;
                inputInfo.effective_constituent = inputInfo1.effective_constituent;
                inputInfo.safe_interval = inputInfo1.safe_interval;
                inputInfo.applicable_method = inputInfo1.applicable_method;
                inputInfo.defend_object = inputInfo1.defend_object;
                inputInfo.regist_id = inputInfo1.regist_id;
                inputInfo.nutrient_content = inputInfo1.nutrient_content;
                inputInfo.application_process = inputInfo1.application_process;
                inputInfo.applicable_crop = inputInfo1.applicable_crop;
                inputInfo.input_remark = inputInfo1.input_remark;
                inputInfos.add(inputInfo);
            }

            JSONArray jsonArray = new JSONArray();
            for (AddedInputInfo addedInputInfo : inputInfos) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("input_name", addedInputInfo.input_name);
                jsonObject1.put("input_spec", addedInputInfo.input_spec);
                jsonObject1.put("input_type", addedInputInfo.input_type);
                jsonObject1.put("inputs_type_id", addedInputInfo.inputs_type_id);
                jsonObject1.put("temp_input_id", addedInputInfo.temp_input_id);
                jsonObject1.put("net_content", addedInputInfo.net_content);
                jsonObject1.put("pack_spec", addedInputInfo.pack_spec);
                jsonObject1.put("goods_storage_type_id", addedInputInfo.goods_storage_type_id);
                jsonObject1.put("expire_date", addedInputInfo.expire_date);
                jsonObject1.put("goods_unit", addedInputInfo.goods_unit_id);
                // inputs_image is null when there is no image URL.
                jsonObject1.put("inputs_image", addedInputInfo.image_url == null ? null : getPictureJson(addedInputInfo.image_url));
                jsonObject1.put("data_dic_id", addedInputInfo.applicable_standard);
                jsonObject1.put("description", addedInputInfo.input_remark);
                jsonObject1.put("manufacturers", addedInputInfo.manufacturer);
                jsonObject1.put("active_ingredients", addedInputInfo.effective_constituent);
                jsonObject1.put("application_method", addedInputInfo.applicable_method);
                jsonObject1.put("control_objects", addedInputInfo.defend_object);
                try {
                    // A safety interval that is not an integer shows a toast and returns true.
                    // Here true means stop building the request, and false means continue.
                    jsonObject1.put("safety_interval", TextUtils.isEmpty(addedInputInfo.safe_interval) ? null : Integer.parseInt(addedInputInfo.safe_interval));
                } catch (Exception e) {
                    T.showShort(this, "安全间隔期输入错误！");
                    return true;
                }
                if (!TextUtils.isEmpty(addedInputInfo.application_process)) {
                    // This must come after the earlier put, so a non-empty application_process
                    // replaces application_method under the same key.
                    jsonObject1.put("application_method", addedInputInfo.application_process);
                }
                jsonObject1.put("crops", addedInputInfo.applicable_crop);
                jsonObject1.put("nutrient_content", addedInputInfo.nutrient_content);
                jsonObject1.put("registration_no", addedInputInfo.regist_id);
                jsonArray.add(jsonObject1);
            }

            // The key is set only when there is at least one such input, and is absent otherwise.
            jsonObject.put("new_add_inputs", jsonArray);
        }

        return false;
    }

    /**
     * 获取操作记录base_json
     *
     * @param content     从用户输入获取的数据
     * @param f           工作时长
     */
    @Nullable
    private JSONObject getBatchBaseJson(String content, float f, PlantInfo select_info) {
        // One base record is built for each selected plot. "x" holds latitude and "y" holds
        // longitude. farm_plan_id is always null, and the readings are null when env is null.
        JSONObject record = new JSONObject();
        record.put("real_plant_id", select_info.real_plant_id);//地块id
        record.put("tunnel_id", select_info.tunnel_id);//大棚id
        record.put("farm_plan_id", null);//计划id
        record.put("work_time", f);
        record.put("operate_time", operate_time);//操作时间
        record.put("content", content);//描述信息
        record.put("base_id", base_id);//基地id
        record.put("x", MyApp.getInstance().latitude);
        record.put("y", MyApp.getInstance().longitude);
        record.put("air_temp", env == null ? null : env.air_temp);
        record.put("air_humi", env == null ? null : env.air_humi);
        return record;
    }

    /**
     * 获取农资json
     */
    private boolean getUseInputJson(JSONObject jsonObject) {
        if (addList != null) {
            JSONArray inputArray = new JSONArray();
            for (AddedInputInfo addedInputInfo : addList) {
                JSONObject inputJson = new JSONObject();
                // An input_id of 0 marks an input not yet known to the server, so all of its
                // descriptive fields are sent. Otherwise only ids, amounts and batch data are
                // sent.
                if (addedInputInfo.input_id == 0) {// 新添加的农资
                    inputJson.put("amount", addedInputInfo.amount);
                    inputJson.put("input_name", addedInputInfo.input_name);
                    inputJson.put("input_spec", addedInputInfo.input_spec);
                    inputJson.put("input_type", addedInputInfo.input_type);
                    inputJson.put("inputs_type_id", addedInputInfo.inputs_type_id);
                    inputJson.put("data_dic_id", addedInputInfo.applicable_standard);
                    inputJson.put("description", addedInputInfo.input_remark);
                    inputJson.put("manufacturers", addedInputInfo.manufacturer);
                    inputJson.put("active_ingredients", addedInputInfo.effective_constituent);
                    inputJson.put("application_method", addedInputInfo.applicable_method);
                    inputJson.put("control_objects", addedInputInfo.defend_object);
                    try {
                        inputJson.put("safety_interval", TextUtils.isEmpty(addedInputInfo.safe_interval) ? null : Integer.parseInt(addedInputInfo.safe_interval));
                    } catch (Exception e) {
                        T.showShort(this, "安全间隔期输入错误！");
                        return true;
                    }
                    if (!TextUtils.isEmpty(addedInputInfo.application_process)) {
                        inputJson.put("application_method", addedInputInfo.application_process);
                    }
                    inputJson.put("crops", addedInputInfo.applicable_crop);
                    inputJson.put("nutrient_content", addedInputInfo.nutrient_content);
                    inputJson.put("registration_no", addedInputInfo.regist_id);
                    // storage_room_id is left out entirely when it is 0.
                    if (addedInputInfo.storage_room_id != 0) {
                        inputJson.put("storage_room_id", addedInputInfo.storage_room_id);
                    }
                    inputJson.put("goods_batch_id", TextUtils.isEmpty(addedInputInfo.goods_batch_id_lists) ? null : addedInputInfo.goods_batch_id_lists);
                    inputJson.put("farmer_info_id", addedInputInfo.farmer_info_id);
                    inputJson.put("temp_input_id", addedInputInfo.temp_input_id);
                    inputJson.put("net_content", addedInputInfo.net_content);
                    inputJson.put("pack_spec", addedInputInfo.pack_spec);
                    inputJson.put("goods_storage_type_id", addedInputInfo.goods_storage_type_id);
                    inputJson.put("expire_date", addedInputInfo.expire_date);
                    inputJson.put("goods_unit", addedInputInfo.goods_unit_id);
                    inputJson.put("inputs_image", addedInputInfo.image_url == null ? null : getPictureJson(addedInputInfo.image_url));
                } else {
                    // Zero ids are sent as null rather than 0.
                    inputJson.put("input_record_id", addedInputInfo.input_record_id == 0 ? null : addedInputInfo.input_record_id);
                    inputJson.put("input_id", addedInputInfo.input_id);
                    inputJson.put("amount", addedInputInfo.amount);
                    inputJson.put("net_content", addedInputInfo.net_content);
                    inputJson.put("goods_info_id", addedInputInfo.goods_info_id == 0 ? null : addedInputInfo.goods_info_id);
                    if (addedInputInfo.storage_room_id != 0) {
                        inputJson.put("storage_room_id", addedInputInfo.storage_room_id);
                        StorageBatchDao storageBatchDao = new StorageBatchDao(this);
                        float totalWeight = storageBatchDao.queryTotalWeightByIds(addedInputInfo.goods_batch_id_lists);
                        // The amount is charged once for every selected plot. For example, 5 per
                        // plot on 2 plots is 10, which exceeds a batch total of 8 and aborts with
                        // WHAT_INPUTED_TOO_MUCH.
                        if (addedInputInfo.amount * select_plantInfos.size() > totalWeight) {
                            Message.obtain(handler, WHAT_INPUTED_TOO_MUCH).sendToTarget();
                            return true;
                        }
                    }
                    inputJson.put("goods_batch_id", TextUtils.isEmpty(addedInputInfo.goods_batch_id_lists) ? null : addedInputInfo.goods_batch_id_lists);
                    inputJson.put("farmer_info_id", addedInputInfo.farmer_info_id);
                }
                inputArray.add(inputJson);

                // Each input is also kept in inputList, which becomes recordCache.input_records
                // when offline. inputList must be non-null, and it is appended to, not cleared.
                inputRecord = new InputRecord();
                inputRecord.input_record_id = addedInputInfo.input_record_id;
                inputRecord.input_id = addedInputInfo.input_id;
                inputRecord.amount = addedInputInfo.amount;
                inputRecord.net_content = addedInputInfo.net_content;
                inputRecord.input_spec = addedInputInfo.input_spec;
                inputRecord.input_type = addedInputInfo.input_type;

                inputList.add(inputRecord);
            }
            jsonObject.put("input_record_infos", inputArray);
        } else {
            jsonObject.put("input_record_infos", null);
        }
        return false;
    }

    /**
     * 获取参与人员信息json
     */
    private void getFarmerJson(String workers, JSONObject jsonObject) {
        // With exactly one entry in mMultiDataList, the farmer id is looked up from that entry
        // alone and the workers text is ignored.
        if (mMultiDataList.size() == 1) {
            ArrayList<Integer> integers = new ArrayList<>();
            int farmer_id = nameMap.get(mMultiDataList.get(mMultiDataList.size() - 1));
            integers.add(farmer_id);
            jsonObject.put("farmer_infos", integers.toArray());

        } else {
            ArrayList<Integer> strings = getFarmerInfos(workers);
            jsonObject.put("farmer_infos", strings.toArray());
        }
    }

    @NonNull
    private ArrayList<Integer> getFarmerInfos(String workers) {
        // Names are split on newlines, then on single spaces. For example, "A B\nC" gives [A, B,
        // C]. An empty field or "请选择" gives an empty list.
        ArrayList<String> list = new ArrayList<>();
        if (!workers.isEmpty() && !TextUtils.equals(workers, "请选择")) {
            if (workers.contains("\n")) {
                String[] strings = workers.split("\n");
                for (int i = 0; i < strings.length; i++) {
                    String[] strings1 = strings[i].split(" ");
                    for (int j = 0; j < strings1.length; j++) {
                        list.add(strings1[j]);
                    }
                }
            } else {
                String[] strings = workers.split(" ");
                for (int i = 0; i < strings.length; i++) {
                    list.add(strings[i]);
                }
            }
        }

        ArrayList<Integer> strings = new ArrayList<>();
        // farmerInfos is rebuilt on every call and later copied into recordCache when offline.
        farmerInfos = new ArrayList<>();
        if (list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                // The trimmed name must be a key of nameMap, or unboxing throws. Two spaces in a
                // row produce an empty name that fails this lookup.
                strings.add(nameMap.get(list.get(i).trim()).intValue());
                FarmerInfo info = new FarmerInfo();
                info.farmer_id = nameMap.get(list.get(i).trim());
                info.farmer_name = list.get(i);

                farmerInfos.add(info);
            }
        }
        return strings;
    }

    private void onRequestEdit() {
        try {
            // The work runs off the main thread, and its results reach the UI only through handler
            // messages.
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    //封装地块等信息
                    JSONObject jsonObject;
                    jsonObject = getRequestJson();
                    if (jsonObject == null) {
                        // Every null return from getRequestJson has already posted its own
                        // message, so this one follows that message.
                        Message.obtain(handler, 10).sendToTarget();
                        return;
                    }
                    //获取版本号传入
                    try {
                        PackageManager pm = getPackageManager();
                        PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
                        jsonObject.put("version", packageInfo.versionName);
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    // WriteMapNullValue keeps keys whose value is null, so fields set to null are
                    // sent as null instead of being left out.
                    executePost("app.farm.record.edit", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue));
                }
            });
        } catch (NumberFormatException e) {
            L.e("AddFarmingRecordActivity-number format error:", e);
        }
    }


    /**
     * @return 获取请求所需参数
     */
    private JSONObject getRequestJson() throws NumberFormatException {
        String select_plant = tv_select_content.getText().toString().trim();//请选择地块和大棚
        //检查操作类型
        String operate_type;

        //检查操作内容是否符合要求

        if (select_plant.contains("无操作类型")) {
            Message.obtain(handler, WHAT_WORK_TIME_NULL).sendToTarget();
            return null;
        }

        // The placeholder string resource, or any text containing "请选择", counts as no plot
        // selected.
        if (TextUtils.isEmpty(select_plant) || !TextUtils.isEmpty(select_plant) && getString(R.string.select_place_content).equals(select_plant) || select_plant.contains("请选择")) {
            Message.obtain(handler, WHAT_WORK_TIME_NULL).sendToTarget();
            return null;
        }
        // The operation type comes from the picker when it is visible, which also needs a non-zero
        // rfid_type_id, and from the free text otherwise.
        if (tv_operate_content.getVisibility() == View.VISIBLE) {
            operate_type = tv_operate_content.getText().toString().trim();
            if (TextUtils.isEmpty(operate_type) || operate_type.contains("请选择") || rfid_type_id == 0) {
                Message.obtain(handler, WHAT_NO_OPERATE_CONTENT).sendToTarget();
                return null;
            }
        } else {
            if (TextUtils.isEmpty(et_operate_content.getText().toString().trim())) {
                Message.obtain(handler, WHAT_NO_OPERATE_CONTENT).sendToTarget();
                return null;
            }
        }
        //获取操作时间
        String operating_time = tv_operating_time.getText().toString().trim();

        //检查工作时长是否为空
        String work_time = et_work_time.getText().toString().trim();
        //获取操作记录备注
        String content = et_remark.getText().toString().trim();
        //获取操作人姓名
        String workers = tv_operating_caozuoren.getText().toString().trim();
        if (TextUtils.isEmpty(work_time)) {
            Message.obtain(handler, WHAT_WORK_TIME_ERROR).sendToTarget();
            return null;
        }

        // An empty worker field is allowed only when mMultiDataList has exactly one entry.
        if (TextUtils.isEmpty(workers) && mMultiDataList.size() != 1) {
            Message.obtain(handler, 5433).sendToTarget();
            return null;
        }
        float f;
        try {
            // Work time must contain "小时". A bare number such as "2" falls through to 0 and is
            // rejected below as WHAT_WORK_TIME_ERROR. A number that is not valid throws
            // NumberFormatException, which this method does not catch.
            if (work_time.contains("小时")) {
                // String.split drops trailing empty parts, so "3小时" gives one element and is read
                // as 3 hours. If the text after "小时" has no "分钟", those minutes are ignored.
                String[] split = work_time.split("小时");
                if (split != null && split.length > 0) {
                    if (split.length == 1) {
                        f = Float.parseFloat(split[0]);
                    } else {
                        float f1 = Float.parseFloat(split[0]);
                        if (split[1].contains("分钟")) {
                            // 分钟换算成小时，保留两位小数
                            int round = Math.round(Float.parseFloat(split[1].substring(0, split[1].length() - 2)) / 60f * 100f);
                            f = (float) (f1 + round / 100.0);
                        } else {
                            f = f1;
                        }
                    }
                } else {
                    f = 0f;
                }
            } else {
                f = 0f;
            }
            if (f <= 0f) {
                Message.obtain(handler, WHAT_WORK_TIME_ERROR).sendToTarget();
                return null;
            } else {
                // This is posted as soon as the work time is positive, before the time is parsed
                // and the record is built. A later step can still fail and post its own error
                // after it.
                Message.obtain(handler, WHAT_CHECK_FROMAL).sendToTarget();
            }


            if (!TextUtils.isEmpty(operating_time)) {
                // The time text must match this exact Chinese pattern, read as GMT+8. A mismatch
                // throws ParseException, which is caught at the end as WHAT_PARSE_ERROR. When the
                // field is empty, operate_time keeps its earlier value.
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
                format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                operate_time = format.parse(operating_time).getTime();
            }

            JSONObject jsonObject = new JSONObject();
            // verify is added only when the network is available.
            if (NetUtil.checkNet(this))
                jsonObject.put("verify", SharedPreferenceUtil.getVerify());

            JSONObject record = getFarmJson(content, f);
            if (record == null) return null;

            if (isEdit) {
                // These are the ids of images removed while editing, or null when none were
                // removed.
                if (intListDelte.size() != 0) {
                    intDeletId = new Integer[intListDelte.size()];
                    for (int i = 0; i < intListDelte.size(); i++) {
                        intDeletId[i] = intListDelte.get(i);
                    }
                    record.put("image_ids", intDeletId);
                } else {
                    record.put("image_ids", null);
                }
                record.put("farm_record_id", this.record != null ? this.record.farm_record_id : null);
                record.put("input_record_ids", deleteLists);
                record.put("input_return_storge", TextUtils.isEmpty(deleteeStorgeIds) ? null : deleteeStorgeIds);
                // In edit mode with exactly one entry in mMultiDataList, farmer_infos is sent
                // empty.
                if (mMultiDataList.size() == 1) {
                    ArrayList<Integer> integers = new ArrayList<>();
                    record.put("farmer_infos", integers.toArray());
                } else {
                    ArrayList<String> list = new ArrayList<>();
                    if (!workers.isEmpty() && !TextUtils.equals(workers, "请选择")) {
                        if (workers.contains("\n")) {
                            String[] strings = workers.split("\n");
                            for (int i = 0; i < strings.length; i++) {
                                String[] strings1 = strings[i].split(" ");
                                for (int j = 0; j < strings1.length; j++) {
                                    list.add(strings1[j]);
                                }
                            }
                        } else {
                            String[] strings = workers.split(" ");
                            for (int i = 0; i < strings.length; i++) {
                                list.add(strings[i]);
                            }
                        }
                    }
                    // Online edits send only changes. farmer_infos holds names now listed that
                    // were not in nameList, and farmer_ids holds names dropped from nameList. For
                    // example, nameList [A, B] with list [B, C] sends the id of C as added and the
                    // id of A as removed.
                    if (NetUtil.checkNet(this)) {
                        ArrayList<Integer> integers = new ArrayList<>();
                        ArrayList<Integer> newInteger = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            boolean isNew = true;
                            if (nameList != null) {
                                for (int j = 0; j < nameList.size(); j++) {
                                    if (list.get(i).trim().equals(nameList.get(j).trim())) {
                                        isNew = false;
                                        break;
                                    }
                                }
                            }
                            if (isNew) {
                                // The lookup uses the untrimmed entry, so each entry must equal a
                                // nameMap key exactly. A missing key puts null into the array.
                                integers.add(nameMap.get(list.get(i)));
                            }
                        }
                        if (nameList != null) {//删除操作人
                            for (int i = 0; i < nameList.size(); i++) {
                                boolean isNew = true;
                                for (int j = 0; j < list.size(); j++) {
                                    if (nameList.get(i).trim().equals(list.get(j))) {
                                        isNew = false;
                                        break;
                                    }
                                }
                                if (isNew) {
                                    newInteger.add(nameMap.get(nameList.get(i).trim()));
                                }
                            }
                        }
                        record.put("farmer_infos", integers.toArray());
                        record.put("farmer_ids", newInteger.toArray());
                    } else {//离线状态修改操作人

                        // Offline edits send the full current list of workers, and also rebuild
                        // farmerInfos for recordCache. Every name must be a key of nameMap, or
                        // intValue() throws.
                        ArrayList<Integer> integers = new ArrayList<>();
                        farmerInfos = new ArrayList<>();
                        if (list.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                integers.add(nameMap.get(list.get(i).trim()).intValue());
                                FarmerInfo info = new FarmerInfo();
                                info.farmer_id = nameMap.get(list.get(i));
                                info.farmer_name = list.get(i);

                                farmerInfos.add(info);
                            }
                        }
                        record.put("farmer_infos", integers.toArray());
                    }
                }
            } else {
                // env is created here so that the offline block can fill in default readings.
                if (env == null) {
                    env = new Environment();
                }
                getFarmerJson(workers, record);
            }

            // When offline, the record is also stored in the static recordCache, which must be
            // non-null here. farm_cache_id is random, in the range 1..10000.
            if (!NetUtil.checkNet(this)) {
                Random random = new Random();
                recordCache.real_plant_id = real_plant_id;
                recordCache.tunnel_id = tunnel_id;
                recordCache.type_id = rfid_type_id;
                recordCache.work_time = f;
                recordCache.operate_time = operate_time;
                recordCache.description = content;
                recordCache.base_id = base_id;

                recordCache.type_name = operationTypeDao.queryOperationTypesFromId(rfid_type_id + "");
                recordCache.plant_name = plantInfoDao.queryPlantNameFromPlantId(real_plant_id + "");
                recordCache.tunnel_name = plantInfoDao.queryTunnelNameFromTunnelId(tunnel_id + "");
                recordCache.farm_status = 1;
                recordCache.farm_cache_id = random.nextInt(10000) + 1;

                this.farm_cache_id = recordCache.farm_cache_id;

                recordCache.farmer_infos = farmerInfos;
                recordCache.input_records = inputList;
                // When offline, a missing temperature or humidity is stored as -100 instead of
                // null. env must be non-null at this point, and only the create path below
                // guarantees that.
                if (env.air_temp == null) {
                    env.air_temp = -100f;
                }
                if (env.air_humi == null) {
                    env.air_humi = -100f;
                }
                recordCache.air_temp = env.air_temp;
                recordCache.air_humi = env.air_humi;
                recordCache.image_infos = image_infos_list;
                recordCache.cache_flag = 1;
            }
            jsonObject.put("farm_record", record);
            return jsonObject;
        } catch (ParseException e) {
            L.e("parse error", e);
            Message.obtain(handler, WHAT_PARSE_ERROR).sendToTarget();
            return null;
        }
    }

}
