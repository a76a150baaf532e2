/*
 * Screen for composing a farm plan: the user picks an operation type, one or more planting places,
 * a date, optional labor hours, cost, operators, inputs, a machine, environment readings, a
 * reference picture and up to three voice notes, then submits them as one app.farm.plan.add
 * request. Each picker is another activity started for result, and onActivityResult copies what it
 * returns into the fields that getSaveRequestJson and getBatchFarmJson later read. The input grid
 * list, the place list, the voice list and the operator list are shared by the views, the result
 * handler, a broadcast receiver that deletes inputs, and the JSON builders. Row visibility comes
 * from flags in the stored user info, while whether the editing rows react to taps depends on role
 * keys and the community id. On open, plant, operation type and farmer lists are fetched in a
 * chain and cached in local DAOs.
 */
package com.evdeto.farming.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CustomFarmShowPlaceAdapter;
import com.evdeto.farming.adapter.FarmRecordVoiceRecorderAdapter;
import com.evdeto.farming.adapter.InputsImageGridAdapter;
import com.evdeto.farming.bean.AddFarmRecordResultBean;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.MachineInfo;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.bean.FarmerListInfo;
import com.evdeto.farming.bean.OperationTypeBean;
import com.evdeto.farming.bean.PlantInfoBean;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.DeleteFile;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.DatePickerDialog;
import com.evdeto.farming.widget.EditPlantingDataPicker;
import com.evdeto.farming.widget.HourDataPicker;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.farming.widget.switchbuttom.SwitchButton;
import com.evdeto.voice.AudioRecordButton;
import com.evdeto.voice.MediaManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as the click listener for every tappable view and as the item listener for both the place
 * list and the input grid, so onClick and onItemClick each dispatch on the id of the view that
 * fired.
 */
