package com.evdeto.farming.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CustomFarmShowPlaceAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.FarmerListInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.OperationTypeBean;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.PlantInfoBean;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyRadioGroup;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.voice.AudioRecordButton;
import com.evdeto.voice.MediaManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;

public class CustomAddFarmActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View viewanim;
    private TextView tv_custom_farm_content;
    private ImageView iv_custom_farm_content;
    private TextView tv_custom_farm_operator;
    private EditText tv_custom_farm_labor_hour;
    private NoScrollListView lv_custom_farm_operation_place;

    public static Record recordCache;
    private ArrayList<Record> recordCacheArr;
    private AudioRecordButton audio_btn_record_voice;

    private LinearLayout ll_custom_farm_base_container, ll_custom_farm_other_container;
    private LinearLayout ll_custom_farm_labor_hour_container, ll_custom_farm_operator_container, ll_custom_farm_type_container, ll_custom_farm_input_container, ll_custom_farm_cost_container, ll_custom_farm_agricultural_cost_container, ll_custom_farm_environment_container, ll_custom_farm_delete_container, ll_custom_farm_voice_remark;
    private LinearLayout ll_custom_farm_machine_container, ll_custom_farm_pic_container;

    private NoScrollListView lv_add_farm_voice_remark;
    private LinearLayout ll_custom_farm_list_place_container;
    private TextView tv_custom_farm_operation_time, tv_pls_select;
    private EditText et_custom_farm_cost, et_custom_farm_remark;
    private MyRadioGroup mrg_custom_farm_record_or_plan_container;
    private RadioButton rb_custom_farm_record, rb_custom_farm_plan;
    private ShowImageGridView imageGridViewInputs;
    private TextView tv_custom_farm_agricultural_cost;
    private TextView tv_custom_farm_environment;
    private ShowImageGridView sigv_custom_add_farm;
    private Button btn_custom_farm_issue, btn_custom_farm_delete;


    private ArrayList<PlantInfo> mOperationPlaces;
    private CustomFarmShowPlaceAdapter placeAdapter;
    private TextView tv_custom_farm_machine;
    private boolean isRecord;
    private boolean isCompleted;
    private Record record;

    private View view_machine;
    private View view_opertor;
    private View view_input;
    private View view_cost;
    private View view_agricultural_cost, view_work_time, view_opertion_type, view_voice_remark;

    private String flag = null;
    private boolean isFromRecordActivity;

    public ArrayList<ImageInfo> image_infos_list;

    private ArrayList<AddedInputInfo> inputImagePaths;
    private ArrayList<String> mImagePaths;

    private ArrayList<String> mImagePathContents;
    private ArrayList<String> imageEditContents;
    private ArrayList<String> imageEditPaths;
    ArrayList<Integer> intListDelte;

    private ArrayList<String> imageEditUrl;
    private ArrayList<String> imageEditId;

    private ArrayList<FarmerInfo> farmerInfos;

    private boolean isEdit;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CustomAddFarmActivity");
        MobclickAgent.onResume(this);
        // Playback is released on both resume and pause; viewanim is then reset to the v_anim3
        // background to match the released playback.
        MediaManager.release();
        if (viewanim != null) {
            viewanim.
                    setBackgroundResource(R.drawable.v_anim3);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CustomAddFarmActivity");
        MobclickAgent.onPause(this);
        MediaManager.release();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Fires only when the caller passed flag "HomePageFragment", the record is completed, it
        // is not a record-mode entry, and the app process is still foreground, which happens when
        // another screen of this app covers this one rather than the app going to background.
        if ("HomePageFragment".equals(flag) && isForeground(this) && isCompleted && !isRecord) {
            Intent intent = new Intent();
            intent.setAction("action.acsm.change_menu");
            this.sendBroadcast(intent);
        }

    }

    /**
     * Checks the whole process's importance, not whether this activity is on top; it returns false
     * if the context is null or no matching process is foreground.
     */
    private boolean isForeground(Context context) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processList) {
                if (process.processName.equals(context.getPackageName()) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }


    private void initAllValue() {
        mOperationPlaces = new ArrayList<>();
        inputImagePaths = new ArrayList<>();
        mImagePaths = new ArrayList<>();
        mImagePathContents = new ArrayList<>();
        imageEditContents = new ArrayList<>();
        imageEditPaths = new ArrayList<>();
        intListDelte = new ArrayList<>();
        imageEditUrl = new ArrayList<>();
        imageEditId = new ArrayList<>();
        image_infos_list = new ArrayList<>();
        farmerInfos = new ArrayList<>();
        // recordCache is static, so this replaces the cache shared by every instance of this
        // screen.
        recordCache = new Record();
        recordCacheArr = new ArrayList<>();
    }

    /**
     * Needs record to be set and initAllValue to have run. It appends the record's single place,
     * then rebuilds place_plant for every entry in the list.
     */
    private void editPlantPlacesData() {
        PlantInfo info = new PlantInfo();
        info.real_plant_id = record.real_plant_id;
        info.base_id = record.base_id;
        info.tunnel_id = record.tunnel_id;
        info.plant_image = record.plant_img_square;
        info.plant_name = record.plant_name;
        info.tunnel_name = record.tunnel_name;
        info.breed_name = record.breed_name;
        mOperationPlaces.add(info);
        fillPlaceData(mOperationPlaces);
    }

    // 拼接种植作物数据
    private void fillPlaceData(ArrayList<PlantInfo> placesArray) {
        for (PlantInfo placeInfo : placesArray) {
            placeInfo.place_plant = placeInfo.tunnel_name + placeInfo.plant_name + (TextUtils.isEmpty(placeInfo.breed_name) ? "" : "(" + placeInfo.breed_name + ")");
        }
    }

    /**
     * 获取种植作物数据
     */
    private void onRequestRealPlant() {
        try {
            JSONObject json = new JSONObject();
            json.put("verify", SharedPreferenceUtil.getVerify());
            // WriteMapNullValue keeps the "verify" key in the body even when its value is null.
            executeRequest("app.real.plant.info", JSON.toJSONString(json, SerializerFeature.WriteMapNullValue), false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取操作类型列表
     */
    private void onRequestRfidType() {
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        // The stored base ID must be a numeric string; Integer.valueOf throws
        // NumberFormatException otherwise, and nothing here catches it.
        json.put("base_id", Integer.valueOf(SharedPreferenceUtil.getBaseID()));

        executeRequest("app.rfid.type.list", json.toJSONString(), false);
    }

    /**
     * 获取农事人员列表
     */
    private void onRequestFarmer() {
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.farmer.info.list", json.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String action, String resultJson) {

        super.onHandleResponse(action, resultJson);
        try {
            // The three lookups form a chain: each response starts the next request (real plant,
            // then type list, then farmers) before parsing its own body, so a failed or unparsable
            // response does not stop the chain.
            if ("app.real.plant.info".equals(action)) {
                onRequestRfidType();
                PlantInfoBean bean = JSON.parseObject(resultJson, PlantInfoBean.class);
                if (bean != null) {
                    String returnCode = bean.invoke_result;
                    if ("INVOKE_SUCCESS".equals(returnCode)) {
                        ArrayList<PlantInfo> list = bean.plant_infos;
                        PlantInfoDao dao = new PlantInfoDao(getApplicationContext());
                        dao.insertPlantInfo(list);
                    } else {
                        onRequestUnSuccess(returnCode, bean.invoke_message, "获取当前种植作物数据失败");
                    }
                }
            } else if ("app.rfid.type.list".equals(action)) {
                onRequestFarmer();
                OperationTypeBean bean = JSON.parseObject(resultJson, OperationTypeBean.class);
                if (bean != null) {
                    String returnCode = bean.invoke_result;
                    if ("INVOKE_SUCCESS".equals(returnCode)) {
                        ArrayList<OperationType> list = bean.rfid_types;
                        OperationTypeDao dao = new OperationTypeDao(CustomAddFarmActivity.this);
                        dao.insertOperationTypes(list);
                    } else {
                        onRequestUnSuccess(returnCode, bean.invoke_message, "获取操作类型失败");
                    }
                }
            } else if ("app.farmer.info.list".equals(action)) {
                FarmerListInfo bean = JSON.parseObject(resultJson, FarmerListInfo.class);
                if (bean != null) {
                    String returncode = bean.invoke_result;
                    if ("INVOKE_SUCCESS".equals(returncode)) {
                        // This local list shadows the field of the same name, so the field stays
                        // as initAllValue left it.
                        ArrayList<FarmerInfo> farmerInfos = bean.farmer_infos;
                        FarmerCacheDao dao = new FarmerCacheDao(CustomAddFarmActivity.this);
                        dao.insertFarmer(farmerInfos);
                    } else {
                        onRequestUnSuccess(returncode, bean.invoke_message, null);
                    }
                }
            } else if ("app.del.am.agricultural.info".equals(action)) {
                // A missing "invoke_result" makes result null, and the exception is caught below
                // and only logged.
                JSONObject jsonObject = JSON.parseObject(resultJson);
                String result = jsonObject.getString("invoke_result");
                if (result.equals("INVOKE_SUCCESS")) {
                    T.showShort(CustomAddFarmActivity.this, "删除成功");
                    // On success the refresh broadcast is always sent and the screen finishes; in
                    // edit mode the record list or the main screen is started first, depending on
                    // where this screen was opened from.
                    if (isEdit) {
                        if (isFromRecordActivity) {
                            Intent intent = new Intent(this, RecordFarmActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                        }
                        Intent intent = new Intent();
                        intent.setAction("action_custom_refreshui");
                        sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("action_custom_refreshui");
                        sendBroadcast(intent);
                    }
                    finish();
                } else {
                    T.showShort(CustomAddFarmActivity.this, "删除失败");
                }
            }

        } catch (Exception e) {
            L.e("CustomAddFarmActivity", e.toString());
        }
    }

    /**
     * 获取自定义各部分显示状态
     */
    private void setVisualView() {
        // Each flag must be exactly 1 to show its section; any other value hides it. The
        // agricultural cost row follows inputs_info_checked, not a flag of its own.
        setViewVisibility(SharedPreferenceUtil.getUserInfo().work_time_checked, ll_custom_farm_labor_hour_container, view_work_time);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().farmer_checked, ll_custom_farm_operator_container, view_opertor);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_custom_farm_input_container, view_input);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().cost_checked, ll_custom_farm_cost_container, view_cost);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_custom_farm_agricultural_cost_container, view_agricultural_cost);
        // The environment row has no divider view, so null is passed.
        setViewVisibility(SharedPreferenceUtil.getUserInfo().environment_checked, ll_custom_farm_environment_container, null);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().sounds_checked, ll_custom_farm_voice_remark, view_voice_remark);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().instrumentChecked, ll_custom_farm_machine_container, view_machine);

        // The operation type row and its divider are always hidden, whatever the user settings
        // say.
        ll_custom_farm_type_container.setVisibility(View.GONE);
        view_opertion_type.setVisibility(View.GONE);

        // This overrides the input container visibility set above: it is shown only when the role
        // key contains "App_ns_manager_inputs" and inputs_info_checked is 1.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_inputs") && SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1) {
            ll_custom_farm_input_container.setVisibility(View.VISIBLE);
        } else {
            ll_custom_farm_input_container.setVisibility(View.GONE);
        }

    }

    private void setViewVisibility(int state, LinearLayout ell_custom_farm_container, View v) {
        if (state == 1) {
            ell_custom_farm_container.setVisibility(View.VISIBLE);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        } else {
            ell_custom_farm_container.setVisibility(View.GONE);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }


    private void addInputImagePath() {
        AddedInputInfo addedInputInfo = new AddedInputInfo();
        // Uses the same drawable URI as addImagePath, with input_record_id set to -1.
        addedInputInfo.input_record_id = -1;
        addedInputInfo.image_url = "drawable://2131231585";
        inputImagePaths.add(addedInputInfo);
    }

    private void addImagePath() {
        // Keeps mImagePaths and mImagePathContents the same length by adding an empty content for
        // each path.
        mImagePaths.add("drawable://2131231585");
        mImagePathContents.add("");
    }

    /**
     * The adapter is rebuilt on every call and the height recomputed after it is set. The hint is
     * only ever hidden here; an empty list leaves it as it was.
     */
    private void refreshPlace() {
        if (mOperationPlaces.size() > 0) {
            tv_pls_select.setVisibility(View.INVISIBLE);
        }
        placeAdapter = new CustomFarmShowPlaceAdapter(this, mOperationPlaces);
        lv_custom_farm_operation_place.setAdapter(placeAdapter);
        setListViewHeightBasedOnChildren(lv_custom_farm_operation_place);
    }

    /**
     * Sizes the list to the full height of all its rows, so it can sit inside a scroll container.
     * For example, 3 rows of 40px with a 2px divider give 120 + 2 * 2 = 124. It does nothing if
     * the list or its adapter is null.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED in both dimensions, so each row reports its
            // natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Must run before setVisualView and refreshPlace, which use the views bound here.
     */
    private void initViews() {
        tv_custom_farm_content = (TextView) findViewById(R.id.tv_custom_farm_content);
        iv_custom_farm_content = (ImageView) findViewById(R.id.iv_custom_farm_content);
        lv_custom_farm_operation_place = (NoScrollListView) findViewById(R.id.lv_custom_farm_operation_place);
        ll_custom_farm_list_place_container = (LinearLayout) findViewById(R.id.ll_custom_farm_list_place_container);
        tv_custom_farm_operator = (TextView) findViewById(R.id.tv_custom_farm_operator);
        tv_custom_farm_operation_time = (TextView) findViewById(R.id.tv_custom_farm_operation_time);
        tv_custom_farm_agricultural_cost = (TextView) findViewById(R.id.tv_custom_farm_agricultural_cost);
        mrg_custom_farm_record_or_plan_container = (MyRadioGroup) findViewById(R.id.mrg_custom_farm_record_or_plan_container);
        rb_custom_farm_record = (RadioButton) findViewById(R.id.rb_custom_farm_record);
        rb_custom_farm_plan = (RadioButton) findViewById(R.id.rb_custom_farm_plan);
        et_custom_farm_remark = (EditText) findViewById(R.id.et_custom_farm_remark);
        et_custom_farm_cost = (EditText) findViewById(R.id.et_custom_farm_cost);
        tv_custom_farm_environment = (TextView) findViewById(R.id.tv_custom_farm_environment);
        imageGridViewInputs = (ShowImageGridView) findViewById(R.id.sigv_custom_add_farm_inputs);
        sigv_custom_add_farm = (ShowImageGridView) findViewById(R.id.sigv_custom_add_farm);
        tv_custom_farm_labor_hour = (EditText) findViewById(R.id.tv_custom_farm_labor_hour);
        btn_custom_farm_issue = (Button) findViewById(R.id.btn_custom_farm_issue);
        btn_custom_farm_delete = (Button) findViewById(R.id.btn_custom_farm_delete);
        ll_custom_farm_pic_container = (LinearLayout) findViewById(R.id.ll_custom_farm_pic_container);
        ll_custom_farm_type_container = (LinearLayout) findViewById(R.id.ll_custom_farm_type_container);
        ll_custom_farm_labor_hour_container = (LinearLayout) findViewById(R.id.ll_custom_farm_labor_hour_container);
        ll_custom_farm_operator_container = (LinearLayout) findViewById(R.id.ll_custom_farm_operator_container);
        ll_custom_farm_input_container = (LinearLayout) findViewById(R.id.ll_custom_farm_input_container);
        ll_custom_farm_cost_container = (LinearLayout) findViewById(R.id.ll_custom_farm_cost_container);
        ll_custom_farm_agricultural_cost_container = (LinearLayout) findViewById(R.id.ll_custom_farm_agricultural_cost_container);
        ll_custom_farm_environment_container = (LinearLayout) findViewById(R.id.ll_custom_farm_environment_container);
        ll_custom_farm_base_container = (LinearLayout) findViewById(R.id.ll_custom_farm_base_container);
        ll_custom_farm_other_container = (LinearLayout) findViewById(R.id.ll_custom_farm_other_container);
        // The base and other containers take white from the system resources, not from app
        // resources.
        ll_custom_farm_base_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        ll_custom_farm_other_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        ll_custom_farm_delete_container = (LinearLayout) findViewById(R.id.ll_custom_farm_delete_container);

        ll_custom_farm_voice_remark = (LinearLayout) findViewById(R.id.ll_custom_farm_voice_remark);
        view_opertion_type = findViewById(R.id.view_opertion_type);
        view_work_time = findViewById(R.id.view_work_time);
        view_agricultural_cost = findViewById(R.id.view_agricultural_cost);
        view_opertor = findViewById(R.id.view_opertor);
        view_input = findViewById(R.id.view_input);
        view_cost = findViewById(R.id.view_cost);
        view_voice_remark = findViewById(R.id.view_voice_remark);
        lv_add_farm_voice_remark = (NoScrollListView) findViewById(R.id.lv_add_farm_voice_remark);
        audio_btn_record_voice = (AudioRecordButton) findViewById(R.id.audio_btn_record_voice);
        tv_custom_farm_machine = (TextView) findViewById(R.id.tv_custom_farm_machine);
        tv_pls_select = (TextView) findViewById(R.id.tv_pls_select);
        ll_custom_farm_machine_container = (LinearLayout) findViewById(R.id.ll_custom_farm_machine_container);
        view_machine = findViewById(R.id.view_machine);
    }
}
