package com.evdeto.farming.ui;

import android.graphics.Bitmap;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.InputsImageGridAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.db.dao.StorageBatchDao;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.ShowImageGridView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds a farming record from the form: the base fields, the inputs used, new unused stock
 * inputs, farmers and photos, each gated by the user's record options.
 */
public class CustomAddFarmActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ShowImageGridView sigv_custom_add_farm;
    private AddFarmImageGridAdapter imageGridAdapter;
    //图片展示相关
    private ArrayList<String> mImagePaths;
    private int base_id;// 基地Id
    private Environment env;
    /**
     * Epoch millis parsed from the displayed time text.
     */
    private long operate_time; //记录时间
    /**
     * When true, inputs linked to a storage room are checked against batch stock before submit.
     */
    private boolean isRecord;
    private CustomAddFarmingHandler handler;
    private InputsImageGridAdapter inputAdapter;// 农资图片展示
    /**
     * Always ends with the add-button item when non-empty.
     */
    private ArrayList<AddedInputInfo> inputImagePaths;// 所有农资图片集合
    private ShowImageGridView imageGridViewInputs;// 农资图片展示
    private ArrayList<PlantInfo> mOperationPlaces;// 服务位置
    private ArrayList<FarmerInfo> farmerInfos;// 田主

    // 设置记录时间
    private void formatTimeFromString(String timeFrom) {
        // 确定格式
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
                Locale.CHINA);
        // The time zone is fixed, so the same text gives the same epoch millis on any device. If
        // parsing fails, operate_time keeps its previous value.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date date = format.parse(timeFrom);
            operate_time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // 获取种田农事主体Json串
    @Nullable
    private JSONObject getBatchBaseJson(String work_content, float cost, float work_time, PlantInfo plant) {
        JSONObject json = null;
        json = new JSONObject();
        json.put("real_plant_id", plant.real_plant_id);
        json.put("tunnel_id", plant.tunnel_id);
        json.put("farm_plan_id", null);
        //有记录标签，工时没输入的时候
        json.put("work_time", work_time != -1 && SharedPreferenceUtil.getUserInfo().work_time_checked != 0 ? work_time : null);
        json.put("costing", cost != -1 && SharedPreferenceUtil.getUserInfo().cost_checked != 0 ? NumberHelper.doubleFormatTwoNoZero(cost) : null);
        json.put("operate_time", operate_time);
        json.put("content", TextUtils.isEmpty(work_content) ? null : work_content);
        json.put("base_id", base_id);
        // x carries the latitude and y the longitude.
        json.put("x", MyApp.getInstance().latitude);
        json.put("y", MyApp.getInstance().longitude);
        json.put("air_temp", env != null && SharedPreferenceUtil.getUserInfo().environment_checked != 0 ? env.air_temp : null);
        json.put("air_humi", env != null && SharedPreferenceUtil.getUserInfo().environment_checked != 0 ? env.air_humi : null);
        return json;
    }

    //获取使用的农资的Json(返回值为true时跳出循环)
    private boolean getUseInputJson(JSONObject batchJson) {
        // 如果有记录农资标签的话，获取农资list
        if (SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1 && inputImagePaths != null) {
            JSONArray inputArray = new JSONArray();
            ArrayList<AddedInputInfo> temp = new ArrayList<AddedInputInfo>();
            if (inputImagePaths != null && !inputImagePaths.isEmpty()) {
                temp.addAll(inputImagePaths);
                // 去掉末尾的添加按钮项
                temp.remove(temp.size() - 1);
            }
            for (AddedInputInfo each : temp) {
                JSONObject inputJSON = new JSONObject();
                if (each.input_id == 0) {// 农资基础数据不存在
                    inputJSON.put("amount", each.amount);
                    inputJSON.put("cost", each.goods_total_price);
                    inputJSON.put("input_name", each.input_name);
                    inputJSON.put("input_spec", each.input_spec);
                    inputJSON.put("input_type", each.input_type);
                    inputJSON.put("inputs_type_id", each.inputs_type_id);
                    inputJSON.put("data_dic_id", each.applicable_standard);
                    inputJSON.put("description", each.input_remark);
                    inputJSON.put("manufacturers", each.manufacturer);
                    inputJSON.put("active_ingredients", each.effective_constituent);
                    inputJSON.put("application_method", each.applicable_method);
                    inputJSON.put("control_objects", each.defend_object);
                    // 安全间隔期输入非法时提示并中止
                    try {
                        inputJSON.put("safety_interval", TextUtils.isEmpty(each.safe_interval) ? null : Integer.parseInt(each.safe_interval));
                    } catch (Exception e) {
                        T.showShort(CustomAddFarmActivity.this, "安全间隔期输入错误！");
                        return true;
                    }
                    // A non-empty application_process replaces the application_method value put a
                    // few lines above.
                    if (!TextUtils.isEmpty(each.application_process)) {
                        inputJSON.put("application_method", each.application_process);
                    }
                    inputJSON.put("crops", each.applicable_crop);
                    inputJSON.put("nutrient_content", each.nutrient_content);
                    inputJSON.put("registration_no", each.regist_id);
                    if (isRecord && each.storage_room_id != 0) {
                        inputJSON.put("storage_room_id", each.storage_room_id);
                        StorageBatchDao dao = new StorageBatchDao(this);
                        float curWeight = dao.queryTotalWeightByIds(each.goods_batch_id_lists);
                        // Each selected place uses the full amount, so the stock check is per
                        // place times place count: 2 units across 3 places needs 6 units in the
                        // chosen batches. Any shortfall posts message 23 and aborts.
                        float usedWeight = each.amount * mOperationPlaces.size();
                        if (usedWeight > curWeight) {
                            Message.obtain(handler, 23).sendToTarget();
                            return true;
                        }
                    }
                    inputJSON.put("goods_batch_id", TextUtils.isEmpty(each.goods_batch_id_lists) ? null : each.goods_batch_id_lists);
                    inputJSON.put("farmer_info_id", each.farmer_info_id);
                    inputJSON.put("temp_input_id", each.temp_input_id);
                    inputJSON.put("net_content", each.net_content);
                    inputJSON.put("pack_spec", each.pack_spec);
                    inputJSON.put("goods_storage_type_id", each.goods_storage_type_id);
                    inputJSON.put("expire_date", each.expire_date);
                    inputJSON.put("goods_unit", each.goods_unit_id);
                    inputJSON.put("inputs_image", each.image_url == null ? null : getPictureJson(each.image_url));
                } else {// 农资基础数据存在
                    // 0 means no existing record, sent as null.
                    inputJSON.put("input_record_id", each.input_record_id == 0 ? null : each.input_record_id);
                    inputJSON.put("input_id", each.input_id);
                    inputJSON.put("amount", each.amount);
                    inputJSON.put("cost", each.goods_total_price);
                    inputJSON.put("net_content", each.net_content);
                    inputJSON.put("goods_info_id", each.goods_info_id == 0 ? null : each.goods_info_id);
                    // 判断农资批次设置
                    if (isRecord && each.storage_room_id != 0) {
                        inputJSON.put("storage_room_id", each.storage_room_id);
                        StorageBatchDao dao = new StorageBatchDao(this);
                        float curWeight = dao.queryTotalWeightByIds(each.goods_batch_id_lists);
                        float usedWeight = each.amount * mOperationPlaces.size();
                        if (usedWeight > curWeight) {
                            Message.obtain(handler, 23).sendToTarget();
                            return true;
                        }
                    }
                    inputJSON.put("goods_batch_id", TextUtils.isEmpty(each.goods_batch_id_lists) ? null : each.goods_batch_id_lists);
                    inputJSON.put("farmer_info_id", each.farmer_info_id);
                }
                inputArray.add(inputJSON);
            }
            // An empty list is sent as null, not as an empty array.
            batchJson.put("input_record_infos", inputArray.isEmpty() ? null : inputArray);
        } else {
            // The input option is off or there is no list, so the key is written explicitly as
            // null.
            batchJson.put("input_record_infos", null);
        }
        return false;
    }

    // 获取田主
    private void getFarmerJson(JSONObject batchJson) {
        // 如果有记录标签的话，获取田主list
        if (SharedPreferenceUtil.getUserInfo().farmer_checked == 1) {
            // The farmer_infos key is only added when the option is on and farmers exist;
            // otherwise it is absent from the JSON.
            if (farmerInfos != null && farmerInfos.size() >= 1) {
                batchJson.put("farmer_infos", getAddFarmerIds().toArray());
            }
        }
    }

    // 获取田主ID集合
    private ArrayList<Integer> getAddFarmerIds() {
        ArrayList<Integer> farmerIds = new ArrayList<>();
        for (FarmerInfo farmerInfo : farmerInfos) {
            farmerIds.add(farmerInfo.farmer_id);
        }
        // Returns null for an empty list, not an empty one.
        return farmerIds.isEmpty() ? null : farmerIds;
    }


    //获取使用的农资的Json（新增部分，农资农料）(返回值为true时跳出循环)
    private boolean getNewAddNotUseInputJson(JSONObject batchJson) {
        StorageInputDao inputDao = new StorageInputDao(this);
        ArrayList<InputsBatchInfo> batchInputs = inputDao.queryStorageInputNoUse();
        ArrayList<AddedInputInfo> inputPaths = new ArrayList<>();
        // new_add_inputs is written only when unused storage batches exist; otherwise the key is
        // absent.
        if (batchInputs != null && !batchInputs.isEmpty()) {// 有未使用的批次
            for (InputsBatchInfo batchInfo : batchInputs) {
                inputPaths.add(setAddedInputInfo(batchInfo));
            }
            JSONArray inputArray = new JSONArray();
            for (AddedInputInfo each : inputPaths) {
                JSONObject inputJSON = new JSONObject();
                inputJSON.put("input_name", each.input_name);
                inputJSON.put("input_spec", each.input_spec);
                inputJSON.put("input_type", each.input_type);
                inputJSON.put("inputs_type_id", each.inputs_type_id);
                inputJSON.put("temp_input_id", each.temp_input_id);
                inputJSON.put("net_content", each.net_content);
                inputJSON.put("pack_spec", each.pack_spec);
                inputJSON.put("goods_storage_type_id", each.goods_storage_type_id);
                inputJSON.put("expire_date", each.expire_date);
                inputJSON.put("goods_unit", each.goods_unit_id);
                inputJSON.put("inputs_image", each.image_url == null ? null : getPictureJson(each.image_url));
                inputJSON.put("data_dic_id", each.applicable_standard);
                inputJSON.put("description", each.input_remark);
                inputJSON.put("manufacturers", each.manufacturer);
                inputJSON.put("active_ingredients", each.effective_constituent);
                inputJSON.put("application_method", each.applicable_method);
                inputJSON.put("control_objects", each.defend_object);
                // 安全间隔期输入非法时提示并中止
                try {
                    // A bad safety interval aborts the whole submit, the same as for inputs in
                    // use.
                    inputJSON.put("safety_interval", TextUtils.isEmpty(each.safe_interval) ? null : Integer.parseInt(each.safe_interval));
                } catch (Exception e) {
                    T.showShort(CustomAddFarmActivity.this, "安全间隔期输入错误！");
                    return true;
                }
                if (!TextUtils.isEmpty(each.application_process)) {
                    inputJSON.put("application_method", each.application_process);
                }
                inputJSON.put("crops", each.applicable_crop);
                inputJSON.put("nutrient_content", each.nutrient_content);
                inputJSON.put("registration_no", each.regist_id);
                inputArray.add(inputJSON);
            }
            batchJson.put("new_add_inputs", inputArray);
        }
        return false;
    }

    // 获取图片Json
    private JSONObject getPictureJson(String imageUrl) {
        // 占位图不上传
        if (imageUrl.startsWith("drawable://")) {
            return null;
        } else {
            // The suffix is the text after the last dot. With no dot it becomes the whole path,
            // which fails the check below. The match is case-sensitive, so "JPG" is rejected.
            String suffix = imageUrl.substring(imageUrl.lastIndexOf(".") + 1, imageUrl.length());
            if (TextUtils.isEmpty(suffix) || !("jpg".equals(suffix) || "png".equals(suffix) || "jpeg".equals(suffix)
                    || "gif".equals(suffix) || "bmp".equals(suffix) || "3gp".equals(suffix))) {
                return null;
            }

            // Scaling to at most 500x500 before compressing bounds the upload size.
            Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(imageUrl, 500, 500);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            try {
                JSONObject pictureJson = new JSONObject();

                // Every image is re-encoded as JPEG at quality 75, but the original suffix is
                // still sent.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bao);

                byte[] byte2 = bao.toByteArray();
                // The MD5 is taken over the same compressed bytes that are Base64-encoded, so the
                // two stay consistent. NO_WRAP keeps line breaks out of the JSON string.
                String md5 = MD5.getMD5(byte2);

                pictureJson.put("file_byte", Base64.encodeToString(byte2, Base64.NO_WRAP));
                pictureJson.put("file_md5", md5);
                pictureJson.put("suffix", suffix);
                return pictureJson;
            } finally {
                try {
                    bao.close();
                } catch (Exception e) {
                    L.e("stream关闭异常", e);
                }
                // Recycling happens in finally, after the bytes are already copied out, so the
                // returned JSON does not depend on the bitmap.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    //格式化工时
    private float formatWorkTime(String workTimeString) {
        float formatWorkTime = 0;
        // A string without "小时" yields 0, so minutes alone are not counted.
        if (workTimeString.contains("小时")) {
            String[] times = workTimeString.split("小时");
            if (times == null || times.length <= 0) {
                return formatWorkTime;
            } else {
                if (times.length == 1) {
                    formatWorkTime = Float.parseFloat(times[0]);
                } else {
                    formatWorkTime = Float.parseFloat(times[0]);
                    if (times[1].contains("分钟")) {
                        // Drops the trailing two characters "分钟" and converts minutes to hours:
                        // "2小时30分钟" gives 2 + 0.5 = 2.5, and "1小时20分钟" gives 1 + 0.33 = 1.33 after
                        // rounding to two decimals.
                        float minWorkTime = Float.parseFloat(times[1].substring(0, times[1].length() - 2)) / 60.0f;
                        formatWorkTime += (float) (Math.round(minWorkTime * 100)) / 100.0;
                    }
                }
            }
        }
        return formatWorkTime;
    }

    //显示环境信息
    private StringBuilder getEnvironment(Environment environment) {
        StringBuilder current = new StringBuilder();
        if (environment.air_temp != null) {
            current.append("温度:").append(NumberHelper.doubleFormatOneNoZero(environment.air_temp.floatValue()) + "℃");
            // The separator is added only when humidity follows, giving "温度:…℃, 湿度:…%" with both
            // values and no trailing comma with one.
            current.append(environment.air_humi != null ? ", " : "");
        }
        if (environment.air_humi != null) {
            current.append("湿度:").append(NumberHelper.doubleFormatOneNoZero(environment.air_humi.floatValue()) + "%");
        }
        return current;
    }

    // 拍照记录农资照片展示
    private void refreshInputsImageGrid() {
        // Column and width adjustments only apply to these two roles; other roles keep the
        // layout's defaults.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
            L.i("inputImagePaths.size():" + inputImagePaths.size());
            // When the only item is the add-button placeholder, the grid shrinks to two column
            // widths; otherwise it spans the parent.
            if (inputImagePaths.size() == 1 && inputImagePaths.get(0).image_url != null && inputImagePaths.get(0).image_url.startsWith("drawable://")) {
                int width = MyApp.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.column_width);
                imageGridViewInputs.setColumnWidth(width * 2);
                ViewGroup.LayoutParams params = imageGridViewInputs.getLayoutParams();
                params.width = width * 2;
                imageGridViewInputs.setLayoutParams(params);
            } else {
                int width = MyApp.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.column_width_add_farming);
                L.i("columnWidth:" + width);
                imageGridViewInputs.setColumnWidth(width);
                ViewGroup.LayoutParams params = imageGridViewInputs.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                imageGridViewInputs.setLayoutParams(params);
            }
        }

        // The adapter holds the same list object, so later changes to inputImagePaths show up
        // after notifyDataSetChanged.
        if (inputAdapter == null) {
            inputAdapter = new InputsImageGridAdapter(CustomAddFarmActivity.this, inputImagePaths, imageLoader, new AnimateFirstDisplayListener());
            imageGridViewInputs.setAdapter(inputAdapter);
        } else {
            inputAdapter.notifyDataSetChanged();
        }
    }

    // 拍照照片展示
    private void refreshImageGrid() {
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
            L.i("mImagePaths.size():" + mImagePaths.size());
            if (mImagePaths.size() == 1 && mImagePaths.get(0).startsWith("drawable://")) {
                int width = MyApp.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.column_width);
                sigv_custom_add_farm.setColumnWidth(width * 2);
                ViewGroup.LayoutParams params = sigv_custom_add_farm.getLayoutParams();
                params.width = width * 2;
                sigv_custom_add_farm.setLayoutParams(params);
            } else {
                int width = MyApp.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.column_width_add_farming);
                L.i("columnWidth:" + width);
                sigv_custom_add_farm.setColumnWidth(width);
                ViewGroup.LayoutParams params = sigv_custom_add_farm.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                sigv_custom_add_farm.setLayoutParams(params);
            }
        }
        // The adapter is created once and shares mImagePaths, so later edits only need a notify.
        if (imageGridAdapter == null) {
            imageGridAdapter = new AddFarmImageGridAdapter(CustomAddFarmActivity.this, mImagePaths, imageLoader, new AnimateFirstDisplayListener());
            sigv_custom_add_farm.setAdapter(imageGridAdapter);
        } else {
            imageGridAdapter.notifyDataSetChanged();
        }

    }
}
