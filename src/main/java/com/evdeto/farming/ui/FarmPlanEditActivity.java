/*
 * Edits an existing farm plan that arrives as a Record extra and sends the changes to the server.
 * onCreate copies the record into editable state: the place list, operation type, reference image,
 * repeat settings, voice remarks, labour hours, operators, inputs, machine, cost, environment and
 * video. Sub-screens started with startActivityForResult change that state through
 * onActivityResult, and a RemoveInputReceiver broadcast removes inputs from the grid. On issue,
 * getRequestJson, getFarmJson and getVoice build one JSON body holding the changes, such as added
 * and removed farmers, deleted input records and new or deleted voices. On delete, a separate
 * request is built, and a successful response broadcasts and finishes the activity. The input list
 * must get its trailing add tile before initUIData inserts the record's inputs.
 */
package com.evdeto.farming.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.MachineInfo;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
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
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 编辑农事计划界面
 */
public class FarmPlanEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "FarmPlanEditActivity";

    private NoScrollListView lv_custom_farm_operation_place;
    private TextView tv_custom_farm_operation_content;
    private TextView tv_custom_farm_operation_time;
    private TextView tv_custom_farm_labor_hour;
    private TextView tv_custom_farm_operator;
    private EditText et_custom_farm_cost;
    private TextView tv_custom_farm_environment;
    private EditText et_write_farm_requirement;
    private ImageView iv_custom_farm_reference;
    private Button btn_custom_farm_issue;
    private LinearLayout ll_custom_farm_operation_content_container;
    private LinearLayout ll_custom_farm_requirement_container;
    private LinearLayout ll_custom_farm_reference_container;
    private LinearLayout ll_custom_farm_is_repeat_container;
    private LinearLayout ll_custom_farm_repeat_time_container;
    private LinearLayout ll_custom_farm_deadline_container;
    private LinearLayout ll_custom_farm_voice_remark;
    private LinearLayout ll_custom_farm_labor_hour_container;
    private LinearLayout ll_custom_farm_operator_container;
    private LinearLayout ll_custom_farm_cost_container;
    private LinearLayout ll_custom_farm_environment_container;
    private LinearLayout ll_custom_farm_list_place_container;
    private LinearLayout ll_custom_farm_agricultural_cost_container;
    private NoScrollListView lv_add_farm_voice_remark;
    private SwitchButton switch_repeat;
    private View view_operation_content;
    private LinearLayout ll_custom_farm_repeat_container;
    private View view_custom_farm_requirement;
    private View view_custom_farm_reference;
    private View view_custom_farm_repeat_time;
    private View view_custom_farm_deadline;
    private View view_voice_remark;
    private View view_work_time;
    private View view_opertor;
    private View view_input;
    private View view_cost;
    private Button btn_delelte_plan;
    private LinearLayout ll_custom_farm_delete_container;
    private TextView tv_advise_count;
    private AudioRecordButton audio_btn_record_voice;
    private LinearLayout ll_edit_custom_farm_video_player_container;
    private ImageView iv_edit_custom_farm_video_player;
    private TextView tv_edit_custom_farm_video_player_timer;
    /**
     * Video attached to the plan, set only when setPlanVideo gets an operation with a non-empty
     * fileFold. It is opened by the video player row and checked by setVisualView.
     */
    private AgriculturalOperate videoOperate;
    /**
     * 作业地点
     */
    private ArrayList<PlantInfo> operationPlaces;
    /**
     * 需要删除的投入品id集合
     */
    private ArrayList<Integer> mDeleteInputIds;
    /**
     * Inputs that were already on the record when the screen opened; initUIData puts the same
     * objects into mInputImagePaths. getFarmJson drops grid entries whose input_id matches one of
     * these, so only newly added inputs are sent as input_record_infos.
     */
    private ArrayList<AddedInputInfo> mEditExistInputs;
    /**
     * Options for the reference image: one placeholder for loading, an empty URI and failure.
     * Results are cached in memory and on disk, and RGB_565 keeps two bytes per pixel instead of
     * four.
     */
    private DisplayImageOptions optionsRefre = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.iv_farm_type_bg)
            .showImageForEmptyUri(R.drawable.iv_farm_type_bg)
            .showImageOnFail(R.drawable.iv_farm_type_bg)
            .cacheInMemory(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY).build();
    /**
     * intent传递过来的record对象,也是刷新本界面的依据
     */
    private Record mRecord;
    /**
     * 放置投入品图片的GridView
     */
    private ShowImageGridView sigv_custom_add_farm_inputs;
    /**
     * Rebuilt on every refreshPlace call rather than notified, so it always wraps the current
     * operationPlaces list.
     */
    private CustomFarmShowPlaceAdapter placeAdapter;
    /**
     * Source of the reference image. It holds an http URL from the record or the chosen operation
     * type, or a local file path from the camera or gallery. getRequestJson sends an http value as
     * imageUrl and encodes any other value into image_infos.
     */
    private String refreTo;
    /**
     * Voice list adapter, created once in refreshVoiceUI around mVoiceDatas; the list must
     * therefore be changed in place, never replaced.
     */
    private FarmRecordVoiceRecorderAdapter mAdapter;
    /**
     * Temperature and humidity shown on the environment row; a null member means no reading and is
     * left out of both the label and, as null, the request.
     */
    private Environment mEnv;
    /**
     * Paths shown in the image grid. Every insertion uses size() - 1, so new paths land before the
     * entry that is currently last.
     */
    private ArrayList<String> mImagePaths;
    /**
     * Ids of the record's images that have a non-empty URL; getRequestJson sends them as image_ids
     * whenever the list is not empty.
     */
    private ArrayList<Integer> intListDelte;
    /**
     * Array copy of intListDelte, built in getRequestJson because the request takes an array.
     */
    private Integer[] mIntDeletId;
    /**
     * Machine id, taken from the record and replaced when a machine is picked; sent unchanged as
     * instrumentId.
     */
    private String mInstrumentId;
    /**
     * Operation type id, taken from the record, replaced by the operation content picker and sent
     * as rfid_type_id.
     */
    private int mRfidTypeId;
    /**
     * Operators currently chosen; compared with editExistFarmer at submit time to find added and
     * removed farmers.
     */
    private ArrayList<FarmerInfo> mFarmerInfos;
    /**
     * Operators the record had when the screen opened. It is only created when the record has
     * farmers, and null means every current operator counts as added.
     */
    private ArrayList<FarmerInfo> editExistFarmer;
    /**
     * Input grid items. The last element is always the add tile from addInputImagePath, and real
     * inputs are inserted before it.
     */
    private ArrayList<AddedInputInfo> mInputImagePaths;
    /**
     * Voice remarks, at most three. An am_agricultural_sounds_id of 0 marks a local recording that
     * still has to be uploaded.
     */
    private ArrayList<VoiceRecorder> mVoiceDatas;
    private InputsImageGridAdapter mInputAdapter;
    /**
     * 操作是时间,后台需要该时间的毫秒形式
     */
    private long mOperateTime;
    /**
     * Animation view of the voice row that is playing now; it is reset to the idle frame before
     * another row starts or is deleted.
     */
    private View viewanim;
    /**
     * Server ids of saved voice remarks the user removed, created lazily and sent as
     * sounds_info_del.
     */
    private ArrayList<Integer> delVoiceIds;
    // 需要删除的投入品入库id
    private String deleteInputStorgeIds = "";
    /**
     * Tapping it opens the gallery or camera chooser from showDialog, which replaces the reference
     * image.
     */
    private ImageView iv_edit_custom_farm_reference;
    private static final String PATH_ADD_PHOTO = "drawable://2131231585";
    /**
     * Read from the intent with -1 when absent and sent back unchanged as pushState.
     */
    private int mPushState;
    /**
     * Copy of the user info read once in onCreate. Its community id decides which listeners
     * initOnClickListener sets, and its flags drive most of setVisualView.
     */
    private UserInfo mUserInfo;
    /**
     * Unit label written into the labour hour text; formatWorkTime splits on the same string, so
     * both must stay in step.
     */
    private static final String HOUR = "小时";
    /**
     * File that the camera writes to; created in selectPicFromCamera and read back when
     * REQUEST_CODE_CAMERA returns.
     */
    private File cameraFile;
    /**
     * imageEditContents, imageEditPaths, imageEditId and imageEditUrl gather the captions, paths,
     * server ids and URLs of images added or edited through the image comment screens.
     */
    private ArrayList<String> imageEditContents;
    private ArrayList<String> imageEditPaths;
    private ArrayList<String> imageEditId;
    private ArrayList<String> imageEditUrl;
    /**
     * Captions kept index by index with mImagePaths; the edit result replaces both lists at the
     * same position.
     */
    private ArrayList<String> imagePathContents;
    /**
     * Prompt shown while no place is chosen; INVISIBLE rather than GONE keeps its space in the
     * layout.
     */
    private TextView tv_pls_select;

    /**
     * Fills the collections first, then reads the record and push state, registers the input
     * removal receiver and builds the views before loading data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_record_plan);

        mUserInfo = SharedPreferenceUtil.getUserInfo();
        mVoiceDatas = new ArrayList<VoiceRecorder>();
        operationPlaces = new ArrayList<PlantInfo>();
        mInputImagePaths = new ArrayList<AddedInputInfo>();
        intListDelte = new ArrayList<>();
        mFarmerInfos = new ArrayList<FarmerInfo>();
        mImagePaths = new ArrayList<String>();
        imagePathContents = new ArrayList<String>();
        imageEditContents = new ArrayList<String>();
        imageEditPaths = new ArrayList<String>();
        imageEditId = new ArrayList<String>();
        imageEditUrl = new ArrayList<String>();
        // Required: initUIData reads this record with no null check, so starting the screen
        // without this extra fails.
        mRecord = (Record) getIntent().getSerializableExtra("extra_to_edit_farming");
        mPushState = getIntent().getIntExtra("pushState", -1);
        // Registered before any data loads; the receiver works on mInputImagePaths and
        // mInputAdapter and is removed in onDestroy.
        registReceiver();

        initActionBar();
        initViews();

        // Must precede initUIData, which inserts each record input at size() - 1. On an empty list
        // that index is -1 and add throws.
        addInputImagePath();
        initUIData();
        // Runs after initUIData because the video row's visibility depends on videoOperate, which
        // setPlanVideo sets while loading.
        setVisualView();
    }

    /**
     * Shows only the back image in the custom action bar and sets the screen title.
     */
    private void initActionBar() {
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        tv_actionbar_title.setText("编辑农事计划");
    }

    /**
     * Binds every view field, including those declared further down the class, and then attaches
     * listeners, so initOnClickListener can assume all views exist.
     */
    private void initViews() {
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

        tv_custom_farm_labor_hour = (TextView) findViewById(R.id.tv_custom_farm_labor_hour);
        ll_custom_farm_labor_hour_container = (LinearLayout) findViewById(R.id.ll_custom_farm_labor_hour_container);
        view_work_time = findViewById(R.id.view_work_time);

        tv_custom_farm_operator = (TextView) findViewById(R.id.tv_custom_farm_operator);
        ll_custom_farm_operator_container = (LinearLayout) findViewById(R.id.ll_custom_farm_operator_container);
        view_opertor = findViewById(R.id.view_opertor);

        sigv_custom_add_farm_inputs = (ShowImageGridView) findViewById(R.id.sigv_custom_add_farm_inputs);
        ll_custom_farm_input_container = (LinearLayout) findViewById(R.id.ll_custom_farm_input_container);
        view_machine = findViewById(R.id.view_machine);
        tv_custom_farm_machine = (TextView) findViewById(R.id.tv_custom_farm_machine);
        ll_custom_farm_machine_container = (LinearLayout) findViewById(R.id.ll_custom_farm_machine_container);
        view_input = findViewById(R.id.view_input);

        tv_custom_farm_agricultural_cost = (TextView) findViewById(R.id.tv_custom_farm_agricultural_cost);
        ll_custom_farm_agricultural_cost_container = (LinearLayout) findViewById(R.id.ll_custom_farm_agricultural_cost_container);
        view_agricultural_cost = findViewById(R.id.view_agricultural_cost);

        et_custom_farm_cost = (EditText) findViewById(R.id.et_custom_farm_cost);
        ll_custom_farm_cost_container = (LinearLayout) findViewById(R.id.ll_custom_farm_cost_container);
        view_cost = findViewById(R.id.view_cost);

        tv_custom_farm_environment = (TextView) findViewById(R.id.tv_custom_farm_environment);
        ll_custom_farm_environment_container = (LinearLayout) findViewById(R.id.ll_custom_farm_environment_container);

        ll_custom_farm_other_container = (LinearLayout) findViewById(R.id.ll_custom_farm_other_container);
        btn_custom_farm_issue = (Button) findViewById(R.id.btn_custom_farm_issue);
        ll_custom_farm_delete_container = (LinearLayout) findViewById(R.id.ll_custom_farm_delete_container);

        ll_edit_custom_farm_video_player_container = (LinearLayout) findViewById(R.id.ll_edit_custom_farm_video_player_container);
        iv_edit_custom_farm_video_player = (ImageView) findViewById(R.id.iv_edit_custom_farm_video_player);
        tv_edit_custom_farm_video_player_timer = (TextView) findViewById(R.id.tv_edit_custom_farm_video_player_timer);
        btn_delelte_plan = (Button) findViewById(R.id.btn_delelte_plan);
        tv_advise_count = (TextView) findViewById(R.id.tv_advise_count);
        tv_pls_select = (TextView) findViewById(R.id.tv_pls_select);
        initOnClickListener();
    }

    /**
     * Back, machine, deadline, delete, video and reference image react for every user. The fields
     * that change the plan content react only for community 1599 or for the two manager roles, and
     * cost entry starts disabled and is enabled only for them.
     */
    private void initOnClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        et_custom_farm_cost.setEnabled(false);
        tv_custom_farm_machine.setOnClickListener(this);
        tv_custom_farm_deadline.setOnClickListener(this);
        btn_delelte_plan.setOnClickListener(this);
        ll_edit_custom_farm_video_player_container.setOnClickListener(this);
        iv_edit_custom_farm_reference.setOnClickListener(this);
        // Prefixing an empty string turns the id into text, so the match with "1599" works
        // whatever type the field has.
        if("1599".equals(""+mUserInfo.fk_community_id)) {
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
        } else {
            if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")){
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
        }
        // The repeat interval and deadline rows, together with their dividers, show only while the
        // switch is on; getRequestJson reads them only in that state too.
        switch_repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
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

        // Called when a recording ends. Up to three remarks are kept, and a recording is added
        // only if its file exists on disk.
        audio_btn_record_voice.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {

            @Override
            public void onFinished(float seconds, String filePath) {
                if (mVoiceDatas == null || mVoiceDatas.size() >= 3) {
                    T.showShort(FarmPlanEditActivity.this,
                            "语音备注最多只可以添加三条语音信息");
                } else {
                    VoiceRecorder voiceRecorder = new VoiceRecorder(seconds,
                            System.currentTimeMillis(), filePath);
                    File file = new File(filePath);
                    if (file.exists()) {
                        // New recordings go to the top of the list; getVoice later uploads every
                        // entry whose server id is 0.
                        mVoiceDatas.add(0, voiceRecorder);
                        mAdapter.notifyDataSetChanged();
                    }
                    lv_add_farm_voice_remark.setSelection(mVoiceDatas.size() - 1);
                }
            }
        });

        // Plays the tapped remark and animates its row, first returning the previously playing row
        // to the idle frame.
        lv_add_farm_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (viewanim != null) {
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    viewanim = null;
                }
                viewanim = view.findViewById(R.id.id_recorder_anim);
                viewanim.setBackgroundResource(R.drawable.play);
                AnimationDrawable animation = (AnimationDrawable) viewanim
                        .getBackground();
                animation.start();
                // A remark with no local file name came from the server and is streamed from its
                // URL; otherwise the local file is played.
                if (TextUtils.isEmpty(mVoiceDatas.get(position).file_name)) {
                    MediaManager.playByUrl(FarmPlanEditActivity.this, mVoiceDatas.get(position).sounds_file_url,
                            new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                                }
                            }, 0, viewanim);
                } else {
                    MediaManager.playSound(mVoiceDatas.get(position).file_name,
                            new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                                }
                            }, viewanim);
                }
            }
        });

        // A long press stops playback, resets the row animation and asks for confirmation before
        // removing the remark.
        lv_add_farm_voice_remark
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                   final int position, long id) {

                        MediaManager.release();
                        if (viewanim != null) {
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                            viewanim = null;
                        }
                        viewanim = view.findViewById(R.id.id_recorder_anim);
                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                        final MyAlertDialog dialog = new MyAlertDialog(
                                FarmPlanEditActivity.this, false);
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
                                        // A server id marks a saved remark, which the server must
                                        // delete; a local recording with id 0 is simply dropped
                                        // from the list.
                                        if (mVoiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                            if (delVoiceIds == null) {
                                                delVoiceIds = new ArrayList<Integer>();
                                            }
                                            delVoiceIds.add(mVoiceDatas.get(position).am_agricultural_sounds_id);
                                        }
                                        mVoiceDatas.remove(position);
                                        dialog.dismiss();
                                        refreshVoiceUI();
                                    }
                                });
                        // Returning true consumes the long press, so the tap listener does not
                        // also start playback.
                        return true;
                    }
                });
        // Keeps the character counter under the requirement field up to date after each edit.
        et_write_farm_requirement.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows e.g. "42/100". The warning toast appears only once the length exceeds 100.
                int number = s.toString().length();
                tv_advise_count.setText(String.valueOf(number + "/100"));
                if (number > 100) {
                    T.showShort(FarmPlanEditActivity.this,
                            "输入字符不能超过100");
                }
            }
        });
    }

    /**
     * Copies the record into the screen state and the views. The place list, reference image,
     * repeat state, voices, labour hours, operators, inputs, machine, cost, environment and video
     * are each set from their record fields.
     */
    private void initUIData() {
        // The record holds one place, which becomes the only entry of operationPlaces;
        // inputClicked and getFarmJson read index 0.
        PlantInfo place = new PlantInfo();
        place.real_plant_id = mRecord.real_plant_id;
        place.base_id = mRecord.base_id;
        place.tunnel_id = mRecord.tunnel_id;
        place.plant_image = mRecord.plant_img_square;
        place.plant_name = mRecord.plant_name;
        place.tunnel_name = mRecord.tunnel_name;
        place.breed_name = mRecord.breed_name;
        mInstrumentId = mRecord.instrumentId;
        operationPlaces.add(place);
        refreshPlace();
        tv_custom_farm_operation_content.setText(mRecord.type_name);
        mRfidTypeId = mRecord.type_id;
        et_write_farm_requirement.setText(mRecord.farmingDemand);
        // Each image with a URL is queued for image_ids. The last image becomes the reference
        // picture and refreTo, so it is sent back as imageUrl if left unchanged.
        if(mRecord.image_infos != null && mRecord.image_infos.size()>0) {
            for (ImageInfo image : mRecord.image_infos) {
                if(!TextUtils.isEmpty(image.image_url)) {
                    intListDelte.add(image.image_id);
                }
            }
            imageLoader.displayImage(mRecord.image_infos.get(mRecord.image_infos.size()-1).image_url,iv_custom_farm_reference,optionsRefre);
            refreTo = mRecord.image_infos.get(mRecord.image_infos.size()-1).image_url;
        }
        // Only the string "1" means periodic. operateEndTime must then hold a millisecond number,
        // because Long.parseLong throws on anything else.
        if ("1".equals(mRecord.isPeriod)) {
            switch_repeat.setChecked(true);
            et_custom_farm_repeat_time.setText(mRecord.periodDay);
            tv_custom_farm_deadline.setText(DateManager.getYearDate(Long.parseLong(mRecord.operateEndTime)));
        } else {
            switch_repeat.setChecked(false);
        }
        tv_custom_farm_operation_time.setText(DateManager.getYearDate(mRecord.operate_time));
        // The record's remarks replace any current ones, so each keeps its server id and is not
        // uploaded again.
        if (mRecord.am_agricultural_sounds != null && mRecord.am_agricultural_sounds.size() > 0) {
            if (mVoiceDatas.size() > 0) {
                mVoiceDatas.clear();
            }
            mVoiceDatas.addAll(mRecord.am_agricultural_sounds);
        }
        refreshVoiceUI();
        if (mRecord.work_time != null) {

            /**
             * 设置时间
             */
            float vTime = mRecord.work_time.floatValue();
            // Splits decimal hours into hours and minutes. For 2.5 the integer part is 2 and 0.5 ×
            // 60 = 30, giving "2小时30分钟"; for 3.0 the minutes are 0, giving "3小时". Rounding absorbs
            // float error, as 1.3 gives 18 minutes.
            int intPart = (int) Math.floor(vTime);
            double decimalPart = (vTime - intPart) * 60;
            StringBuilder workTime = new StringBuilder();
            workTime.append(intPart).append(HOUR);
            if (decimalPart == 0) {
                /**
                 * 如果decimalPart==0，则表示不存在分钟 ,decimalPart>0的情况下设置分钟
                 */
            } else {
                workTime.append((int) Math.round(decimalPart)).append("分钟");
            }
            tv_custom_farm_labor_hour.setText(workTime);
        }
        // Two lists are filled: mFarmerInfos is the one the user edits, and editExistFarmer stays
        // as the baseline for the added and removed diff in getRequestJson.
        if (mRecord.farmer_infos != null && mRecord.farmer_infos.size() > 0) {
            mFarmerInfos.clear();
            mFarmerInfos.addAll(mRecord.farmer_infos);
            editExistFarmer = new ArrayList<>();
            editExistFarmer.addAll(mRecord.farmer_infos);
        }
        formatFarmerShow();
        // Each InputRecord becomes an AddedInputInfo holding the record id, storage form id, price
        // and amounts; the record's cost becomes goods_total_price, which refreshPrice adds up.
        if (mRecord.input_records != null) {
            mEditExistInputs = new ArrayList<AddedInputInfo>();
            for (InputRecord input : mRecord.input_records) {
                AddedInputInfo inputInfo = new AddedInputInfo();
                inputInfo.input_record_id = input.input_record_id;
                inputInfo.storage_change_form_id = input.storage_change_form_id;
                inputInfo.input_spec = input.unit_name;
                inputInfo.image_url = input.image_url;
                inputInfo.input_id = input.input_id;
                inputInfo.input_name = input.input_name;
                inputInfo.input_type = input.input_type;
                inputInfo.net_content = input.net_content;
                inputInfo.amount = input.amount;
                inputInfo.goods_total_price = input.cost;
                // Inserting at size() - 1 keeps the add tile last; the same object is also put
                // into mEditExistInputs.
                mInputImagePaths
                        .add(mInputImagePaths.size() - 1, inputInfo);
                mEditExistInputs.add(inputInfo);
            }
        }
        refreshInputsImageGrid();
        tv_custom_farm_machine.setText(mRecord.instrumentName);
        refreshPrice();
        if (mRecord.costing != null) {
            et_custom_farm_cost.setText(NumberHelper
                    .doubleFormatTwoNoZero(mRecord.costing.floatValue()));
        }
        // A null reading becomes null in mEnv, and getEnvironment skips it, so with both missing
        // the environment label is empty.
        if (mEnv == null)
            mEnv = new Environment();
        // -100 表示无数据
        if (mRecord.air_temp != null
                && -100.0 != mRecord.air_temp
                .floatValue()) {
            mEnv.air_temp = mRecord.air_temp;
        } else {
            mEnv.air_temp = null;
        }

        if (mRecord.air_humi != null
                && -100.0 != mRecord.air_humi
                .floatValue()) {
            mEnv.air_humi = mRecord.air_humi;
        } else {
            mEnv.air_humi = null;
        }
        // The environment label is built the same way here and when AddEnvironmentActivity
        // returns.
        StringBuilder env = getEnvironment(mEnv);
        tv_custom_farm_environment.setText(env.toString());
        // Shows or hides the video row for the video stored with the record.
        setPlanVideo(mRecord.amAgriculturalVideo);
    }

    /**
     * Shows the video row with its thumbnail and duration when the operation has a non-empty
     * fileFold; otherwise hides the row.
     */
    private void setPlanVideo(AgriculturalOperate operate) {
        if (operate != null && !TextUtils.isEmpty(operate.fileFold)) {
            videoOperate = operate;
            ll_edit_custom_farm_video_player_container.setVisibility(View.VISIBLE);
            // A thumbnail that fails to load is replaced by a plain gray drawable.
            Glide.with(this)
                    .load(operate.thumbnailImageUrl)
                    .error(new ColorDrawable(Color.GRAY))
                    .into(iv_edit_custom_farm_video_player);
            tv_edit_custom_farm_video_player_timer.setText(operate.videoDuration);
        } else {
            ll_edit_custom_farm_video_player_container.setVisibility(View.GONE);
        }
    }

    /**
     * The first call creates the adapter around mVoiceDatas; later calls only notify it, since the
     * adapter keeps that same list.
     */
    private void refreshVoiceUI() {
        if (mAdapter == null) {
            mAdapter = new FarmRecordVoiceRecorderAdapter(this,
                    mVoiceDatas);
            lv_add_farm_voice_remark.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据作用地点刷新listview
     */
    private void refreshPlace() {
        // The prompt is hidden once a place exists; this method never shows it again.
        if(operationPlaces.size()>0) {
            tv_pls_select.setVisibility(View.INVISIBLE);
        }
        // A fresh adapter is set on every call, and the list is then resized to show every row,
        // since a NoScrollListView does not scroll on its own.
        placeAdapter = new CustomFarmShowPlaceAdapter(this, operationPlaces);
        lv_custom_farm_operation_place.setAdapter(placeAdapter);
        setListViewHeightBasedOnChildren(lv_custom_farm_operation_place);
    }


    /**
     * Gives a ListView a fixed height equal to the sum of its rows plus the dividers between them.
     * For example, three rows of 120 px with 2 px dividers give 360 + 2 × 2 = 364 px.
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
            // Measuring with 0, 0 passes MeasureSpec.UNSPECIFIED, so each row reports the height
            // it wants with no limit from the parent.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are count - 1 dividers, one between each pair of adjacent rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * For the manager roles the grid width is set by its content. When only the add tile is left,
     * the grid shrinks to two column_width columns; otherwise it uses the column_width_add_farming
     * width and fills the parent. The adapter is then created once or notified.
     */
    private void refreshInputsImageGrid() {
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
            L.i("mInputImagePaths.size():"+mInputImagePaths.size());
            if(mInputImagePaths.size() ==1 && mInputImagePaths.get(0).image_url !=null && mInputImagePaths.get(0).image_url.startsWith("drawable://")){
                int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                sigv_custom_add_farm_inputs.setColumnWidth(columnWidth*2);
                ViewGroup.LayoutParams vp = sigv_custom_add_farm_inputs.getLayoutParams();
                vp.width = columnWidth*2;
                sigv_custom_add_farm_inputs.setLayoutParams(vp);
            }else {
                int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
                L.i("columnWidth:"+columnWidth);
                sigv_custom_add_farm_inputs.setColumnWidth(columnWidth);
                ViewGroup.LayoutParams vp = sigv_custom_add_farm_inputs.getLayoutParams();
                vp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                sigv_custom_add_farm_inputs.setLayoutParams(vp);
            }
        }

        // The adapter keeps the mInputImagePaths reference, so later adds and removes only need a
        // notify.
        if (mInputAdapter == null) {
            mInputAdapter = new InputsImageGridAdapter(this, mInputImagePaths, imageLoader,
                    new AnimateFirstDisplayListener());
            sigv_custom_add_farm_inputs.setAdapter(mInputAdapter);
        } else {
            mInputAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds up goods_total_price over the grid and writes it to the input cost label. An empty list
     * returns and leaves the label as it is.
     */
    private void refreshPrice() {
        if(mInputImagePaths == null ||mInputImagePaths.size() == 0) {
            return;
        }
        double tatlPrice = 0;
        // Null prices, such as the add tile's, are skipped. For example, 12.5 and 7.5 give 20.0,
        // written with String.valueOf.
        for (int i = 0; i < mInputImagePaths.size(); i++) {
            if (mInputImagePaths.get(i).goods_total_price != null) {
                tatlPrice += mInputImagePaths.get(i).goods_total_price;
            }
        }
        // A total of zero or below clears the label instead of showing 0.0.
        if(tatlPrice>0) {
            tv_custom_farm_agricultural_cost.setText(String.valueOf(tatlPrice));
        } else {
            tv_custom_farm_agricultural_cost.setText("");
        }

    }

    // 正在编辑的图片位置
    private String strImagePosion;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add photo result. If any chosen path is already in mImagePaths the whole result is
        // dropped with a toast; otherwise paths and captions go in before the last entry and the
        // edit tracking lists are updated.
        if (requestCode == REQUESTCODE_TO_ADD_PHOTO) {

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<String> imagePathLists = data
                            .getStringArrayListExtra("extra_selected_paths");
                    List<String> imagePathContentadd = data
                            .getStringArrayListExtra("extra_selected_paths_content");
                    Boolean isEdit = data.getBooleanExtra("is_edit_image_comment", false);
                    for (int i = 0; i < mImagePaths.size(); i++) {
                        for (int j = 0; j < imagePathLists.size(); j++) {
                            if (imagePathLists.get(j).equals(mImagePaths.get(i))) {
                                T.showShort(getApplicationContext(), "您已添加过该图片!");
                                return;
                            }
                        }
                    }

                    mImagePaths.addAll(mImagePaths.size() - 1,
                            imagePathLists);
                    imagePathContents.addAll(imagePathContents.size() - 1,
                            imagePathContentadd);
                    if (isEdit) {
                        String imagePathLists_url = data.getStringExtra("edit_image_url");
                        List<String> imageUrLists = new ArrayList<String>();
                        imageUrLists.add(imagePathLists_url);
                        String imagePathLists_id = data.getStringExtra("edit_image_id");
                        List<String> imageIdLists = new ArrayList<String>();
                        imageIdLists.add(imagePathLists_id);
                        // On an empty list there is no last entry to insert before, so the values
                        // go at index 0; otherwise they go before the current last entry.
                        if(imageEditId.size()==0){
                            imageEditId.addAll(imageEditId.size(), imageIdLists);
                        }else{
                            imageEditId.addAll(imageEditId.size() - 1, imageIdLists);
                        }
                        if(imageEditUrl.size()==0){
                            imageEditUrl.addAll(imageEditUrl.size(), imageUrLists);
                        }else{
                            imageEditUrl.addAll(imageEditUrl.size() - 1, imageUrLists);
                        }
                    }
                    if(imageEditPaths.size()==0){
                        imageEditPaths.addAll(imageEditPaths.size(), imagePathLists);
                    }else{
                        imageEditPaths.addAll(imageEditPaths.size() - 1, imagePathLists);
                    }
                    if(imageEditContents.size()==0){
                        imageEditContents.addAll(imageEditContents.size(), imagePathContentadd);
                    }else{
                        imageEditContents.addAll(imageEditContents.size() - 1, imagePathContentadd);
                    }
                    if (!NetUtil.checkNet(this)) {
                        if (imagePathLists != null) {
                            for (int i = 0; i < imagePathLists.size(); i++) {

                                ImageInfo addImage = new ImageInfo();

                                addImage.image_url = imagePathLists.get(i);
                                addImage.content = imagePathContentadd.get(i);
                            }
                        }
                    }

                }
            } else if (resultCode == 4131) {
                // Result code 4131 carries one captured photo path, which is inserted before the
                // last entry of mImagePaths.
                if (data != null) {
                    String photoPath = data
                            .getStringExtra("extra_capture_photo_path");
                    mImagePaths.add(mImagePaths.size() - 1, photoPath);
                }
            }
        } else if (requestCode == REQUESTCODE_TO_EDIT_PHOTO) {

            if (resultCode == RESULT_OK) {
                // Edit photo result: the edited path and caption replace the entries at the
                // returned position, and the tracking lists swap any entry equal to the new value
                // for the new one.
                if (data != null) {
                    List<String> imagePathLists = data
                            .getStringArrayListExtra("extra_selected_paths");
                    List<String> imagePathContentadd = data
                            .getStringArrayListExtra("extra_selected_paths_content");

                    strImagePosion = data.getStringExtra("edit_image_position");
                    String imagePathLists_url = data.getStringExtra("edit_image_url");
                    List<String> imageUrLists = new ArrayList<String>();
                    imageUrLists.add(imagePathLists_url);
                    String imagePathLists_id = data.getStringExtra("edit_image_id");
                    List<String> imageIdLists = new ArrayList<String>();
                    imageIdLists.add(imagePathLists_id);
                    // The position comes back as a string; Integer.parseInt throws if it is
                    // missing or not a number.
                    mImagePaths.remove(Integer.parseInt(strImagePosion));
                    mImagePaths.addAll(Integer.parseInt(strImagePosion), imagePathLists);
                    if(imageEditPaths.size()==0){
                        imageEditPaths.addAll(imageEditPaths.size(), imagePathLists);
                    }else{//先判断更新的图片是否在集合里面，在的话移除原图
                        int currentIndex = 0;
                        for(int i=0;i< imageEditPaths.size();i++){
                            if(imageEditPaths.get(i).equals(imagePathLists.get(0))){
                                currentIndex =i;
                                imageEditPaths.remove(currentIndex);
                            }
                        }
                        if(imageEditPaths.size()==0){
                            imageEditPaths.addAll(imageEditPaths.size(), imagePathLists);
                        }else{
                            imageEditPaths.addAll(imageEditPaths.size() - 1, imagePathLists);
                        }
                    }
                    if(imageEditId.size()==0){
                        imageEditId.addAll(imageEditId.size(), imageIdLists);
                    }else{//先判断更新的图片是否在集合里面，在的话移除原图
                        int currentIndex = 0;
                        for(int i=0;i< imageEditId.size();i++){
                            if(imageEditId.get(i).equals(imageIdLists.get(0))){
                                currentIndex =i;
                                imageEditId.remove(currentIndex);
                            }
                        }
                        if(imageEditId.size()==0){
                            imageEditId.addAll(imageEditId.size(), imageIdLists);
                        }else{
                            imageEditId.addAll(imageEditId.size() - 1, imageIdLists);
                        }
                    }
                    if(imageEditUrl.size()==0){
                        imageEditUrl.addAll(imageEditUrl.size(), imageUrLists);
                    }else{//先判断更新的图片是否在集合里面，在的话移除原图
                        int currentIndex = 0;
                        for(int i=0;i< imageEditUrl.size();i++){
                            if(imageEditUrl.get(i).equals(imageUrLists.get(0))){
                                currentIndex =i;
                                imageEditUrl.remove(currentIndex);
                            }
                        }
                        if(imageEditUrl.size()==0){
                            imageEditUrl.addAll(imageEditUrl.size(), imageUrLists);
                        }else{
                            imageEditUrl.addAll(imageEditUrl.size() - 1, imageUrLists);
                        }
                    }
                    imagePathContents.remove(Integer.parseInt(strImagePosion));
                    imagePathContents.addAll(Integer.parseInt(strImagePosion), imagePathContentadd);
                    if(imageEditContents.size()==0){
                        imageEditContents.addAll(imageEditContents.size(), imagePathContentadd);
                    }else{
                        int currentIndex = 0;
                        for(int i=0;i< imageEditContents.size();i++){
                            if(imageEditContents.get(i).equals(imagePathContentadd.get(0))){
                                currentIndex =i;
                                imageEditContents.remove(currentIndex);
                            }
                        }
                        if(imageEditContents.size()==0){
                            imageEditContents.addAll(imageEditContents.size() , imagePathContentadd);
                        }else{
                            imageEditContents.addAll(imageEditContents.size() - 1, imagePathContentadd);
                        }
                    }
                }
            }
        } else if (requestCode == REQUESTCODE_FARM_MACHINE) {
            // 选择农机
            if (resultCode == RESULT_OK) {
                // The chosen machine's name fills the label, and its id replaces mInstrumentId for
                // the next submit.
                if (data != null) {
                    MachineInfo info = (MachineInfo) data.getSerializableExtra("machineInfo");
                    tv_custom_farm_machine.setText(info.instrumentInfoName);
                    mInstrumentId = info.instrumentInfoId;
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) { // 拍照
            if (resultCode == RESULT_OK) {
                // The camera writes to cameraFile and returns no data, so the file's existence is
                // the only sign that a photo was taken. refreTo keeps the plain path, which
                // getRequestJson then encodes.
                if (cameraFile != null && cameraFile.exists()) {
                    String uri_file = "file:///" + cameraFile.getPath();
                    refreTo = cameraFile.getPath();
                    imageLoader.displayImage(uri_file, iv_custom_farm_reference, optionsRefre);
                }
            }
        } else if (requestCode == REQUEST_CODE_LOCAL) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    // Resolves the content Uri to a file path through the DATA column, so refreTo
                    // can be read later as a file; the preview itself loads from the Uri.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor != null) {
                        try {
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath = cursor.getString(columnIndex);
                            refreTo = picturePath;
                        } finally {
                            cursor.close();
                        }
                        imageLoader.displayImage(String.valueOf(selectedImage), iv_custom_farm_reference, optionsRefre);
                    }
                }
            }
        } else if (requestCode == REQUESTCODE_TO_OPERATION_CONTENT) {
            // A new operation type replaces the type id, the reference image and its label, and
            // the video. A type without video gives an empty operation, and setPlanVideo then
            // hides the row.
            if(resultCode == RESULT_OK) {
                try {
                    if (data != null) {
                        OperationType type = (OperationType) data.getSerializableExtra("extra_custom_farm_operation_content");
                        if (type != null) {
                            mRfidTypeId = type.type_id;
                            refreTo = type.imgUrl;
                            imageLoader.displayImage(type.imgUrl, iv_custom_farm_reference,optionsRefre);
                            tv_custom_farm_operation_content.setText(type.type_name);
                            AgriculturalOperate operate = new AgriculturalOperate();
                            if (type.videoId != null && !TextUtils.isEmpty(type.fileFold)) {
                                operate.videoId = type.videoId;
                                operate.fileFold = type.fileFold;
                                operate.thumbnailImageUrl = TextUtils.isEmpty(type.thumbnailImageUrl) ? null : type.thumbnailImageUrl;
                                operate.videoDuration = !TextUtils.isEmpty(type.videoDuration) ? type.videoDuration : null;
                            }
                            setPlanVideo(operate);
                        }
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUESTCODE_TO_SETTING_FARMING) {
            if (resultCode == RESULT_OK) {
                // Settings may have changed the field flags, so the row visibility is worked out
                // again.
                setVisualView();
            }
        } else if (requestCode == REQUESTCODE_TO_OPERATION_PLACE) {
            if (resultCode == RESULT_OK) {
                // The places list is emptied first and refilled from the result, and a result with
                // no data leaves it empty.
                operationPlaces.clear();
                if (data != null) {
                    operationPlaces
                            .addAll((ArrayList<PlantInfo>) data
                                    .getSerializableExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE));
                    tv_pls_select.setVisibility(View.INVISIBLE);
                }
                refreshPlace();
            }
        } else if (requestCode == REQUESTCODE_TO_OPERATOR) {
            // Operators are replaced in place; the diff against editExistFarmer happens only when
            // the plan is submitted.
            if (resultCode == RESULT_OK && data != null) {
                mFarmerInfos.clear();
                mFarmerInfos.addAll((ArrayList<FarmerInfo>) data
                        .getSerializableExtra(EXTRA_CUSTOM_FARM_ADD_OPERATOR));

                formatFarmerShow();
            }
        } else if (requestCode == REQUESTCODE_ADDENVIRONMENT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The returned environment replaces mEnv only if present; the soft keyboard is
                    // kept hidden when control comes back.
                    mEnv = data.getParcelableExtra("extra_env_data");
                    if (mEnv != null) {
                        StringBuilder env = getEnvironment(mEnv);
                        tv_custom_farm_environment.setText(env.toString());
                    }
                }
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } else if (requestCode == REQUESTCODE_TO_INPUT_LIST) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Each picked input goes before the add tile, then the grid layout and the
                    // cost total are refreshed.
                    AddedInputInfo info = data
                            .getParcelableExtra("extra_add_input_info");

                    mInputImagePaths.add(mInputImagePaths.size() - 1,
                            info);
                    refreshInputsImageGrid();
                    refreshPrice();
                }
            }
        }
    }

    /**
     * Lists operator names separated by spaces, starting a new line after every third name. Names
     * A, B, C and D give "A B C\nD ", and an empty list clears the label.
     */
    private void formatFarmerShow() {
        if (mFarmerInfos != null && mFarmerInfos.size() > 0) {
            StringBuffer names = new StringBuffer();
            for (int i = 0; i < mFarmerInfos.size(); i++) {
                // A name at a multiple of three ends its line; the very last name gets no newline,
                // so exactly three names give "A B C".
                if ((i + 1) % 3 == 0) {
                    if (i + 1 == mFarmerInfos.size())
                        names.append(mFarmerInfos.get(i).farmer_name);
                    else {
                        names.append(mFarmerInfos.get(i).farmer_name + "\n");
                    }
                } else {
                    names.append(mFarmerInfos.get(i).farmer_name + " ");
                }
            }
            tv_custom_farm_operator.setText(names.toString());
        } else {
            tv_custom_farm_operator.setText("");
        }
    }

    /**
     * Builds the label from whichever readings exist. The comma goes in only when both are
     * present, and a single reading stands alone. If both are null the builder stays empty.
     */
    private StringBuilder getEnvironment(Environment env) {
        //环境
        StringBuilder operateTag = new StringBuilder();
        if (env.air_temp != null) {
            operateTag.append("温度:");
            operateTag.append(NumberHelper.doubleFormatOneNoZero(env.air_temp.floatValue()) + "℃");
            operateTag.append(env.air_humi != null ? ", " : "");
        }
        if (env.air_humi != null) {
            operateTag.append("湿度:");
            operateTag.append(NumberHelper.doubleFormatOneNoZero(env.air_humi.floatValue()) + "%");
        }
        return operateTag;
    }


    /**
     * The add tile uses record id -1 and the marker URL; every later insert goes before it, so it
     * stays the last element.
     */
    private void addInputImagePath() {
        AddedInputInfo info = new AddedInputInfo();
        info.input_record_id = -1;
        info.image_url = PATH_ADD_PHOTO;
        mInputImagePaths.add(info);
    }

    /**
     * Opens the input picker with the current inputs, without the add tile, and with the first
     * place. The picked input comes back under REQUESTCODE_TO_INPUT_LIST.
     */
    private void inputClicked() {
        Intent intent = new Intent(this,
                UseInputInfoActivity.class);
        ArrayList<AddedInputInfo> infos = new ArrayList<AddedInputInfo>();
        infos.addAll(mInputImagePaths);
        infos.remove(infos.size() - 1);
        // A plant_standard of 0 is filled once from the local plant table by real_plant_id and
        // stored on the place, so later calls skip the lookup.
        if(operationPlaces.get(0).plant_standard == 0){
            PlantInfoDao plantInfoDao = new PlantInfoDao(this);
            int plantStandard = plantInfoDao.queryPlantstandardFromPlantId(operationPlaces.get(0).real_plant_id+"");
            operationPlaces.get(0).plant_standard = plantStandard;
        }
        intent.putExtra("extra_add_input_plant_standard",operationPlaces);
        intent.putExtra("extra_add_to_add_input", infos);
        intent.putExtra("farming_record_flag", "add_record");
        intent.putExtra("extra_to_input_list_empty", true);
        startActivityForResult(intent, REQUESTCODE_TO_INPUT_LIST);
    }

    /**
     * These view fields are declared here but bound in initViews like the ones above.
     */
    private EditText et_custom_farm_repeat_time;

    private TextView tv_custom_farm_deadline;

    private TextView tv_custom_farm_machine;

    private TextView tv_custom_farm_agricultural_cost;

    private View view_machine;

    private LinearLayout ll_custom_farm_machine_container;

    private LinearLayout ll_custom_farm_input_container;

    private View view_agricultural_cost;

    private LinearLayout ll_custom_farm_other_container;

    /**
     * Handles server replies for the two requests this screen sends. Success sends the matching
     * broadcast and closes the screen; a failure reply re-enables the button that was pressed and
     * shows the server message. Parse errors are only logged.
     */
    @Override
    public void onHandleResponse(String action, String jsonResult) {
        super.onHandleResponse(action, jsonResult);
        try {
            if ("app.farm.plan.edit".equals(action)) {
                BaseBean base = JSON.parseObject(jsonResult,
                        BaseBean.class);
                if (base != null) {
                    // The broadcast lets other listening screens refresh after the edit; the
                    // screen then finishes and returns at once.
                    if ("INVOKE_SUCCESS".equals(base.invoke_result)) {
                        Intent intent = new Intent();
                        intent.setAction("action_edit_farm_plan_unfinish");
                        sendBroadcast(intent);
                        this.finish();
                        return;
                    } else {
                        btn_custom_farm_issue.setEnabled(true);
                        T.showShort(this,
                                base.invoke_message);
                    }
                }
            } else if ("app.del.am.agricultural.info".equals(action)) {
                // A delete also sends action_custom_refreshui, so two broadcasts go out before the
                // screen closes.
                BaseBean base = JSON.parseObject(jsonResult,
                        BaseBean.class);
                if (base != null) {
                    if ("INVOKE_SUCCESS".equals(base.invoke_result)) {
                        Intent intent = new Intent();
                        intent.setAction("action_delete_farm_plan_unfinish");
                        sendBroadcast(intent);
                        intent = new Intent();
                        intent.setAction("action_custom_refreshui");
                        sendBroadcast(intent);
                        this.finish();
                        return;
                    } else {
                        btn_delelte_plan.setEnabled(true);
                        T.showShort(this,
                                base.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network failures reach here instead of onHandleResponse.
     */
    @Override
    public void onFailure(String action, String error) {
        super.onFailure(action, error);
        // A save or delete that fails on the network re-enables its button, so the user can retry.
        if ("app.farm.plan.edit".equals(action)) {
            btn_custom_farm_issue.setEnabled(true);
        } else if ("app.del.am.agricultural.info".equals(action)) {
            btn_delelte_plan.setEnabled(true);
        }
    }

    /**
     * Sends each tapped view to its picker, sub-screen or request. The results of sub-screens come
     * back through onActivityResult with the request code used here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_actionbar_right: {
                Intent intent = new Intent(this, CustomFarmSettingActivity.class);
                intent.putExtra("is_edit_farm_type", true);
                startActivityForResult(intent,
                        REQUESTCODE_TO_SETTING_FARMING);
                break;
            }
            // The chosen hour and minute are written as "H小时M分钟", for example "2小时30分钟", which
            // formatWorkTime turns back into decimal hours.
            case R.id.tv_custom_farm_labor_hour: {
                HourDataPicker dialog = new HourDataPicker(this);
                dialog.setDialogMode(1);
                dialog.setDate(0, 1);
                dialog.show();
                dialog.setDatePickListener(new HourDataPicker.OnDatePickListener() {

                    @Override
                    public void onClick(String hour, String minute) {
                        tv_custom_farm_labor_hour.setText(hour + HOUR + minute + "分钟");
                    }
                });
                break;
            }
            case R.id.tv_custom_farm_operation_time:
            case R.id.tv_custom_farm_deadline: {// 作业日期与截止日期同一选择器，写回所点的那一行
                // Both date rows share this picker. The captured view decides which label gets the
                // chosen date, as yyyy年MM月dd日 text that getRequestJson later parses.
                final TextView dateView = (TextView) v;
                Calendar cd = Calendar.getInstance();
                EditPlantingDataPicker datild = new EditPlantingDataPicker(this);
                datild.setDialogMode(1);
                // Calendar months start at 0, so one is added before passing today's date to the
                // picker.
                datild.setDate(cd.get(Calendar.YEAR), cd.get(Calendar.MONTH) + 1, cd.get(Calendar.DATE));
                datild.show();
                datild.setDatePickListener(new DatePickerDialog.OnDatePickListener() {

                    @Override
                    public void onClick(String year, String month, String day) {
                        dateView.setText(year + "年" + month + "月" + day + "日");
                    }
                });
                break;
            }
            // The current type id is passed so the picker can show the present choice.
            case R.id.tv_custom_farm_operation_content: {
                Intent intent = new Intent(this,
                        CustomAddFarmOperationActivity.class);
                intent.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_ID,
                        mRfidTypeId);
                startActivityForResult(intent,
                        REQUESTCODE_TO_OPERATION_CONTENT);
                break;
            }
            case R.id.btn_custom_farm_issue: {
                // Stays disabled until the server answers, the request fails or cannot be built,
                // which prevents a second submission.
                btn_custom_farm_issue.setEnabled(false);
                onRequestEditPlan();
                break;
            }
            // The current operators are passed in; the list that comes back replaces them.
            case R.id.tv_custom_farm_operator: {
                Intent intent = new Intent(this,
                        CustomFarmOperatorActivity.class);
                intent.putExtra(EXTRA_CUSTOM_FARM_ADD_OPERATOR,
                        mFarmerInfos);
                startActivityForResult(intent,
                        REQUESTCODE_TO_OPERATOR);
                break;
            }
            case R.id.tv_custom_farm_environment: {
                Intent intent = new Intent(this,
                        AddEnvironmentActivity.class);
                intent.putExtra(EXTRA_TO_EDIT_ENVIRONMENT, mEnv);
                startActivityForResult(intent, REQUESTCODE_ADDENVIRONMENT);
                break;
            }
            // Machines are listed for the record's base, whose id is passed as a string.
            case R.id.tv_custom_farm_machine:
                Intent intent = new Intent(this, SelectFarmMachineActivity.class);
                intent.putExtra("baseId", String.valueOf(mRecord.base_id));
                startActivityForResult(intent, REQUESTCODE_FARM_MACHINE);
                break;
            case R.id.btn_delelte_plan:
                showChangeStandardLibraryDialog();
                break;
            // Opens the player with the video stored in videoOperate.
            case R.id.ll_edit_custom_farm_video_player_container:
                Intent toVideo = new Intent();
                toVideo.setClass(this, PlanVideoPlayerActivity.class);
                toVideo.putExtra("video_play", videoOperate);
                startActivity(toVideo);
                break;
            case R.id.iv_edit_custom_farm_reference:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to delete the plan. Every input_id of the record goes into
     * inputs_record_ids, and those with a storage change form also go into
     * input_return_inputs_record_ids.
     */
    private void onRequestDeleteFarmPlan() {
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        json.put("am_agricultural_id", mRecord.farm_record_id);

        JSONArray jsonArray = new JSONArray();// 投入品ids
        JSONArray jsonArray2 = new JSONArray();// 需退回仓库的投入品ids
        // A record with no input records sends both arrays empty, not null.
        if (mRecord.input_records != null) {
            for (InputRecord inputRecord : mRecord.input_records) {
                jsonArray.add(inputRecord.input_id);
                if (!TextUtils.isEmpty(inputRecord.storage_change_form_id)){
                    jsonArray2.add(inputRecord.input_id);
                }
            }
        }
        json.put("inputs_record_ids", jsonArray);
        json.put("input_return_inputs_record_ids", jsonArray2);
        executeRequest("app.del.am.agricultural.info",
                json.toJSONString(), false);
    }

    /**
     * A null body means validation or parsing failed; nothing is sent, and the issue button
     * becomes usable again.
     */
    private void onRequestEditPlan() {
        JSONObject json = getRequestJson();
        if (json == null) {
            btn_custom_farm_issue.setEnabled(true);
            return;
        }
        executeRequest("app.farm.plan.edit",
                json.toJSONString(), false);
    }

    /**
     * Builds the edit request. It parses the operation time, labour hours and cost, adds the
     * repeat settings, removed inputs, reference image and image ids, and computes added and
     * removed operators. The result wraps the plan as farm_plan.
     */
    private JSONObject getRequestJson() throws NumberFormatException {
        try {
            String defined = et_write_farm_requirement.getText().toString()
                    .trim();
            String costStr = et_custom_farm_cost.getText().toString().trim();
            float mWorkTime = -1;
            float cost = -1;

            // The date labels hold only a date, so the current hour and minute are added. At 9:05
            // the text ends in " 9:5", which the HH:mm pattern still reads as 09:05.
            Calendar calendar = Calendar.getInstance();
            int currMinute = calendar.get(Calendar.MINUTE);
            int currHour = calendar.get(Calendar.HOUR_OF_DAY);
            String operateTime = tv_custom_farm_operation_time.getText().toString().trim() +
                    " " + currHour + ":" + currMinute;
            if (!TextUtils.isEmpty(operateTime)) {
                formatTimeFromString(operateTime);
            }
            // Empty labour text keeps the -1 sentinel, and getFarmJson turns that into a null
            // work_time.
            if(!TextUtils.isEmpty(tv_custom_farm_labor_hour.getText().toString().trim())) {
                mWorkTime = formatWorkTime(tv_custom_farm_labor_hour.getText().
                        toString().trim());
            }
            // -1 likewise marks "no cost entered" and becomes null in the request. The catches at
            // the end of this method handle ParseException and NumberFormatException.
            if (!TextUtils.isEmpty(costStr)) {
                cost = Float.parseFloat(costStr);
            }
            if (!TextUtils.isEmpty(operateTime)) {
                SimpleDateFormat operateFormat = new SimpleDateFormat(
                        "yyyy年MM月dd日 HH:mm", Locale.CHINA);
                operateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                mOperateTime = operateFormat.parse(operateTime).getTime();
            }

            JSONObject edit_farm_plan = new JSONObject();
            // The verify token is added only when the device is online.
            if (NetUtil.checkNet(this)) {
                edit_farm_plan.put("verify", SharedPreferenceUtil.getVerify());
            }

            // getFarmJson runs first; its null result, for example from a bad safety interval,
            // stops the whole request.
            JSONObject plan = getFarmJson(defined, cost, mWorkTime);
            if (null == plan) {
                return null;
            }
            plan.put("farm_record_id", mRecord.farm_record_id);

            // The push state from the intent is echoed back unchanged.
            plan.put("pushState", mPushState);
            // 重复：与新增计划同样的 isPeriod、periodDay 和 operateEndTime（截止日期加上当前时分）
            plan.put("isPeriod", switch_repeat.isChecked() ? 1 : 0);
            if (switch_repeat.isChecked()) {
                plan.put("periodDay", et_custom_farm_repeat_time.getText().toString().trim());
                SimpleDateFormat endFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
                endFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                // The deadline gets the same current hour and minute as the operation time, in the
                // GMT+8 zone, and is sent as epoch milliseconds.
                plan.put("operateEndTime", endFormat.parse(tv_custom_farm_deadline.getText().toString().trim()
                        + " " + currHour + ":" + currMinute).getTime());
            }
            // 要删除的投入品的record id
            plan.put(
                    "input_record_ids",
                    (mDeleteInputIds == null || mDeleteInputIds.isEmpty()) ? null
                            : mDeleteInputIds.toArray());
            // 需退回仓库的投入品record id，与新增计划的编辑同键
            plan.put("input_return_storge", TextUtils.isEmpty(deleteInputStorgeIds) ? null : deleteInputStorgeIds);
            // The reference image is sent either as a URL or as encoded bytes. A path that
            // getPictureJson rejects, such as one with an unknown suffix, leaves image_infos as
            // getFarmJson set it.
            if (!TextUtils.isEmpty(refreTo)) {
                if (refreTo.startsWith("http")) {
                    plan.put("imageUrl", refreTo);
                } else {
                    JSONArray jsonarray = new JSONArray();
                    if (getPictureJson(refreTo) != null) {
                        jsonarray.add(getPictureJson(refreTo));
                        plan.put("image_infos", jsonarray);
                    }
                }
            }
            // The ids of all the record's original images are sent, whether or not the reference
            // image changed.
            if (intListDelte.size() != 0) {
                mIntDeletId = new Integer[intListDelte.size()];
                for (int i = 0; i < intListDelte.size(); i++) {
                    mIntDeletId[i] = intListDelte.get(i);
                }
                plan.put("image_ids", mIntDeletId);
            } else {
                plan.put("image_ids", null);
            }
            // Added operators are the current ones missing from the baseline. With a baseline of
            // {1, 2} and current {2, 3}, farmer_infos is [3] and farmer_ids is [1].
            ArrayList<Integer> intListsFarmer = new ArrayList<Integer>();
            if (editExistFarmer ==null|| editExistFarmer.isEmpty()) {
                for (FarmerInfo info : mFarmerInfos) {
                    intListsFarmer.add(info.farmer_id);
                }
            } else {
                // 如果原农户信息不为空，则与修改之后的农户信息对比，找到新增农户信息
                for (int i = 0; i < mFarmerInfos.size(); i++) {
                    boolean isHas = false;
                    for (int j = 0; j < editExistFarmer.size(); j++) {
                        if (editExistFarmer.get(j).farmer_id == mFarmerInfos.get(i).farmer_id) {
                            isHas = true;
                            break;
                        }
                    }
                    if (!isHas) {
                        intListsFarmer.add(mFarmerInfos.get(i).farmer_id);
                    }
                }
            }
            // Empty diff lists are sent as null, not as empty arrays.
            plan.put("farmer_infos", intListsFarmer.isEmpty() ? null : intListsFarmer.toArray());
            // A fresh list collects removed operators: baseline entries absent from the current
            // selection.
            intListsFarmer = new ArrayList<Integer>();
            // 得到删除farmer名单
            if (editExistFarmer != null && !editExistFarmer.isEmpty()) {
                for (int i = 0; i < editExistFarmer.size(); i++) {
                    boolean isExist = false;
                    for (int j = 0; j < mFarmerInfos.size(); j++) {
                        if (mFarmerInfos.get(j).farmer_id == editExistFarmer.get(i).farmer_id) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        intListsFarmer.add(editExistFarmer.get(i).farmer_id);
                    }
                }
            }
            // Removed operators go under farmer_ids, separate from the added ones under
            // farmer_infos.
            plan.put("farmer_ids", intListsFarmer.isEmpty() ? null : intListsFarmer.toArray());
            edit_farm_plan.put("farm_plan", plan);
            return edit_farm_plan;
        } catch (ParseException e) {
            // An unparsable operation date or deadline ends here. The null result makes onRequestEditPlan send
            // nothing and re-enable the issue button.
            L.e("parse error", e);
            return null;
        } catch (NumberFormatException e) {
            L.e("parse error", e);
            return null;
        }
    }

    /**
     * Builds the main plan fields. Its sections are place, type, labour hours, cost, time, demand,
     * base, location, environment and machine, then the new inputs, the unused storage inputs from
     * the local table and the voice data. Any exception, such as an empty place list, is logged
     * and gives null.
     */
    private JSONObject getFarmJson(String defined, float cost, float workTime) {
        try {
            JSONObject plan = new JSONObject();
            // 地点
            plan.put("real_plant_id", operationPlaces.get(0).real_plant_id);
            // Only the first place in operationPlaces is sent.
            plan.put("tunnel_id", operationPlaces.get(0).tunnel_id);
            // 计划的id为null
            plan.put("farm_plan_id", null);
            // 操作内容
            plan.put("rfid_type_id", mRfidTypeId);
            /**
             * 劳动小时
             */
            plan.put("work_time", workTime == -1 ? null : workTime);

            // 花费设置
            plan.put("costing", cost == -1 ? null : NumberHelper
                    .doubleFormatTwoNoZero(cost));

            // 操作时间
            plan.put("operate_time", mOperateTime);
            // 农事要求
            plan.put("farmingDemand", defined);

            // 农事要求
            plan.put("farmingDemand", defined);

            // The base comes from the record, not from the chosen place.
            plan.put("base_id", mRecord.base_id);
            // 当前x,y坐标
            plan.put("x", MyApp.getInstance().latitude);
            // x carries the app's stored latitude and y its longitude.
            plan.put("y", MyApp.getInstance().longitude);

            // A missing mEnv sends both readings as null.
            plan.put("air_temp", mEnv == null ? null : mEnv.air_temp);
            plan.put("air_humi", mEnv == null ? null : mEnv.air_humi);
            plan.put("instrumentId", mInstrumentId);
            // 放置已有投入品
            if (mInputImagePaths != null) {
                // The grid is copied so that dropping the add tile and the existing inputs does
                // not change what is shown.
                JSONArray jsonInputStorageArray = new JSONArray();
                ArrayList<AddedInputInfo> inputImages = new ArrayList<AddedInputInfo>();
                if (!(mInputImagePaths == null || mInputImagePaths.isEmpty())) {
                    inputImages.addAll(mInputImagePaths);
                    // 去除最后一个加号项
                    inputImages.remove(inputImages.size() - 1);
                }
                if (inputImages.size() > 0) {
                    // 删除inputImages中不需要执行edit的投入品项
                    if(mRecord != null && mEditExistInputs != null&& !mEditExistInputs.isEmpty()){
                        // Matching is by input_id, so a grid entry with the same input_id as any
                        // input still in mEditExistInputs is left out. Removing an input through
                        // the receiver also removes it from mEditExistInputs, so re-adding it
                        // sends it again.
                        for(AddedInputInfo existInput:mEditExistInputs){
                            for (int j = inputImages.size() -1 ; j>=0; j--) {
                                if(existInput.input_id==inputImages.get(j).input_id){
                                    inputImages.remove(j);
                                }
                            }
                        }
                    }
                    for (AddedInputInfo info : inputImages) {
                        JSONObject inputObject = new JSONObject();
                        // An input_id of 0 marks a custom input, sent with its full description.
                        // Other inputs are sent by reference with ids, amount, cost and batch.
                        if(info.input_id == 0){//自定义投入品的标志
                            inputObject.put("amount", info.amount);
                            inputObject.put("cost", info.goods_total_price);
                            inputObject.put("input_name", info.input_name);
                            inputObject.put("input_spec", info.input_spec);
                            inputObject.put("input_type", info.input_type);
                            inputObject.put("inputs_type_id", info.inputs_type_id);
                            inputObject.put("data_dic_id", info.applicable_standard);
                            inputObject.put("description",info.input_remark);
                            inputObject.put("manufacturers", info.manufacturer);
                            inputObject.put("active_ingredients", info.effective_constituent);
                            inputObject.put("application_method", info.applicable_method);
                            inputObject.put("control_objects", info.defend_object);
                            // A safety interval that is not a whole number shows a toast and makes
                            // the whole plan null, so nothing is sent.
                            try {
                                inputObject.put("safety_interval", TextUtils.isEmpty(info.safe_interval) ? null : Integer.valueOf(Integer.parseInt(info.safe_interval))); //农户名下的投入品用药间隔期
                            } catch (Exception e) {
                                T.showShort(this, "安全间隔期输入错误！");
                                return null;
                            }
                            // A non-empty application_process overwrites the application_method
                            // put a few lines above.
                            if(!TextUtils.isEmpty(info.application_process)){
                                inputObject.put("application_method",info.application_process);
                            }
                            inputObject.put("crops", info.applicable_crop);
                            inputObject.put("nutrient_content", info.nutrient_content);
                            inputObject.put("registration_no", info.regist_id);
                            // 多商品批次时为商品批次id的集合
                            inputObject.put("goods_batch_id", TextUtils.isEmpty(info.goods_batch_id_lists) ?  null : info.goods_batch_id_lists);
                            inputObject.put("farmer_info_id", info.farmer_info_id);
                            inputObject.put("temp_input_id", info.temp_input_id);
                            inputObject.put("net_content", info.net_content);
                            inputObject.put("pack_spec", info.pack_spec);
                            inputObject.put("goods_storage_type_id", info.goods_storage_type_id);
                            inputObject.put("expire_date", info.expire_date);
                            inputObject.put("goods_unit", info.goods_unit_id);
                            inputObject.put("inputs_image", info.image_url == null ? null : getPictureJson(info.image_url));
                        }else {
                            // A record id of 0 is sent as null.
                            inputObject.put("input_record_id", info.input_record_id == 0 ? null : info.input_record_id);
                            inputObject.put("input_id", info.input_id);
                            // 用量
                            inputObject.put("amount", info.amount);
                            // 花费
                            inputObject.put("cost", info.goods_total_price);
                            inputObject.put("net_content", info.net_content);

                            //商品id
                            inputObject.put("goods_info_id", info.goods_info_id == 0 ? null : info.goods_info_id);
                            // 多商品批次时为商品批次id的集合
                            inputObject.put("goods_batch_id", TextUtils.isEmpty(info.goods_batch_id_lists) ?  null : info.goods_batch_id_lists);
                            //农户ID
                            //农户名下的投入品需要对应农户ID，没有则为0
                            inputObject.put("farmer_info_id", info.farmer_info_id);
                        }
                        jsonInputStorageArray.add(inputObject);
                    }
                }
                // The array is put even when empty, so the key is present whenever the grid
                // exists.
                plan.put("input_record_infos", jsonInputStorageArray);
            } else {
                plan.put("input_record_infos", null);
            }

            // Unused inputs in the local storage table are sent as new_add_inputs, using the same
            // field mapping and safety interval check as the custom inputs above.
            StorageInputDao storageInputDao = new StorageInputDao(this);
            List<InputsBatchInfo> list_inputBatch = storageInputDao.queryStorageInputNoUse();
            ArrayList<AddedInputInfo> infos = new ArrayList<AddedInputInfo>();
            if (list_inputBatch != null && !list_inputBatch.isEmpty()) {
                for (InputsBatchInfo info : list_inputBatch) {
                    AddedInputInfo addInputInfo = new AddedInputInfo();
                    addInputInfo.input_type = info.inputs_type;
                    addInputInfo.inputs_type_id = info.inputs_type_id;
                    addInputInfo.input_name = info.goods_info_name;
                    addInputInfo.input_spec = info.unit_info_name;
                    addInputInfo.goods_unit_id = info.unit_info_id;
                    addInputInfo.net_content = info.net_content;
                    addInputInfo.goods_storage_type_id = info.goods_storage_type_id;
                    addInputInfo.expire_date = info.expire_date;
                    addInputInfo.pack_spec = info.pack_spec;
                    addInputInfo.image_url = info.packing_images_url;
                    addInputInfo.temp_input_id = info.temp_input_id;
                    addInputInfo.manufacturer = info.manufacturer;
                    addInputInfo.applicable_standard = info.applicable_standard;
                    addInputInfo.effective_constituent = info.effective_constituent;
                    addInputInfo.safe_interval = info.safe_interval;
                    addInputInfo.applicable_method = info.applicable_method;
                    addInputInfo.defend_object = info.defend_object;
                    addInputInfo.regist_id = info.regist_id;
                    addInputInfo.nutrient_content = info.nutrient_content;
                    addInputInfo.application_process = info.application_process;
                    addInputInfo.applicable_crop = info.applicable_crop;
                    addInputInfo.input_remark = info.input_remark;
                    infos.add(addInputInfo);
                }

                JSONArray inputs = new JSONArray();
                for (AddedInputInfo info: infos) {
                    JSONObject inputobject = new JSONObject();
                    inputobject.put("input_name", info.input_name);
                    inputobject.put("input_spec", info.input_spec);
                    inputobject.put("input_type", info.input_type);
                    inputobject.put("inputs_type_id", info.inputs_type_id);
                    inputobject.put("temp_input_id",info.temp_input_id);
                    inputobject.put("net_content", info.net_content);
                    inputobject.put("pack_spec", info.pack_spec);
                    inputobject.put("goods_storage_type_id", info.goods_storage_type_id);
                    inputobject.put("expire_date", info.expire_date);
                    inputobject.put("goods_unit", info.goods_unit_id);
                    inputobject.put("inputs_image", info.image_url == null ? null : getPictureJson(info.image_url));
                    inputobject.put("data_dic_id", info.applicable_standard);
                    inputobject.put("description",info.input_remark);
                    inputobject.put("manufacturers", info.manufacturer);
                    inputobject.put("active_ingredients", info.effective_constituent);
                    inputobject.put("application_method", info.applicable_method);
                    inputobject.put("control_objects", info.defend_object);

                    try {
                        inputobject.put("safety_interval", TextUtils.isEmpty(info.safe_interval) ? null : Integer.valueOf(Integer.parseInt(info.safe_interval))); //农户名下的投入品用药间隔期
                    } catch (Exception e) {
                        T.showShort(this, "安全间隔期输入错误！");
                        return null;
                    }
                    if(!TextUtils.isEmpty(info.application_process)){
                        inputobject.put("application_method",info.application_process);
                    }
                    inputobject.put("crops", info.applicable_crop);
                    inputobject.put("nutrient_content", info.nutrient_content);
                    inputobject.put("registration_no", info.regist_id);
                    inputs.add(inputobject);
                }

                plan.put("new_add_inputs",inputs);
            }
            // When online with one image path or none, image_infos is set to null here.
            // getRequestJson runs after this method and can still put the encoded reference image
            // under the same key.
            if (NetUtil.checkNet(this)) {
                // 如果用户改了图片或者添加了图片，那么添加，如果没有改，则传null
                if (mImagePaths.size() > 1) {
                } else {
                    plan.put("image_infos", null);
                }
            }
            // Voice data is added last; getVoice returns the same object.
            return getVoice(plan);
        } catch (Exception e) {
            // Any failure while building the plan is logged, and the null result stops the
            // request.
            L.e(
                    "FarmPlanEditActivity-When invoke performSendClick function, error occurs",
                    e);
            return null;
        }
    }

    /**
     * 图片编码json
     */
    private JSONObject getPictureJson(String paths) {
        // Turns a local image file into an upload object holding Base64 bytes, their MD5 and the
        // file suffix. Add tile markers, unsupported suffixes and files that cannot be decoded
        // give null.
        if(paths.startsWith("drawable://")) {
            return null;
        }
        // The suffix is the text after the last '.'. With no '.', lastIndexOf gives -1 and the
        // whole path becomes the suffix, which fails the list below. The match ignores case.
        String suffix = paths.substring(paths.lastIndexOf(".")+1, paths.length());
        if(TextUtils.isEmpty(suffix)||(!"jpg".equalsIgnoreCase(suffix)&&!"png".equalsIgnoreCase(suffix)&&!"jpeg".equalsIgnoreCase(suffix)
                &&!"gif".equalsIgnoreCase(suffix)&&!"bmp".equalsIgnoreCase(suffix)&&!"3gp".equalsIgnoreCase(suffix))) {
            return null;
        }
        JSONObject pictureJson = null;
        // The image is decoded to a thumbnail with a 500 by 500 bound.
        Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(paths, 500, 500);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try{
            pictureJson = new JSONObject();
            // Every image is re-encoded as JPEG at quality 75, so the bytes are JPEG whatever the
            // source format. The suffix field still carries the original extension, such as "PNG"
            // for a.PNG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            byte[] byteimage = baos.toByteArray();
            // The MD5 covers the compressed bytes that are sent, not the original file.
            String file_md5 = MD5.getMD5(byteimage);
            // NO_WRAP keeps the Base64 text on one line with no line breaks.
            String entityStr = Base64.encodeToString(byteimage, Base64.NO_WRAP);
            pictureJson.put("file_byte", entityStr);
            pictureJson.put("file_md5", file_md5);
            pictureJson.put("suffix",suffix);
        }finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                L.e("stream关闭异常", e);
            }
            // The thumbnail bitmap is recycled on every path once its bytes are copied out.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return pictureJson;
    }

    /**
     * Parses "yyyy年MM月dd日 HH:mm" in GMT+8 into mOperateTime. An unparsable string leaves the
     * previous value and only prints the error.
     */
    private void formatTimeFromString(String time) {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy年MM月dd日 HH:mm", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            mOperateTime = format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns labour text back into decimal hours. "2小时30分钟" splits into "2" and "30分钟"; dropping
     * the last two characters leaves 30, and 30 / 60 = 0.5, giving 2.5. Text without the hour
     * label gives 0.
     */
    private float formatWorkTime(String workTime){
        if (workTime.contains(HOUR)) {
            String[] time = workTime.split(HOUR);
            if(time != null && time.length >0) {
                if (time.length == 1) {
                    // "3小时" splits into just ["3"], because split drops trailing empty strings, so
                    // the result is 3.0.
                    return Float.parseFloat(time[0]);
                } else {
                    float workTimeSum = Float.parseFloat(time[0]);
                    if(time[1].contains("分钟")) {
                        // The minute number is taken by dropping the two characters of 分钟 and
                        // dividing by 60.
                        float workTimeMin = Float.parseFloat(time[1].substring(0,time[1].length()-2))/60;
                        // Minutes are rounded to two decimals of an hour: 20 minutes is 0.333…,
                        // which becomes 33 / 100 = 0.33, so "1小时20分钟" gives 1.33.
                        workTimeSum += Math.round(workTimeMin*100)/100.0;
                    }
                    return workTimeSum;
                }
            }else {
                return 0;
            }
        }
        return 0;
    }


    /**
     * 将新增的语音备注编码后加入json，并附上需要删除的语音id
     */
    private JSONObject getVoice(JSONObject object) {
        // Uploads each local recording, with server id 0, as Base64 AAC with its MD5, duration and
        // timestamp under sounds_info_add, and lists removed saved remarks under sounds_info_del.
        // An error stops the remaining work but the plan is still returned.
        JSONArray mJsonArray = new JSONArray();
        try {
            if (mVoiceDatas != null && mVoiceDatas.size() > 0) {
                JSONObject mJsonObject;
                for (VoiceRecorder data : mVoiceDatas) {
                    // Remarks that already have a server id are on the server and are skipped.
                    if (data.am_agricultural_sounds_id == 0) {
                        mJsonObject = new JSONObject();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        String code = null;
                        try {
                            // The whole file is read into memory; a missing file throws, and the
                            // outer catch ends the loop.
                            byte[] ems = readInputStream(bos, new FileInputStream(data.file_name));
                            String file_md5 = MD5.getMD5(ems);
                            code = Base64.encodeToString(ems, Base64.NO_WRAP);
                            // The suffix is always "aac" whatever the file name.
                            mJsonObject.put("suffix", "aac");
                            mJsonObject.put("file_name", data.file_name);
                            mJsonObject.put("sounds_time", data.sounds_time);// 时长
                            mJsonObject.put("app_insert_time",
                                    data.app_insert_time);// 时间戳
                            mJsonObject.put("file_md5", file_md5);
                            mJsonObject.put("file_byte", code);


                            mJsonArray.add(mJsonObject);
                        } finally {
                            try {
                                if (bos != null) {
                                    bos.close();
                                }
                            } catch (Exception e) {
                                L.e("stream关闭异常", e);
                            }
                        }
                    }
                }
            }
            // The key is added only when at least one recording was encoded.
            if (mJsonArray.size() > 0) {
                object.put("sounds_info_add", mJsonArray);

            }
            if (delVoiceIds != null && !delVoiceIds.isEmpty()) {
                object.put("sounds_info_del", delVoiceIds.toArray());
            }
        } catch (Exception e) {
            // An exception here skips whatever keys were not yet added, such as sounds_info_del.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Copies a stream into the given buffer in 1 KB chunks and returns the bytes. Both streams are
     * closed in finally, and a read error returns the bytes copied so far.
     */
    public static byte[] readInputStream(ByteArrayOutputStream baos, InputStream instream) {
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            if (instream != null) {
                while ((len = instream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the data.
            try {
                baos.close();
                if (instream != null) {
                    instream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        byte[] data = baos.toByteArray();
        return data;
    }

    /**
     * Handles taps in three grids, told apart by the parent view id: the place list, the image
     * grid and the input grid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int iv_id = parent.getId();
        switch (iv_id) {
            case R.id.lv_custom_farm_operation_place:
                Intent intentc = new Intent(this, CustomFarmAddOperationPlaceActiivty.class);
                intentc.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE, operationPlaces);
                intentc.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE_ISEDIT, true);
                intentc.putExtra("extra_to_farm_record", mRecord.tunnel_id);
                startActivityForResult(intentc, REQUESTCODE_TO_OPERATION_PLACE);
                break;
            case R.id.sigv_custom_add_farm:
                // Stray taps are ignored before reading mImagePaths by position.
                if(mImagePaths.size() == 1 && position == 2){
                    break;
                }
                if(position > mImagePaths.size()){
                    break;
                }
                // The add tile opens the multi-image picker. A list of seven entries, six images
                // plus the tile, is full.
                if(PATH_ADD_PHOTO.equals(mImagePaths.get(position))) {
                    if(mImagePaths.size()>=7){
                        T.showShort(getApplicationContext(), "图片最多只能选取6张");
                        break;
                    }
                    Intent intent = new Intent(this,
                            AddFarmingMoreImageCommentActivity.class);
                    intent.putExtra("is_edit_image_comment", false);
                    intent.putExtra("extra_res_id", 1);
                    intent.putExtra(
                            "extra_photo_num",mImagePaths.size() - 1);
                    intent.putExtra(
                            "extra_choice_photo_list",mImagePaths);
                    intent.putExtra("is_for_result", true);
                    startActivityForResult(intent,REQUESTCODE_TO_ADD_PHOTO);
                } else {
                    // Editing an existing image is allowed for community 1599, for a level 6 user
                    // who owns the record, and for any user whose level is not 6. A level 6 user
                    // on another user's record gets no action.
                    if ("1599".equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id)) {
                        Intent intent = new Intent(this,
                                AddFarmingRecordImageCommentActivity.class);
                        intent.putExtra("is_edit_image_comment", true);
                        intent.putExtra("edit_image_position", "" + position);
                        intent.putExtra(
                                "extra_res_id",1);
                        intent.putExtra(
                                "extra_photo_num",mImagePaths.size() - 1);
                        intent.putExtra(
                                "edit_image_path",mImagePaths.get(position));
                        intent.putExtra(
                                "edit_image_content", imagePathContents.get(position));
                        intent.putExtra("is_for_result", true);
                        // The server id and URL are passed only when the position has a matching
                        // entry in farmerplan_image_infos.
                        if (mRecord != null && position < mRecord.farmerplan_image_infos.size()) {
                            intent.putExtra("edit_image_id", "" + mRecord.farmerplan_image_infos.get(position).image_id);
                            intent.putExtra("edit_image_url", mRecord.farmerplan_image_infos.get(position).image_url);
                        }
                        startActivityForResult(intent,REQUESTCODE_TO_EDIT_PHOTO);
                    } else {
                        if (SharedPreferenceUtil.getLevelId() == 6 && mRecord.user_id == mUserInfo.id) {
                            Intent intent = new Intent(this,
                                    AddFarmingRecordImageCommentActivity.class);
                            intent.putExtra("is_edit_image_comment", true);
                            intent.putExtra("edit_image_position", "" + position);
                            intent.putExtra(
                                    "extra_res_id",1);
                            intent.putExtra(
                                    "extra_photo_num",mImagePaths.size() - 1);
                            intent.putExtra(
                                    "extra_choice_photo_list",mImagePaths);
                            intent.putExtra(
                                    "edit_image_path",mImagePaths.get(position));
                            intent.putExtra(
                                    "edit_image_content", imagePathContents.get(position));
                            intent.putExtra("is_for_result", true);
                            if (mRecord != null && position < mRecord.farmerplan_image_infos.size()) {
                                intent.putExtra("edit_image_id", "" + mRecord.farmerplan_image_infos.get(position).image_id);
                                intent.putExtra("edit_image_url", mRecord.farmerplan_image_infos.get(position).image_url);
                            }
                            startActivityForResult(intent,REQUESTCODE_TO_EDIT_PHOTO);
                        } else {
                            if(SharedPreferenceUtil.getLevelId() != 6) {
                                Intent intent = new Intent(this,
                                        AddFarmingRecordImageCommentActivity.class);
                                intent.putExtra("is_edit_image_comment", true);
                                intent.putExtra("edit_image_position", "" + position);
                                intent.putExtra(
                                        "extra_res_id",1);
                                intent.putExtra(
                                        "extra_photo_num",mImagePaths.size() - 1);
                                intent.putExtra(
                                        "edit_image_path",mImagePaths.get(position));
                                intent.putExtra(
                                        "edit_image_content", imagePathContents.get(position));
                                intent.putExtra("is_for_result", true);
                                if (mRecord != null && position < mRecord.farmerplan_image_infos.size()) {
                                    intent.putExtra("edit_image_id", "" + mRecord.farmerplan_image_infos.get(position).image_id);
                                    intent.putExtra("edit_image_url", mRecord.farmerplan_image_infos.get(position).image_url);
                                }
                                startActivityForResult(intent, REQUESTCODE_TO_EDIT_PHOTO);
                            }
                        }
                    }
                }
                break;
            case R.id.sigv_custom_add_farm_inputs:
                // Only the add tile opens the input picker, only online, and only for community
                // 1599 or the manager roles; other tiles do nothing.
                if (NetUtil.checkNet(this)) {
                    String imgUrl = mInputImagePaths.get(position).image_url;
                    if(TextUtils.isEmpty(imgUrl) || !imgUrl.startsWith(PATH_ADD_PHOTO))return;
                    if("1599".equals(""+SharedPreferenceUtil.getUserInfo().fk_community_id )
                            || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                            || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant"))
                        inputClicked();
                } else {
                    T.showLong(this, "离线状态下，不能添加投入品信息！");
                }

            default:
                break;
        }

    }

    /**
     * Asks before deleting. On confirmation, the delete button is disabled until onHandleResponse
     * or onFailure re-enables it, and the request is sent.
     */
    private void showChangeStandardLibraryDialog() {
        MyAlertDialog dialog = new MyAlertDialog(this, false);
        dialog.setTitle("您确认要删除这条农事计划吗？");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("是", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_delelte_plan.setEnabled(false);
                onRequestDeleteFarmPlan();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("否", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a full-width chooser at the bottom of the screen with gallery, camera and cancel
     * buttons; touching outside closes it.
     */
    private void showDialog() {
        View layout = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
                null);
        final Dialog dia = new Dialog(this, R.style.transparentFrameWindowStyle);
        dia.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dia.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the screen height pushes the window to the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dia.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dia.setCanceledOnTouchOutside(true);
        // The buttons are looked up after show(), once the content view is attached.
        dia.show();
        Button btnCancel = (Button) dia.findViewById(R.id.btn_chose_cancel);
        Button btnGallery = (Button) dia.findViewById(R.id.btn_chose_gallery);
        Button btnCamera = (Button) dia.findViewById(R.id.btn_chose_camera);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromLocal();
                dia.dismiss();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromCamera();
                dia.dismiss();
            }
        });
    }

    /**
     * 从相机选择图片
     */
    private void selectPicFromCamera() {
        // Without external storage there is nowhere for the photo file, so the camera is not
        // opened.
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(FarmPlanEditActivity.this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        // A new file named by the current milliseconds is created each time, so earlier photos are
        // not overwritten.
        cameraFile = new File(android.os.Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        // EXTRA_OUTPUT makes the camera app write the full-size photo to cameraFile, which
        // onActivityResult reads instead of the returned intent.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    /**
     * 从图库选择图片
     */
    private void selectPicFromLocal() {
        // Before KitKat a generic image chooser is used; later versions pick straight from the
        // MediaStore images table. Either returns a Uri that onActivityResult resolves to a path.
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * Shows or hides each optional row from the user's field flags. Most flags come from the
     * mUserInfo copy taken in onCreate, while the image, video, machine and input role checks read
     * SharedPreferenceUtil.getUserInfo() each time.
     */
    private void setVisualView() {
        setViewVisibility(mUserInfo.work_time_checked, ll_custom_farm_labor_hour_container, view_work_time);
        setViewVisibility(mUserInfo.farmer_checked, ll_custom_farm_operator_container, view_opertor);
        setViewVisibility(mUserInfo.inputs_info_checked, ll_custom_farm_input_container, view_input);
        setViewVisibility(mUserInfo.cost_checked, ll_custom_farm_cost_container, view_cost);
        setViewVisibility(mUserInfo.inputs_info_checked, ll_custom_farm_agricultural_cost_container, view_agricultural_cost);
        setViewVisibility(mUserInfo.sounds_checked, ll_custom_farm_voice_remark, view_voice_remark);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().imageChecked, ll_custom_farm_reference_container, null);
        // The video row needs both the flag and a plan video; without a video it is hidden by
        // passing 0.
        if (videoOperate != null && !TextUtils.isEmpty(videoOperate.fileFold)) {
            setViewVisibility(SharedPreferenceUtil.getUserInfo().videoChecked, ll_edit_custom_farm_video_player_container, null);
        } else {
            setViewVisibility(0, ll_edit_custom_farm_video_player_container, null);
        }
        setViewVisibility(SharedPreferenceUtil.getUserInfo().instrumentChecked, ll_custom_farm_machine_container, view_machine);
        // This check runs last and decides the input row: the App_ns_manager_inputs role and an
        // input flag of 1 are both required, whatever the earlier call set.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_inputs") && SharedPreferenceUtil.getUserInfo().inputs_info_checked==1) {
            ll_custom_farm_input_container.setVisibility(View.VISIBLE);
        } else {
            ll_custom_farm_input_container.setVisibility(View.GONE);
        }
    }

    /**
     * Only the value 1 shows the container and its divider; any other value hides both. A null
     * divider is skipped.
     */
    private void setViewVisibility(int isVisible, LinearLayout container, View view) {
        if (isVisible==1) {
            container.setVisibility(View.VISIBLE);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            container.setVisibility(View.GONE);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    //注册广播接收
    private RemoveInputReceiver removeInputReceiverBroadcast;
    /**
     * Action and extras of the broadcast that removes an input from the grid; the position extra
     * indexes mInputImagePaths.
     */
    public static final String ACTION_REMOVE_INPUT = "action_remover_input";
    public static final String EXTRA_REMOVE_INPIT_POSITION = "extra_remove_input_position";
    public static final String EXTRA_INPUT_RETURN_STORAGE = "extra_input_return_storage";// 投入品是否退回投入品仓库

    public static final String EXTRA_TO_EDIT_ENVIRONMENT = "extra_to_edit_environment";

    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE = "extra_to_custom_farm_operation_content_place";

    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_PLACE_ISEDIT = "extra_to_custom_farm_operation_content_place_isedit";

    public static final String EXTRA_CUSTOM_FARM_ADD_OPERATOR = "extra_to_custom_farm_add_operator";

    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_NAME = "extra_to_custom_farm_operation_content_name";

    public static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_ID = "extra_to_custom_farm_operation_content_id";

    /**
     * Request codes sent to startActivityForResult; each must differ so onActivityResult can tell
     * the results apart.
     */
    private static final int REQUEST_CODE_CAMERA = 0x18;

    private static final int REQUEST_CODE_LOCAL = 0x19;
    private static final int REQUESTCODE_ADDENVIRONMENT = 0x01;

    private static final int REQUESTCODE_TO_INPUT_LIST = 0x02;

    private static final int REQUESTCODE_TO_SETTING_FARMING = 0x03;

    private static final int REQUESTCODE_TO_OPERATION_CONTENT = 0x04;

    private static final int REQUESTCODE_TO_OPERATION_PLACE = 0x05;
    private static final int REQUESTCODE_TO_ADD_PHOTO = 5426;
    private static final int REQUESTCODE_TO_OPERATOR = 0x06;
    private static final int REQUESTCODE_TO_EDIT_PHOTO = 5425;

    private static final int REQUESTCODE_FARM_MACHINE = 0x1999;

    /**
     * Removes the input at the broadcast position from the grid. The input's record id is queued
     * for deletion, storage returns are noted when asked, the price total is refreshed and the
     * grid is redrawn.
     */
    public class RemoveInputReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_REMOVE_INPUT)) {
                int position = intent.getIntExtra(EXTRA_REMOVE_INPIT_POSITION, -1);
                boolean isReturnToStorage = intent.getBooleanExtra(EXTRA_INPUT_RETURN_STORAGE, false);
                // A missing position gives -1 and is ignored, as is any position past the end of
                // the list; the adapter is notified either way.
                if (position != -1 && position < mInputImagePaths.size()) {
                    if (mDeleteInputIds == null) {
                        mDeleteInputIds = new ArrayList<Integer>();
                    }
                    // The record id is sent as input_record_ids on save. Inputs to be returned to
                    // storage are also collected as comma-terminated ids, e.g. "12,15,", sent as
                    // input_return_storge.
                    mDeleteInputIds.add(mInputImagePaths.get(position).input_record_id);
                    if (isReturnToStorage && !TextUtils.isEmpty(mInputImagePaths.get(position).storage_change_form_id)){
                        deleteInputStorgeIds += (mInputImagePaths.get(position).input_record_id+",");
                    }
                    // The input is dropped from the existing set by record id, so getFarmJson no
                    // longer filters out a later re-add with the same input_id.
                    if (mEditExistInputs != null) {
                        Iterator<AddedInputInfo> iterator = mEditExistInputs.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().input_record_id == mInputImagePaths.get(position).input_record_id) {
                                iterator.remove();
                            }
                        }
                    }
                    // Removal comes after every read of the entry at this position, since those
                    // reads need the entry still in place.
                    mInputImagePaths.remove(position);

                    refreshPrice();

                }
                mInputAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Undoes the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(removeInputReceiverBroadcast);
    }

    /**
     * 注册广播接收
     */
    private void registReceiver() {
        // The receiver listens only for ACTION_REMOVE_INPUT.
        removeInputReceiverBroadcast = new RemoveInputReceiver();
        IntentFilter filter = new IntentFilter(ACTION_REMOVE_INPUT);
        // From API 33 the receiver is registered as not exported, so broadcasts sent by other apps
        // cannot reach it; older versions use the plain form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(removeInputReceiverBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(removeInputReceiverBroadcast, filter);
        }
    }
}
