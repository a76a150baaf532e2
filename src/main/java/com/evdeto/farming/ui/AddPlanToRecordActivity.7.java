package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.ReviewPlanToRecordBean;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.SelectWorkTime;
import com.evdeto.farming.widget.WheelSelectTimePopup;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.location.LocationClient;
import java.util.ArrayList;
import java.util.List;

/**
 * Farm record form that runs in add mode (isAdding) or edits a loaded record. Server replies
 * arrive in onHandleResponse, and child screen results arrive in onActivityResult.
 */
public class AddPlanToRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public TextView tv_caozuo_name;

    private LocationClient mLocationClient;
    private WheelSelectTimePopup wstp;
    private SelectWorkTime swt;
    private ArrayList<FarmerInfo> editExistFarmer;
    private TextView tv_environment;
    private EditText et_remark;
    private ArrayList<FarmerInfo> farmerInfos;

    private boolean isAdding;
    private Record record;

    private String currMethod;
    private ArrayList<InputRecord> inputList;
    private ScrollView container;
    private ArrayList<AddedInputInfo> addList;
    private ArrayList<AddedInputInfo> backList;
    /**
     * imagePaths and imagePathContents are kept index-aligned, one content entry per path.
     */
    private ArrayList<String> imagePaths;
    private ArrayList<VoiceRecorder> voiceDatas = new ArrayList<>();

    private TextView tv_operating_time;

    /**
     * This holds what the input grid displays, rebuilt from backList or addList.
     */
    private ArrayList<AddedInputInfo> inputImagePaths;
    private AddPlanToRecordHandler handler;
    private ArrayList<String> imagePathContents;//给图片添加备注

    private ArrayList<String> imageEditPaths;
    private ArrayList<String> imageEditContents;
    private EditText et_work_time;
    private EditText et_cost;
    public int current_tunnel_id;

    private String strImagePosion;
    private JSONArray image_ids = new JSONArray();//图片id
    private ArrayList<String> imageEditId;
    private ArrayList<String> imageEditUrl;
    private boolean isFromRecordActivity;
    private Environment env;
    private Record farm_record;//编辑模式下获取的地块信息


    /**
     * Fills the form from the single-record detail reply and records the method for repeat
     * requests.
     */
    @Override
    public void onHandleResponse(String method, String response) {
        super.onHandleResponse(method, response);
        if ("app.farm.plan.record".equals(method)) {//单地块的编辑详情。
            currMethod = method;
            ReviewPlanToRecordBean reviewPlanToRecordBean = JSON.parseObject(response, ReviewPlanToRecordBean.class);
            if (reviewPlanToRecordBean != null) {
                if ("INVOKE_SUCCESS".equals(reviewPlanToRecordBean.invoke_result)) {
                    // Only the last entry of farm_record is shown, so a successful reply must
                    // carry at least one entry.
                    farm_record = reviewPlanToRecordBean.farm_record.get(reviewPlanToRecordBean.farm_record.size()-1);

                    if (farm_record != null) {
                        if (env == null) {
                            env = new Environment();
                        }
                        if (editExistFarmer == null) {
                            editExistFarmer = new ArrayList<FarmerInfo>();
                        } else {
                            editExistFarmer.clear();
                        }
                        if (farmerInfos == null) {
                            farmerInfos = new ArrayList<FarmerInfo>();
                        } else {
                            farmerInfos.clear();
                        }
                        /**
                         * 获取地块现存人员信息
                         */
                        editExistFarmer.addAll(farm_record.farmer_infos);
                        farmerInfos.addAll(farm_record.farmer_infos);
                        formatFarmerShow(tv_caozuo_name, editExistFarmer);

                        env.air_temp = farm_record.air_temp;
                        env.air_humi = farm_record.air_humi;

                        StringBuilder sb = getEnvironment(env);
                        tv_environment.setText(sb.toString());

                        /**
                         * 作业时间
                         */
                        tv_operating_time.setText(DateManager.getYearDateTime(farm_record.operate_time));
                        /**
                         * 工作时间
                         */
                        if (farm_record.work_time != null) {
                            // Hours are split into whole hours plus a minute remainder, rounded to
                            // the nearest minute. For example, 1.25 becomes w=1 and m=0.25, giving
                            // "1小时15分钟". A whole value such as 3.0 gives "3小时" with no minute
                            // part.
                            int w = (int) Math.floor(farm_record.work_time.floatValue());
                            double m = farm_record.work_time - w;
                            StringBuilder sb1 = new StringBuilder();
                            sb1.append(w);
                            sb1.append("小时");

                            // The minute part is skipped only when the fraction is exactly zero.
                            if (m != 0) {
                                sb1.append(Math.round(60 * m));
                                sb1.append("分钟");
                            }
                            et_work_time.setText(sb1);
                        }
                        ArrayList<InputRecord> inputRecords = farm_record.input_records;
                        // inputRecords集合中存的url用于添加页面上图片显示
                        if (inputRecords != null && !inputRecords.isEmpty()) {
                            // This keeps a reference to the record's own input list, not a copy
                            // made here.
                            inputList = farm_record.input_records;
                            /**
                             * 将inputRecords添加到inputImagePaths中
                             */
                            inputImagePaths.clear();
                            backList = new ArrayList<AddedInputInfo>();
                            for (InputRecord inputRecord : inputRecords) {
                                // 从InputRecord转移到AddedInputInfo，同时存入本页面的backList和inputImagePaths
                                AddedInputInfo addedInputInfo = new AddedInputInfo();
                                addedInputInfo.input_record_id = inputRecord.input_record_id;
                                addedInputInfo.storage_change_form_id = inputRecord.storage_change_form_id;
                                addedInputInfo.image_url = inputRecord.image_url;
                                // The unit name is stored as input_spec and the record cost as
                                // goods_total_price.
                                addedInputInfo.input_spec = inputRecord.unit_name;
                                addedInputInfo.input_id = inputRecord.input_id;
                                addedInputInfo.input_name = inputRecord.input_name;
                                addedInputInfo.input_type = inputRecord.input_type;
                                addedInputInfo.net_content = inputRecord.net_content;
                                addedInputInfo.amount = inputRecord.amount;
                                addedInputInfo.goods_total_price = inputRecord.cost;

                                inputImagePaths.add(addedInputInfo);
                                backList.add(addedInputInfo);
                            }

                            // 可添加投入品图片
                            if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)
                                    && farm_record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                // 指定社区下本人创建的记录 可以添加图片
                                addInputImagePath();
                            } else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
                                // 农事权限 可以添加图片
                                addInputImagePath();
                            }
                            // 显示投入品图片
                            refreshInputsImageGrid();

                            /**
                             * 刷新成本
                             */
                            refreshPrice();
                        }
                        /**
                         * 投入品设置完成
                         */

                        /**
                         * 成本
                         */
                        et_cost.setText((farm_record.costing == null) ? "" : NumberHelper.doubleFormatTwoNoZero(farm_record.costing.floatValue()));

                        /**
                         * 描述
                         */
                        et_remark.setText(TextUtils.isEmpty(farm_record.description) ? "" : farm_record.description);


                        /**
                         * 地块图片
                         */
                        ArrayList<ImageInfo> list = farm_record.image_infos;
                        // The image lists are only rebuilt, and the grid only refreshed, when the
                        // record has images.
                        if (list != null && !list.isEmpty()) {
                            if (imagePaths != null) {
                                imagePaths.clear();
                                imagePathContents.clear();//给图片添加备注
                                for (ImageInfo im : list) {
                                    imagePaths.add(im.image_url);
                                    imagePathContents.add(im.content);
                                }

                                // 可添加图片
                                if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)
                                        && farm_record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                    // This appends the add-image tile and its "nothing" content as
                                    // the last entry of both lists. Later inserts at size() - 1
                                    // rely on this entry sitting at the end.
                                    imagePaths.add("drawable://2131231585");
                                    imagePathContents.add("nothing");//给图片添加备注
                                } else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
                                    // All three level branches append the same tile, so holding
                                    // the role always adds it here. The level checks read
                                    // record.user_id, not farm_record.
                                    if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                        imagePaths.add("drawable://2131231585");
                                        imagePathContents.add("nothing");//给图片添加备注
                                    } else if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id != SharedPreferenceUtil.getUserInfo().id) {
                                        imagePaths.add("drawable://2131231585");
                                        imagePathContents.add("nothing");//给图片添加备注
                                    } else if (SharedPreferenceUtil.getLevelId() != 6) {
                                        imagePaths.add("drawable://2131231585");
                                        imagePathContents.add("nothing");//给图片添加备注
                                    }
                                }
                            }
                            refreshImageGrid();
                        }

                        /**
                         * 语音
                         */
                        if (farm_record.am_agricultural_sounds != null && !farm_record.am_agricultural_sounds.isEmpty()) {
                            // Sounds are appended to whatever voiceDatas already holds. The voice
                            // UI is refreshed even when no sounds came back.
                            voiceDatas.addAll(farm_record.am_agricultural_sounds);
                        }
                        refreshVoiceUI();
                    }
                } else {
                    // A reply that is not INVOKE_SUCCESS goes to the shared unsuccessful-request
                    // handling along with its message.
                    onRequestUnSuccess(reviewPlanToRecordBean.invoke_result,
                            reviewPlanToRecordBean.invoke_message, "没有获得数据，正在重新请求");
                }
            }
        }
    }

    @Override
    public void onInvokeFailure(String method, String requestParams, String httpStatusCode, String message) {
        super.onInvokeFailure(method, requestParams, httpStatusCode, message);
        T.showShort(getApplicationContext(), "操作失败，请重试");
        // Every invoke failure posts message 10 to the page handler, whatever the method was.
        Message.obtain(handler, 10).sendToTarget();
    }

    @Override
    public void onRepeatRequest(String method, String requestParams) {
        super.onRepeatRequest(method, requestParams);
        // Repeats are dispatched on currMethod, the last method this page tracked, not on the
        // method argument.
        if ("app.farm.record.add".equals(currMethod)) {
            onRequestSave();
        } else if ("app.farm.record.edit".equals(currMethod)) {
            Message.obtain(handler, 20).sendToTarget();
            onRequestEdit();
        } else if ("app.farm.plan.record".equals(currMethod)) {
            Message.obtain(handler, 20).sendToTarget();
            onRequest();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                finish();
                break;
            case R.id.btn_actionbar_right:
                if (NetUtil.checkNet(getApplicationContext())) {
                    // A fresh location is requested only when the client exists and has started.
                    // Saving goes ahead either way.
                    if (mLocationClient != null && mLocationClient.isStarted()) {
                        mLocationClient.requestLocation();
                    } else
                        L.d("log", "mLocationClient is null or not started");

                    if (isAdding) {
                        // The save button is disabled before the request to block repeated
                        // submits. It is re-enabled only on the no-network path shown here.
                        btn_actionbar_right.setEnabled(false);
                        onRequestSave();
                    } else {
                        btn_actionbar_right.setEnabled(false);
                        onRequestEdit();
                    }
                } else {
                    T.showLong(getApplicationContext(), getString(R.string.httpisNull));
                    btn_actionbar_right.setEnabled(true);
                }
                break;
            case R.id.rl_caozuo_name:
                /**
                 * 添加/修改操作人员
                 */
                Intent intent3 = new Intent(this, CustomFarmOperatorActivity.class);
                // The result comes back under request code 5443.
                intent3.putExtra("extra_to_custom_farm_add_operator", farmerInfos);
                startActivityForResult(intent3, 5443);
                break;
            case R.id.rl_environment:
                /**
                 * 添加环境信息
                 */
                Intent intent = new Intent(this, AddEnvironmentActivity.class);
                // The result comes back under request code 5441, and env may still be null at this
                // point.
                intent.putExtra("extra_to_edit_environment", env);
                startActivityForResult(intent, 5441);
                break;
            case R.id.rl_operating_time:
                /**
                 * 选择操作时间
                 */
                operatingTimeClicked();
                break;
            case R.id.ibtn_edit_plan:
                /**
                 * 编辑地块详情
                 */
                Intent intent2 = new Intent(this, CustomAddFarmActivity.class);
                intent2.putExtra("extra_to_edit_farming", record);
                intent2.putExtra("extra_to_farm_record", current_tunnel_id);
                intent2.putExtra("extra_to_record_fram_plant_activity", isFromRecordActivity);
                startActivity(intent2);
                // This page closes after opening the editor, so going back from the editor does
                // not return here.
                finish();
                break;
            case R.id.et_remark:
                String remark = et_remark.getText().toString().trim();
                Intent intent1 = new Intent(this, AddFarmRecordRemarkActivity.class);
                // 跳转备注添加和修改页面
                if (!TextUtils.isEmpty(remark)) {
                    // The remark is passed only when it is non-empty, so the remark page starts
                    // blank otherwise.
                    intent1.putExtra("extra_to_add_remark", remark);
                }
                startActivityForResult(intent1, 4660);
                break;
            case R.id.et_work_time:
                // Taps are ignored while the work-time popup is open, so popups do not stack.
                if (swt != null && swt.isShowing()) {
                    return;
                }
                swt = new SelectWorkTime(this, et_work_time);
                swt.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * 操作时间操作
     */
    private void operatingTimeClicked() {
        // Taps are ignored while the time wheel is open.
        if (wstp != null && wstp.isShowing()) {
            return;
        }
        // Edit and add mode pass different mode values to the time wheel.
        if (!isAdding) {
            //修改模式WheelSelectTimePopup
            wstp = new WheelSelectTimePopup(getApplicationContext(), 36865, tv_operating_time);
            wstp.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            //添加模式WheelSelectTimePopup
            wstp = new WheelSelectTimePopup(getApplicationContext(), 36864, tv_operating_time);
            wstp.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 添加农资
         */
        if (requestCode == 8977) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                AddedInputInfo addInputBackInfo = data.getParcelableExtra("extra_add_input_info");
                // A returned input joins backList in edit mode and addList in add mode.
                // inputImagePaths is then rebuilt from that list alone.
                if (!isAdding) {
                    if (backList == null) {
                        backList = new ArrayList<AddedInputInfo>();
                    }
                    backList.add(addInputBackInfo);
                } else {//添加添加农资回传的数据
                    if (addList == null) {
                        addList = new ArrayList<AddedInputInfo>();
                    }
                    addList.add(addInputBackInfo);
                }
                /**
                 * 添加图片到list集合中显示
                 */
                if (!isAdding) {
                    // Here the add tile is appended without the community and role check used when
                    // a record is loaded.
                    if (backList != null && !backList.isEmpty()) {
                        inputImagePaths.clear();
                        inputImagePaths.addAll(backList);
                        // 可添加投入品图片
                        addInputImagePath();
                        refreshInputsImageGrid();
                        /**
                         * 刷新成本
                         */
                        refreshPrice();
                    }
                } else {//添加添加农资回传的数据
                    if (addList != null && !addList.isEmpty()) {
                        inputImagePaths.clear();
                        inputImagePaths.addAll(addList);
                        // 可添加投入品图片
                        addInputImagePath();
                        refreshInputsImageGrid();
                        refreshPrice();
                    }

                }
            }
        } else if (requestCode == 4660) {
            /**
             * 添加描述
             */
            if (resultCode == Activity.RESULT_OK && data != null) {
                String remark = data.getStringExtra("extra_record_remark");
                if (!TextUtils.isEmpty(remark)) {
                    et_remark.setText(remark);
                }
            }
        } else if (requestCode == 5426) {
            /**
             * 添加多张图片
             */
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<String> images = data.getStringArrayListExtra("extra_selected_paths");
                ArrayList<String> imagescontent = data.getStringArrayListExtra("extra_selected_paths_content");
                Boolean isEditImageComment = data.getBooleanExtra("is_edit_image_comment", false);
                // If any selected path is already in the grid, the whole selection is rejected and
                // nothing is added.
                for (int i = 0; i < imagePaths.size(); i++) {
                    for (int j = 0; j < images.size(); j++) {
                        if (images.get(j).equals(imagePaths.get(i))) {
                            T.showShort(getApplicationContext(), "您已添加过该图片!");
                            return;
                        }
                    }
                }
                // New paths are inserted before the last entry so that the trailing add tile stays
                // at the end. For example, [a, b, tile] plus [c] becomes [a, b, c, tile]. The
                // content list gets the same insert so both lists stay index-aligned.
                imagePaths.addAll(imagePaths.size() - 1, images);
                imagePathContents.addAll(imagePathContents.size() - 1, imagescontent);
                /* 给图片添加备注 */
                if (isEditImageComment) {
                    String image_url = data.getStringExtra("edit_image_url");
                    List<String> imageUrl = new ArrayList<String>();
                    imageUrl.add(image_url);

                    String image_id = data.getStringExtra("edit_image_id");
                    List<String> imageId = new ArrayList<String>();
                    imageId.add(image_id);
                    // An empty list is appended at index 0, because size() - 1 would be -1 and
                    // throw. Otherwise the entry goes in before the current last element, so [x,
                    // y] plus z becomes [x, z, y].
                    if (imageEditId.size() == 0) {
                        imageEditId.addAll(imageEditId.size(), imageId);
                    } else {
                        imageEditId.addAll(imageEditId.size() - 1, imageId);
                    }
                    if (imageEditUrl.size() == 0) {
                        imageEditUrl.addAll(imageEditUrl.size(), imageUrl);
                    } else {
                        imageEditUrl.addAll(imageEditUrl.size() - 1, imageUrl);
                    }
                }
                if (imageEditPaths.size() == 0) {
                    imageEditPaths.addAll(imageEditPaths.size(), images);
                } else {
                    imageEditPaths.addAll(imageEditPaths.size() - 1, images);
                }
                if (imageEditContents.size() == 0) {
                    imageEditContents.addAll(imageEditContents.size(), imagescontent);
                } else {
                    imageEditContents.addAll(imageEditContents.size() - 1, imagescontent);
                }
                refreshImageGrid();
                refreshImageGrid();
            }
        } else if (resultCode == 4131) {
            /**
             * 拍照回调
             */
            if (data != null) {
                String imgPath = data.getStringExtra("extra_capture_photo_path");
                imagePaths.add(imagePaths.size() - 1, imgPath);
                refreshImageGrid();
            }
        } else if (requestCode == 5427) {
            /**
             * 地块图片添加完毕回调操作
             */
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    /* 给图片添加备注 */
                    ArrayList<Integer> ids = data.getIntegerArrayListExtra("extra_back_image_ids");
                    // Image ids are replaced only in edit mode once a record has loaded. Otherwise
                    // the existing ids are kept.
                    if (!isAdding && farm_record != null && ids != null) {
                        image_ids.clear();
                        for (Integer image_id : ids) {
                            image_ids.add(image_id);
                        }
                    }
                    ArrayList<String> imagePager = data.getStringArrayListExtra("extra_back_imagepager");
                    ArrayList<String> imagePagercontent = data.getStringArrayListExtra("extra_back_imagepager_content");
                    // Both image lists are replaced wholesale by the returned pager lists. Those
                    // extras must be present, because addAll on a missing list throws.
                    imagePaths.clear();
                    imagePathContents.clear();
                    imagePaths.addAll(imagePager);
                    imagePathContents.addAll(imagePagercontent);
                    refreshImageGrid();
                }
            }
        } else if (requestCode == 5441) {
            /**
             * 添加环境信息
             */
            if (resultCode == Activity.RESULT_OK && data != null) {
                // env takes the returned value even when it is null. The text only changes when it
                // is non-null.
                env = data.getParcelableExtra("extra_env_data");
                if (env != null) {
                    StringBuilder sb = getEnvironment(env);
                    tv_environment.setText(sb.toString());
                }
            }
            /* 给图片添加备注 */
        } else if (requestCode == 5425) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<String> images = data.getStringArrayListExtra("extra_selected_paths");
                ArrayList<String> imagescontent = data.getStringArrayListExtra("extra_selected_paths_content");
                strImagePosion = data.getStringExtra("edit_image_position");
                String image_url = data.getStringExtra("edit_image_url");
                List<String> imageUrl = new ArrayList<String>();
                imageUrl.add(image_url);

                String image_id = data.getStringExtra("edit_image_id");
                List<String> imageEdit = new ArrayList<String>();
                imageEdit.add(image_id);
                // The position comes back as a string and is parsed here. Removing that index and
                // inserting the selection at the same index replaces one image with the returned
                // ones. The content list below repeats the same steps to stay aligned.
                this.imagePaths.remove(Integer.parseInt(strImagePosion));
                this.imagePaths.addAll(Integer.parseInt(strImagePosion), images);
                if (imageEditPaths.size() == 0) {
                    imageEditPaths.addAll(imageEditPaths.size(), images);
                } else {
                    imageEditPaths.addAll(imageEditPaths.size() - 1, images);
                }
                if (imageEditId.size() == 0) {
                    imageEditId.addAll(imageEditId.size(), imageEdit);
                } else {
                    imageEditId.addAll(imageEditId.size() - 1, imageEdit);
                }
                if (imageEditUrl.size() == 0) {
                    imageEditUrl.addAll(imageEditUrl.size(), imageUrl);
                } else {
                    imageEditUrl.addAll(imageEditUrl.size() - 1, imageUrl);
                }

                this.imagePathContents.remove(Integer.parseInt(strImagePosion));
                this.imagePathContents.addAll(Integer.parseInt(strImagePosion), imagescontent);
                if (imageEditContents.size() == 0) {
                    imageEditContents.addAll(imageEditContents.size(), imagescontent);
                } else {
                    imageEditContents.addAll(imageEditContents.size() - 1, imagescontent);
                }
                refreshImageGrid();
            }
        } else if (requestCode == 5443) {
            /**
             * 接收操作人员
             */
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The operator list is replaced entirely by the picker's result, which comes back
                // under the same extra key it was sent with.
                farmerInfos.clear();
                farmerInfos.addAll((List<FarmerInfo>) data.getSerializableExtra("extra_to_custom_farm_add_operator"));
                // 格式化显示集合中的人员名称
                this.formatFarmerShow(tv_caozuo_name, farmerInfos);
            }
        }
    }
}
