package com.evdeto.farming.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;

public class CustomAddFarmActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView tv_custom_farm_agricultural_cost;
    private ArrayList<String> mImagePaths;
    private ArrayList<String> mImagePathContents; //图片或视频 说明内容列表
    private ArrayList<PlantInfo> mOperationPlaces;

    private ArrayList<AddedInputInfo> inputImagePaths; //投入品相关信息
    private Record record;
    private int tunnel_id;

    private boolean isEdit;
    private boolean isRecord;

    /**
     * 设置 添加的投入品信息
     */
    private AddedInputInfo setAddedInputInfo(InputsBatchInfo inputInfo) {
        AddedInputInfo addedInputInfo = new AddedInputInfo();

        addedInputInfo.input_type = inputInfo.inputs_type;
        addedInputInfo.inputs_type_id = inputInfo.inputs_type_id;
        addedInputInfo.input_name = inputInfo.goods_info_name;
        addedInputInfo.input_spec = inputInfo.unit_info_name;
        addedInputInfo.goods_unit_id = inputInfo.unit_info_id;

        addedInputInfo.net_content = inputInfo.net_content;
        addedInputInfo.goods_storage_type_id = inputInfo.goods_storage_type_id;
        addedInputInfo.expire_date = inputInfo.expire_date;
        addedInputInfo.pack_spec = inputInfo.pack_spec;

        addedInputInfo.image_url = inputInfo.packing_images_url;
        addedInputInfo.temp_input_id = inputInfo.temp_input_id;

        addedInputInfo.manufacturer = inputInfo.manufacturer;
        addedInputInfo.applicable_standard = inputInfo.applicable_standard;

        addedInputInfo.effective_constituent = inputInfo.effective_constituent;
        addedInputInfo.safe_interval = inputInfo.safe_interval;

        addedInputInfo.applicable_method = inputInfo.applicable_method;
        addedInputInfo.defend_object = inputInfo.defend_object;

        addedInputInfo.regist_id = inputInfo.regist_id;
        addedInputInfo.nutrient_content = inputInfo.nutrient_content;

        addedInputInfo.application_process = inputInfo.application_process;
        addedInputInfo.applicable_crop = inputInfo.applicable_crop;
        addedInputInfo.input_remark = inputInfo.input_remark;

        return addedInputInfo;
    }

    /**
     * 投入品信息转为 JSON，安全间隔期输入有误时返回 null
     */
    private JSONObject setInputInfo(AddedInputInfo addedInputInfo) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("input_name", addedInputInfo.input_name);
        jsonObject.put("input_spec", addedInputInfo.input_spec);
        jsonObject.put("input_type", addedInputInfo.input_type);
        jsonObject.put("inputs_type_id", addedInputInfo.inputs_type_id);
        jsonObject.put("temp_input_id", addedInputInfo.temp_input_id);

        jsonObject.put("net_content", addedInputInfo.net_content);
        jsonObject.put("pack_spec", addedInputInfo.pack_spec);
        jsonObject.put("goods_storage_type_id", addedInputInfo.goods_storage_type_id);
        jsonObject.put("expire_date", addedInputInfo.expire_date);
        // The server key "goods_unit" carries the unit id, and "data_dic_id" below carries
        // applicable_standard.
        jsonObject.put("goods_unit", addedInputInfo.goods_unit_id);

        // A null image_url skips getPictureJson and stores null.
        jsonObject.put("inputs_image", addedInputInfo.image_url == null ? null : getPictureJson(addedInputInfo.image_url));
        jsonObject.put("data_dic_id", addedInputInfo.applicable_standard);
        jsonObject.put("description", addedInputInfo.input_remark);
        jsonObject.put("manufacturers", addedInputInfo.manufacturer);

        jsonObject.put("active_ingredients", addedInputInfo.effective_constituent);
        jsonObject.put("application_method", addedInputInfo.applicable_method);

        jsonObject.put("control_objects", addedInputInfo.defend_object);
        try {
            // An empty interval is sent as null. Any text that does not parse as an int shows a
            // toast and makes the whole method return null, so callers must handle a null result.
            jsonObject.put("safety_interval", TextUtils.isEmpty(addedInputInfo.safe_interval) ? null :
                    Integer.parseInt(addedInputInfo.safe_interval));
        } catch (Exception e) {
            T.showShort(CustomAddFarmActivity.this, "安全间隔期输入错误！");
            return null;
        }
        if (!TextUtils.isEmpty(addedInputInfo.application_process)) {
            // A non-empty application_process replaces the applicable_method value written above
            // under the same key, so this put must stay after that one.
            jsonObject.put("application_method", addedInputInfo.application_process);
        }
        jsonObject.put("crops", addedInputInfo.applicable_crop);
        jsonObject.put("nutrient_content", addedInputInfo.nutrient_content);
        jsonObject.put("registration_no", addedInputInfo.regist_id);
        return jsonObject;
    }

    /**
     * 投入品添加
     */
    private void inputClicked() {
        Intent intent = new Intent(CustomAddFarmActivity.this, UseInputInfoActivity.class);
        ArrayList<AddedInputInfo> list = new ArrayList<>();
        // Works on a copy so the grid list keeps its trailing placeholder. This expects
        // inputImagePaths to hold at least that placeholder.
        list.addAll(inputImagePaths);
        // 去掉末尾的“添加”占位项
        list.remove(list.size() - 1);
        if (isEdit) {
            // In edit mode a plant_standard of 0 counts as unset and is looked up by
            // real_plant_id. Only the first place is checked, and the value is written back into
            // the shared list.
            if (mOperationPlaces.get(0).plant_standard == 0) {
                PlantInfoDao plantInfoDao = new PlantInfoDao(this);
                mOperationPlaces.get(0).plant_standard = plantInfoDao.queryPlantstandardFromPlantId(mOperationPlaces.get(0).real_plant_id + "");
            }
        }
        intent.putExtra("extra_add_input_plant_standard", mOperationPlaces);
        intent.putExtra("extra_add_to_add_input", list);
        intent.putExtra("farming_record_flag", "add_record");
        intent.putExtra("extra_to_input_list_empty", true);
        startActivityForResult(intent, 2);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        switch (parent.getId()) {
            case R.id.sigv_custom_add_farm:
                // With a single path, a click at position 2 is ignored.
                if (mImagePaths.size() == 1 && position == 2) {
                    return;
                }

                if (position > mImagePaths.size()) {
                    return;
                }
                // The entry equal to this drawable string is the add tile, and clicking it opens
                // the picker instead of the editor.
                if ("drawable://2131231585".equals(mImagePaths.get(position))) {
                    // Seven paths means six media items plus the add tile, which matches the
                    // six-item limit in the message.
                    if (mImagePaths.size() >= 7) {
                        T.showShort(getApplicationContext(), "图片和视频最多只能选取6张");
                    } else {
                        intent = new Intent(this, AddFarmingMoreImageCommentActivity.class);
                        intent.putExtra("is_edit_image_comment", false);
                        intent.putExtra("extra_res_id", 1);
                        // The count excludes the add tile, so 4 paths send 3.
                        intent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                        intent.putExtra("extra_choice_photo_list", mImagePaths);
                        intent.putExtra("is_for_result", true);
                        intent.putExtra("showVideos",true);
                        startActivityForResult(intent, 5426); //添加图片视频（有回调）
                    }
                } else {
                    if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")) {
                        intent = new Intent(this, AddFarmingRecordImageCommentActivity.class);
                        intent.putExtra("is_edit_image_comment", true);
                        intent.putExtra("edit_image_position", position + "");
                        intent.putExtra("extra_res_id", 1);
                        intent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                        intent.putExtra("edit_image_path", mImagePaths.get(position));
                        // mImagePathContents is indexed in parallel with mImagePaths.
                        intent.putExtra("edit_image_content", mImagePathContents.get(position));
                        intent.putExtra("is_for_result", true);
                        // Records use image_infos and plans use farmerplan_image_infos. The
                        // position check leaves out the id and url for newly added local items
                        // that lie beyond the server list.
                        if (isRecord && record != null) {
                            if (position< record.image_infos.size()){
                                intent.putExtra("edit_image_id", this.record.image_infos.get(position).image_id + "");
                                intent.putExtra("edit_image_url", this.record.image_infos.get(position).image_url);
                            }
                        } else {
                            if ( record != null) {
                                if (position< record.farmerplan_image_infos.size()){
                                    intent.putExtra("edit_image_id", record.farmerplan_image_infos.get(position).image_id + "");
                                    intent.putExtra("edit_image_url", record.farmerplan_image_infos.get(position).image_url);
                                }
                            }
                        }
                        // 5428 is used for a new entry and 5425 when editing.
                        startActivityForResult(intent, !isEdit ? 5428 : 5425); //编辑图片说明 有回调
                    } else {
                        // At level 6 the editor opens only when the record belongs to the current
                        // user. Otherwise the click does nothing.
                        if (SharedPreferenceUtil.getLevelId() == 6) {
                            if (record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                intent = new Intent(this, AddFarmingRecordImageCommentActivity.class);
                                intent.putExtra("is_edit_image_comment", true);
                                intent.putExtra("edit_image_position", position + "");
                                intent.putExtra("extra_res_id", 1);
                                intent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                                intent.putExtra("extra_choice_photo_list", mImagePaths);
                                intent.putExtra("edit_image_path", mImagePaths.get(position));
                                intent.putExtra("edit_image_content", mImagePathContents.get(position));
                                intent.putExtra("is_for_result", true);
                                if (isRecord && record != null) {
                                    if (position< record.image_infos.size()){
                                        intent.putExtra("edit_image_id", this.record.image_infos.get(position).image_id + "");
                                        intent.putExtra("edit_image_url", this.record.image_infos.get(position).image_url);
                                    }
                                } else {
                                    if ( record != null) {
                                        if (position< record.farmerplan_image_infos.size()){
                                            intent.putExtra("edit_image_id", record.farmerplan_image_infos.get(position).image_id + "");
                                            intent.putExtra("edit_image_url", record.farmerplan_image_infos.get(position).image_url);
                                        }
                                    }
                                }
                                startActivityForResult(intent, !isEdit ? 5428 : 5425);
                            }
                        } else {
                            intent = new Intent(this, AddFarmingRecordImageCommentActivity.class);
                            intent.putExtra("is_edit_image_comment", true);
                            intent.putExtra("edit_image_position", position + "");
                            intent.putExtra("extra_res_id", 1);
                            intent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                            intent.putExtra("edit_image_path", mImagePaths.get(position));
                            intent.putExtra("edit_image_content", mImagePathContents.get(position));
                            intent.putExtra("is_for_result", true);
                            // Only the first item can carry a video length, and it is passed only
                            // when that item has a videoUrl.
                            if (record != null && position == 0) {
                                if (record.image_infos.get(0).videoUrl != null) {
                                    intent.putExtra("edit_video_time", record.image_infos.get(0).videoTime);
                                }
                            }
                            if (isRecord && record != null) {
                                if (position< record.image_infos.size()){
                                    intent.putExtra("edit_image_id", this.record.image_infos.get(position).image_id + "");
                                    intent.putExtra("edit_image_url", this.record.image_infos.get(position).image_url);
                                }
                            } else {
                                if ( record != null) {
                                    if (position< record.farmerplan_image_infos.size()){
                                        intent.putExtra("edit_image_id", record.farmerplan_image_infos.get(position).image_id + "");
                                        intent.putExtra("edit_image_url", record.farmerplan_image_infos.get(position).image_url);
                                    }
                                }
                            }
                            startActivityForResult(intent, !isEdit ? 5428 : 5425);
                        }
                    }
                }
                break;
            case R.id.sigv_custom_add_farm_inputs: //投入品 show
                // Adding inputs needs a network connection, so offline clicks stop here with a
                // message.
                if (!NetUtil.checkNet(CustomAddFarmActivity.this)) {
                    T.showLong(CustomAddFarmActivity.this,
                            "离线状态下，不能添加投入品信息！");
                    return;
                }

                String lookpicture = inputImagePaths.get(position).image_url;

                // Only the add tile reacts, and only for community 1599 or a user holding one of
                // the two role keys. Other tiles and other users get no response.
                if (!TextUtils.isEmpty(lookpicture) && lookpicture.startsWith("drawable://2131231585")) { //里面有+
                    if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")
                            || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                            || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {

                        inputClicked();
                    }
                }
                break;
            case R.id.lv_custom_farm_operation_place:
                intent = new Intent(CustomAddFarmActivity.this, CustomFarmAddOperationPlaceActiivty.class);
                intent.putExtra("extra_to_custom_farm_operation_content_place", mOperationPlaces);
                intent.putExtra("extra_to_custom_farm_operation_content_place_isedit", isEdit);
                intent.putExtra("extra_to_farm_record", tunnel_id);
                // Result code 5 returns the edited operation places.
                startActivityForResult(intent, 5);
                break;
        }
    }

    /**
     * 投入品金额的设置
     */
    private void refreshPrice() {
        // A null or empty list leaves the current cost text unchanged.
        if (inputImagePaths == null || inputImagePaths.size() == 0) {
            return;
        }
        double price = 0;
        for (int i = 0; i < inputImagePaths.size(); i++) {
            // Items without a price are skipped, so prices of 12.5, null and 3 sum to 15.5.
            if (inputImagePaths.get(i).goods_total_price != null) {
                price = price + inputImagePaths.get(i).goods_total_price;
            }
        }
        // A total of zero or less clears the field. String.valueOf prints whole sums with ".0", so
        // 15 shows as "15.0".
        if (price > 0) {
            tv_custom_farm_agricultural_cost.setText(String.valueOf(price));
        } else {
            tv_custom_farm_agricultural_cost.setText("");
        }
    }

}
