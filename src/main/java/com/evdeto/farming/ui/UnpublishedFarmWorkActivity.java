/*
 * Shows one unpublished farm work record and lets its creator, or a user with the role
 * role_examine_farming, edit it and then publish or delete it. The record is fetched from the
 * server by the id in the launching intent. onCreate binds the views, registers a receiver for
 * input removals and sends the detail request, and onHandleResponse routes every server reply by
 * its action name. setPlanData fills the form and the fields that later requests read back. Picker
 * screens update those fields through onActivityResult, and the receiver removes inputs from the
 * grid. Publishing turns the fields into one JSON body through getRequestJson, getFarmJson and
 * getVoice, then asks for similar records before the screen closes.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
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
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmRecordVoiceRecorderAdapter;
import com.evdeto.farming.adapter.InputsImageGridAdapter;
import com.evdeto.farming.bean.AddFarmRecordResultBean;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.FarmWorkagriculturalInfoBean;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.MachineInfo;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.SimilarAgriculturalInfo;
import com.evdeto.farming.bean.SimilarAgriculturalInfoBean;
import com.evdeto.farming.bean.VoiceRecorder;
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
import com.evdeto.farming.widget.HourDataPicker;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.farming.widget.WheelSelectTimePopup;
import com.evdeto.voice.AudioRecordButton;
import com.evdeto.voice.MediaManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity is the click listener for its own buttons and rows, and the item listener for the
 * input grid; setCanEditListener attaches most of these only for users who may edit.
 */
public class UnpublishedFarmWorkActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private TextView tv_unpublished_farm_operation_content;
    private LinearLayout ll_unpublished_farm_operation_content_container;
    private View view_operation_content;
    private EditText et_write_farm_requirement;
    private TextView tv_advise_count;
    private LinearLayout ll_unpublished_farm_requirement_container;
    private View view_unpublished_farm_requirement;
    private ImageView iv_unpublished_farm_reference;
    private ImageView iv_edit_unpublished_farm_reference;
    private LinearLayout ll_unpublished_farm_reference_container;
    private View view_unpublished_farm_reference;
    private TextView tv_unpublished_farm_operation_time;
    private TextView tv_unpublished_farm_labor_hour;
    private LinearLayout ll_unpublished_farm_labor_hour_container;
    private View view_work_time;
    private TextView tv_unpublished_farm_operator;
    private LinearLayout ll_custom_farm_operator_container;
    private View view_opertor;
    private ShowImageGridView sigv_unpublished_farm_inputs;
    private LinearLayout ll_unpublished_farm_input_container;
    private View view_machine;
    private TextView tv_unpublished_farm_machine;
    private LinearLayout ll_unpublished_farm_machine_container;
    private View view_input;
    private TextView tv_unpublished_farm_agricultural_cost;
    private LinearLayout ll_unpublished_farm_agricultural_cost_container;
    private View view_agricultural_cost;
    private EditText et_unpublished_farm_cost;
    private LinearLayout ll_custom_farm_cost_container;
    private View view_cost;
    private Button btn_unpublished_farm_delete;
    private Button btn_unpublished_farm_issue;
    /**
     * Record id from the "farmInfoId" extra, -1 when the caller passed none; it is sent as
     * amAgriculturalInfoId to load the detail.
     */
    private int mFarmInfoId;
    private InputsImageGridAdapter mInputAdapter;
    /**
     * Holds the plot entry built from the loaded record; getFarmJson reads its first element and
     * inputClicked passes the whole list to the input screen.
     */
    private ArrayList<PlantInfo> mOperationPlaces;
    private ArrayList<String> mImagePaths;
    /**
     * 是否可审核
     */
    private boolean isCanAudit;
    /**
     * 农事记录详情
     */
    private ArrayList<InputRecord> mInputRecords;
    /**
     * farm_record_id of the loaded record; publishing sends it as farm_record_id and deleting
     * sends it as am_agricultural_id.
     */
    private int mRecordId;
    private int mTunnelId;
    private int mRealPlantId;
    /**
     * Breed, standard and environment type are copied from the record in setPlanData and sent back
     * inside similarParam by onRequestBatchFarm.
     */
    private String mBreedId;
    private String mPlantStandard;
    private String mPlantEnvTypeId;

    private ArrayList<String> imagePathContents;
    private ArrayList<String> imageEditContents;
    private ArrayList<String> imageEditId;
    private ArrayList<String> imageEditUrl;
    /**
     * Ids of the loaded record's photos that carry a URL; getRequestJson copies every one into the
     * image_ids field.
     */
    private ArrayList<Integer> intListDelte;
    /**
     * Array form of intListDelte, rebuilt on each publish attempt for the image_ids field.
     */
    private Integer[] mIntDeletId;
    /**
     * Millisecond timestamp parsed from the operation time text in getRequestJson and sent as
     * operate_time.
     */
    private long mOperateTime;
    /**
     * Animation view of the voice row last played; it is reset to the idle drawable when another
     * row is played or long-pressed, and on resume.
     */
    private View viewanim;
    /**
     * Video of the current operation type; setPlanVideo stores it only when it has a file folder,
     * and a click on the video row hands it to the player screen.
     */
    private AgriculturalOperate videoOperate;
    private RemoveInputReceiver removeInputReceiverBroadcast;
    private final static int REQUESTCODE_ADDENVIRONMENT = 0X0001;
    private static final int REQUESTCODE_TO_INPUT_LIST = 0x0002;
    /**
     * Extra key that sends the current operation type id to the content picker.
     */
    private static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_ID = "extra_to_custom_farm_operation_content_id";
    private static final String EXTRA_CUSTOM_FARM_OPERATION_CONTENT_NAME = "extra_to_custom_farm_operation_content_name";
    private static final int REQUESTCODE_TO_OPERATION_CONTENT = 0x0004;
    private static final int REQUESTCODE_TO_OPERATOR = 0x0006;
    /**
     * Extra key used in both directions: it carries the current operators to the operator picker
     * and the chosen list back.
     */
    private static final String EXTRA_CUSTOM_FARM_ADD_OPERATOR = "extra_to_custom_farm_add_operator";
    private ArrayList<FarmerInfo> mFarmerInfos;
    /**
     * Extra keys read from the ACTION_REMOVE_INPUT broadcast; the position is an index into
     * mInputImagePaths.
     */
    public static final String EXTRA_INPUT_RETURN_STORAGE = "extra_input_return_storage";
    public static final String EXTRA_REMOVE_INPIT_POSITION = "extra_remove_input_position";
    public static final String EXTRA_TO_EDIT_ENVIRONMENT = "extra_to_edit_environment";
    /**
     * Broadcast action that RemoveInputReceiver handles.
     */
    private static final String ACTION_REMOVE_INPUT = "action_remover_input";
    /**
     * Backing list of the input grid adapter. For editors the last entry is the add placeholder
     * from addInputImagePath, so new inputs are inserted at size - 1 and the request builders drop
     * the last element.
     */
    private ArrayList<AddedInputInfo> mInputImagePaths;
    private static final int REQUESTCODE_FARM_MACHINE = 6553;
    /**
     * Set only from the machine picker result and sent as instrumentId; it stays null if no
     * machine was picked on this screen.
     */
    private String mInstrumentId;//农机id
    /**
     * Value of the "pushState" extra, -1 when absent, sent back unchanged with the farm plan.
     */
    private int mPushState;
    /**
     * Inputs whose input_id matches an entry here are left out of input_record_infos;
     * RemoveInputReceiver also prunes it by input_record_id. Every use checks it for null first.
     */
    private ArrayList<AddedInputInfo> mEditExistInputs;
    /**
     * input_record_id of each grid entry removed through the broadcast, sent as input_record_ids;
     * it stays null until the first removal.
     */
    private ArrayList<Integer> mDeleteInputIds;

    /**
     * Snapshot of the operators the record was loaded with. At publish it is compared with
     * mFarmerInfos so that only the added and the removed farmer ids are sent.
     */
    private ArrayList<FarmerInfo> editExistFarmer;

    private LinearLayout ll_unpublished_farm_video_player_container;
    private ImageView iv_unpublished_farm_video_player;
    private TextView tv_unpublished_farm_video_player_timer;
    /**
     * Separator between hours and minutes in the labor time text; it is used both to build that
     * text and to parse it back.
     */
    private static final String HOUR = "小时";
    private View view_unpublished_farm_deadline;
    private TextView tv_farm_place;
    private View view_voice_remark;
    private NoScrollListView lv_add_farm_voice_remark;
    private AudioRecordButton audio_btn_record_voice;
    private LinearLayout ll_unpublished_farm_voice_remark;
    private FarmRecordVoiceRecorderAdapter mAdapter;
    /**
     * Voice notes shown in the list, newest recording first. Entries with
     * am_agricultural_sounds_id 0 exist only on the device and are uploaded at publish; the
     * recorder listener caps the list at three.
     */
    private ArrayList<VoiceRecorder> mVoiceDatas;
    /**
     * Server ids of voice notes deleted by long press, sent as sounds_info_del; null until the
     * first such deletion.
     */
    private ArrayList<Integer> delVoiceIds;
    private LinearLayout ll_unpublished_farm_delete_container;
    /**
     * Reference photo source: either an http URL from the server or operation type, or a local
     * file path from the camera or gallery. getRequestJson sends a URL as imageUrl and encodes a
     * file path as image_infos.
     */
    private String refreTo;
    private View view_unpublished_farm_repeat_time;
    private LinearLayout ll_unpublished_farm_repeat_container;
    /**
     * base_id of the loaded record, passed to the machine picker and sent with the publish and
     * similar-record requests.
     */
    private int mBaseId;
    /**
     * image_url value of the add placeholder cell; onItemClick opens the input screen only when
     * the tapped cell's URL starts with it.
     */
    private static final String
            PATH_ADD_PHOTO = "drawable://2131231585";
    private ArrayList<String> imageEditPaths;
    /**
     * Similar unpublished records returned after a publish, handed to the batch release screen.
     */
    private ArrayList<SimilarAgriculturalInfo> mAgriculturalInfos;
    /**
     * Operation type id; it stays -1 until the record or the content picker sets it.
     */
    private int mRfidTypeId = -1;
    private WheelSelectTimePopup   wstp;//操作时间选择弹出框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpublished_farm_work);
        // A missing id still leads to a detail request, sent with -1.
        mFarmInfoId = getIntent().getIntExtra("farmInfoId", -1);
        mPushState = getIntent().getIntExtra("pushState", -1);
        // The lists are created before initView because setListener builds the voice adapter over
        // mVoiceDatas, and later callbacks add to these lists without null checks.
        mFarmerInfos = new ArrayList<>();
        mInputImagePaths = new ArrayList<>();
        mAgriculturalInfos = new ArrayList<>();
        mVoiceDatas = new ArrayList<>();
        mOperationPlaces = new ArrayList<>();
        intListDelte = new ArrayList<>();
        mImagePaths = new ArrayList<>();
        imagePathContents = new ArrayList<>();
        imageEditContents = new ArrayList<>();
        imageEditPaths = new ArrayList<>();
        imageEditId = new ArrayList<>();
        imageEditUrl = new ArrayList<>();

        initActionBar();
        initView();
        // Registered here and unregistered in onDestroy.
        registReceiver();
        // This runs before the detail arrives, so videoOperate is still null and the video row
        // starts hidden; setPlanVideo shows it later if the record has a video.
        setVisualView();
        // The reply comes back to onHandleResponse under the action app.get.amagriculturalinfo.
        onRequestUnpublishFarmWorkDetail();
    }

    /**
     * Hides the text buttons and shows only the back image, whose click reaches onClick and
     * finishes the activity.
     */
    private void initActionBar() {
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(this);
        tv_actionbar_title.setText("未发布农事");
    }


    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // Puts the last played row back to its idle drawable, so it does not keep showing the
        // playing animation after the activity resumes.
        if (null != viewanim) {
            viewanim.setBackgroundResource(R.drawable.v_anim3);
        }

    }

    /**
     * Binds every view and then attaches the listeners that all viewers get; the editing listeners
     * wait for setCanEditListener, once ownership is known.
     */
    private void initView() {
        tv_unpublished_farm_operation_content = (TextView) findViewById(R.id.tv_unpublished_farm_operation_content);// 农事操作内容
        ll_unpublished_farm_operation_content_container = (LinearLayout) findViewById(R.id.ll_unpublished_farm_operation_content_container);
        view_operation_content = findViewById(R.id.view_operation_content);
        et_write_farm_requirement = (EditText) findViewById(R.id.et_write_farm_requirement);// 要求
        tv_advise_count = (TextView) findViewById(R.id.tv_advise_count);
        ll_unpublished_farm_requirement_container = (LinearLayout) findViewById(R.id.ll_unpublished_farm_requirement_container);
        view_unpublished_farm_requirement = findViewById(R.id.view_unpublished_farm_requirement);
        iv_unpublished_farm_reference = (ImageView) findViewById(R.id.iv_unpublished_farm_reference);
        iv_edit_unpublished_farm_reference = (ImageView) findViewById(R.id.iv_edit_unpublished_farm_reference);//农事操作照片
        ll_unpublished_farm_reference_container = (LinearLayout) findViewById(R.id.ll_unpublished_farm_reference_container);
        view_unpublished_farm_reference = findViewById(R.id.view_unpublished_farm_reference);
        tv_unpublished_farm_operation_time = (TextView) findViewById(R.id.tv_unpublished_farm_operation_time);// 操作时间
        tv_unpublished_farm_labor_hour = (TextView) findViewById(R.id.tv_unpublished_farm_labor_hour);//用工小时
        ll_unpublished_farm_labor_hour_container = (LinearLayout) findViewById(R.id.ll_unpublished_farm_labor_hour_container);
        view_work_time = findViewById(R.id.view_work_time);
        tv_unpublished_farm_operator = (TextView) findViewById(R.id.tv_unpublished_farm_operator);// 操作人
        ll_custom_farm_operator_container = (LinearLayout) findViewById(R.id.ll_custom_farm_operator_container);
        view_opertor = findViewById(R.id.view_opertor);
        sigv_unpublished_farm_inputs = (ShowImageGridView) findViewById(R.id.sigv_unpublished_farm_inputs);//投入品
        ll_unpublished_farm_input_container = (LinearLayout) findViewById(R.id.ll_unpublished_farm_input_container);
        view_machine = findViewById(R.id.view_machine);
        tv_unpublished_farm_machine = (TextView) findViewById(R.id.tv_unpublished_farm_machine);//农机
        ll_unpublished_farm_machine_container = (LinearLayout) findViewById(R.id.ll_unpublished_farm_machine_container);
        view_input = findViewById(R.id.view_input);
        tv_unpublished_farm_agricultural_cost = (TextView) findViewById(R.id.tv_unpublished_farm_agricultural_cost);// 农事成本
        ll_unpublished_farm_agricultural_cost_container = (LinearLayout) findViewById(R.id.ll_unpublished_farm_agricultural_cost_container);
        view_agricultural_cost = findViewById(R.id.view_agricultural_cost);
        et_unpublished_farm_cost = (EditText) findViewById(R.id.et_unpublished_farm_cost);// 费用
        ll_custom_farm_cost_container = (LinearLayout) findViewById(R.id.ll_custom_farm_cost_container);
        view_cost = findViewById(R.id.view_cost);
        btn_unpublished_farm_delete = (Button) findViewById(R.id.btn_unpublished_farm_delete);// 删除
        btn_unpublished_farm_issue = (Button) findViewById(R.id.btn_unpublished_farm_issue);// 发布
        tv_farm_place = (TextView) findViewById(R.id.tv_farm_place);//具体地块
        lv_add_farm_voice_remark = (NoScrollListView) findViewById(R.id.lv_add_farm_voice_remark);//录音声音
        audio_btn_record_voice = (AudioRecordButton) findViewById(R.id.audio_btn_record_voice);//录音按钮
        ll_unpublished_farm_voice_remark = (LinearLayout) findViewById(R.id.ll_unpublished_farm_voice_remark);//语音评论
        view_voice_remark = findViewById(R.id.view_voice_remark);
        ll_unpublished_farm_delete_container = (LinearLayout) findViewById(R.id.ll_unpublished_farm_delete_container);
        ll_unpublished_farm_video_player_container = (LinearLayout) findViewById(R.id.ll_unpublished_farm_video_player_container);
        iv_unpublished_farm_video_player = (ImageView) findViewById(R.id.iv_unpublished_farm_video_player);
        tv_unpublished_farm_video_player_timer = (TextView) findViewById(R.id.tv_unpublished_farm_video_player_timer);
        setListener();
    }

    /**
     * Delete, issue, video, voice playback and the requirement counter are wired for every viewer;
     * the delete and issue buttons are hidden later when the user may not use them.
     */
    private void setListener() {
        btn_unpublished_farm_delete.setOnClickListener(this);
        btn_unpublished_farm_issue.setOnClickListener(this);
        ll_unpublished_farm_video_player_container.setOnClickListener(this);// 视频跳转
        // The first call creates the adapter over the still empty mVoiceDatas; later calls only
        // notify it.
        refreshVoiceUI();
        lv_add_farm_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The previous row is reset before viewanim moves to the tapped row, so only one
                // row shows the playing animation.
                if (null != viewanim) {
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    viewanim = null;
                }
                viewanim = view.findViewById(R.id.id_recorder_anim);
                viewanim.setBackgroundResource(R.drawable.play);
                // The play background is an animation drawable, which has to be started
                // explicitly.
                AnimationDrawable ad = (AnimationDrawable) viewanim.getBackground();
                ad.start();
                // Notes loaded from the server have no local file name and stream from
                // sounds_file_url; notes recorded here play from their file.
                if (TextUtils.isEmpty(mVoiceDatas.get(position).file_name)) {
                    MediaManager.playByUrl(UnpublishedFarmWorkActivity.this, mVoiceDatas.get(position).sounds_file_url,
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // The row returns to its idle drawable when playback
                                    // completes.
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                                }
                            }, 0, viewanim);
                } else {
                    MediaManager.playSound(mVoiceDatas.get(position).file_name, new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                        }
                    }, viewanim);
                }

            }
        });
        et_write_farm_requirement.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is counted on the raw text, spaces included; for example 105
                // characters show "105/100".
                int size = s.toString().length();
                tv_advise_count.setText(String.valueOf(size + "/100"));
                // The counter shows the length out of 100 but does not block input. The toast
                // fires above 100 characters.
                if (size > 100) {
                    T.showShort(UnpublishedFarmWorkActivity.this, "输入字符不能超过100");
                }
            }
        });
    }

    /**
     * 改变可编辑控件
     */
    private void setCanEditListener(final Record agriculturalInfo) {
        if (agriculturalInfo.user_id != SharedPreferenceUtil.getUserInfo().id
                && !SharedPreferenceUtil.getRoleKey().contains("role_examine_farming")) {
            audio_btn_record_voice.setVisibility(View.GONE);//录音按钮隐藏
            iv_edit_unpublished_farm_reference.setVisibility(View.GONE);
            btn_unpublished_farm_issue.setVisibility(View.GONE);
            et_unpublished_farm_cost.setEnabled(false);
            et_write_farm_requirement.setEnabled(false);
        } else {
            audio_btn_record_voice.setVisibility(View.VISIBLE);//录音按钮显示
            iv_edit_unpublished_farm_reference.setVisibility(View.VISIBLE);
            et_unpublished_farm_cost.setEnabled(true);
            et_write_farm_requirement.setEnabled(true);
            btn_unpublished_farm_issue.setVisibility(View.VISIBLE);
            iv_edit_unpublished_farm_reference.setOnClickListener(this);
            ll_unpublished_farm_operation_content_container.setOnClickListener(this);
            tv_unpublished_farm_labor_hour.setOnClickListener(this);
            tv_unpublished_farm_operation_time.setOnClickListener(this);
            tv_unpublished_farm_operator.setOnClickListener(this);
            tv_unpublished_farm_machine.setOnClickListener(this);
            sigv_unpublished_farm_inputs.setOnItemClickListener(this);
            audio_btn_record_voice.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                @Override
                public void onFinished(float seconds, String filePath) {
                    // At most three notes: with 0, 1 or 2 present a recording is accepted, and
                    // with 3 it is refused and not added.
                    if (mVoiceDatas != null && mVoiceDatas.size() < 3) {
                        VoiceRecorder mVoiceRecorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                        File file = new File(filePath);
                        // Only a file that exists on disk is added, at index 0 so that the newest
                        // note shows first.
                        if (file.exists()) {
                            mVoiceDatas.add(0, mVoiceRecorder);
                            mAdapter.notifyDataSetChanged();
                        }
                        // The scroll runs whether or not the recording was added.
                        lv_add_farm_voice_remark.setSelection(mVoiceDatas.size() - 1);
                    } else {
                        T.showShort(UnpublishedFarmWorkActivity.this, "语音备注最多只可以添加三条语音信息");
                    }
                }
            });
            lv_add_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @SuppressLint("NewApi")
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                               long id) {
                    // Playback is stopped before a note can be removed from the list.
                    MediaManager.release();
                    if (null != viewanim) {
                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                        viewanim = null;
                    }
                    viewanim = view.findViewById(R.id.id_recorder_anim);
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    final MyAlertDialog dialog = new MyAlertDialog(UnpublishedFarmWorkActivity.this, false);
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

                            // Notes with a server id need a server-side delete, so their ids go to
                            // delVoiceIds; notes with id 0 are only dropped from the list.
                            if (mVoiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                if (delVoiceIds == null) {
                                    delVoiceIds = new ArrayList<Integer>();
                                }
                                delVoiceIds.add(mVoiceDatas.get(position).am_agricultural_sounds_id);
                            }
                            mVoiceDatas.remove(position);
                            dialog.dismiss();
                            // The adapter already wraps mVoiceDatas, so notifying it is enough to
                            // show the removal.
                            refreshVoiceUI();
                        }
                    });
                    // Returning true consumes the long press, so the item click that starts
                    // playback does not fire as well.
                    return true;
                }
            });
        }
    }


    /**
     * 获取未发布农事详情
     */
    private void onRequestUnpublishFarmWorkDetail() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("amAgriculturalInfoId", mFarmInfoId);
        executeRequest("app.get.amagriculturalinfo", jsonObject.toJSONString());
    }

    /**
     * Dispatches by action name. A publish runs app.farm.plan.edit and, on success,
     * app.get.similaragriculturalinfo, which ends in the batch dialog or in closing the screen. A
     * successful delete broadcasts action_custom_refreshui and finishes. A parse exception is
     * caught and printed, which leaves any disabled button disabled.
     */
    @Override
    public void onHandleResponse(String action, String response) {
        super.onHandleResponse(action, response);
        try {
            if ("app.get.amagriculturalinfo".equals(action)) {
                FarmWorkagriculturalInfoBean farmWorkagriculturalInfoBean = JSON.parseObject(response, FarmWorkagriculturalInfoBean.class);
                if (null != farmWorkagriculturalInfoBean && "INVOKE_SUCCESS".equals(farmWorkagriculturalInfoBean.invoke_result)) {
                    // Delete rules: when fk_community_id is 1599, only the creator sees the
                    // button. With the role App_ns_manager_agricultural_plant, the button shows
                    // for a user whose level id is below the creator's, or for the creator at the
                    // same level. For example my level 2 against creator level 3 shows it, and
                    // level 3 against 3 shows it only for the creator. Everyone else has it
                    // hidden.
                    if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)) {
                        if (farmWorkagriculturalInfoBean.agriculturalInfo.user_id == SharedPreferenceUtil.getUserInfo().id) {
                            btn_unpublished_farm_delete.setVisibility(View.VISIBLE);
                        } else {
                            btn_unpublished_farm_delete.setVisibility(View.GONE);
                        }
                    } else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
                        if (SharedPreferenceUtil.getLevelId() < farmWorkagriculturalInfoBean.agriculturalInfo.user_level_id) {
                            btn_unpublished_farm_delete.setVisibility(View.VISIBLE);
                        } else {
                            if (SharedPreferenceUtil.getLevelId() == farmWorkagriculturalInfoBean.agriculturalInfo.user_level_id && farmWorkagriculturalInfoBean.agriculturalInfo.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                btn_unpublished_farm_delete.setVisibility(View.VISIBLE);
                            } else {
                                btn_unpublished_farm_delete.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        btn_unpublished_farm_delete.setVisibility(View.GONE);
                    }
                    // The placeholder is appended before setPlanData, so the loaded inputs are
                    // inserted ahead of it and it stays last.
                    if (farmWorkagriculturalInfoBean.agriculturalInfo.user_id == SharedPreferenceUtil.getUserInfo().id || SharedPreferenceUtil.getRoleKey().contains("role_examine_farming")) {
                        addInputImagePath();
                    }
                    // Edit rights are applied before the form is filled; setPlanData repeats the
                    // same owner-or-examiner test to decide where inputs go.
                    setCanEditListener(farmWorkagriculturalInfoBean.agriculturalInfo);
                    setPlanData(farmWorkagriculturalInfoBean.agriculturalInfo);
                }
                // Set whatever invoke_result was, so the issue button responds after any detail
                // reply.
                isCanAudit = true;
            } else if ("app.farm.plan.edit".equals(action)) {
                AddFarmRecordResultBean addFarmRecordResultBean = JSON.parseObject(response, AddFarmRecordResultBean.class);
                if (null != addFarmRecordResultBean) {
                    if ("INVOKE_SUCCESS".equals(addFarmRecordResultBean.invoke_result)) {
                        // The record is saved; similar records are looked up next, before the
                        // screen closes.
                        onRequestBatchFarm();
                    } else {
                        btn_unpublished_farm_issue.setEnabled(true);
                        T.showShort(this, addFarmRecordResultBean.invoke_message);
                    }
                }

            } else if ("app.get.similaragriculturalinfo".equals(action)) {
                SimilarAgriculturalInfoBean similarAgriculturalInfoBean = JSON.parseObject(response, SimilarAgriculturalInfoBean.class);
                if (null != similarAgriculturalInfoBean) {
                    if ("INVOKE_SUCCESS".equals(similarAgriculturalInfoBean.invoke_result)) {
                        // Any similar record leads to the batch dialog; an empty list sends the
                        // refresh broadcast and closes the screen.
                        if (similarAgriculturalInfoBean.similarAgriculturalInfoArr.size() > 0) {
                            mAgriculturalInfos.clear();
                            mAgriculturalInfos.addAll(similarAgriculturalInfoBean.similarAgriculturalInfoArr);
                            showBatchCheckDialog();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("action_custom_refreshui");
                            sendBroadcast(intent);
                            btn_unpublished_farm_issue.setEnabled(true);
                            finish();
                        }
                    } else {
                        btn_unpublished_farm_issue.setEnabled(true);
                        T.showShort(this, similarAgriculturalInfoBean.invoke_message);
                    }
                }
            } else if ("app.del.am.agricultural.info".equals(action)) {
                BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                if (null != baseBean) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        Intent intent = new Intent();
                        intent.setAction("action_custom_refreshui");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        btn_unpublished_farm_delete.setEnabled(true);
                        T.showShort(this, baseBean.invoke_message);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String action, String error) {
        super.onFailure(action, error);
        // A failed detail load unlocks publishing. A failed publish or delete re-enables its
        // button.
        if (action.equals("app.get.amagriculturalinfo")) {
            isCanAudit = true;
        } else if ("app.farm.plan.edit".equals(action) || "app.get.similaragriculturalinfo".equals(action)) {
            btn_unpublished_farm_issue.setEnabled(true);
        } else if ("app.del.am.agricultural.info".equals(action)) {
            btn_unpublished_farm_delete.setEnabled(true);
        }
    }

    /**
     * 批量发布农事
     */
    private void onRequestBatchFarm() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        JSONObject similarParam = new JSONObject();
        similarParam.put("rfidTypeId", mRfidTypeId);
        similarParam.put("breedId", mBreedId);
        similarParam.put("plantEnvTypeId", mPlantEnvTypeId);
        similarParam.put("plantStandard", mPlantStandard);
        JSONArray jsonArray = new JSONArray();
        for (AddedInputInfo addedInputInfo : mInputImagePaths) {
            if (addedInputInfo.input_id != 0) {
                jsonArray.add(addedInputInfo.input_id);
            }
        }
        similarParam.put("inputsInfoIds", jsonArray);
        jsonObject.put("baseId", mBaseId);
        jsonObject.put("similarParam", similarParam);
        // The detail load passes no third argument; publish, similar lookup and delete all pass
        // false.
        executeRequest("app.get.similaragriculturalinfo", jsonObject.toJSONString(), false);
    }

    /**
     * 设置农事界面数据
     *
     * @param record
     */
    private void setPlanData(Record record) {
        // These ids are kept in fields because the publish, similar-record and delete requests
        // read them later.
        mRecordId = record.farm_record_id;
        mTunnelId = record.tunnel_id;
        mBaseId = record.base_id;
        mRealPlantId = record.real_plant_id;
        mBreedId = record.breed_id;
        mPlantStandard = record.plant_standard;
        mPlantEnvTypeId = record.plant_env_type_id;
        // Kept for onRequestDeleteFarmPlan, which lists these inputs when the record is deleted.
        mInputRecords = record.input_records;
        editPlantPlacesData(record);//具体地块的填充
        mRfidTypeId = record.type_id;
        tv_unpublished_farm_operation_content.setText(record.type_name);
        et_write_farm_requirement.setText(record.farmingDemand);
        // Every photo id with a URL is collected, but only the last photo is displayed and becomes
        // refreTo.
        if (record.image_infos != null && record.image_infos.size() > 0) {
            for (ImageInfo info : record.image_infos) {
                if (!TextUtils.isEmpty(info.image_url)) {
                    intListDelte.add(info.image_id);
                }
            }
            imageLoader.displayImage(record.image_infos.get(record.image_infos.size() - 1).image_url, iv_unpublished_farm_reference);
            refreTo = record.image_infos.get(record.image_infos.size() - 1).image_url;
        }
        tv_farm_place.setText(record.tunnel_name);
        tv_unpublished_farm_operation_time.setText(DateManager.getYearDate(record.operate_time));
        // work_time is decimal hours. For example 2.5 gives firstTime 2, fraction 0.5 and 30
        // minutes, so "2小时30分钟"; 3.0 gives "3小时". formatWorkTime parses the text back.
        if (null != record.work_time) {
            StringBuilder workTimeBuilder = new StringBuilder();
            int firstTime = (int) Math.floor(record.work_time.floatValue());
            float twoTime = record.work_time - firstTime;
            double lastTime = ((twoTime) * 60);
            workTimeBuilder.append(firstTime).append(HOUR);
            if (lastTime != 0) {
                // Minutes are rounded. For example 1.33 hours leaves about 0.33, times 60 is 19.8,
                // shown as "1小时20分钟".
                workTimeBuilder.append((int) Math.round(lastTime)).append("分钟");
            }
            tv_unpublished_farm_labor_hour.setText(workTimeBuilder);
        }
        if (null != record.farmer_infos && record.farmer_infos.size() > 0) {
            mFarmerInfos.clear();
            mFarmerInfos.addAll(record.farmer_infos);
            // A separate list, so later edits to mFarmerInfos leave the loaded snapshot unchanged.
            editExistFarmer = new ArrayList<>();
            editExistFarmer.addAll(record.farmer_infos);
        }
        // Called even when there are no operators, so the text is set to empty.
        formatFarmerShow();
        if (record.input_records != null) {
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
                // Editors have the placeholder last, so each input goes just before it: [P], then
                // A gives [A, P], then B gives [A, B, P]. Other users have no placeholder, and
                // inputs are appended.
                if (record.user_id == SharedPreferenceUtil.getUserInfo().id || SharedPreferenceUtil.getRoleKey().contains("role_examine_farming")) {
                    mInputImagePaths.add(mInputImagePaths.size() - 1, addedInputInfo);
                } else {
                    mInputImagePaths.add(addedInputInfo);
                }
            }
        }
        refreshInputsImageGrid();
        tv_unpublished_farm_machine.setText(record.instrumentName);//农机
        // The cost total is recomputed from the inputs just added.
        refreshPrice();
        if (record.costing != null) {
            // A zero cost shows as empty. Publishing without an edit then reads an empty string,
            // keeps costing at -1 and sends null.
            et_unpublished_farm_cost.setText(record.costing.floatValue() == 0 ? "" : String.valueOf(record.costing));
        }
        setPlanVideo(record.amAgriculturalVideo);
    }

    /**
     * Builds the plot entry from the record's own fields and fills its display label.
     */
    private void editPlantPlacesData(Record record) {
        PlantInfo plantInfo = new PlantInfo();
        plantInfo.real_plant_id = record.real_plant_id;
        plantInfo.base_id = record.base_id;
        plantInfo.tunnel_id = record.tunnel_id;
        plantInfo.plant_image = record.plant_img_square;
        plantInfo.plant_name = record.plant_name;
        plantInfo.tunnel_name = record.tunnel_name;
        plantInfo.breed_name = record.breed_name;
        mOperationPlaces.add(plantInfo);
        fillPlaceData(mOperationPlaces);
    }

    /**
     * 具体地块的数据填充
     *
     * @param mOperationPlaces
     */
    private void fillPlaceData(ArrayList<PlantInfo> mOperationPlaces) {
        for (PlantInfo info : mOperationPlaces) {
            info.place_plant = info.tunnel_name
                    + info.plant_name + (TextUtils.isEmpty(info.breed_name) ? "" : "(" + info.breed_name + ")");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:// 后退
                finish();
                break;
            case R.id.ll_unpublished_farm_operation_content_container:// 选择操作内容
                Intent intent = new Intent(this, CustomAddFarmOperationActivity.class);
                // The content picker receives the current type id, and its result returns under
                // REQUESTCODE_TO_OPERATION_CONTENT.
                intent.putExtra(EXTRA_CUSTOM_FARM_OPERATION_CONTENT_ID, mRfidTypeId);
                startActivityForResult(intent, REQUESTCODE_TO_OPERATION_CONTENT);
                break;
            case R.id.iv_edit_unpublished_farm_reference://编辑
                showDialog();
                break;
            case R.id.tv_unpublished_farm_labor_hour:// 操作
                HourDataPicker hourDataPicker = new HourDataPicker(this);
                hourDataPicker.setDialogMode(1);
                hourDataPicker.setDate(0, 1);
                hourDataPicker.show();
                // The picked value is written as "X小时Y分钟", with minutes always present; for
                // example "1小时0分钟" parses back to 1.0 hours.
                hourDataPicker.setDatePickListener(new HourDataPicker.OnDatePickListener() {
                    /**
                     * 更新数据
                     * @param year 时
                     * @param month 分
                     */
                    @Override
                    public void onClick(String year, String month) {
                        tv_unpublished_farm_labor_hour.setText(year + "小时" + month + "分钟");
                    }
                });
                break;
            case R.id.tv_unpublished_farm_machine: //农机
                Intent intentMachineList = new Intent(this, SelectFarmMachineActivity.class);
                // The machine picker receives the base id as a string, and its result returns
                // under REQUESTCODE_FARM_MACHINE.
                intentMachineList.putExtra("baseId", String.valueOf(mBaseId));
                startActivityForResult(intentMachineList, REQUESTCODE_FARM_MACHINE);
                break;
            case R.id.tv_unpublished_farm_operation_time:// 选择时间
                operatingTimeClicked();
                break;
            case R.id.tv_unpublished_farm_operator:// 操作人
                Intent intentOperator = new Intent(this, CustomFarmOperatorActivity.class);
                // The current operators travel as a Serializable extra, and the result replaces
                // mFarmerInfos.
                intentOperator.putExtra(EXTRA_CUSTOM_FARM_ADD_OPERATOR, mFarmerInfos);
                startActivityForResult(intentOperator, REQUESTCODE_TO_OPERATOR);
                break;
            case R.id.btn_unpublished_farm_delete:// 删除
                // Disabled until the dialog's 否, a failed request or an unsuccessful reply enables
                // it again, which blocks a second delete.
                btn_unpublished_farm_delete.setEnabled(false);
                showChangeStandardLibraryDialog();
                break;
            case R.id.btn_unpublished_farm_issue:// 发布
                // Clicks are ignored until the detail reply or its failure has set isCanAudit.
                if (!isCanAudit) {
                    return;
                }
                // Disabled for the whole publish chain; every failure and every unsuccessful reply
                // enables it again.
                btn_unpublished_farm_issue.setEnabled(false);
                onRequestCheck();

                break;
            case R.id.ll_unpublished_farm_video_player_container:
                Intent video_play = new Intent();
                video_play.setClass(UnpublishedFarmWorkActivity.this, PlanVideoPlayerActivity.class);
                video_play.putExtra("video_play", videoOperate);
                startActivity(video_play);
                break;
        }
    }

    /**
     * 删除农事方案
     */
    private void onRequestDeleteFarmPlan() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("am_agricultural_id", mRecordId);
        JSONArray jsonArray = new JSONArray();//删除
        JSONArray jsonInputIds = new JSONArray();//撤回
        for (InputRecord inputRecord : mInputRecords != null ? mInputRecords : new ArrayList<InputRecord>()) {
            jsonArray.add(inputRecord.input_id);
            if (!TextUtils.isEmpty(inputRecord.storage_change_form_id)) {
                jsonInputIds.add(inputRecord.input_id);
            }
        }
        jsonObject.put("inputs_record_ids", jsonArray);
        jsonObject.put("input_return_inputs_record_ids", jsonInputIds);
        executeRequest("app.del.am.agricultural.info", jsonObject.toJSONString(), false);
    }

    /**
     * 删除确认对话框
     */
    private void showChangeStandardLibraryDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(this, false);
        dialog.setTitle("您确认要删除吗？");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRequestDeleteFarmPlan();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_unpublished_farm_delete.setEnabled(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * 检查是否齐全
     */
    private void onRequestCheck() {
        JSONObject json = getRequestJson();
        if (json != null) {
            executeRequest("app.farm.plan.edit", json.toJSONString(), false);
        } else {
            btn_unpublished_farm_issue.setEnabled(true);
        }
    }

    /**
     * Gathers the form into the request body; a date or number that fails to parse returns null.
     */
    private JSONObject getRequestJson() throws NumberFormatException {
        try {
            String remarkString = et_write_farm_requirement.getText().toString().trim();// 农事要求
            String costString = et_unpublished_farm_cost.getText().toString().trim();// 费用
            Calendar calendar=Calendar.getInstance();
            calendar.get(Calendar.HOUR_OF_DAY);
            // Combines the shown date with the current clock hour and minute, unpadded, e.g. the
            // date text plus " 9:5". Because the string always contains the time part, the empty
            // checks below never skip. An empty date text makes the parse throw, and the method
            // returns null.
            String timeString = tv_unpublished_farm_operation_time.getText().toString().trim() + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);// 操作时间
            if (!TextUtils.isEmpty(timeString)) {
                formatTimeFromString(timeString);
            }
            float workTime = -1;
            if (!TextUtils.isEmpty(tv_unpublished_farm_labor_hour.getText().toString().trim())) {
                // "2小时30分钟" becomes 2.5; an empty labor text keeps -1, which getFarmJson sends as
                // null.
                workTime = formatWorkTime(tv_unpublished_farm_labor_hour.getText().toString().trim());
            }
            float costing = -1;
            if (!TextUtils.isEmpty(costString)) {
                // A cost such as "12a" throws NumberFormatException, which the catch below turns
                // into null.
                costing = Float.parseFloat(costString);
            }
            if (!TextUtils.isEmpty(timeString)) {
                // Parsed in GMT+8. SimpleDateFormat ignores the pattern width when fields are
                // separated, so "9:5" reads as 09:05.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                mOperateTime = sdf.parse(timeString).getTime();
            }
            JSONObject jsonObject = new JSONObject();
            // The verify token is added only when NetUtil reports a network connection.
            if (NetUtil.checkNet(this)) {
                jsonObject.put("verify", SharedPreferenceUtil.getVerify());
            }
            JSONObject farmPlan = getFarmJson(remarkString, costing, workTime);
            // A null plan, from a bad safety interval or any exception in getFarmJson, stops the
            // publish.
            if (farmPlan == null) {
                return null;
            }
            farmPlan.put("farm_record_id", mRecordId);//农事方案Id
            farmPlan.put("pushState", mPushState);
            // Null when no input was removed through the broadcast.
            farmPlan.put("input_record_ids",
                    mDeleteInputIds != null && !mDeleteInputIds.isEmpty() ? mDeleteInputIds.toArray() : null);
            if (!TextUtils.isEmpty(refreTo)) {
                // A URL is sent as it is; a local path is encoded, and image_infos is set only if
                // the encoding succeeds.
                if (refreTo.startsWith("http")) {
                    farmPlan.put("imageUrl", refreTo);
                } else {
                    JSONArray image = new JSONArray();
                    if (getPictureJson(refreTo) != null) {
                        image.add(getPictureJson(refreTo));
                        farmPlan.put("image_infos", image);
                    }

                }
            }
            if (intListDelte.size() != 0) {
                mIntDeletId = new Integer[intListDelte.size()];
                for (int i = 0; i < intListDelte.size(); i++) {
                    mIntDeletId[i] = intListDelte.get(i);
                }
                farmPlan.put("image_ids", mIntDeletId);
            } else {
                farmPlan.put("image_ids", null);
            }
            ArrayList<Integer> farmerAdd = new ArrayList<>();
            // Added operators are current ids missing from the snapshot, and removed ones are
            // snapshot ids missing from the current list. For example, loaded {1, 2} and current
            // {2, 3} send farmer_infos [3] and farmer_ids [1]. Without a snapshot, every current
            // id counts as added.
            if (null != editExistFarmer && !editExistFarmer.isEmpty()) {
                for (int i = 0; i < mFarmerInfos.size(); i++) {
                    boolean isAdd = true;
                    for (int j = 0; j < editExistFarmer.size(); j++) {
                        if (editExistFarmer.get(j).farmer_id == mFarmerInfos.get(i).farmer_id) {
                            isAdd = false;
                            break;
                        }
                    }
                    if (isAdd) {
                        farmerAdd.add(mFarmerInfos.get(i).farmer_id);
                    }
                }
            } else {
                for (FarmerInfo farmerInfo : mFarmerInfos) {
                    farmerAdd.add(farmerInfo.farmer_id);
                }
            }
            // Sent as null when nothing was added.
            farmPlan.put("farmer_infos", farmerAdd.isEmpty() ? null : farmerAdd.toArray());
            ArrayList<Integer> farmerDel = new ArrayList<>();
            if (null != editExistFarmer && !editExistFarmer.isEmpty()) {
                for (int i = 0; i < editExistFarmer.size(); i++) {
                    boolean isDel = true;
                    for (int j = 0; j < mFarmerInfos.size(); j++) {
                        if (mFarmerInfos.get(j).farmer_id == editExistFarmer.get(i).farmer_id) {
                            isDel = false;
                            break;
                        }
                    }
                    if (isDel) {
                        farmerDel.add(editExistFarmer.get(i).farmer_id);
                    }
                }
            }
            farmPlan.put("farmer_ids", farmerDel.isEmpty() ? null : farmerDel.toArray());
            jsonObject.put("farm_plan", farmPlan);
            return jsonObject;
        } catch (ParseException e) {
            L.e("parse error", e);
            return null;
        } catch (NumberFormatException e) {
            L.e("number format error", e);
            return null;
        }
    }


    /**
     * Builds the farm_plan body: plot, type, time, cost, machine, inputs, locally stored new
     * inputs and voice notes. Any exception is printed and returns null.
     */
    private JSONObject getFarmJson(String remarkString, float costing, float workTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("real_plant_id", mOperationPlaces.get(0).real_plant_id);
            jsonObject.put("tunnel_id", mOperationPlaces.get(0).tunnel_id);
            jsonObject.put("farm_plan_id", null);
            jsonObject.put("rfid_type_id", mRfidTypeId);
            // The -1 sentinel for "not entered" goes out as null.
            jsonObject.put("work_time", workTime == -1 ? null : workTime);
            jsonObject.put("costing", costing == -1 ? null : NumberHelper.doubleFormatTwoNoZero(costing));
            jsonObject.put("operate_time", mOperateTime);
            jsonObject.put("farmingDemand", remarkString);
            jsonObject.put("base_id", mBaseId);
            // x carries the app's latitude and y its longitude.
            jsonObject.put("x", MyApp.getInstance().latitude);
            jsonObject.put("y", MyApp.getInstance().longitude);
            jsonObject.put("instrumentId", mInstrumentId);
            if (null != mInputImagePaths) {
                JSONArray jsonArray = new JSONArray();
                ArrayList<AddedInputInfo> newInputsImages = new ArrayList<>();
                // Works on a copy without the last element, the placeholder, so the grid list
                // itself keeps it.
                if (null != mInputImagePaths && !mInputImagePaths.isEmpty()) {
                    newInputsImages.addAll(mInputImagePaths);
                    newInputsImages.remove(newInputsImages.size() - 1);
                }
                if (newInputsImages.size() > 0) {
                    // Copies whose input_id matches an entry in mEditExistInputs are dropped. The
                    // inner loop runs backwards, so each removal does not shift an index still to
                    // be checked.
                    if (null != mEditExistInputs && !mEditExistInputs.isEmpty()) {
                        for (AddedInputInfo addedInputInfo : mEditExistInputs) {
                            for (int i = newInputsImages.size() - 1; i >= 0; i--) {
                                if (addedInputInfo.input_id == newInputsImages.get(i).input_id) {
                                    newInputsImages.remove(i);
                                }
                            }
                        }
                    }
                    for (AddedInputInfo addedInputInfo : newInputsImages) {
                        JSONObject jsonObjectInputRecord = new JSONObject();
                        // input_id 0 marks an input created on this device, which is sent with its
                        // full description; other inputs are sent by their ids with amount, cost
                        // and batch.
                        if (addedInputInfo.input_id == 0) {//新建的投入品
                            jsonObjectInputRecord.put("amount", addedInputInfo.amount);//添加的数量
                            jsonObjectInputRecord.put("cost", addedInputInfo.goods_total_price);//成本
                            jsonObjectInputRecord.put("input_name", addedInputInfo.input_name);
                            jsonObjectInputRecord.put("input_spec", addedInputInfo.input_spec);
                            jsonObjectInputRecord.put("input_type", addedInputInfo.input_type);
                            jsonObjectInputRecord.put("inputs_type_id", addedInputInfo.inputs_type_id);
                            jsonObjectInputRecord.put("data_dic_id", addedInputInfo.applicable_standard);//适用标准
                            jsonObjectInputRecord.put("description", addedInputInfo.input_remark);//备注
                            jsonObjectInputRecord.put("manufacturers", addedInputInfo.manufacturer);//生产厂商
                            jsonObjectInputRecord.put("active_ingredients", addedInputInfo.effective_constituent);//有效成分
                            jsonObjectInputRecord.put("application_method", addedInputInfo.applicable_method);//使用方法
                            jsonObjectInputRecord.put("control_objects", addedInputInfo.defend_object);//防治对象
                            try {
                                // An empty safety interval is sent as null; a value that is not an
                                // integer, such as "7d", makes parseInt throw, and the method
                                // returns null, which stops the whole publish.
                                jsonObjectInputRecord.put("safety_interval", TextUtils.isEmpty(addedInputInfo.safe_interval) ? null : Integer.valueOf(Integer.parseInt(addedInputInfo.safe_interval)));//安全间隔期
                            } catch (Exception e) {
                                T.showShort(UnpublishedFarmWorkActivity.this, "安全间隔期输入错误！");
                                return null;
                            }
                            // When present, application_process replaces the value just put under
                            // application_method.
                            if (!TextUtils.isEmpty(addedInputInfo.application_process)) {
                                jsonObjectInputRecord.put("application_method", addedInputInfo.application_process);//应用过程说明
                            }
                            jsonObjectInputRecord.put("crops", addedInputInfo.applicable_crop);//适用作物
                            jsonObjectInputRecord.put("nutrient_content", addedInputInfo.nutrient_content);//养分含量
                            jsonObjectInputRecord.put("registration_no", addedInputInfo.regist_id);//登记证号
                            jsonObjectInputRecord.put("goods_batch_id",
                                    TextUtils.isEmpty(addedInputInfo.goods_batch_id_lists) ? null : addedInputInfo.goods_batch_id_lists);//批次id集合
                            jsonObjectInputRecord.put("farmer_info_id", addedInputInfo.farmer_info_id);
                            jsonObjectInputRecord.put("temp_input_id", addedInputInfo.temp_input_id);
                            jsonObjectInputRecord.put("net_content", addedInputInfo.net_content);//净含量
                            jsonObjectInputRecord.put("pack_spec", addedInputInfo.pack_spec);//包装规格
                            jsonObjectInputRecord.put("goods_storage_type_id", addedInputInfo.goods_storage_type_id);
                            jsonObjectInputRecord.put("expire_date", addedInputInfo.expire_date);
                            jsonObjectInputRecord.put("goods_unit", addedInputInfo.goods_unit_id);//单位
                            jsonObjectInputRecord.put("inputs_image", addedInputInfo.image_url == null ? null : getPictureJson(addedInputInfo.image_url));
                        } else {
                            // input_record_id 0 means no saved record yet, so null is sent.
                            jsonObjectInputRecord.put("input_record_id", addedInputInfo.input_record_id == 0 ? null : addedInputInfo.input_record_id);
                            jsonObjectInputRecord.put("input_id", addedInputInfo.input_id);
                            jsonObjectInputRecord.put("amount", addedInputInfo.amount);//添加的数量
                            jsonObjectInputRecord.put("cost", addedInputInfo.goods_total_price);//成本
                            jsonObjectInputRecord.put("net_content", addedInputInfo.net_content);//净含量
                            if (addedInputInfo.goods_info_id != null) {
                                jsonObjectInputRecord.put("goods_info_id", (addedInputInfo.goods_info_id == 0 ? null : addedInputInfo.goods_info_id));//商品Id
                            }
                            jsonObjectInputRecord.put("goods_batch_id",
                                    TextUtils.isEmpty(addedInputInfo.goods_batch_id_lists) ? null : addedInputInfo.goods_batch_id_lists);//批次id集合
                            jsonObjectInputRecord.put("farmer_info_id", addedInputInfo.farmer_info_id);
                        }
                        jsonArray.add(jsonObjectInputRecord);
                    }
                }
                jsonObject.put("input_record_infos", jsonArray);
            } else {
                jsonObject.put("input_record_infos", null);
            }
            // Inputs that StorageInputDao returns from queryStorageInputNoUse are converted to
            // AddedInputInfo and then to JSON under new_add_inputs. The key is omitted when there
            // are none, and the same safety-interval rule applies to them.
            StorageInputDao mStorageInputDao = new StorageInputDao(UnpublishedFarmWorkActivity.this);
            ArrayList<InputsBatchInfo> mInputsBatchInfos = mStorageInputDao.queryStorageInputNoUse();
            ArrayList<AddedInputInfo> newInputs = new ArrayList<>();
            if (mInputsBatchInfos != null && !mInputsBatchInfos.isEmpty()) {
                for (InputsBatchInfo inputsBatchInfo : mInputsBatchInfos) {
                    AddedInputInfo addedInputInfo = new AddedInputInfo();
                    addedInputInfo.input_type = inputsBatchInfo.inputs_type;//类型
                    addedInputInfo.inputs_type_id = inputsBatchInfo.inputs_type_id;//投入品类型id
                    addedInputInfo.input_name = inputsBatchInfo.goods_info_name;//投入品名称
                    addedInputInfo.input_spec = inputsBatchInfo.unit_info_name;//投入品单位名称
                    addedInputInfo.goods_unit_id = inputsBatchInfo.unit_info_id;//投入品单位id
                    addedInputInfo.net_content = inputsBatchInfo.net_content;//净含量
                    addedInputInfo.goods_storage_type_id = inputsBatchInfo.goods_storage_type_id;//存储类型
                    addedInputInfo.expire_date = inputsBatchInfo.expire_date;//保质期
                    addedInputInfo.pack_spec = inputsBatchInfo.pack_spec;//包装规格
                    addedInputInfo.image_url = inputsBatchInfo.packing_images_url;//商品图片
                    addedInputInfo.temp_input_id = inputsBatchInfo.temp_input_id;//投入品Id
                    addedInputInfo.manufacturer = inputsBatchInfo.manufacturer;//生产厂商
                    addedInputInfo.applicable_standard = inputsBatchInfo.applicable_standard;//使用标准
                    addedInputInfo.effective_constituent = inputsBatchInfo.effective_constituent;//有效成分
                    addedInputInfo.safe_interval = inputsBatchInfo.safe_interval;//安全间隔期
                    addedInputInfo.applicable_method = inputsBatchInfo.applicable_method;//使用方法
                    addedInputInfo.defend_object = inputsBatchInfo.defend_object;//防护对象
                    addedInputInfo.regist_id = inputsBatchInfo.regist_id;//登记号
                    addedInputInfo.nutrient_content = inputsBatchInfo.nutrient_content;//养分含量
                    addedInputInfo.application_process = inputsBatchInfo.application_process;//应用过程说明
                    addedInputInfo.applicable_crop = inputsBatchInfo.applicable_crop;//试用作物
                    addedInputInfo.input_remark = inputsBatchInfo.input_remark;//备注
                    newInputs.add(addedInputInfo);
                }
                JSONArray array = new JSONArray();
                for (AddedInputInfo addedInputInfo : newInputs) {
                    JSONObject jsonObjectInputRecord = new JSONObject();
                    jsonObjectInputRecord.put("input_name", addedInputInfo.input_name);
                    jsonObjectInputRecord.put("input_spec", addedInputInfo.input_spec);
                    jsonObjectInputRecord.put("input_type", addedInputInfo.input_type);
                    jsonObjectInputRecord.put("inputs_type_id", addedInputInfo.inputs_type_id);
                    jsonObjectInputRecord.put("temp_input_id", addedInputInfo.temp_input_id);
                    jsonObjectInputRecord.put("net_content", addedInputInfo.net_content);//净含量
                    jsonObjectInputRecord.put("pack_spec", addedInputInfo.pack_spec);//包装规格
                    jsonObjectInputRecord.put("goods_storage_type_id", addedInputInfo.goods_storage_type_id);
                    jsonObjectInputRecord.put("expire_date", addedInputInfo.expire_date);
                    jsonObjectInputRecord.put("goods_unit", addedInputInfo.goods_unit_id);//单位
                    jsonObjectInputRecord.put("inputs_image", addedInputInfo.image_url == null ? null : getPictureJson(addedInputInfo.image_url));
                    jsonObjectInputRecord.put("data_dic_id", addedInputInfo.applicable_standard);//适用标准
                    jsonObjectInputRecord.put("description", addedInputInfo.input_remark);//备注
                    jsonObjectInputRecord.put("manufacturers", addedInputInfo.manufacturer);//生产厂商
                    jsonObjectInputRecord.put("active_ingredients", addedInputInfo.effective_constituent);//有效成分
                    jsonObjectInputRecord.put("application_method", addedInputInfo.applicable_method);//使用方法
                    jsonObjectInputRecord.put("control_objects", addedInputInfo.defend_object);//防治对象
                    try {
                        jsonObjectInputRecord.put("safety_interval", TextUtils.isEmpty(addedInputInfo.safe_interval) ? null : Integer.valueOf(Integer.parseInt(addedInputInfo.safe_interval)));//安全间隔期
                    } catch (Exception e) {
                        T.showShort(UnpublishedFarmWorkActivity.this, "安全间隔期输入错误！");
                        return null;
                    }
                    if (!TextUtils.isEmpty(addedInputInfo.application_process)) {
                        jsonObjectInputRecord.put("application_method", addedInputInfo.application_process);//应用过程说明
                    }
                    jsonObjectInputRecord.put("crops", addedInputInfo.applicable_crop);//适用作物
                    jsonObjectInputRecord.put("nutrient_content", addedInputInfo.nutrient_content);//养分含量
                    jsonObjectInputRecord.put("registration_no", addedInputInfo.regist_id);//登记证号
                    array.add(jsonObjectInputRecord);
                }
                jsonObject.put("new_add_inputs", array);
            }


            // This null is put before getRequestJson adds its own image_infos, so an encoded local
            // photo added there replaces it.
            if (NetUtil.checkNet(this) && mImagePaths.size() <= 1) {
                jsonObject.put("image_infos", null);
            }
            // The voice additions and deletions are added last.
            return getVoice(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A flag of 1 shows the container and its divider, and any other value hides both; the divider
     * may be null.
     */
    private void setViewVisibility(int Visibility, LinearLayout linearLayout, View view) {
        if (Visibility == 1) {
            linearLayout.setVisibility(View.VISIBLE);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            linearLayout.setVisibility(View.GONE);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据用户配置显示各栏目
     */
    private void setVisualView() {
        setViewVisibility(SharedPreferenceUtil.getUserInfo().work_time_checked, ll_unpublished_farm_labor_hour_container, view_work_time);//劳作时间标志位
        setViewVisibility(SharedPreferenceUtil.getUserInfo().farmer_checked, ll_custom_farm_operator_container, view_opertor);//操作人
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_unpublished_farm_input_container, view_input);//投入品
        setViewVisibility(SharedPreferenceUtil.getUserInfo().cost_checked, ll_custom_farm_cost_container, view_cost);//费用
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_unpublished_farm_agricultural_cost_container, view_agricultural_cost);//农事成本
        setViewVisibility(SharedPreferenceUtil.getUserInfo().sounds_checked, ll_unpublished_farm_voice_remark, view_voice_remark);//语音备注
        setViewVisibility(SharedPreferenceUtil.getUserInfo().imageChecked, ll_unpublished_farm_reference_container, null);//农事操作照片
        if (videoOperate != null && !TextUtils.isEmpty(videoOperate.fileFold)) {
            setViewVisibility(SharedPreferenceUtil.getUserInfo().videoChecked, ll_unpublished_farm_video_player_container, null);
        } else {
            setViewVisibility(0, ll_unpublished_farm_video_player_container, null);
        }
        setViewVisibility(SharedPreferenceUtil.getUserInfo().instrumentChecked, ll_unpublished_farm_machine_container, view_machine);
        // Overrides the input container visibility set above: it needs the role
        // App_ns_manager_inputs as well as inputs_info_checked equal to 1.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_inputs")) {
            if (SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1) {
                ll_unpublished_farm_input_container.setVisibility(View.VISIBLE);
            } else {
                ll_unpublished_farm_input_container.setVisibility(View.GONE);
            }
        } else {
            ll_unpublished_farm_input_container.setVisibility(View.GONE);
        }
    }

    /**
     * Adds sounds_info_add for notes recorded here and sounds_info_del for deleted server notes,
     * and returns the same object it received.
     */
    private JSONObject getVoice(JSONObject jsonObject) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (mVoiceDatas != null && mVoiceDatas.size() > 0) {
                for (VoiceRecorder voiceRecorder : mVoiceDatas) {
                    // Only notes without a server id are uploaded. Each file is read whole, hashed
                    // with MD5 and Base64-encoded without line breaks, with the suffix fixed to
                    // aac.
                    if (voiceRecorder.am_agricultural_sounds_id == 0) {
                        JSONObject voiceJson = new JSONObject();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        try {
                            byte[] byteFile = readInputStream(stream, new FileInputStream(voiceRecorder.file_name));
                            String fileMd5 = MD5.getMD5(byteFile);
                            String fileBase64 = Base64.encodeToString(byteFile, Base64.NO_WRAP);
                            voiceJson.put("suffix", "aac");
                            voiceJson.put("file_name", voiceRecorder.file_name);
                            voiceJson.put("sounds_time", voiceRecorder.sounds_time);
                            voiceJson.put("app_insert_time", voiceRecorder.app_insert_time);
                            voiceJson.put("file_md5", fileMd5);
                            voiceJson.put("file_byte", fileBase64);
                            jsonArray.add(voiceJson);
                        } finally {
                            try {
                                stream.close();
                            } catch (Exception e) {
                                L.e("stream关闭异常", e);
                            }
                        }
                    }
                }

            }
            // An exception while reading, such as a missing file, skips both puts, so neither
            // additions nor deletions are sent; an empty array is omitted as well.
            if (jsonArray.size() > 0) {
                jsonObject.put("sounds_info_add", jsonArray);
            }
            if (delVoiceIds != null && !delVoiceIds.isEmpty()) {
                jsonObject.put("sounds_info_del", delVoiceIds.toArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Copies the stream into the given buffer in blocks of 1024 bytes and closes both streams. An
     * IOException is printed, and the bytes read so far are returned.
     */
    public static byte[] readInputStream(ByteArrayOutputStream stream, InputStream inStream) {
        int len = 0;
        byte[] buffer = new byte[1024];
        try {
            if (inStream != null) {
                while ((len = inStream.read(buffer)) != -1) {
                    stream.write(buffer, 0, len);
                }
            }
            stream.close();
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream.toByteArray();
    }

    /**
     * Each request code updates the field that the publish request reads later. Results other than
     * RESULT_OK change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_FARM_MACHINE) {//选择农机
            if (resultCode == RESULT_OK && data != null) {
                MachineInfo farmMachine = (MachineInfo) data.getSerializableExtra("machineInfo");
                tv_unpublished_farm_machine.setText(farmMachine.instrumentInfoName);//农机
                // The machine id is sent as instrumentId at the next publish.
                mInstrumentId = farmMachine.instrumentInfoId;
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
                if (resultCode == RESULT_OK) {
                    if (cameraFile != null && cameraFile.exists()) {
                        // The file URI is used for display, while the raw path goes to refreTo, so
                        // getRequestJson encodes the file rather than sending it as imageUrl.
                        String imageUri="file:///" + cameraFile.getPath();
                        refreTo=cameraFile.getPath();
                        imageLoader.displayImage(imageUri, iv_unpublished_farm_reference);
                    }
                }

        } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    // The gallery URI is resolved to a file path through the DATA column for
                    // upload, while the image is displayed from the original URI.
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    refreTo=picturePath;
                    cursor.close();
                    imageLoader.displayImage(String.valueOf(selectedImage), iv_unpublished_farm_reference);
                }

            }
        } else if (requestCode == REQUESTCODE_TO_OPERATION_CONTENT) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    OperationType operationType = (OperationType) data.getSerializableExtra("extra_custom_farm_operation_content");
                    if (null != operationType) {
                        // A new operation type replaces the type id, the reference photo, which
                        // becomes the type's image URL, and the video.
                        mRfidTypeId = operationType.type_id;
                        refreTo=operationType.imgUrl;
                        imageLoader.displayImage(refreTo, iv_unpublished_farm_reference);
                        tv_unpublished_farm_operation_content.setText(operationType.type_name);
                        // This local variable shadows the field. setPlanVideo stores it only when
                        // it has a file folder; otherwise the video row is hidden.
                        AgriculturalOperate videoOperate = new AgriculturalOperate();
                        if (operationType.videoId != null && !TextUtils.isEmpty(operationType.fileFold)) {
                            videoOperate.videoId = operationType.videoId;
                            videoOperate.fileFold = operationType.fileFold;
                            videoOperate.thumbnailImageUrl = TextUtils.isEmpty(operationType.thumbnailImageUrl) ? null : operationType.thumbnailImageUrl;
                            videoOperate.videoDuration = TextUtils.isEmpty(operationType.videoDuration) ? null : operationType.videoDuration;
                        }
                        setPlanVideo(videoOperate);
                    }

                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUESTCODE_TO_OPERATOR) {
            if (resultCode == RESULT_OK && data != null) {
                mFarmerInfos.clear();
                // Replaces the whole list. editExistFarmer keeps the loaded snapshot, so the
                // publish diff covers every change made here.
                mFarmerInfos.addAll((Collection<FarmerInfo>) data.getSerializableExtra(EXTRA_CUSTOM_FARM_ADD_OPERATOR));
                formatFarmerShow();
            }
        } else if (requestCode == REQUESTCODE_TO_INPUT_LIST) {
            if (resultCode == RESULT_OK && data != null) {
                AddedInputInfo addedInputInfo = data.getParcelableExtra("extra_add_input_info");
                // Inserted before the placeholder, then the grid and the cost total are refreshed.
                mInputImagePaths.add(mInputImagePaths.size() - 1, addedInputInfo);
                refreshInputsImageGrid();
                refreshPrice();
            }
        }
    }

    /**
     * Shows the video row only when the user's videoChecked flag is 1 and the video has a file
     * folder, and only then stores it in videoOperate.
     */
    private void setPlanVideo(AgriculturalOperate amAgriculturalVideo) {
        if (SharedPreferenceUtil.getUserInfo().videoChecked == 1 && amAgriculturalVideo != null && !TextUtils.isEmpty(amAgriculturalVideo.fileFold)) {
            ll_unpublished_farm_video_player_container.setVisibility(View.VISIBLE);
            Glide.with(this).load(amAgriculturalVideo.thumbnailImageUrl).error(new ColorDrawable(Color.GRAY)).into(iv_unpublished_farm_video_player);
            tv_unpublished_farm_video_player_timer.setText(amAgriculturalVideo.videoDuration);
            videoOperate = amAgriculturalVideo;
        } else {
            ll_unpublished_farm_video_player_container.setVisibility(View.GONE);
        }
    }


    /**
     * 获取图片json
     *
     * @param path
     * @return
     */
    private JSONObject getPictureJson(String path) {
        if (path.startsWith("drawable://")) {
            return null;
        }
        // The suffix is whatever follows the last dot and is compared ignoring case. A path
        // with no dot uses the whole path as the suffix and is rejected.
        String suffix = path.substring(path.lastIndexOf(".") + 1, path.length());
        boolean isSupportFormat = !TextUtils.isEmpty(suffix) && ("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix)
                || "jpeg".equalsIgnoreCase(suffix) || "gif".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix) || "3gp".equalsIgnoreCase(suffix));
        if (isSupportFormat) {
            Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(path, 500, 500);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                JSONObject jsonObject = new JSONObject();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                byte[] byteFiles = stream.toByteArray();
                String md5 = MD5.getMD5(byteFiles);
                String fileBase64 = Base64.encodeToString(byteFiles, Base64.NO_WRAP);
                jsonObject.put("file_byte", fileBase64);
                jsonObject.put("file_md5", md5);
                jsonObject.put("suffix", suffix);
                return jsonObject;
            } finally {
                try {
                    stream.close();
                } catch (Exception e) {
                    L.e("stream关闭异常", e);
                }
                // The bitmap is recycled after encoding, whether or not encoding succeeded.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Builds the same file_byte, file_md5 and suffix object from a local path, and returns an
     * empty object only when the bitmap step throws.
     */
    private JSONObject getImgJson(String path) {
        JSONObject jsonObject = new JSONObject();
        // Same encoding as getPictureJson, but it shows a toast for other formats before
        // returning null.
        String suffix = path.substring(path.lastIndexOf(".") + 1, path.length());
        boolean isSupportFormat = !TextUtils.isEmpty(suffix) && ("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix)
                || "jpeg".equalsIgnoreCase(suffix) || "gif".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix) || "3gp".equalsIgnoreCase(suffix) || "JPEG".equals(suffix));
        if (isSupportFormat) {
            Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(path, 500, 500);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
                byte[] byteFiles = stream.toByteArray();
                String md5 = MD5.getMD5(byteFiles);
                String fileBase64 = Base64.encodeToString(byteFiles, Base64.NO_WRAP);
                jsonObject.put("file_byte", fileBase64);
                jsonObject.put("file_md5", md5);
                jsonObject.put("suffix", suffix);
            } finally {
                try {
                    stream.close();
                } catch (Exception e) {
                    L.e("stream关闭异常", e);
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            return jsonObject;
        } else {
            T.showShort(this, "暂不支持此种图片格式!");
            return null;
        }
    }

    /**
     * 格式化操作人
     */
    private void formatFarmerShow() {
        if (mFarmerInfos != null && mFarmerInfos.size() > 0) {
            StringBuffer fftv_operator = new StringBuffer();
            for (int i = 0; i < mFarmerInfos.size(); i++) {
                int location = i + 1;
                if (location % 3 == 0) {
                    if (location == mFarmerInfos.size()) {
                        fftv_operator.append(mFarmerInfos.get(i).farmer_name);

                    } else {
                        fftv_operator.append(mFarmerInfos.get(i).farmer_name + "\n");
                    }

                } else {
                    fftv_operator.append(mFarmerInfos.get(i).farmer_name + " ");
                }
            }
            tv_unpublished_farm_operator.setText(fftv_operator.toString());
        } else {
            tv_unpublished_farm_operator.setText("");
        }
    }

    /**
     * 获取用工时间
     *
     * @param workTime
     * @return
     */
    private float formatWorkTime(String workTime) {
        float result = 0;
        if (workTime.contains(HOUR)) {
            String[] times = workTime.split(HOUR);
            if (times != null && times.length > 0) {
                if (times.length == 1) {
                    result = Float.parseFloat(times[0]);
                } else {
                    result = Float.parseFloat(times[0]);
                    if (times[1].contains("分钟")) {
                        float minute = Float.parseFloat(times[1].substring(0, times[1].length() - 2)) / 60f;
                        // 分钟折算成小时，保留两位小数
                        result = (float) (result + Math.round(minute * 100f) / 100.0);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 选择照片对话框
     */
    private void showDialog() {
        View contentView = getLayoutInflater().inflate(
                R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(this,
                R.style.transparentFrameWindowStyle);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.FILL_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button cancel = (Button) dialog.findViewById(R.id.btn_chose_cancel);
        Button gallery = (Button) dialog.findViewById(R.id.btn_chose_gallery);
        Button camera = (Button) dialog.findViewById(R.id.btn_chose_camera);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectPicFromLocal();// 从图库中选择
                dialog.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectPicFromCamera();// 拍照
                dialog.dismiss();
            }
        });

    }

    /**
     * 批量发布确认对话框
     */

    private void showBatchCheckDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(this, false);
        dialog.setTitle("发现相似的未发布农事计,是否进行批量发布？");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentRefresh = new Intent();
                intentRefresh.setAction("action_custom_refreshui");
                sendBroadcast(intentRefresh);
                Intent intent = new Intent(UnpublishedFarmWorkActivity.this, BatchReleaseFarmActivity.class);
                intent.putExtra("moreUnpublishFarmWork", mAgriculturalInfos);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
        dialog.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction("action_custom_refreshui");
                sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * 拍照
     */

    private static final int REQUEST_CODE_CAMERA = 24;
    /**
     * Request codes and the camera output file used by the photo pickers; cameraFile is checked in
     * onActivityResult before its path is used.
     */
    private static final int REQUEST_CODE_LOCAL = 25;
    private File cameraFile;
    /**
     * Needs external storage. The file is named after the current milliseconds and passed as
     * EXTRA_OUTPUT, so the camera writes the photo to it.
     */
    private void selectPicFromCamera() {
        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(this, R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        cameraFile = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    /**
     * 选择操作时间
     */

    private void operatingTimeClicked() {//时间控件
        if (null != wstp && wstp.isShowing()) {
            return;
        }

        wstp = new WheelSelectTimePopup(this.getApplicationContext(), 36864, tv_unpublished_farm_operation_time);
        wstp.showAtLocation(et_write_farm_requirement, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * @param time .
     * @return 时间戳.
     */
    private long formatTimeFromString(String time) {// 格式化时间字符串
        long result = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            result = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从图库选择图片
     */
    private void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (NetUtil.checkNet(this)) {
            String path = mInputImagePaths.get(position).image_url;
            boolean isEditState = !TextUtils.isEmpty(path) && path.startsWith(PATH_ADD_PHOTO);
            if (isEditState && ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)
                    || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                    || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant"))) {
                inputClicked();
            }
        } else {
            T.showLong(this, "离线状态下，不能添加投入品信息！");
        }
    }


    /**
     * Temperature and humidity appear only when not null, and the comma goes in only when both are
     * present, e.g. "温度:20℃, 湿度:60%" or "湿度:60%" alone.
     */
    private StringBuilder getEnvironment(com.evdeto.farming.bean.Environment environment) {
        StringBuilder environmentSbd = new StringBuilder();
        if (environment.air_temp != null) {
            environmentSbd.append("温度:");
            environmentSbd.append(NumberHelper.doubleFormatOneNoZero(environment.air_temp.floatValue()) + "℃");
            if (environment.air_humi != null) {
                environmentSbd.append(", ");
            }
        }
        if (environment.air_humi != null) {
            environmentSbd.append("湿度:");
            environmentSbd.append(NumberHelper.doubleFormatOneNoZero(environment.air_humi.floatValue()) + "%");
        }
        return environmentSbd;
    }

    /**
     * 传入添加投入品标记
     */
    private void addInputImagePath() {
        AddedInputInfo addedInputInfo = new AddedInputInfo();
        addedInputInfo.input_record_id = -1;
        addedInputInfo.image_url = PATH_ADD_PHOTO;
        mInputImagePaths.add(addedInputInfo);
    }

    /**
     * 投入品点击进入
     */
    private void inputClicked() {
        Intent intent = new Intent(this, UseInputInfoActivity.class);
        ArrayList<AddedInputInfo> addedInputInfos = new ArrayList<>();
        addedInputInfos.addAll(mInputImagePaths);
        addedInputInfos.remove(addedInputInfos.size() - 1);
        intent.putExtra("extra_add_input_plant_standard", mOperationPlaces);
        intent.putExtra("extra_add_to_add_input", addedInputInfos);
        intent.putExtra("farming_record_flag","add_record");
        intent.putExtra("extra_to_input_list_empty", true);
        startActivityForResult(intent, REQUESTCODE_TO_INPUT_LIST);
    }

    /**
     * Creates the adapter over mVoiceDatas once; later calls only notify it of changes.
     */
    private void refreshVoiceUI() {
        if (mAdapter == null) {
            mAdapter = new FarmRecordVoiceRecorderAdapter(this, mVoiceDatas);
            lv_add_farm_voice_remark.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 正在添加中的投入品图片界面
     */

    private void refreshInputsImageGrid() {
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
            L.i("inputImagePaths.size():" + mInputImagePaths.size());
            if (mInputImagePaths.size() == 1 && mInputImagePaths.get(0).image_url != null && mInputImagePaths.get(0).image_url.startsWith("drawable://")) {
                int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                int columnWidth = width * 2;
                sigv_unpublished_farm_inputs.setColumnWidth(columnWidth);
                ViewGroup.LayoutParams layoutParams2 = sigv_unpublished_farm_inputs.getLayoutParams();
                layoutParams2.width = columnWidth;
                sigv_unpublished_farm_inputs.setLayoutParams(layoutParams2);
            } else {
                int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
                L.i("columnWidth:" + columnWidth);
                sigv_unpublished_farm_inputs.setColumnWidth(columnWidth);
                ViewGroup.LayoutParams layoutParams2 = sigv_unpublished_farm_inputs.getLayoutParams();
                layoutParams2.width = ViewGroup.LayoutParams.FILL_PARENT;
                sigv_unpublished_farm_inputs.setLayoutParams(layoutParams2);
            }
        }
        if (null == mInputAdapter) {
            mInputAdapter = new InputsImageGridAdapter(this, mInputImagePaths, imageLoader, new AnimateFirstDisplayListener());
            sigv_unpublished_farm_inputs.setAdapter(mInputAdapter);
        } else {
            mInputAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Listens for ACTION_REMOVE_INPUT for as long as the activity lives.
     */
    private void registReceiver() {
        removeInputReceiverBroadcast = new RemoveInputReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_REMOVE_INPUT);
        registerReceiver(removeInputReceiverBroadcast, intentFilter);
    }

    /**
     * Sums goods_total_price over the grid, skipping nulls; for example 12.5 and 3 give "15.5". A
     * total of 0 clears the text, and an empty list leaves it unchanged.
     */
    private void refreshPrice() {
        if (mInputImagePaths != null && mInputImagePaths.size() != 0) {
            double price = 0;
            for (int i = 0; i < mInputImagePaths.size(); i++) {
                if (mInputImagePaths.get(i).goods_total_price != null) {
                    price = price + mInputImagePaths.get(i).goods_total_price;
                }
            }
            if (price > 0) {
                tv_unpublished_farm_agricultural_cost.setText(String.valueOf(price));
            } else {
                tv_unpublished_farm_agricultural_cost.setText("");
            }
        }

    }

    /**
     * Removes the grid entry at the broadcast position: it records its input_record_id for the
     * server, drops the matching entries from mEditExistInputs, and refreshes the cost total.
     */
    public class RemoveInputReceiver extends BroadcastReceiver {

        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_REMOVE_INPUT)) {
                int position = intent.getIntExtra(EXTRA_REMOVE_INPIT_POSITION, -1);
                intent.getBooleanExtra(EXTRA_INPUT_RETURN_STORAGE, false);
                // A missing or out-of-range position changes nothing, but the adapter is still
                // notified.
                if (position != -1 && position < mInputImagePaths.size()) {
                    if (null == mDeleteInputIds) {
                        mDeleteInputIds = new ArrayList<>();
                    }
                    mDeleteInputIds.add(mInputImagePaths.get(position).input_record_id);
                    if (null != mEditExistInputs) {
                        for (Iterator<AddedInputInfo> addedInputInfos = mEditExistInputs.iterator(); addedInputInfos.hasNext(); ) {
                            AddedInputInfo addedInputInfo = addedInputInfos.next();
                            if (addedInputInfo.input_record_id == mInputImagePaths.get(position).input_record_id) {
                                addedInputInfos.remove();
                            }
                        }
                    }
                    mInputImagePaths.remove(position);
                    refreshPrice();
                }
                mInputAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded in case onCreate did not reach registration.
        if (null != removeInputReceiverBroadcast) {
            unregisterReceiver(removeInputReceiverBroadcast);
        }
        super.onDestroy();
    }

}