public class FarmPlanAddActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Shared by the labor-hour picker, which writes text like 6小时30分钟, and by formatWorkTime,
     * which splits on it; changing it here keeps both sides in step.
     */
    private static final String HOUR = "小时";
    private static final String TAG = "FarmPlanAddActivity";

    /**
     * Request codes for the pickers started with startActivityForResult; onActivityResult tells
     * results apart only by these values, so together with the camera and gallery codes (1 to 6,
     * 6553, 24 and 25) each must stay distinct.
     */
    private static final int REQUESTCODE_ADDENVIRONMENT = 1;
    private static final int REQUESTCODE_TO_INPUT_LIST = 0x2;
    private static final int REQUESTCODE_TO_SETTING_FARMING = 0x3;
    private static final int REQUESTCODE_TO_OPERATION_CONTENT = 0x4;
    private static final int REQUESTCODE_TO_OPERATION_PLACE = 0x5;
    private static final int REQUESTCODE_TO_OPERATOR = 0x6;
    private static final int REQUESTCODE_FARM_MACHINE = 6553;

    /**
     * Extra keys are used both when starting a picker and when reading its result, so the picker
     * must put its answer back under the same key.
     */
    public static final String EXTRA_TO_EDIT_ENVIRONMENT = "extra_to_edit_environment";

    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_ID = "extra_to_custom_farm_operation_content_id";
    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE = "extra_to_custom_farm_operation_content_place";
    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE_ISEDIT = "extra_to_custom_farm_operation_content_place_isedit";
    public static final String EXTRA_CUSTOM_FARM_ADD_OPERATOR = "extra_to_custom_farm_add_operator";

    /**
     * RemoveInputReceiver listens for ACTION_REMOVE_INPUT and reads the grid position under
     * EXTRA_REMOVE_INPIT_POSITION; a broadcast without that extra yields -1, which the receiver
     * treats as out of range and only refreshes the grid.
     */
    public static final String EXTRA_REMOVE_INPIT_POSITION = "extra_remove_input_position";
    public static final String ACTION_REMOVE_INPUT = "action_remover_input";

    private ShowImageGridView sigv_custom_add_farm_inputs;//显示添加投入品的图片
    private InputsImageGridAdapter inputAdapter;

    private ImageView iv_custom_farm_reference;
    private NoScrollListView lv_add_farm_voice_remark;

    /**
     * Starts at the moment the screen is built; getSaveRequestJson replaces it with the chosen
     * date plus the current hour and minute, and the result goes into each record, into the plan's
     * operatingTime and into the deadline check.
     */
    private long operate_time = System.currentTimeMillis();
    private EditText et_custom_farm_repeat_time;
    private View view_custom_farm_deadline;
    /**
     * -1 means no operation type has been chosen; getSaveRequestJson refuses to submit until the
     * operation-content picker replaces it with a type id.
     */
    private int rfid_type_id = -1;
    private View view_custom_farm_requirement;
    private ImageView iv_edit_custom_farm_reference;
    private LinearLayout ll_custom_farm_operation_content_container;
    private Button btn_custom_farm_issue;
    private LinearLayout ll_custom_farm_requirement_container;
    private TextView tv_advise_count;
    private TextView tv_custom_farm_operation_content;
    private SwitchButton switch_repeat;
    private TextView tv_custom_farm_deadline;
    private LinearLayout ll_custom_farm_deadline_container;
    private LinearLayout ll_custom_farm_repeat_container;
    private TextView tv_custom_farm_operation_time;
    private LinearLayout ll_custom_farm_repeat_time_container;
    private LinearLayout ll_custom_farm_is_repeat_container;
    private LinearLayout ll_custom_farm_video_player_container;//视频播放容器
    private ImageView iv_custom_farm_video_player;//视频缩略图
    private TextView tv_custom_farm_video_player_timer;//视频播放时间
    private LinearLayout ll_custom_farm_delete_container;//删除容器

    private LinearLayout ll_custom_farm_environment_container;
    /**
     * Animated icon of the voice row last tapped; it is set back to the idle drawable before
     * another row starts or when a row is long-pressed, so only one row animates at a time.
     */
    private View viewanim;
    /**
     * 参考图片的路径或地址
     */
    private String refreTo;
    /**
     * Gallery and camera results for the reference picture; both store a local file path in
     * refreTo, replacing any image URL an operation type put there.
     */
    private static final int REQUEST_CODE_CAMERA = 24;
    private static final int REQUEST_CODE_LOCAL = 25;
    /**
     * Target file handed to the camera app; onActivityResult reads it back only when it exists
     * after RESULT_OK.
     */
    private File cameraFile;
    private View view_custom_farm_repeat_time;
    private NoScrollListView lv_custom_farm_operation_place;
    private LinearLayout ll_custom_farm_list_place_container;
    private EditText et_write_farm_requirement;

    /**
     * Video attached to the chosen operation type; setVisualView and the player tap both read it,
     * and it stays null until setPlanVideo accepts one with a non-empty fileFold.
     */
    private AgriculturalOperate videoOperate;//视频操作

    private View view_operation_content;
    private LinearLayout ll_custom_farm_reference_container;
    private View view_custom_farm_reference;
    private TextView tv_pls_select;

    /**
     * 页面上投入品容器
     */
    private LinearLayout ll_custom_farm_input_container;
    /**
     * 页面上投入品上面的viewline。
     */
    private View view_input;
    /**
     * 农事劳动容器
     */
    private LinearLayout ll_custom_farm_labor_hour_container;
    /**
     * 点击农事劳动弹出框
     */
    private EditText tv_custom_farm_labor_hour;
    /**
     * 农事劳动下方的viewline
     */
    private View view_work_time;

    /**
     * 农事设备容器
     */
    private LinearLayout ll_custom_farm_machine_container;
    /**
     * 设备的名称
     */
    private TextView tv_custom_farm_machine;
    /**
     * 设备的viewline
     */
    private View view_machine;
    /**
     * 选择的农事设备
     */
    private MachineInfo mMachineInfo;

    /**
     * 农事操作人容器
     */
    private LinearLayout ll_custom_farm_operator_container;
    /**
     * 点击添加农事操作人
     */
    private TextView tv_custom_farm_operator;
    /**
     * 农事操作人virwline
     */
    private View view_opertor;

    /**
     * 投入品成本布局容器
     */
    private LinearLayout ll_custom_farm_agricultural_cost_container;
    /**
     * 投入品成本的数值显示
     */
    private TextView tv_custom_farm_agricultural_cost;
    /**
     * 投入品成本的viewline
     */
    private View view_agricultural_cost;
    /**
     * 添加劳务成本
     */
    private EditText et_custom_farm_cost;
    /**
     * 添加劳务成本布局容器
     */
    private LinearLayout ll_custom_farm_cost_container;
    /**
     * 劳务成本下方的viewline
     */
    private View view_cost;

    /**
     * 农事天气状况
     */
    private TextView tv_custom_farm_environment;
    /**
     * 农事其他容器
     */
    private LinearLayout ll_custom_farm_other_container;
    /**
     * Display options for the reference picture: the same drawable shows while loading, for an
     * empty URI and on failure, and images are cached in memory and on disk and decoded as RGB_565
     * scaled exactly to the view.
     */
    private DisplayImageOptions optionsRefre = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.iv_farm_type_bg)
            .showImageForEmptyUri(R.drawable.iv_farm_type_bg)
            .showImageOnFail(R.drawable.iv_farm_type_bg).cacheInMemory(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY).build();

    /**
     * 存储地点的集合
     */
    private ArrayList<PlantInfo> mOperationPlaces;

    /**
     * 存储添加投入品的图片消息
     */
    private ArrayList<AddedInputInfo> mInputImagePaths;
    /**
     * 存储投入品中要删除的ID
     */
    private ArrayList<Integer> intListDelte;

    /**
     * 农事编辑的基地ID
     */
    private int base_id = SharedPreferenceUtil.getBaseID();
    /**
     * Set in onCreate from the extra_to_farm_record extra, -1 when that extra is missing, and only
     * passed on to the place picker.
     */
    private int tunnel_id = -1;
    /**
     * 存放实时环境
     */
    private Environment mEnv;
    /**
     * Operators returned by the operator picker; the list is cleared and refilled on each result,
     * shown by formatFarmerShow and sent as ids by getFarmerJson.
     */
    private ArrayList<FarmerInfo> mFarmerInfos;

    /**
     * Order matters here: views must be bound before the lists are created, the lists must exist
     * before initData adds the plus tile and before the listener setup calls refreshVoiceUI, and
     * the receiver is registered so onDestroy can unregister it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_plan_add);
        tunnel_id = getIntent().getIntExtra("extra_to_farm_record", -1);

        initActionBar();
        initView();
        initAllValue();//变量信息的实例化
        registReceiver();//注册删除投入品广播
        initData();
        setListenerAndSetPower();
    }

    /**
     * Hides the text buttons of the shared action bar and shows its two image buttons: back, and
     * the right one that opens the farm settings screen.
     */
    private void initActionBar() {
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_right.setImageResource(R.drawable.custom_farm_setting);
        tv_actionbar_title.setText("添加农事计划");
    }

    private void initView() {
        lv_custom_farm_operation_place = (NoScrollListView) findViewById(R.id.lv_custom_farm_operation_place);
        ll_custom_farm_list_place_container = (LinearLayout) findViewById(R.id.ll_custom_farm_list_place_container);
        tv_custom_farm_operation_content = (TextView) findViewById(R.id.tv_custom_farm_operation_content);
        ll_custom_farm_operation_content_container = (LinearLayout) findViewById(R.id.ll_custom_farm_operation_content_container);
        view_operation_content = findViewById(R.id.view_operation_content);
        et_write_farm_requirement = (EditText) findViewById(R.id.et_write_farm_requirement);
        ll_custom_farm_requirement_container = (LinearLayout) findViewById(R.id.ll_custom_farm_requirement_container);
        view_custom_farm_requirement = findViewById(R.id.view_custom_farm_requirement);
        iv_custom_farm_reference = (ImageView) findViewById(R.id.iv_custom_farm_reference);
        iv_edit_custom_farm_reference = (ImageView) findViewById(R.id.iv_edit_custom_farm_reference);
        ll_custom_farm_reference_container = (LinearLayout) findViewById(R.id.ll_custom_farm_reference_container);
        view_custom_farm_reference = findViewById(R.id.view_custom_farm_reference);

        switch_repeat = (SwitchButton) findViewById(R.id.switch_repeat);
        ll_custom_farm_is_repeat_container = (LinearLayout) findViewById(R.id.ll_custom_farm_is_repeat_container);
        view_custom_farm_repeat_time = findViewById(R.id.view_custom_farm_repeat_time);
        et_custom_farm_repeat_time = (EditText) findViewById(R.id.et_custom_farm_repeat_time);
        ll_custom_farm_repeat_time_container = (LinearLayout) findViewById(R.id.ll_custom_farm_repeat_time_container);
        view_custom_farm_deadline = findViewById(R.id.view_custom_farm_deadline);
        tv_custom_farm_deadline = (TextView) findViewById(R.id.tv_custom_farm_deadline);
        ll_custom_farm_deadline_container = (LinearLayout) findViewById(R.id.ll_custom_farm_deadline_container);
        ll_custom_farm_repeat_container = (LinearLayout) findViewById(R.id.ll_custom_farm_repeat_container);
        tv_custom_farm_operation_time = (TextView) findViewById(R.id.tv_custom_farm_operation_time);
        lv_add_farm_voice_remark = (NoScrollListView) findViewById(R.id.lv_add_farm_voice_remark);
        audio_btn_record_voice = (AudioRecordButton) findViewById(R.id.audio_btn_record_voice);
        ll_custom_farm_voice_remark = (LinearLayout) findViewById(R.id.ll_custom_farm_voice_remark);
        view_voice_remark = findViewById(R.id.view_voice_remark);
        //农事劳动	小时
        tv_custom_farm_labor_hour = (EditText) findViewById(R.id.tv_custom_farm_labor_hour);
        ll_custom_farm_labor_hour_container = (LinearLayout) findViewById(R.id.ll_custom_farm_labor_hour_container);
        view_work_time = findViewById(R.id.view_work_time);
        //农事操作人员
        tv_custom_farm_operator = (TextView) findViewById(R.id.tv_custom_farm_operator);
        ll_custom_farm_operator_container = (LinearLayout) findViewById(R.id.ll_custom_farm_operator_container);
        view_opertor = findViewById(R.id.view_opertor);
        //投入品
        sigv_custom_add_farm_inputs = (ShowImageGridView) findViewById(R.id.sigv_custom_add_farm_inputs);
        ll_custom_farm_input_container = (LinearLayout) findViewById(R.id.ll_custom_farm_input_container);
        view_machine = findViewById(R.id.view_machine);
        //农事设备
        tv_custom_farm_machine = (TextView) findViewById(R.id.tv_custom_farm_machine);
        ll_custom_farm_machine_container = (LinearLayout) findViewById(R.id.ll_custom_farm_machine_container);
        view_input = findViewById(R.id.view_input);
        //农事成本
        tv_custom_farm_agricultural_cost = (TextView) findViewById(R.id.tv_custom_farm_agricultural_cost);
        ll_custom_farm_agricultural_cost_container = (LinearLayout) findViewById(R.id.ll_custom_farm_agricultural_cost_container);
        view_agricultural_cost = findViewById(R.id.view_agricultural_cost);
        et_custom_farm_cost = (EditText) findViewById(R.id.et_custom_farm_cost);
        ll_custom_farm_cost_container = (LinearLayout) findViewById(R.id.ll_custom_farm_cost_container);
        view_cost = findViewById(R.id.view_cost);
        //农事其他
        tv_custom_farm_environment = (TextView) findViewById(R.id.tv_custom_farm_environment);
        ll_custom_farm_environment_container = (LinearLayout) findViewById(R.id.ll_custom_farm_environment_container);
        ll_custom_farm_other_container = (LinearLayout) findViewById(R.id.ll_custom_farm_other_container);

        btn_custom_farm_issue = (Button) findViewById(R.id.btn_custom_farm_issue);
        ll_custom_farm_delete_container = (LinearLayout) findViewById(R.id.ll_custom_farm_delete_container);

        ll_custom_farm_video_player_container = (LinearLayout) findViewById(R.id.ll_custom_farm_video_player_container);
        iv_custom_farm_video_player = (ImageView) findViewById(R.id.iv_custom_farm_video_player);
        tv_custom_farm_video_player_timer = (TextView) findViewById(R.id.tv_custom_farm_video_player_timer);
        //界面上的提示信息
        tv_pls_select = (TextView) findViewById(R.id.tv_pls_select);
        tv_advise_count = (TextView) findViewById(R.id.tv_advise_count);
    }

    /**
     * 初始化基础参数设置
     */
    private void initAllValue() {
        // Every list starts empty here and is later only cleared or edited, so the rest of the
        // class reads them without creating them; the input list gets its plus tile in initData.
        mOperationPlaces = new ArrayList<PlantInfo>();
        mInputImagePaths = new ArrayList<AddedInputInfo>();
        intListDelte = new ArrayList<Integer>();
        mFarmerInfos = new ArrayList<FarmerInfo>();
        voiceDatas = new ArrayList<VoiceRecorder>();
    }

    /**
     * Wires the listeners. Back, settings, machine, deadline, reference edit and video tap always
     * respond; the editing controls and the submit button respond only for community 1599 or for
     * users holding one of the two agricultural role keys, and for everyone else the cost field
     * stays disabled.
     */
    private void setListenerAndSetPower() {
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
        et_custom_farm_cost.setEnabled(false);
        tv_custom_farm_machine.setOnClickListener(this);
        tv_custom_farm_deadline.setOnClickListener(this);
        iv_edit_custom_farm_reference.setOnClickListener(this);
        ll_custom_farm_video_player_container.setOnClickListener(this);
        // The community id is turned into a string before comparing, so a numeric field is matched
        // against the text 1599; this branch and the role-key branch enable the same set of views.
        if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)) {
            tv_custom_farm_operation_content.setOnClickListener(this);
            lv_custom_farm_operation_place.setOnItemClickListener(this);
            ll_custom_farm_list_place_container.setOnClickListener(this);

            tv_custom_farm_operator.setOnClickListener(this);
            tv_custom_farm_operation_time.setOnClickListener(this);
            tv_custom_farm_environment.setOnClickListener(this);
            sigv_custom_add_farm_inputs.setOnItemClickListener(this);
            tv_custom_farm_labor_hour.setOnClickListener(this);
            btn_custom_farm_issue.setOnClickListener(this);
            et_custom_farm_cost.setEnabled(true);
        } else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
            tv_custom_farm_operation_content.setOnClickListener(this);
            lv_custom_farm_operation_place.setOnItemClickListener(this);
            ll_custom_farm_list_place_container.setOnClickListener(this);

            tv_custom_farm_operator.setOnClickListener(this);
            tv_custom_farm_operation_time.setOnClickListener(this);
            tv_custom_farm_environment.setOnClickListener(this);
            sigv_custom_add_farm_inputs.setOnItemClickListener(this);
            tv_custom_farm_labor_hour.setOnClickListener(this);
            btn_custom_farm_issue.setOnClickListener(this);
            et_custom_farm_cost.setEnabled(true);
        }
        // The interval and deadline rows appear only while repeating is on; getBatchFarmJson reads
        // them only when the switch is checked, so values left in hidden rows are ignored.
        switch_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    view_custom_farm_repeat_time.setVisibility(View.VISIBLE);
                    ll_custom_farm_repeat_time_container.setVisibility(View.VISIBLE);
                    view_custom_farm_deadline.setVisibility(View.VISIBLE);
                    ll_custom_farm_deadline_container.setVisibility(View.VISIBLE);
                } else {
                    view_custom_farm_repeat_time.setVisibility(View.GONE);
                    ll_custom_farm_repeat_time_container.setVisibility(View.GONE);
                    view_custom_farm_deadline.setVisibility(View.GONE);
                    ll_custom_farm_deadline_container.setVisibility(View.GONE);
                }
            }
        });

        // Called when a recording ends, with its length in seconds and its file path. At most
        // three notes are kept; a fourth is rejected with a toast and nothing is added.
        audio_btn_record_voice.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath) {
                int maxVoiceCount = 3;
                if (voiceDatas != null && voiceDatas.size() < maxVoiceCount) {
                    VoiceRecorder recorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                    if (new File(filePath).exists()) {//录音文件可能没有生成
                        // The newest note goes to index 0 so it shows on top, and the adapter is
                        // notified so the row appears.
                        voiceDatas.add(0, recorder);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Scrolls to the last row even when the file check above failed and nothing
                    // was added.
                    lv_add_farm_voice_remark.setSelection(voiceDatas.size() - 1);
                } else {
                    T.showShort(FarmPlanAddActivity.this, "语音备注最多只可以添加三条语音信息");
                }
            }
        });
        refreshVoiceUI();
        // Plays a tapped note and animates its icon; the completion listener restores the idle
        // drawable on whichever icon viewanim holds when playback ends.
        lv_add_farm_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // 播放动画
                if (viewanim != null) {
                    // 改回之前的
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    viewanim = null;
                }
                viewanim = view.findViewById(R.id.id_recorder_anim);
                viewanim.setBackgroundResource(R.drawable.play);
                AnimationDrawable anim = (AnimationDrawable) viewanim.getBackground();
                // 播放动画
                anim.start();
                // Notes without a local file_name are streamed from sounds_file_url; all others
                // are played from their file.
                if (TextUtils.isEmpty(voiceDatas.get(position).file_name)) {
                    MediaManager.playByUrl(FarmPlanAddActivity.this, voiceDatas.get(position).sounds_file_url, new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // 播放结束后 改回原来的
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                        }
                    }, 0, viewanim);
                } else {
                    // 播放音频 播放完成之后监听
                    MediaManager.playSound(voiceDatas.get(position).file_name, new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            // 播放结束后 改回原来的
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                        }
                    }, viewanim);
                }

            }
        });
        // Long press asks before deleting a note. Playback is released and the icon reset first,
        // so a note being played is not left animating after its row goes away.
        lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                MediaManager.release();
                if (viewanim != null) {
                    // 改回之前的
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    viewanim = null;
                }
                viewanim = view.findViewById(R.id.id_recorder_anim);
                viewanim.setBackgroundResource(R.drawable.v_anim3);
                final MyAlertDialog dialog = new MyAlertDialog(FarmPlanAddActivity.this, false);
                dialog.setMessageViewVisibility(View.GONE);
                dialog.setTitle("您确定要删除这条语音备注吗？");
                dialog.setTitleColor("#686868");
                dialog.setTitleViewSize(20);
                dialog.setTitleViewPadding(40, 0, 40, 0);
                dialog.setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A nonzero am_agricultural_sounds_id is collected in delVoiceIds before
                        // the row is removed; a note whose id is 0 is only dropped from the list.
                        int id = voiceDatas.get(position).am_agricultural_sounds_id;
                        if (id != 0) {
                            if (delVoiceIds == null) {
                                delVoiceIds = new ArrayList<Integer>();
                            }
                            delVoiceIds.add(voiceDatas.get(position).am_agricultural_sounds_id);
                        }
                        voiceDatas.remove(position);
                        dialog.dismiss();
                        refreshVoiceUI();
                    }
                });


                return true;
            }
        });

        // Keeps the counter under the requirement field at length/100, for example 42/100 after 42
        // characters.
        et_write_farm_requirement.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                tv_advise_count.setText(String.valueOf(length + "/100"));
                int maxLength = 100;
                // Going past 100 characters only shows a toast on each edit; the text is neither
                // cut nor blocked from submission.
                if (length > maxLength) {
                    T.showShort(FarmPlanAddActivity.this, "输入字符不能超过" + maxLength);
                }
            }
        });
    }

    private AudioRecordButton audio_btn_record_voice;
    private LinearLayout ll_custom_farm_voice_remark;
    private View view_voice_remark;

    /**
     * The receiver listens only for ACTION_REMOVE_INPUT, and onDestroy unregisters this same
     * instance.
     */
    private void registReceiver() {
        removeInputReceiverBroadcast = new RemoveInputReceiver();
        IntentFilter filter1 = new IntentFilter(ACTION_REMOVE_INPUT);
        registerReceiver(removeInputReceiverBroadcast, filter1);
    }

    /**
     * Applies visibility flags, adds the plus tile when the user may add inputs, draws the empty
     * place list, input grid and cost, shows the start date, and when online starts the sync chain
     * handled in onHandleResponse.
     */
    private void initData() {
        setVisualView();
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") || SharedPreferenceUtil.getRoleKey()
                .contains("App_ns_manager_agricultural_plant") || ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id))) {
            // The plus tile is appended as the last entry, and getUseInputJson and inputClicked
            // both remove the last entry before using the list.
            addInputImagePath();
        }

        refreshPlace();
        refreshInputsImageGrid();
        refreshPrice();
        // This text is parsed back in getSaveRequestJson with the pattern yyyy年MM月dd日 followed by
        // a time, so whatever appears here must fit that pattern.
        tv_custom_farm_operation_time.setText(DateManager.getYearDate(operate_time));
        if (NetUtil.checkNet(this)) {
            onRequestRealPlant();
        }
    }

    private void addInputImagePath() {
        // 添加投入品的加号图标
        AddedInputInfo info = new AddedInputInfo();
        info.input_record_id = -1;
        info.image_url = "drawable://2131231585";
        mInputImagePaths.add(info);
    }

    /**
     * Builds a new place adapter on every call and then fixes the list height to the sum of its
     * rows; the hint is hidden once any place exists.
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
     * 设置农事界面的能见功能
     */
    private void setVisualView() {
        // Each row follows one flag from the stored user info and is shown only when that flag
        // equals 1. This runs again after the settings screen returns OK, so changed flags apply
        // without reopening the screen.
        int work = SharedPreferenceUtil.getUserInfo().work_time_checked;
        setViewVisibility(work, ll_custom_farm_labor_hour_container, view_work_time);

        int farmer = SharedPreferenceUtil.getUserInfo().farmer_checked;
        setViewVisibility(farmer, ll_custom_farm_operator_container, view_opertor);

        int input = SharedPreferenceUtil.getUserInfo().inputs_info_checked;
        setViewVisibility(input, ll_custom_farm_input_container, view_input);

        int cost = SharedPreferenceUtil.getUserInfo().cost_checked;
        setViewVisibility(cost, ll_custom_farm_cost_container, view_cost);

        // The input cost row reuses inputs_info_checked, so it appears and hides with the input
        // flag rather than with the cost flag.
        int agricultural_cost = SharedPreferenceUtil.getUserInfo().inputs_info_checked;
        setViewVisibility(agricultural_cost, ll_custom_farm_agricultural_cost_container, view_agricultural_cost);

        int voice_sounds = SharedPreferenceUtil.getUserInfo().sounds_checked;
        setViewVisibility(voice_sounds, ll_custom_farm_voice_remark, view_voice_remark);

        int reference = SharedPreferenceUtil.getUserInfo().imageChecked;
        setViewVisibility(reference, ll_custom_farm_reference_container, null);


        // The video row is forced hidden until an operation type with a video fileFold has been
        // chosen; only then does videoChecked decide.
        if (videoOperate == null || TextUtils.isEmpty(videoOperate.fileFold)) {
            setViewVisibility(0, ll_custom_farm_video_player_container, null);
        } else {
            int video = SharedPreferenceUtil.getUserInfo().videoChecked;
            setViewVisibility(video, ll_custom_farm_video_player_container, null);
        }

        int machine = SharedPreferenceUtil.getUserInfo().instrumentChecked;
        setViewVisibility(machine, ll_custom_farm_machine_container, view_machine);

        // 有投入品权限且开启投入品时才显示投入品
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_inputs")
                && SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1) {
            // This replaces the visibility set for the input container above: showing it also
            // needs the App_ns_manager_inputs role, while view_input keeps the state set from
            // inputs_info_checked alone.
            ll_custom_farm_input_container.setVisibility(View.VISIBLE);
        } else {
            ll_custom_farm_input_container.setVisibility(View.GONE);
        }

    }

    /**
     * 设置界面的能见度
     *
     * @param isChecked 1是可见  其他是不可见
     * @param container 需要调整的LinearLayout
     * @param line      该容器下的viewline表示容器中的下划线
     */
    private void setViewVisibility(int isChecked, LinearLayout container, View line) {
        // Any value other than 1, including 0 or a negative, hides the row; the divider line is
        // optional and skipped when null.
        if (isChecked == 1) {
            container.setVisibility(View.VISIBLE);
            if (line != null) {
                line.setVisibility(View.VISIBLE);
            }
        } else {
            container.setVisibility(View.GONE);
            if (line != null) {
                line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新农事界面投入品成本的显示
     */
    private void refreshPrice() {
        // With no entries the method returns early and the label keeps its previous text.
        if (mInputImagePaths == null || mInputImagePaths.size() == 0) {
            return;
        }
        double price = 0;
        for (int i = 0; i < mInputImagePaths.size(); i++) {
            if (mInputImagePaths.get(i).goods_total_price != null) {
                price += mInputImagePaths.get(i).goods_total_price;
            }
        }
        // Entries without a goods_total_price add nothing. For totals 12.5 and 7.5 the label shows
        // 20.0; a sum of 0 or less clears it.
        if (price > 0) {
            tv_custom_farm_agricultural_cost.setText(String.valueOf(price));
        } else {
            tv_custom_farm_agricultural_cost.setText("");
        }

    }

    /**
     * For the two agricultural roles, a grid holding only the plus tile is narrowed to twice the
     * column_width dimension; once real inputs exist it uses column_width_add_farming columns at
     * full width. The adapter is made once and afterwards only notified.
     */
    private void refreshInputsImageGrid() {
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
            L.i("mInputImagePaths.size():" + mInputImagePaths.size());
            if (mInputImagePaths.size() == 1 && mInputImagePaths.get(0).image_url != null && mInputImagePaths.get(0).image_url.startsWith("drawable://")) {
                //当只有加号一张图片时
                int v = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                sigv_custom_add_farm_inputs.setColumnWidth(v * 2);
                android.view.ViewGroup.LayoutParams parms = sigv_custom_add_farm_inputs.getLayoutParams();
                parms.width = v * 2;
                sigv_custom_add_farm_inputs.setLayoutParams(parms);
            } else {
                int v = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
                L.i("columnWidth:" + v);
                sigv_custom_add_farm_inputs.setColumnWidth(v);
                android.view.ViewGroup.LayoutParams parms = sigv_custom_add_farm_inputs.getLayoutParams();
                parms.width = ViewGroup.LayoutParams.MATCH_PARENT;
                sigv_custom_add_farm_inputs.setLayoutParams(parms);
            }
        }

        if (inputAdapter == null) {
            inputAdapter = new InputsImageGridAdapter(FarmPlanAddActivity.this, mInputImagePaths, ImageLoader.getInstance(), new AnimateFirstDisplayListener());
            sigv_custom_add_farm_inputs.setAdapter(inputAdapter);

        } else {
            inputAdapter.notifyDataSetChanged();
        }
    }

    /*******
     * 以下为 获取服务端的信息
     **************************/
    private void onRequestRealPlant() {
        // Starts the sync chain; the verify token is the only field, serialised with null values
        // kept.
        try {
            JSONObject objRequest = new JSONObject();
            objRequest.put("verify", SharedPreferenceUtil.getVerify());
            executeRequest("app.real.plant.info", JSON.toJSONString(objRequest, SerializerFeature.WriteMapNullValue), false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain, sent from onHandleResponse after the plant reply, with the base id
     * read from preferences at call time.
     */
    private void onRequestRfidType() {
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        json.put("base_id", SharedPreferenceUtil.getBaseID());
        executeRequest("app.rfid.type.list", json.toJSONString(), false);
    }

    /**
     * Last step of the chain; its reply is cached and triggers no further request.
     */
    private void onRequestFarmer() {
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.farmer.info.list", json.toJSONString(), false);
    }

    /**
     * Submits the plan. A null from getSaveRequestJson means validation stopped it and nothing is
     * sent; the app's version name is added when the package lookup succeeds.
     */
    private void onRequestSave() {
        JSONObject requestBean = getSaveRequestJson();
        if (requestBean == null) {
            return;
        }
        try {
            requestBean.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        requestBean.toJSONString();
        executeRequest("app.farm.plan.add", JSON.toJSONString(requestBean, SerializerFeature.WriteMapNullValue), false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHandleResponse(String action, String result) {
        // Each sync reply starts the next request before parsing its own result, so the chain runs
        // to the end even if one reply cannot be parsed; only INVOKE_SUCCESS replies are written
        // to the DAOs, and any exception is printed and swallowed.
        super.onHandleResponse(action, result);
        try {
            // 种植作物、操作类型、操作人依次同步到本地，供地点、操作内容、操作人的选择页使用
            if ("app.real.plant.info".equals(action)) {
                onRequestRfidType();
                PlantInfoBean bean = JSON.parseObject(result, PlantInfoBean.class);
                if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                    new PlantInfoDao(getApplicationContext()).insertPlantInfo(bean.plant_infos);
                }
            } else if ("app.rfid.type.list".equals(action)) {
                onRequestFarmer();
                OperationTypeBean bean = JSON.parseObject(result, OperationTypeBean.class);
                if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                    new OperationTypeDao(this).insertOperationTypes(bean.rfid_types);
                }
            } else if ("app.farmer.info.list".equals(action)) {
                FarmerListInfo bean = JSON.parseObject(result, FarmerListInfo.class);
                if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                    new FarmerCacheDao(this).insertFarmer(bean.farmer_infos);
                }
            } else if ("app.farm.plan.add".equals(action)) {
                AddFarmRecordResultBean countryMsg = JSON.parseObject(result, AddFarmRecordResultBean.class);
                // On success, local temp files are removed through DeleteFile, two
                // action_custom_refreshui broadcasts go out, the second carrying isEdit_farm
                // false, the screen finishes and the new-guys mark is set; otherwise the base
                // class reports the failure.
                if ("INVOKE_SUCCESS".equals(countryMsg.invoke_result)) {
                    DeleteFile.RecursionDeleteFile();
                    Intent vIntent = new Intent();
                    vIntent.setAction("action_custom_refreshui");
                    FarmPlanAddActivity.this.sendBroadcast(vIntent);
                    Intent vIntent1 = new Intent();
                    vIntent1.setAction("action_custom_refreshui");
                    vIntent1.putExtra("isEdit_farm", false);
                    FarmPlanAddActivity.this.sendBroadcast(vIntent1);

                    finish();
                    SharedPreferenceUtil.setNewGuysMark(true);
                } else {
                    onRequestUnSuccess(countryMsg.invoke_result, countryMsg.invoke_message, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Validates the form in order: operation type, at least one place, labor hours when that row
     * is visible, then cost. Each failure shows a toast and returns null, and the first failure
     * wins, so a user with no type and no place sees only the type message.
     */
    private JSONObject getSaveRequestJson() {
        try {
            String cost = et_custom_farm_cost.getText().toString().trim();
            Calendar c = Calendar.getInstance();
            c.get(Calendar.HOUR_OF_DAY);

            // The operation date text gets the current hour and minute appended without zero
            // padding, so at 09:05 it ends in 9:5, which the HH:mm pattern still parses;
            // formatTimeFromString turns it into operate_time, and a parse failure keeps the
            // earlier value.
            String operatorTime = tv_custom_farm_operation_time.getText().toString().trim()
                    + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
            if (rfid_type_id == -1) {
                T.showShort(FarmPlanAddActivity.this, "请选择操作内容");
                return null;
            }
            if (mOperationPlaces == null || mOperationPlaces.size() <= 0) {
                T.showShort(FarmPlanAddActivity.this, "请选择操作地点！");
                return null;
            }
            if (!TextUtils.isEmpty(operatorTime)) {
                formatTimeFromString(operatorTime);
            }
            float work = -1;

            // Hours are required only while the labor row is visible; a hidden row leaves work at
            // -1, which getBatchBaseJson sends as null.
            if (ll_custom_farm_labor_hour_container.getVisibility() == View.VISIBLE) {
                String hour = tv_custom_farm_labor_hour.getText().toString().trim();
                if (TextUtils.isEmpty(hour)) {
                    T.showShort(this, "请选择工时");
                    return null;
                }
                // formatWorkTime returns 0 for text without 小时 and for 0小时0分钟, and either case
                // stops the save here.
                work = formatWorkTime(hour);
                if (work == 0) {
                    T.showShort(this, "工时不能为0");
                    return null;
                }
            }

            // An empty cost stays -1 and is sent as null; text such as 12.5 parses, while 12a
            // shows an error toast and stops the save.
            float costing = -1;
            if (!TextUtils.isEmpty(cost)) {
                try {
                    costing = Float.parseFloat(cost);
                } catch (Exception e) {
                    L.e(TAG, e.toString());
                    T.showShort(this, "成本输入错误！");
                    return null;
                }
            }

            // The requirement text is trimmed here; an empty one becomes null in each record
            // through getBatchBaseJson.
            return getBatchFarmJson(et_write_farm_requirement.getText().toString().trim(), work, costing);
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }

        return null;
    }

    /**
     * Assembles the request: verify token when online, one record per place, the operation type,
     * reference image, time, repeat settings, voice notes and unused stored inputs. Returns null,
     * usually after a toast, when any step rejects input; exceptions are logged and also give
     * null.
     */
    @Nullable
    private JSONObject getBatchFarmJson(String requirement, float work, float costing) {
        try {
            JSONObject json = new JSONObject();
            if (NetUtil.checkNet(this)) {
                json.put("verify", SharedPreferenceUtil.getVerify());
            }
            JSONObject farm_plan = new JSONObject();
            JSONArray farm_records = new JSONArray();
            // Every place gets its own record carrying the same time, hours, cost, environment,
            // inputs and operators; a failed step for any place abandons the whole request.
            for (PlantInfo info : mOperationPlaces) {
                JSONObject farm = getBatchBaseJson(requirement, costing, work, info);
                if (farm == null) {
                    return null;
                }
                // getUseInputJson returns true only when a safety interval cannot be parsed, after
                // it has already shown a toast.
                if (getUseInputJson(farm)) {
                    return null;
                }
                getFarmerJson(farm);
                farm_records.add(farm);
            }
            farm_plan.put("farm_records", farm_records);
            farm_plan.put("rfid_type_id", rfid_type_id);
            if (NetUtil.checkNet(this)) {
                farm_plan.put("image_infos", null);
            }
            // An http address, such as the operation type's image URL, is sent as imageUrl; a
            // local path from camera or gallery is sent as an encoded picture in image_infos. A
            // path that getPictureJson rejects leaves image_infos as set just above.
            if (!TextUtils.isEmpty(refreTo)) {
                if (refreTo.startsWith("http")) {
                    farm_plan.put("imageUrl", refreTo);
                } else {
                    JSONArray image_infos = new JSONArray();
                    if (getPictureJson(refreTo) != null) {
                        image_infos.add(getPictureJson(refreTo));
                        farm_plan.put("image_infos", image_infos);
                    }

                }
            }
            farm_plan.put("operatingTime", operate_time);
            // Repeating plans need a non-zero day interval and a deadline, and periodDay is sent
            // as the trimmed text. Interval text that is not a whole number makes parseInt throw,
            // which the outer catch turns into a null result without a toast.
            if (switch_repeat.isChecked()) {
                farm_plan.put("isPeriod", 1);
                //重复间隔天数
                if (TextUtils.isEmpty(et_custom_farm_repeat_time.getText().toString().trim())) {
                    T.showShort(this, "重复间隔不能为空");
                    return null;
                } else if (Integer.parseInt(et_custom_farm_repeat_time.getText().toString().trim()) == 0) {
                    T.showShort(this, "重复间隔不能0");
                    return null;
                }
                farm_plan.put("periodDay", et_custom_farm_repeat_time.getText().toString().trim());

                String deadLine = tv_custom_farm_deadline.getText().toString().trim();
                if (TextUtils.isEmpty(deadLine)) {
                    T.showShort(this, "截止日期不能为空");
                    return null;
                } else {
                    // The deadline date text gets the current hour and minute appended and is
                    // parsed in GMT+8, the same way operate_time is built from the operation date.
                    Calendar k = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    long time = sdf.parse(deadLine + " " + k.get(Calendar.HOUR_OF_DAY) + ":" + k.get(Calendar.MINUTE)).getTime();
                    farm_plan.put("operateEndTime", time);
                    // A deadline whose time is not after operate_time is rejected with a toast;
                    // operateEndTime was already put, but returning null discards the whole plan.
                    if (operate_time >= time) {
                        T.showShort(this, "截止日期必须大于操作时间");
                        return null;
                    }
                }
            } else {
                farm_plan.put("isPeriod", 0);
            }

            // getVoice returns the same object it was given, after adding sounds_infos when voice
            // notes are enabled.
            farm_plan = getVoice(farm_plan);
            // Unused stored inputs go into new_add_inputs; true means a safety interval failed to
            // parse and a toast was shown.
            if (getNewAddNotUseInputJson(farm_plan)) {
                return null;
            }
            json.put("farm_plan", farm_plan);
            return json;
        } catch (Exception e) {
            L.e("FarmPlanAddActivity-When invoke performSendClick function, error occurs", e);
        }
        return null;
    }

    /**
     * Builds one record for a place. The -1 sentinels and disabled flags become explicit nulls, so
     * the server gets each key even when its row is off, and farm_plan_id is sent as null.
     */
    @Nullable
    private JSONObject getBatchBaseJson(String requirement, float costing, float work, PlantInfo storageInfo) {
        JSONObject info = new JSONObject();

        info.put("real_plant_id", storageInfo.real_plant_id);
        info.put("tunnel_id", storageInfo.tunnel_id);
        info.put("farm_plan_id", null);
        info.put("work_time", work == -1 || SharedPreferenceUtil.getUserInfo().work_time_checked == 0 ? null : work);
        // Cost is formatted by NumberHelper.doubleFormatTwoNoZero; it is null when the field was
        // empty or when the cost row is disabled.
        info.put("costing", (costing == -1 || SharedPreferenceUtil.getUserInfo().cost_checked == 0) ? null : NumberHelper.doubleFormatTwoNoZero(costing));//农事劳动成本

        info.put("operate_time", operate_time);
        info.put("farmingDemand", TextUtils.isEmpty(requirement) ? null : requirement);
        info.put("base_id", base_id);
        // x carries the latitude stored on the application object and y its longitude.
        info.put("x", MyApp.getInstance().latitude);
        info.put("y", MyApp.getInstance().longitude);
        //增加环境的处理
        info.put("air_temp", mEnv == null || SharedPreferenceUtil.getUserInfo().environment_checked == 0 ? null : mEnv.air_temp);
        info.put("air_humi", mEnv == null || SharedPreferenceUtil.getUserInfo().environment_checked == 0 ? null : mEnv.air_humi);
        //添加农事设备的id

        if (mMachineInfo != null) {
            // instrumentId is added only after a machine was picked; otherwise the key is absent
            // rather than null.
            info.put("instrumentId", mMachineInfo.instrumentInfoId);
        }
        return info;
    }

    /**
     * Adds input_record_infos to one record. Returns true to stop the save when a hand-entered
     * input's safety interval is not a whole number; otherwise returns false, with the key set to
     * null when inputs are off or none were added.
     */
    private boolean getUseInputJson(JSONObject info) {
        if (SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1 && mInputImagePaths != null) {
            JSONArray input_record_infos = new JSONArray();
            ArrayList<AddedInputInfo> useInputInfos = new ArrayList<AddedInputInfo>();
            if (mInputImagePaths != null && !mInputImagePaths.isEmpty()) {
                // Works on a copy so the displayed list and its trailing plus tile stay intact;
                // the last copied entry is then removed.
                useInputInfos.addAll(mInputImagePaths);
                //包含最后一项加号 所以进行特殊处理
                useInputInfos.remove(useInputInfos.size() - 1);
            }

            for (AddedInputInfo temp : useInputInfos) {
                JSONObject json = new JSONObject();
                // input_id 0 marks an input entered by hand, sent with all its details and a
                // picture; any other id is sent by reference with amount, cost, net content and
                // batch only, and zero record or goods ids become null.
                if (temp.input_id == 0) {//新增加的是0
                    json.put("amount", temp.amount);//投入品数量
                    json.put("cost", temp.goods_total_price);//总价
                    json.put("input_name", temp.input_name);//投入品名称
                    json.put("input_spec", temp.input_spec);//规格
                    json.put("input_type", temp.input_type);//投入品类别
                    json.put("inputs_type_id", temp.inputs_type_id);
                    json.put("data_dic_id", temp.applicable_standard);//适用标准
                    json.put("description", temp.input_remark);//投入品描述
                    json.put("manufacturers", temp.manufacturer);//生产厂商
                    json.put("active_ingredients", temp.effective_constituent);//有效成分
                    json.put("application_method", temp.applicable_method);//作用方法
                    json.put("control_objects", temp.defend_object);//防治对象
                    try {
                        // Blank intervals are sent as null; 7 becomes the number 7, while text
                        // like 7d aborts the save with a toast.
                        json.put("safety_interval", TextUtils.isEmpty(temp.safe_interval) ? null : Integer.parseInt(temp.safe_interval));//安全间歇期
                    } catch (Exception e) {
                        T.showShort(this, "安全间隔期输入错误！");
                        return true;
                    }
                    // application_method is first filled from applicable_method and then
                    // overwritten by application_process when that is set, so the process text
                    // wins.
                    if (!TextUtils.isEmpty(temp.application_process)) {//施用方法（有两个字段）
                        json.put("application_method", temp.application_process);
                    }
                    json.put("crops", temp.applicable_crop);//适用作物
                    json.put("nutrient_content", temp.nutrient_content);//营养元素
                    json.put("registration_no", temp.regist_id);//登记证号
                    json.put("goods_batch_id", TextUtils.isEmpty(temp.goods_batch_id_lists) ? null : temp.goods_batch_id_lists);//投入品批次ID用分号拼接
                    json.put("farmer_info_id", temp.farmer_info_id);

                    json.put("temp_input_id", temp.temp_input_id);
                    json.put("net_content", temp.net_content);//净含量(留字符串)
                    json.put("pack_spec", temp.pack_spec);//包装规格
                    json.put("goods_storage_type_id", temp.goods_storage_type_id);//存储条件
                    json.put("expire_date", temp.expire_date);//保质期
                    json.put("goods_unit", temp.goods_unit_id);//包装单位

                    json.put("inputs_image", temp.image_url == null ? null : getPictureJson(temp.image_url));
                } else {
                    json.put("input_record_id", temp.input_record_id == 0 ? null : temp.input_record_id);
                    json.put("input_id", temp.input_id);
                    json.put("amount", temp.amount);//投入品数量
                    json.put("cost", temp.goods_total_price);//总价
                    json.put("net_content", temp.net_content);
                    //为 0 时传 null
                    json.put("goods_info_id", temp.goods_info_id == 0 ? null : temp.goods_info_id);
                    json.put("goods_batch_id", TextUtils.isEmpty(temp.goods_batch_id_lists) ? null : temp.goods_batch_id_lists);
                    json.put("farmer_info_id", temp.farmer_info_id);
                }
                input_record_infos.add(json);
            }
            // An empty array is sent as null.
            info.put("input_record_infos", input_record_infos.isEmpty() ? null : input_record_infos);
        } else {
            info.put("input_record_infos", null);
        }
        return false;
    }

    /**
     * 图片转字节数组方法
     */
    private JSONObject getPictureJson(String refreTo) {
        if (refreTo.startsWith("drawable://")) {
            return null;
        }
        String substring = refreTo.substring(refreTo.lastIndexOf(".") + 1, refreTo.length());
        if (!TextUtils.isEmpty(substring)) {
            if ("jpg".equalsIgnoreCase(substring) || "png".equalsIgnoreCase(substring) || "jpeg".equalsIgnoreCase(substring) || "gif".equalsIgnoreCase(substring) || "bmp".equalsIgnoreCase(substring) || "3gp".equalsIgnoreCase(substring)) {
                // The bitmap is decoded through ImageUtils with 500 and 500 as arguments and
                // re-encoded as JPEG at quality 75 whatever the suffix, so the MD5 covers the
                // compressed bytes, not the file on disk.
                Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(refreTo, 500, 500);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                try {
                    JSONObject jo = new JSONObject();
                    int defaultQuality = 75;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, defaultQuality, stream);
                    byte[] byteArray = stream.toByteArray();
                    String md5File = MD5.getMD5(byteArray);
                    String encode = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                    jo.put("file_byte", encode);
                    jo.put("file_md5", md5File);
                    jo.put("suffix", substring);
                    return jo;
                } finally {
                    // Closing the stream and recycling the bitmap happen after the JSON is built,
                    // since the JSON keeps only the base64 string.
                    try {
                        stream.close();
                    } catch (Exception e) {
                        L.e("stream关闭异常", e);
                    }

                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 添加语音备注
     */
    private JSONObject getVoice(JSONObject info) {
        // Reads each voice note file whole, base64 encodes it with its MD5 and sends it with
        // suffix aac, length and insert time. sounds_infos is added only when the voice flag is 1
        // and at least one note exists; any exception, such as a missing file, skips the rest and
        // leaves the plan without sounds_infos.
        JSONArray sounds_infos = new JSONArray();
        try {
            if (voiceDatas != null && voiceDatas.size() > 0) {
                for (VoiceRecorder temp : voiceDatas) {
                    JSONObject json = new JSONObject();
                    String md5 = null;
                    byte[] bytes;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();

                    try {
                        bytes = readInputStream(stream, new FileInputStream(temp.file_name));
                        md5 = MD5.getMD5(bytes);
                        String base64Str = Base64.encodeToString(bytes, Base64.NO_WRAP);
                        json.put("suffix", "aac");
                        json.put("file_name", temp.file_name);
                        json.put("sounds_time", temp.sounds_time);
                        json.put("app_insert_time", temp.app_insert_time);
                        json.put("file_md5", md5);
                        json.put("file_byte", base64Str);
                        sounds_infos.add(json);
                    } finally {
                        try {
                            stream.close();
                        } catch (Exception e) {
                            L.e("stream关闭异常", e);
                        }
                    }
                }
            }
            if (SharedPreferenceUtil.getUserInfo().sounds_checked == 1) {
                if (sounds_infos.size() > 0) {
                    info.put("sounds_infos", sounds_infos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Copies the stream into baos in 1024-byte chunks until read returns -1 and returns what was
     * written; an IOException is printed and the bytes read so far are still returned.
     */
    public static byte[] readInputStream(ByteArrayOutputStream baos, InputStream inStream) {
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            if (inStream != null) {
                while ((len = inStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
            }

            baos.close();
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return baos.toByteArray();
    }

    /**
     * Loads inputs stored in the local database as not used, copies them through AddedInputInfo
     * into JSON and adds them as new_add_inputs; with none stored the key is left out. Returns
     * true only when a safety interval cannot be parsed, after a toast.
     */
    private boolean getNewAddNotUseInputJson(JSONObject info) {
        // 数据库中临时存储的不用投入品

        StorageInputDao storageInputDao = new StorageInputDao(FarmPlanAddActivity.this);
        ArrayList<InputsBatchInfo> noUseStorageInputs = storageInputDao
                .queryStorageInputNoUse();
        ArrayList<AddedInputInfo> notUseAddedInputs = new ArrayList<AddedInputInfo>();
        if (noUseStorageInputs != null && !noUseStorageInputs.isEmpty()) {
            for (InputsBatchInfo noUseInput : noUseStorageInputs) {
                AddedInputInfo inputInfo = new AddedInputInfo();
                inputInfo.input_type = noUseInput.inputs_type;
                inputInfo.inputs_type_id = noUseInput.inputs_type_id;
                inputInfo.input_name = noUseInput.goods_info_name;
                inputInfo.input_spec = noUseInput.unit_info_name;
                inputInfo.goods_unit_id = noUseInput.unit_info_id;
                inputInfo.net_content = noUseInput.net_content;
                inputInfo.goods_storage_type_id = noUseInput.goods_storage_type_id;
                inputInfo.expire_date = noUseInput.expire_date;
                inputInfo.pack_spec = noUseInput.pack_spec;
                inputInfo.image_url = noUseInput.packing_images_url;
                inputInfo.temp_input_id = noUseInput.temp_input_id;
                inputInfo.manufacturer = noUseInput.manufacturer;
                inputInfo.applicable_standard = noUseInput.applicable_standard;
                inputInfo.effective_constituent = noUseInput.effective_constituent;
                inputInfo.safe_interval = noUseInput.safe_interval;
                inputInfo.applicable_method = noUseInput.applicable_method;//适用方法
                inputInfo.defend_object = noUseInput.defend_object;
                inputInfo.regist_id = noUseInput.regist_id;
                inputInfo.nutrient_content = noUseInput.nutrient_content;
                inputInfo.application_process = noUseInput.application_process;
                inputInfo.applicable_crop = noUseInput.applicable_crop;
                inputInfo.input_remark = noUseInput.input_remark;
                notUseAddedInputs.add(inputInfo);
            }

            // Uses the same field mapping as a hand-entered input in getUseInputJson, without the
            // amount, cost, batch and farmer fields.
            JSONArray new_inputs_infos = new JSONArray();
            for (AddedInputInfo temp : notUseAddedInputs) {
                JSONObject json = new JSONObject();
                json.put("input_name", temp.input_name);//投入品名称
                json.put("input_spec", temp.input_spec);//投入品规格
                json.put("input_type", temp.input_type);//投入品类别
                json.put("inputs_type_id", temp.inputs_type_id);//投入品中类
                json.put("temp_input_id", temp.temp_input_id);
                json.put("net_content", temp.net_content);
                json.put("pack_spec", temp.pack_spec);
                json.put("goods_storage_type_id", temp.goods_storage_type_id);
                json.put("expire_date", temp.expire_date);
                json.put("goods_unit", temp.goods_unit_id);
                json.put("inputs_image", temp.image_url == null ? null : getPictureJson(temp.image_url));

                json.put("data_dic_id", temp.applicable_standard);
                json.put("description", temp.input_remark);
                json.put("manufacturers", temp.manufacturer);
                json.put("active_ingredients", temp.effective_constituent);
                json.put("application_method", temp.applicable_method);
                json.put("control_objects", temp.defend_object);
                try {
                    json.put("safety_interval", TextUtils.isEmpty(temp.safe_interval) ? null : Integer.parseInt(temp.safe_interval));//安全间歇期
                } catch (Exception e) {
                    T.showShort(this, "安全间隔期输入错误！");
                    return true;
                }
                if (!TextUtils.isEmpty(temp.application_process)) {//施用方法（有两个字段）
                    json.put("application_method", temp.application_process);
                }
                json.put("crops", temp.applicable_crop);
                json.put("nutrient_content", temp.nutrient_content);
                json.put("registration_no", temp.regist_id);

                new_inputs_infos.add(json);
            }
            //将不用投入品提交到服务端
            info.put("new_add_inputs", new_inputs_infos);
        }
        return false;
    }

    /**
     * Adds farmer_infos as an array of farmer ids when the operator flag is 1 and at least one
     * operator is chosen; otherwise the key is left out.
     */
    private void getFarmerJson(JSONObject info) {
        if (SharedPreferenceUtil.getUserInfo().farmer_checked == 1) {
            if (mFarmerInfos != null && mFarmerInfos.size() >= 1) {
                info.put("farmer_infos", getAddFarmerIds().toArray());
            }
        }
    }

    /**
     * Maps operators to their farmer_id in order; an empty list becomes null.
     */
    private ArrayList<Integer> getAddFarmerIds() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (FarmerInfo temp : mFarmerInfos) {
            list.add(temp.farmer_id);
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * Parses the date-and-time text in GMT+8 into epoch milliseconds stored in operate_time; on a
     * parse error operate_time keeps its value.
     */
    private void formatTimeFromString(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            operate_time = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts picker text into hours. 6小时30分钟 splits into 6 and 30分钟; cutting the last two
     * characters gives 30, and 30/60 rounded to two places adds 0.5, giving 6.5. 1小时20分钟 gives
     * 1.33, and text without 小时 gives 0.
     */
    private float formatWorkTime(String time) {
        //6小时30分钟
        if (time.contains(HOUR)) {
            String[] split = time.split(HOUR);
            if (split != null && split.length > 0) {
                // A single piece, as in 6小时, is just the hours.
                if (split.length == 1) {
                    float h = Float.parseFloat(split[0]);
                    return h;
                } else {//大于等于2的时候
                    float h = Float.parseFloat(split[0]);
                    String string = split[1];
                    if (string.contains("分钟")) {
                        // Expects the text to end with the two characters 分钟, as the picker's text
                        // does.
                        String substring = string.substring(0, string.length() - 2);
                        float m = Float.parseFloat(substring);
                        float second = (m / 60);
                        return (float) (h + Math.round(second * 100) / 100.0);
                    } else {//只有小时
                        return h;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Fixes a list's height to fit every row so it shows in full instead of scrolling on its own.
     * Each row is built through the adapter and measured unconstrained, and the dividers between
     * rows are added.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null)
            return;

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For three rows of 100 px with a 2 px divider the height is 300 + 2 × 2 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Voice notes shown in the list, newest first; capped at three by the recorder listener and
     * read by getVoice at save time.
     */
    private ArrayList<VoiceRecorder> voiceDatas;
    private CustomFarmShowPlaceAdapter placeAdapter;
    private FarmRecordVoiceRecorderAdapter mAdapter;

    /**
     * Created on the first removal of a note with a nonzero id.
     */
    private ArrayList<Integer> delVoiceIds;//删除的语音备注

    /**
     * 刷新语音备注界面
     */
    private void refreshVoiceUI() {
        // The adapter is made once around voiceDatas; later calls only notify it.
        if (mAdapter == null) {
            mAdapter = new FarmRecordVoiceRecorderAdapter(FarmPlanAddActivity.this, voiceDatas);
            lv_add_farm_voice_remark.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unregisters the receiver added in registReceiver, which onCreate calls on every start, so
     * the pair stays balanced.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(removeInputReceiverBroadcast);
    }

    /**
     * 农事按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            // Submitting needs a network connection; offline the user is told that only farm
            // records can be added.
            case R.id.btn_custom_farm_issue:
                if (NetUtil.checkNet(FarmPlanAddActivity.this)) {
                    onRequestSave();
                } else {
                    T.showLong(this, "离线状态下，只能添加农事记录！");
                }
                break;

            case R.id.iv_actionbar_right:
                Intent intent = new Intent(this, CustomFarmSettingActivity.class);
                startActivityForResult(intent, REQUESTCODE_TO_SETTING_FARMING);
                break;
            // Both date pickers open on today's date with the month shifted to 1-based; the chosen
            // date becomes text of the form year年month月day日, which getBatchFarmJson later parses.
            case R.id.tv_custom_farm_deadline:
                Calendar c = Calendar.getInstance();
                EditPlantingDataPicker datild_deadline = new EditPlantingDataPicker(this);
                datild_deadline.setDialogMode(1);
                datild_deadline.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
                datild_deadline.show();
                datild_deadline.setDatePickListener(new DatePickerDialog.OnDatePickListener() {

                    @Override
                    public void onClick(String year, String month, String day) {
                        tv_custom_farm_deadline.setText(year + "年" + month + "月" + day + "日");
                    }
                });
                break;

            // Tapping the place area or a place row opens the same picker with the current places
            // and tunnel_id; its result replaces the whole list.
            case R.id.ll_custom_farm_list_place_container:
                Intent intentp = new Intent(FarmPlanAddActivity.this, CustomFarmAddOperationPlaceActiivty.class);
                intentp.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE, mOperationPlaces);
                intentp.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE_ISEDIT, false);
                intentp.putExtra("extra_to_farm_record", tunnel_id);
                startActivityForResult(intentp, REQUESTCODE_TO_OPERATION_PLACE);
                break;
            // The hour picker writes hours and minutes around HOUR, producing the text that
            // formatWorkTime parses at save time.
            case R.id.tv_custom_farm_labor_hour:
                HourDataPicker datild_hour = new HourDataPicker(this);
                datild_hour.setDialogMode(1);
                datild_hour.setDate(0, 1);
                datild_hour.show();
                datild_hour.setDatePickListener(new HourDataPicker.OnDatePickListener() {

                    @Override
                    public void onClick(String hour, String mins) {
                        tv_custom_farm_labor_hour.setText(hour + HOUR + mins + "分钟");
                    }
                });
                break;
            case R.id.tv_custom_farm_operation_time:
                Calendar cd = Calendar.getInstance();
                EditPlantingDataPicker datild = new EditPlantingDataPicker(this);
                datild.setDialogMode(1);
                datild.setDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH) + 1, cd.get(Calendar.DATE));
                datild.show();
                datild.setDatePickListener(new DatePickerDialog.OnDatePickListener() {

                    @Override
                    public void onClick(String year, String month, String day) {
                        tv_custom_farm_operation_time.setText(year + "年" + month + "月" + day + "日");
                    }
                });
                break;
            // The current operators are handed over so the picker can show them; it returns the
            // complete new selection.
            case R.id.tv_custom_farm_operator://农事操作人
                Intent intentFarmerSelect = new Intent(FarmPlanAddActivity.this, CustomFarmOperatorActivity.class);
                intentFarmerSelect.putExtra(EXTRA_CUSTOM_FARM_ADD_OPERATOR, mFarmerInfos);
                startActivityForResult(intentFarmerSelect, REQUESTCODE_TO_OPERATOR);
                break;
            // The machine picker receives the base id as a string and returns a MachineInfo under
            // machineInfo.
            case R.id.tv_custom_farm_machine://设备选择
                Intent intent3 = new Intent(this, SelectFarmMachineActivity.class);
                intent3.putExtra("baseId", String.valueOf(base_id));
                startActivityForResult(intent3, REQUESTCODE_FARM_MACHINE);
                break;
            // The current type id, -1 when none, goes to the picker, which returns an
            // OperationType under extra_custom_farm_operation_content.
            case R.id.tv_custom_farm_operation_content://操作内容选项
                Intent intents = new Intent(this, CustomAddFarmOperationActivity.class);
                intents.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_ID, rfid_type_id);//将rfid_type_id传了过去
                startActivityForResult(intents, REQUESTCODE_TO_OPERATION_CONTENT);
                break;
            // Opens the bottom dialog for choosing a reference picture from the gallery or the
            // camera.
            case R.id.iv_edit_custom_farm_reference://选择参考图片
                showDialog();
                break;
            // The video row can be tapped only while visible, which setVisualView and setPlanVideo
            // allow only with a video attached.
            case R.id.ll_custom_farm_video_player_container:
                Intent intentPlayer = new Intent();
                intentPlayer.setClass(this, PlanVideoPlayerActivity.class);
                intentPlayer.putExtra("video_play", videoOperate);
                startActivity(intentPlayer);
                break;
            // Passes the current environment, possibly null, so the editor can start from it.
            case R.id.tv_custom_farm_environment://添加环境信息
                Intent intenta = new Intent(this, AddEnvironmentActivity.class);
                intenta.putExtra(EXTRA_TO_EDIT_ENVIRONMENT, mEnv);
                startActivityForResult(intenta, REQUESTCODE_ADDENVIRONMENT);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_custom_farm_operation_place:
                Intent intentp = new Intent(FarmPlanAddActivity.this, CustomFarmAddOperationPlaceActiivty.class);
                intentp.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE, mOperationPlaces);
                intentp.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE_ISEDIT, false);
                intentp.putExtra("extra_to_farm_record", tunnel_id);
                startActivityForResult(intentp, REQUESTCODE_TO_OPERATION_PLACE);
                break;
            case R.id.sigv_custom_add_farm_inputs:
                //只有点击加号才进入添加投入品页面
                if (NetUtil.checkNet(FarmPlanAddActivity.this)) {
                    // Only the plus tile, recognised by its drawable address, opens the input
                    // editor; taps on real inputs do nothing here, and a network connection is
                    // checked first.
                    String imagUrl = mInputImagePaths.get(position).image_url;
                    if (TextUtils.isEmpty(imagUrl) || !imagUrl.startsWith("drawable://2131231585")) {
                        return;
                    }
                    if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)
                            || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                            || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
                        inputClicked();
                    }
                } else {
                    T.showLong(FarmPlanAddActivity.this, "离线状态下，不能添加投入品信息！");
                }
                break;
        }
    }


    //	点击+号主要添加界面
    private void inputClicked() {
        // Hands the editor the current places and a copy of the inputs without the last entry, the
        // plus tile; the result comes back as one new input in onActivityResult.
        Intent intent = new Intent(FarmPlanAddActivity.this, UseInputInfoActivity.class);
        ArrayList<AddedInputInfo> inputs = new ArrayList<AddedInputInfo>();
        inputs.addAll(mInputImagePaths);
        inputs.remove(inputs.size() - 1);
        intent.putExtra("extra_add_input_plant_standard", mOperationPlaces);
        intent.putExtra("extra_add_to_add_input", inputs);
        intent.putExtra("farming_record_flag", "add_record");
        intent.putExtra("extra_to_input_list_empty", true);
        startActivityForResult(intent, REQUESTCODE_TO_INPUT_LIST);
    }


    /**
     * Applies each picker's result to the screen state; every branch ignores cancelled results,
     * and most also ignore a missing Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (cameraFile != null && cameraFile.exists()) {
                    String s = "file:///" + cameraFile.getPath();
                    refreTo = cameraFile.getPath();
                    imageLoader.displayImage(s, iv_custom_farm_reference, optionsRefre);
                }
            }
        } else if (requestCode == REQUEST_CODE_LOCAL) {
            if (resultCode == RESULT_OK && data != null) {
                // 照片的原始资源地址
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};

                // The gallery URI is resolved to a file path through the DATA column so
                // getPictureJson can open the file; the URI itself is used only for display.
                Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
                cursor.moveToFirst();
                // 根据列索引，获取图片对应的绝对路径
                refreTo = cursor.getString(cursor.getColumnIndex(proj[0]));
                cursor.close();
                imageLoader.displayImage(String.valueOf(uri), iv_custom_farm_reference, optionsRefre);
            }
        } else if (requestCode == REQUESTCODE_FARM_MACHINE) {
            if (resultCode == RESULT_OK && data != null) {
                // The machine name is shown, and the whole MachineInfo is kept for instrumentId.
                mMachineInfo = (MachineInfo) data.getSerializableExtra("machineInfo");
                tv_custom_farm_machine.setText(mMachineInfo.instrumentInfoName);
            }
        } else if (requestCode == REQUESTCODE_ADDENVIRONMENT) {
            //传递回来的环境类
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    mEnv = data.getParcelableExtra("extra_env_data");
                    if (mEnv != null) {
                        StringBuilder build = getEnvironment(mEnv);
                        tv_custom_farm_environment.setText(build.toString());
                    }
                }
                // Keeps the keyboard hidden after returning from the environment editor.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } else if (requestCode == REQUESTCODE_TO_INPUT_LIST) {
            if (resultCode == RESULT_OK && data != null) {
                //添加到投入品列表中加号之前
                AddedInputInfo addedInputInfo = data.getParcelableExtra("extra_add_input_info");
                // Inserted at size-1 so it lands just before the plus tile; the grid and cost are
                // then refreshed.
                mInputImagePaths.add(mInputImagePaths.size() - 1, addedInputInfo);
                refreshInputsImageGrid();
                //刷新投入品的成本
                refreshPrice();
            }
        } else if (requestCode == REQUESTCODE_TO_OPERATION_CONTENT) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    //选择的农事内容
                    OperationType mOpertionType = (OperationType) data.getSerializableExtra("extra_custom_farm_operation_content");

                    if (mOpertionType != null) {
                        rfid_type_id = mOpertionType.type_id;
                        // Choosing a type replaces any reference picture with the type's image
                        // URL, so a photo picked earlier is dropped.
                        refreTo = mOpertionType.imgUrl;
                        imageLoader.displayImage(mOpertionType.imgUrl, iv_custom_farm_reference, optionsRefre);

                        tv_custom_farm_operation_content.setText(mOpertionType.type_name);
                        AgriculturalOperate operate = new AgriculturalOperate();
                        // A video is attached only when the type has both a videoId and a
                        // fileFold; otherwise an empty AgriculturalOperate is passed and
                        // setPlanVideo hides the row.
                        if (mOpertionType.videoId != null && !TextUtils.isEmpty(mOpertionType.fileFold)) {
                            operate.videoId = mOpertionType.videoId;
                            operate.fileFold = mOpertionType.fileFold;
                            operate.thumbnailImageUrl = TextUtils.isEmpty(mOpertionType.thumbnailImageUrl) ? null : mOpertionType.thumbnailImageUrl;
                            operate.videoDuration = TextUtils.isEmpty(mOpertionType.videoDuration) ? null : mOpertionType.videoDuration;
                        }
                        setPlanVideo(operate);
                    }

                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUESTCODE_TO_OPERATION_PLACE) {
            if (resultCode == RESULT_OK) {
                // The list is cleared before copying, so an OK result without data leaves no
                // places selected.
                mOperationPlaces.clear();
                if (data != null) {
                    mOperationPlaces.addAll((ArrayList<PlantInfo>) data.getSerializableExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE));
                    tv_pls_select.setVisibility(View.INVISIBLE);
                }
                refreshPlace();
            }
        } else if (requestCode == REQUESTCODE_TO_OPERATOR) {
            if (resultCode == RESULT_OK && data != null) {
                //选中后刷新界面
                mFarmerInfos.clear();
                // The returned list replaces the selection, then formatFarmerShow rewrites the
                // label.
                mFarmerInfos.addAll((ArrayList<FarmerInfo>) data.getSerializableExtra(EXTRA_CUSTOM_FARM_ADD_OPERATOR));
                //刷新界面
                formatFarmerShow();
            }
        } else if (requestCode == REQUESTCODE_TO_SETTING_FARMING) {//农事设置返回时
            if (resultCode == RESULT_OK) {
                // Re-applies the visibility flags that the settings screen may have changed.
                setVisualView();
            }

        }
    }

    /**
     * Shows the video row with its thumbnail and duration when the video flag is 1 and the
     * operation has a fileFold, with Glide showing grey if the thumbnail fails. Only an accepted
     * operation replaces videoOperate.
     */
    private void setPlanVideo(AgriculturalOperate operate) {
        if (SharedPreferenceUtil.getUserInfo().videoChecked == 1) {
            if (operate != null
                    && !TextUtils.isEmpty(operate.fileFold)) {
                videoOperate = operate;
                ll_custom_farm_video_player_container.setVisibility(View.VISIBLE);
                Glide.with(this).load(operate.thumbnailImageUrl).error(new ColorDrawable(Color.GRAY)).into(iv_custom_farm_video_player);
                tv_custom_farm_video_player_timer.setText(operate.videoDuration);
            } else {
                ll_custom_farm_video_player_container.setVisibility(View.GONE);
            }
        } else {
            ll_custom_farm_video_player_container.setVisibility(View.GONE);
        }
    }

    /**
     * Lists operator names three per line: each name is followed by a space, except every third,
     * which ends the line with a newline or, when it is the last name, with nothing. Names A, B,
     * C, D give A B C, a newline, then D and a space; an empty list clears the label.
     */
    private void formatFarmerShow() {
        if (mFarmerInfos == null || mFarmerInfos.size() <= 0) {
            tv_custom_farm_operator.setText("");
            return;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < mFarmerInfos.size(); i++) {
            if ((i + 1) % 3 == 0) {
                if ((i + 1) == mFarmerInfos.size()) {
                    buf.append(mFarmerInfos.get(i).farmer_name);
                } else {
                    buf.append(mFarmerInfos.get(i).farmer_name + "\n");
                }
            } else {
                buf.append(mFarmerInfos.get(i).farmer_name + " ");
            }
        }
        tv_custom_farm_operator.setText(buf.toString());
    }

    /**
     * 农事计划添加获取环境
     */
    private StringBuilder getEnvironment(Environment env) {
        // Joins temperature with ℃ and humidity with %, each formatted by
        // NumberHelper.doubleFormatOneNoZero; the comma separator appears only when both values
        // exist, and a missing value is left out.
        StringBuilder build = new StringBuilder();
        if (env.air_temp != null) {
            build.append("温度:");
            build.append(NumberHelper.doubleFormatOneNoZero(env.air_temp.floatValue())
                    + "℃");
            build.append(env.air_humi != null ? ", " : "");
        }
        if (env.air_humi != null) {
            build.append("湿度:");
            build.append(NumberHelper.doubleFormatOneNoZero(env.air_humi.floatValue())
                    + "%");
        }
        return build;
    }

    /**
     * Shows a full-width dialog at the bottom of the screen; each of its three buttons closes it,
     * and gallery and camera start their picker first.
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(FarmPlanAddActivity.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the screen height pushes the window to the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // 取消
        Button btn_chose_cancel = (Button) dialog.findViewById(R.id.btn_chose_cancel);
        // 相册
        Button btn_chose_gallery = (Button) dialog.findViewById(R.id.btn_chose_gallery);
        // 拍照
        Button btn_chose_camera = (Button) dialog.findViewById(R.id.btn_chose_camera);
        btn_chose_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btn_chose_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectPicFromLocal();
                dialog.dismiss();
            }
        });
        btn_chose_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectPicFromCamera();
                dialog.dismiss();
            }
        });
    }

    /**
     * Needs external storage; the photo is written to its root as the current millis plus .jpg,
     * and the path is kept in cameraFile so onActivityResult can find the image written there.
     */
    private void selectPicFromCamera() {
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(FarmPlanAddActivity.this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        cameraFile = new File(android.os.Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    /**
     * select local image
     */
    private void selectPicFromLocal() {
        Intent intent;
        // Below KitKat any image content is requested; from KitKat on, the picker over external
        // images is used. Both results are resolved to a path in onActivityResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }


    /**
     * Receiver that deletes an input tile at the broadcast position. For a hand-added input,
     * input_id 0, the stored unused input with its temp_input_id is set back to state 0 before
     * removal; the cost is then recomputed and the grid refreshed.
     */
    private RemoveInputReceiver removeInputReceiverBroadcast;

    /**
     * 用于删除添加的投入品
     */
    public class RemoveInputReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_REMOVE_INPUT)) {
                int intExtra = intent.getIntExtra(EXTRA_REMOVE_INPIT_POSITION, -1);
                // Positions outside the list, including the default -1, only refresh the grid.
                if (intExtra < 0 || intExtra >= mInputImagePaths.size()) {
                    inputAdapter.notifyDataSetChanged();
                    return;
                }
                StorageInputDao storageInputDao = new StorageInputDao(context);
                if (mInputImagePaths.get(intExtra).input_id == 0) {
                    // 恢复数据库中不用投入品的状态
                    storageInputDao.updateStorageInput(mInputImagePaths.get(intExtra).temp_input_id, 0);
                }
                mInputImagePaths.remove(intExtra);
                //刷新投入品成本
                refreshPrice();
            }
            // The grid is refreshed on every received broadcast, whatever its outcome.
            inputAdapter.notifyDataSetChanged();
        }
    }

}
