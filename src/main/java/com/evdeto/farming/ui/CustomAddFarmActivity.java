package com.evdeto.farming.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CustomFarmShowPlaceAdapter;
import com.evdeto.farming.adapter.FarmRecordVoiceRecorderAdapter;
import com.evdeto.farming.adapter.InputsImageGridAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyRadioGroup;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.SelectWorkTime;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.farming.widget.WheelSelectDatePopup;
import com.evdeto.farming.widget.WheelSelectTimePopup;
import com.evdeto.voice.AudioRecordButton;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public class CustomAddFarmActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = CustomAddFarmActivity.class.getSimpleName();

    ArrayList<Integer> intListDelte;
    private ShowImageGridView sigv_custom_add_farm;
    /**
     * 操作时间
     */
    private long operate_time = System.currentTimeMillis();
    private boolean isCompleted = false;
    private ArrayList<VoiceRecorder> voiceDatas = new ArrayList<>();
    private FarmRecordVoiceRecorderAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_add_farm);

        // The handler is bound to this thread's Looper, so it is created only when one exists.
        if (Looper.myLooper() != null) {
            handler = new CustomAddFarmingHandler(this);
        }

        getIntentData();
        registReceiver();

        if (isEdit) {
            setCustomTitle("编辑农事记录");
        } else {
            setCustomTitle("添加农事记录");
        }
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        // Only users holding role_custom_farming see the right-hand settings icon.
        if (SharedPreferenceUtil.getRoleKey().contains("role_custom_farming")) {
            setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
            iv_actionbar_right.setImageResource(R.drawable.custom_farm_setting);
        } else {
            setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        }
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);

        // Any broadcast with action "action_close_custom_farm_activity" finishes this screen.
        broadcast = new FinishActivityBroadcast();
        IntentFilter finish_filter = new IntentFilter("action_close_custom_farm_activity");
        registerReceiver(broadcast, finish_filter);

        initViews();
        setListenerAndSetPower();
        initData();
    }

    private void getIntentData() {
        // initAllValue runs before any path is appended here.
        initAllValue();
        Intent intent = getIntent();
        if (intent != null) {
            flag = intent.getStringExtra("flag");
            tunnel_id = intent.getIntExtra("extra_to_farm_record", -1);
            isFromRecordActivity = intent.getBooleanExtra("extra_to_record_fram_plant_activity", false);
            record = (Record) intent.getSerializableExtra("extra_to_edit_farming");
            ArrayList<String> photoPaths = intent.getStringArrayListExtra("extra_selected_paths");
            // Each selected path gets an empty caption at the same index, so mImagePaths and
            // mImagePathContents always grow together.
            if (photoPaths != null && !photoPaths.isEmpty()) {
                for (String path : photoPaths) {
                    mImagePaths.add(path);
                    mImagePathContents.add("");
                }
            }
            String capturePath = intent.getStringExtra("extra_capture_photo_path");
            if (!TextUtils.isEmpty(capturePath)) {
                mImagePaths.add(capturePath);
                mImagePathContents.add("");
            }

            // The presence of an edit record alone switches the screen into edit mode, and that
            // drives the title and initData.
            if (null != record) {
                isEdit = true;
                // 编辑进入
            }
        }
    }

    private int base_id = SharedPreferenceUtil.getBaseID();

    /**
     * Stays -1 when the caller passes no "extra_to_farm_record" extra.
     */
    private int tunnel_id = -1;

    private ArrayList<Integer> delVoiceIds;

    private int rfid_type_id = -1;

    /**
     * 初始化数据
     */
    private void initData() {
        setVisualView();
        if (isEdit) {
            if (record != null) {
                farm_cache_id = record.farm_cache_id;
                // farm_status 1 marks a finished record; anything else is a plan. This choice also
                // decides which image list is read below and whether the operation time shows the
                // time of day.
                isRecord = record.farm_status == 1;
                if (isRecord) {
                    rb_custom_farm_record.setChecked(true);
                } else {
                    rb_custom_farm_plan.setChecked(true);
                }
                // base_id starts from preferences, but when editing the record's own base wins.
                base_id = record.base_id;
                rfid_type_id = record.type_id;

                if (env == null) {
                    env = new Environment();
                }
                // -100 is the stored "no reading" value. It is turned into null, the same as a
                // missing value.
                if (record.air_temp == null || -100 == record.air_temp.floatValue()) {
                    env.air_temp = null;
                } else {
                    env.air_temp = record.air_temp;
                }
                if (record.air_humi == null || -100 == record.air_humi.floatValue()) {
                    env.air_humi = null;
                } else {
                    env.air_humi = record.air_humi;
                }
                // 所有数据初始化到界面
                tv_custom_farm_machine.setText(record.instrumentName);
                mInstrumentId = record.instrumentId;
                StringBuilder enviromentStringBuilder = getEnvironment(env);
                tv_custom_farm_environment.setText(enviromentStringBuilder.toString());

                tv_custom_farm_content.setText(record.type_name);
                // Replaces the creation-time default with the stored operation time.
                operate_time = record.operate_time;

                if (!TextUtils.isEmpty(record.description)) {
                    et_custom_farm_remark.setText(record.description);
                }

                if (record.costing != null) {
                    et_custom_farm_cost.setText(record.costing == null ? ""
                            : NumberHelper.doubleFormatTwoNoZero(record.costing.floatValue()));
                }
                if (record.work_time != null) {
                    // work_time is decimal hours split into whole hours and rounded minutes. For
                    // example, 2.5 shows "2小时30分钟", and 3.0 shows "3小时" with no minutes part.
                    int hour = (int) Math.floor(record.work_time.floatValue());
                    double minutes = (record.work_time - hour) * 60f;
                    StringBuilder builder = new StringBuilder();
                    builder.append(hour).append(HOUR);
                    if (minutes != 0) {
                        builder.append((int) Math.round(minutes)).append("分钟");
                    }
                    tv_custom_farm_labor_hour.setText(builder);
                }
                // farmerInfos points at the record's own list, while editExistFarmer is a separate
                // copy of its entries. Later changes to farmerInfos reach record.farmer_infos but
                // leave editExistFarmer as loaded.
                if (record.farmer_infos != null) {
                    editExistFarmer = new ArrayList<>();
                    farmerInfos = record.farmer_infos;
                    editExistFarmer.addAll(record.farmer_infos);
                }
                formatFarmerShow();
                // 编辑作业地点
                editPlantPlacesData();
                if (isRecord) {
                    if (record.image_infos != null && !record.image_infos.isEmpty()) {
                        image_infos_list = record.image_infos;
                        for (ImageInfo info : image_infos_list) {
                            // A record image with no url is replaced by a fixed placeholder path
                            // ending in "==00:00:00". This keeps one path per ImageInfo, so
                            // mImagePaths and mImagePathContents stay index-aligned.
                            if (info.image_url == null && record.amAgriculturalVideo != null) {
                                mImagePaths.add("http://videofailed.jpg==" + "00:00:00");
                            } else {
                                mImagePaths.add(info.image_url);
                            }
                            mImagePathContents.add(info.content);
                        }
                    }


                } else {
                    if (record.farmerplan_image_infos != null && !record.farmerplan_image_infos.isEmpty()) {
                        image_infos_list = record.farmerplan_image_infos;
                        for (ImageInfo info : image_infos_list) {
                            // Plans use a different placeholder test from records: the info must
                            // have no url but carry both content and videoTime.
                            if ((info.image_url == null && info.content != null && info.videoTime != null)) {
                                mImagePaths.add("http://videofailed.jpg==" + "00:00:00");
                            } else {
                                mImagePaths.add(info.image_url);
                            }
                            mImagePathContents.add(info.content);
                        }
                    }
                }
                if (record.input_records != null) {
                    editExistInputs = new ArrayList<>();
                    // Each InputRecord is copied into an AddedInputInfo: unit_name becomes
                    // input_spec and cost becomes goods_total_price. The same instance goes into
                    // both inputImagePaths and editExistInputs.
                    for (InputRecord inputRecord : record.input_records) {
                        AddedInputInfo addedInputInfo = new AddedInputInfo();
                        addedInputInfo.input_record_id = inputRecord.input_record_id;
                        addedInputInfo.storage_change_form_id = inputRecord.storage_change_form_id;
                        addedInputInfo.input_spec = inputRecord.unit_name;
                        addedInputInfo.image_url = inputRecord.image_url;
                        addedInputInfo.input_id = inputRecord.input_id;
                        addedInputInfo.input_name = inputRecord.input_name;
                        addedInputInfo.input_type = inputRecord.input_type;
                        addedInputInfo.net_content = inputRecord.net_content;
                        addedInputInfo.amount = inputRecord.amount;
                        addedInputInfo.goods_total_price = inputRecord.cost;
                        inputImagePaths.add(addedInputInfo);
                        editExistInputs.add(addedInputInfo);
                    }
                }
                if (record.am_agricultural_sounds != null) {
                    voiceDatas.addAll(record.am_agricultural_sounds);
                }
            }

            // Users whose community id reads as 1599 get the add buttons only on records they
            // created. Everyone else goes through the role and cache checks below.
            if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)) {
                if (record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                    // 添加更多按钮
                    addInputImagePath();
                    addImagePath();
                }
            } else if (record.farm_status == 1 && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") ||
                    record.farm_status != 1 && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") ||
                    isEdit && record.cache_flag == 1) {
                addInputImagePath();
                addImagePath();
            }
            // The content arrow is hidden without the record-manage role, whatever the farm_status
            // of the record.
            if (!SharedPreferenceUtil.getRoleKey()
                    .contains("App_ns_manager_agricultural_record")) {
                iv_custom_farm_content.setVisibility(View.GONE);
            }

        }
        // New entries get the add buttons from either manage role or from the 1599 community id.
        // Edits were handled above.
        if (!isEdit && (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") ||
                !isEdit && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") ||
                "1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id))) {
            addInputImagePath();
            addImagePath();
        }
        // The refreshes run after every list has been filled and the add buttons appended, so the
        // grids show the final contents.
        refreshPlace();
        refreshInputsImageGrid();
        refreshImageGrid();
        refreshPrice();
        tv_custom_farm_content.setHint("操作内容");
        // Records show date and time; plans show only the date.
        if (isRecord) {
            tv_custom_farm_operation_time.setText(DateManager.getYearDateTime(operate_time));
        } else {
            tv_custom_farm_operation_time.setText(DateManager.getYearDate(operate_time));
        }


        // Plants are requested only when the network check passes; offline the screen keeps what
        // was loaded locally.
        if (NetUtil.checkNet(this)) {
            onRequestRealPlant();
        }

    }

    /**
     * Request codes must stay distinct within this screen so each returned result can be matched
     * to its caller.
     */
    private static final int REQUESTCODE_ADDENVIRONMENT = 1;

    private static final int REQUESTCODE_TO_INPUT_LIST = 2;
    private static final int REQUESTCODE_TO_SETTING_FARMING = 3;
    private static final int REQUESTCODE_TO_OPERATION_CONTENT = 4;
    private static final int REQUESTCODE_TO_OPERATION_PLACE = 5;
    private static final int REQUESTCODE_TO_OPERATOR = 6;

    // 从相册中选择图片
    private static final int REQUESTCODE_TO_EDIT_PHOTO = 5425;
    private static final int REQUESTCODE_TO_ADD_PHOTO = 5426;
    private static final int REQUESTCODE_TO_SHOW_IMAGE = 5427;
    private static final int REQUESTCODE_TO_EDIT_FIRST_PHONE = 5428;

    // 选择仪器
    private static final int REQUESTCODE_FARM_MACHINE = 6553;

    // 显示地址默认路径
    private static final String PATH_ADD_PHOTO = "drawable://2131231585";


    /**
     * These codes must stay unique because handleMessage dispatches on msg.what.
     */
    private static final int MSG_WHAT_START_DIALOG = 0X00000007;
    private static final int MSG_WHAT_STOP_DIALOG = 0X00000008;
    private static final int MSG_WHAT_TOAST_KEEP_COMPLETED = 0X00000009;
    private static final int MSG_BUTTON_ENABLE_TRUE = 0X00000013;
    private static final int MSG_BUTTON_ENABLE_FALSE = 0X00000014;
    private static final int MSG_WHAT_TOAST_OPERATION_CONTENT = 0X00000010;
    private static final int MSG_WHAT_NET_FAIL = 0X00000015;
    private static final int MSG_WHAT_REMARK_TOO_LONG = 0X00000016;
    private static final int MSG_WHAT_INPUT_TOTAL_NOT_COULD = 0X00000017;
    private static final int MSG_WHAT_OPERATE_TIME_CHECK = 0X00000018;
    private static final String HOUR = "小时";

    private static final String FARM_RECORD = "farm_record";
    private static final String FARM_PLAN = "farm_plan";

    // 作业地点
    private ArrayList<PlantInfo> mOperationPlaces;
    // 操作人员

    private ArrayList<FarmerInfo> farmerInfos;
    // 选择的图片路径
    private ArrayList<String> mImagePaths;
    private ArrayList<String> mImagePathContents;

    // 选择的投入品数量
    private ArrayList<AddedInputInfo> inputImagePaths;
    private ArrayList<Integer> mDeleteInputs;

    private Environment env;
    private Record record;
    private boolean isEdit;
    // screen add item
    private LinearLayout ll_custom_farm_type_container; // 操作类型
    private LinearLayout ll_custom_farm_operator_container; // 操作人
    private LinearLayout ll_custom_farm_list_place_container; // 作业地点列表
    private LinearLayout ll_custom_farm_machine_container; // 使用仪器
    private LinearLayout ll_custom_farm_environment_container; // 环境参数
    private LinearLayout ll_custom_farm_voice_remark; // 语音备注
    private LinearLayout ll_custom_farm_agricultural_cost_container;
    private LinearLayout ll_custom_farm_base_container;
    private LinearLayout ll_custom_farm_cost_container;
    private LinearLayout ll_custom_farm_delete_container;
    private LinearLayout ll_custom_farm_input_container;
    private LinearLayout ll_custom_farm_labor_hour_container;
    private LinearLayout ll_custom_farm_other_container;
    private LinearLayout ll_custom_farm_pic_container;
    // textview
    private TextView tv_custom_farm_content; // 操作内容 editText editTextView
    private TextView tv_custom_farm_operator; //  操作人
    private TextView tv_pls_select; // 选择作业地点
    private TextView tv_custom_farm_machine; // 使用仪器
    private TextView tv_custom_farm_environment;// 环境参数
    private TextView tv_custom_farm_operation_time;// 操作时间
    private TextView tv_custom_farm_agricultural_cost;
    private EditText tv_custom_farm_labor_hour;
    private EditText et_custom_farm_cost;
    private EditText et_custom_farm_remark;
    private ImageView iv_custom_farm_content;
    private Button btn_custom_farm_delete;
    private Button btn_custom_farm_issue;
    private MyRadioGroup mrg_custom_farm_record_or_plan_container;
    private RadioButton rb_custom_farm_plan;
    private RadioButton rb_custom_farm_record;
    private NoScrollListView lv_custom_farm_operation_place;
    private SelectWorkTime swt;
    private View view_agricultural_cost;
    private View view_cost;
    private View view_input;
    private View view_machine;
    private View view_opertion_type;
    private View view_opertor;
    private View view_voice_remark;
    private View view_work_time;
    private View viewanim;

    private ArrayList<InputRecord> inputCache;//投入品历史

    private InputsImageGridAdapter inputAdapter;
    private AddFarmImageGridAdapter imageGridAdapter;
    private ArrayList<Record> recordCacheArr;
    /**
     * 缓存本地对象数据
     */
    public static Record recordCache;
    private ShowImageGridView imageGridViewInputs;
    private String mInstrumentId;
    // Eid数据
    private ArrayList<FarmerInfo> editExistFarmer;
    private ArrayList<AddedInputInfo> editExistInputs;

    Integer[] intDeletId;

    public ArrayList<ImageInfo> image_infos_list;

    private String deleteInputStorgeIds = "";

    public String videoName;
    private int videoId;
    private String videoUrl = null;
    private int videoOperationType = 0;

    private int farm_cache_id;
    //语音备注
    private NoScrollListView lv_add_farm_voice_remark;
    // 语音
    private AudioRecordButton audio_btn_record_voice;


    private boolean isRecord = true;

    private long last_click_time;

    private CustomAddFarmingHandler handler;

    /**
     * 系统当前时间：
     */
    private Date currentTime = DateManager.stringToDateMM(DateManager.getYearDateTime(System.currentTimeMillis()));
    public static final String ACTION_ACSM_CHANGE_MENU = "action.acsm.change_menu";
    public static final String EXTRA_CUSTOM_FARM_ADD_OPERATOR = "extra_to_custom_farm_add_operator";
    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_ID = "extra_to_custom_farm_operation_content_id";
    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_NAME = "extra_to_custom_farm_operation_content_name";
    public static final String EXTRA_CUSTOM_FARM_OPERATION_TIME = "extra_to_custom_farm_operation_time";
    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE = "extra_to_custom_farm_operation_content_place";
    // 作业地点isEdit
    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE_ISEDIT = "extra_to_custom_farm_operation_content_place_isedit";
    // 点击编辑
    public static final String EXTRA_TO_EDIT_ENVIRONMENT = "extra_to_edit_environment";
    public static final String EXTRA_TO_FINISH_HOME_STATE = "extra_to_finish_home_state";
    public static final String EXTRA_TO_FINISH_HOME_STATE_FALG = "extra_to_finish_home_state_flag";
    public static final String EXTRA_TO_SHARE_FINISH_ISEDIT = "extra_to_share_finish_isedit";

    private ArrayList<String> imageEditPaths;
    private ArrayList<String> imageEditContents;
    private ArrayList<String> imageEditUrl;
    private ArrayList<String> imageEditId;

    private String imageEditContent; // 编辑内容
    public static final String EXTRA_IMAGE_PATH = "extra_image_path";
    public static final String EXTRA_IMAGE_PATH_CONTENT = "extra_image_path_content";
    public static final String EXTRA_IMAGE_POSITION = "extra_image_position";
    public static final String EDIT_IMAGE_POSITION = "edit_image_position";
    private String strImagePosion;
    public static final String ACTION_REMOVE_INPUT = "action_remover_input";
    public static final String EXTRA_INPUT_RETURN_STORAGE = "extra_input_return_storage";
    public static final String EXTRA_REMOVE_INPIT_POSITION = "extra_remove_input_position";
    private WheelSelectDatePopup wsdp;
    private WheelSelectTimePopup wstp;
    private RemoveInputReceiver removeInputReceiverBroadcast;

    private boolean isFromRecordActivity;

    private CustomFarmShowPlaceAdapter placeAdapter;

    private FinishActivityBroadcast broadcast;
    private final String customAddFarmActivity = "CustomAddFarmActivity";

    private String flag;


    // Closes this screen when the close broadcast arrives
    private class FinishActivityBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            CustomAddFarmActivity.this.finish();
        }
    }

    /**
     * Static with a weak reference, so queued messages never keep a finished activity alive.
     * Messages arriving after it is collected are dropped.
     */
    private static class CustomAddFarmingHandler extends Handler {

        //WeakReference to the outer class's instance.
        public final WeakReference<CustomAddFarmActivity> wr;

        public CustomAddFarmingHandler(CustomAddFarmActivity activity) {
            wr = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // ref is null once the activity has been collected, and then the message is ignored.
            CustomAddFarmActivity ref = wr.get();
            if (ref != null) {
                ref.handleMessage(msg);
            }
        }
    }

}
