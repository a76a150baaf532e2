/*
 * Shows one pending farm plan and lets the user turn it into a farm record. onCreate reads the
 * plan id and push state from the intent, registers three broadcast receivers and requests the
 * plan detail. The detail response fills the plan header (requirement, reference image, voice
 * notes, video) and then requests the records tied to the plan. That second response inflates one
 * read-only form per rejected record plus one editable form, and leaves mConView pointing at the
 * editable one; later result handlers and the submit path read from it. Pressing the issue button
 * disables it, builds the request from that form and the shared image, input, voice, farmer,
 * environment and machine state, and posts it; success broadcasts a refresh and finishes, failure
 * re-enables the button.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmRecordVoiceRecorderAdapter;
import com.evdeto.farming.adapter.InputsImageGridAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmWorkagriculturalInfoBean;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.MachineInfo;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.ReviewPlanToRecordBean;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.db.dao.StorageBatchDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.DoubleFormat;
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
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bumptech.glide.Glide;
import com.jimmy.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Its onClick dispatches by view id for the action-bar back button, the issue button, the video
 * container and the edit icon.
 */
public class UnfinishedFarmWorkActivity extends BaseActivity implements OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = UnfinishedFarmWorkActivity.class.getSimpleName();

    /**
     * Request codes matched in onActivityResult, next to the literal codes 21845 (images added
     * through the multi-image picker) and 21862 (one image edited in place).
     */
    private static final int REQUESTCODE_ADDENVIRONMENT = 1;
    private static final int REQUESTCODE_TO_INPUT_LIST = 2;
    private static final int REQUESTCODE_FARM_MACHINE = 6553;
    private static final int REQUESTCODE_TO_OPERATOR = 6;

    /**
     * Broadcast action handled by RemoveInputReceiver; the extra under the key below carries the
     * index into mInputImagePaths to drop, with -1 meaning no index.
     */
    private static final String ACTION_REMOVE_INPUT = "action_remover_input";
    private static final String EXTRA_REMOVE_INPIT_POSITION = "extra_remove_input_position";

    /**
     * Extra key used both to hand the current farmer list to CustomFarmOperatorActivity and to
     * read the chosen list back in onActivityResult.
     */
    private static final String EXTRA_CUSTOM_FARM_ADD_OPERATOR = "extra_to_custom_farm_add_operator";
    public static final String EXTRA_TO_EDIT_ENVIRONMENT = "extra_to_edit_environment";

    /**
     * Hour unit text. It is written into the work-time field and also used as the split separator
     * when that field is parsed back in getBatchRequestJson, so both sides depend on the same
     * string.
     */
    private static final String HOUR = "小时";

    /**
     * Last form inflated in the plan.record response. The loop there builds the editable (record
     * == null) form last, so this points at it; onActivityResult, RemoveInputReceiver, the image
     * grid adapter and getBatchRequestJson all look up views through it, and getBatchRequestJson
     * returns null while it is still null.
     */
    private View mConView;

    private RemoveInputReceiver removeInputReceiverBroadcast;
    private ImageView iv_unfinished_farm_video_player;

    private LinearLayout ll_empty;

    private TextView tv_farm_status_uncheck;
    /**
     * Plan id from the intent extra farmInfoId, -1 when missing; sent with both the detail request
     * and the plan-record request.
     */
    private int mFarmInfoId;
    /**
     * Push state from the intent, -1 when missing; it gates the delete container in initView and
     * is forwarded to FarmPlanEditActivity.
     */
    private int mPushState;

    /**
     * Voice notes recorded for the new record, newest first. The recorder listener caps it at
     * three entries, and getVoice reads each entry's local file when submitting.
     */
    private ArrayList<VoiceRecorder> mVoiceDatas = new ArrayList<>();
    private FarmRecordVoiceRecorderAdapter mAdapter;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.iv_farm_type_bg)
            .showImageForEmptyUri(R.drawable.iv_farm_type_bg)
            .showImageOnFail(R.drawable.iv_farm_type_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();


    private InputsImageGridAdapter mInputAdapter;

    /**
     * Operators chosen for the new record. Seeded from the plan's farmer_infos, replaced wholesale
     * by the operator picker's result, and turned into farmer ids by getAddFarmerIds on submit.
     */
    private ArrayList<FarmerInfo> mFarmerInfos;
    private LinearLayout ll_reject_all_container;

    /**
     * Environment readings; set while building a rejected record's form or from
     * AddEnvironmentActivity's result, and sent on submit unless environment_checked is 0.
     */
    private Environment mEnv;
    private ArrayList<String> mImagePaths;
    private TextView tv_unfinished_farm_video_player_timer;
    /**
     * Captions kept in step with mImagePaths by index: every insert, remove or replace on one list
     * is repeated on the other at the same position.
     */
    private ArrayList<String> mImagePathContents;
    /**
     * Server ids of stored voice notes removed by long-press; created on the first such removal.
     */
    private ArrayList<Integer> delVoiceIds;
    private TextView tv_tunnel_farmtype;
    /**
     * Plan returned by the detail request. It supplies defaults for the editable form, the edit
     * permission check, and ids such as real_plant_id, tunnel_id, base_id and type_id in the
     * submitted record, so no form may be built before it is set.
     */
    private Record mRecord;
    private UnfinishEditFarmPlanReceiver mEditFarmPlanReceiver;
    /**
     * Plant standards handed to UseInputInfoActivity. Starts empty in onCreate and is filled only
     * by inputClicked, so its size is 0 or 1 when getUseInputJson multiplies amounts by it.
     */
    private ArrayList<PlantInfo> operationPlaces;
    /**
     * Voice notes attached to the plan itself and shown in the top list; the top list's click
     * handler plays from here by position.
     */
    private ArrayList<VoiceRecorder> mTopVoiceDatas;
    private FarmRecordVoiceRecorderAdapter mTopAdapter;
    private NoScrollListView lv_top_add_farm_voice_remark;
    private LinearLayout ll_top_unfinished_farm_voice_remark;
    private View view_voice_remark_top;
    private View view_unfinished_farm_reference;
    private LinearLayout ll_unfinished_farm_reference_container;
    private View view_unfinished_farm_requirement;
    /**
     * Machine picked for the new record. Created from the plan's instrument when the plan names
     * one, replaced by SelectFarmMachineActivity's result, and its instrumentInfoId is sent as
     * instrumentId only while this is non-null.
     */
    private MachineInfo mMachineInfo;
    /**
     * Animation view of the voice row currently playing. Each new play resets the previous row to
     * the idle background first, so at most one row animates; onResume resets it as well.
     */
    private View viewanim;
    private TextView tv_unfinished_farm_requirement;
    /**
     * Inputs for the new record, ending with an add entry whose input_record_id is -1. Inserts go
     * before that entry, and getUseInputJson and inputClicked drop the last element before using
     * the list.
     */
    private ArrayList<AddedInputInfo> mInputImagePaths;
    private Button btn_unfinished_farm_issue;
    private ImageView iv_unfinished_farm_reference;
    private LinearLayout ll_unfinished_farm_delete_container;
    private LinearLayout ll_unfinished_farm_video_player_container;
    /**
     * Plan video; set by setPlanVideo only when the video is shown, and passed to
     * PlanVideoPlayerActivity when the container is tapped.
     */
    private AgriculturalOperate videoOperate;
    private LinearLayout ll_unfinished_farm_other_container;
    private ImageView iv_edit_unfinished_farm;
    private LinearLayout ll_unfinished_farm_requirement_container;
    /**
     * 时间选择
     */
    private WheelSelectTimePopup wstp;
    private LinearLayout ll_unfinished_farm_remark_container;
    private View view_operation_content;
    private RelativeLayout rl_unfinished_farm_operation_content_container;
    /**
     * Operation time in epoch millis. Starts as the time the activity object is created and is
     * overwritten by getBatchRequestJson when the form's date parses, before being sent as
     * operate_time.
     */
    private long operate_time=System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unfinished_farm_work);
        //获取主页面传递的数据
        mFarmInfoId = getIntent().getIntExtra("farmInfoId", -1);
        mPushState = getIntent().getIntExtra("pushState", -1);

        operationPlaces = new ArrayList<>();
        mTopVoiceDatas = new ArrayList<>();


        // Either broadcast, for the plan being edited or deleted elsewhere, just finishes this
        // screen. onDestroy unregisters both receivers unconditionally, so both registrations must
        // stay here.
        mEditFarmPlanReceiver = new UnfinishEditFarmPlanReceiver();
        IntentFilter filter = new IntentFilter("action_edit_farm_plan_unfinish");
        registerReceiver(mEditFarmPlanReceiver, filter);

        mDeleteFarmPlanReceiver = new UnfinishDeleteFarmPlanReceiver();
        IntentFilter deleteFilter = new IntentFilter("action_delete_farm_plan_unfinish");
        registerReceiver(mDeleteFarmPlanReceiver, deleteFilter);

        // initView must run before setListener, because setListener uses the button and container
        // fields that initView assigns; the detail request goes last so its response finds every
        // view ready.
        initActionBar();
        initView();
        // Adds the receiver that drops an input from mInputImagePaths by broadcast position.
        registReceiver();
        setListener();
        this.onRequestUnfinishFarmWorkDetail();
    }

    private void initActionBar() {
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        tv_actionbar_title.setText("待完成农事");
    }

    private void initView() {
        tv_tunnel_farmtype = (TextView) findViewById(R.id.tv_tunnel_farmtype);
        tv_farm_status_uncheck = (TextView) findViewById(R.id.tv_farm_status_uncheck);
        iv_edit_unfinished_farm = (ImageView) findViewById(R.id.iv_edit_unfinished_farm);
        rl_unfinished_farm_operation_content_container = (RelativeLayout) findViewById(R.id.rl_unfinished_farm_operation_content_container);
        view_operation_content = findViewById(R.id.view_operation_content);
        tv_unfinished_farm_requirement = (TextView) findViewById(R.id.tv_unfinished_farm_requirement);
        ll_unfinished_farm_requirement_container = (LinearLayout) findViewById(R.id.ll_unfinished_farm_requirement_container);
        view_unfinished_farm_requirement = findViewById(R.id.view_unfinished_farm_requirement);
        lv_top_add_farm_voice_remark = (NoScrollListView) findViewById(R.id.lv_top_add_farm_voice_remark);
        ll_top_unfinished_farm_voice_remark = (LinearLayout) findViewById(R.id.ll_top_unfinished_farm_voice_remark);
        view_voice_remark_top = findViewById(R.id.view_voice_remark_top);
        iv_unfinished_farm_reference = (ImageView) findViewById(R.id.iv_unfinished_farm_reference);
        ll_unfinished_farm_reference_container = (LinearLayout) findViewById(R.id.ll_unfinished_farm_reference_container);
        view_unfinished_farm_reference = findViewById(R.id.view_unfinished_farm_reference);
        ll_unfinished_farm_other_container = (LinearLayout) findViewById(R.id.ll_unfinished_farm_other_container);
        ll_unfinished_farm_remark_container = (LinearLayout) findViewById(R.id.ll_unfinished_farm_remark_container);
        btn_unfinished_farm_issue = (Button) findViewById(R.id.btn_unfinished_farm_issue);
        ll_unfinished_farm_delete_container = (LinearLayout) findViewById(R.id.ll_unfinished_farm_delete_container);
        ll_reject_all_container = (LinearLayout) findViewById(R.id.ll_reject_all_container);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_unfinished_farm_video_player_container = (LinearLayout) findViewById(R.id.ll_unfinished_farm_video_player_container);
        iv_unfinished_farm_video_player = (ImageView) findViewById(R.id.iv_unfinished_farm_video_player);
        tv_unfinished_farm_video_player_timer = (TextView) findViewById(R.id.tv_unfinished_farm_video_player_timer);
        mImagePaths = new ArrayList<String>();
        mImagePathContents = new ArrayList<String>();
        mFarmerInfos = new ArrayList<>();
        mInputImagePaths = new ArrayList<AddedInputInfo>();

        // The delete container shows only when the role key contains the record-management role
        // and the push state equals 0x3; any other state, including the -1 default, hides it.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                && mPushState == 0x3) {
            ll_unfinished_farm_delete_container.setVisibility(View.VISIBLE);
        } else {
            ll_unfinished_farm_delete_container.setVisibility(View.GONE);
        }

        // Plan sections follow the user's settings; setViewVisibility shows a section only for a
        // flag of exactly 1.
        setViewVisibility(SharedPreferenceUtil.getUserInfo().sounds_checked, ll_top_unfinished_farm_voice_remark, view_voice_remark_top);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().imageChecked, ll_unfinished_farm_reference_container, null);
        // videoOperate has not been set yet at this point in onCreate, so the container starts
        // visible; setPlanVideo settles its state once the detail arrives.
        if (videoOperate == null || TextUtils.isEmpty(videoOperate.fileFold)) {
            setViewVisibility(View.VISIBLE, ll_unfinished_farm_video_player_container, null);
        } else {
            setViewVisibility(SharedPreferenceUtil.getUserInfo().videoChecked, ll_unfinished_farm_video_player_container, null);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A voice row may have been animating when the activity paused; resetting it to the idle
        // frame keeps the animation from staying stuck.
        if (null != viewanim) {
            viewanim.setBackgroundResource(R.drawable.v_anim3);
        }
    }


    /**
     * The edit icon is not wired here; setCanOperationItemListener attaches its click listener
     * only when the user may edit the plan.
     */
    private void setListener() {
        this.iv_actionbar_back.setOnClickListener(this);
        btn_unfinished_farm_issue.setOnClickListener(this);
        ll_unfinished_farm_video_player_container.setOnClickListener(this);
    }

    /**
     * Must run after mRecord is set, because every branch reads the plan's user_id or
     * user_level_id.
     */
    private void setCanOperationItemListener() {
        // 判断 是否设置 编辑权限
        if (("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id))) {
            // 社区 1599 的用户只能编辑本人添加的农事信息
            if (mRecord.user_id == SharedPreferenceUtil.getUserInfo().id) {
                iv_edit_unfinished_farm.setVisibility(View.VISIBLE);
                iv_edit_unfinished_farm.setOnClickListener(this);
            } else {
                iv_edit_unfinished_farm.setVisibility(View.GONE);
            }
        } else {
            // 其他用户拥有 农事 者
            if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
                // A smaller own level id than the plan creator's enables editing, an equal one
                // allows only the creator, and a larger one hides the icon. For example, own level
                // 2 against plan level 3 shows the icon; own level 3 against plan level 2 hides
                // it.
                if (SharedPreferenceUtil.getLevelId() < mRecord.user_level_id) {
                    iv_edit_unfinished_farm.setVisibility(View.VISIBLE);
                    iv_edit_unfinished_farm.setOnClickListener(this);
                } else if (SharedPreferenceUtil.getLevelId() == mRecord.user_level_id) {
                    if (mRecord.user_id == SharedPreferenceUtil.getUserInfo().id) {
                        iv_edit_unfinished_farm.setVisibility(View.VISIBLE);
                        iv_edit_unfinished_farm.setOnClickListener(this);
                    } else {
                        iv_edit_unfinished_farm.setVisibility(View.GONE);
                    }
                } else {
                    iv_edit_unfinished_farm.setVisibility(View.GONE);
                }
            } else {
                iv_edit_unfinished_farm.setVisibility(View.GONE);
            }
        }

        // Tapping a plan voice row resets the previous row's animation, starts this row's, then
        // plays the local file when file_name is set or the server URL when it is empty;
        // completion puts the idle frame back.
        lv_top_add_farm_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (viewanim != null) {
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    viewanim = null;
                }
                viewanim = view.findViewById(R.id.id_recorder_anim);
                viewanim.setBackgroundResource(R.drawable.play);
                AnimationDrawable animation = (AnimationDrawable) viewanim.getBackground();
                animation.start();
                if (TextUtils.isEmpty(mTopVoiceDatas.get(position).file_name)) {
                    //播放网络语音备注信息
                    MediaManager.playByUrl(UnfinishedFarmWorkActivity.this, mTopVoiceDatas.get(position).sounds_file_url, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                        }
                    }, 0, viewanim);
                } else {
                    MediaManager.playSound(mTopVoiceDatas.get(position).file_name, new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                        }
                    }, viewanim);
                }

            }
        });


        lv_top_add_farm_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (viewanim != null) {
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    viewanim = null;
                }
                viewanim = view.findViewById(R.id.id_recorder_anim);
                viewanim.setBackgroundResource(R.drawable.play);
                AnimationDrawable animation = (AnimationDrawable) viewanim.getBackground();
                animation.start();
                if (TextUtils.isEmpty(mTopVoiceDatas.get(position).file_name)) {
                    //播放网络语音备注信息
                    MediaManager.playByUrl(UnfinishedFarmWorkActivity.this, mTopVoiceDatas.get(position).sounds_file_url, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                        }
                    }, 0, viewanim);
                } else {
                    MediaManager.playSound(mTopVoiceDatas.get(position).file_name, new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            viewanim.setBackgroundResource(R.drawable.v_anim3);
                        }
                    }, viewanim);
                }

            }
        });
    }


    /**
     * 请求某个农事信息的详情
     */
    private void onRequestUnfinishFarmWorkDetail() {

        // The response returns through onHandleResponse under the same action name, which passes
        // the plan to the permission check and setPlanData.
        JSONObject batchRequestJson = new JSONObject();
        batchRequestJson.put("verify", SharedPreferenceUtil.getVerify());
        batchRequestJson.put("amAgriculturalInfoId", mFarmInfoId);
        executeRequest("app.get.amagriculturalinfo", batchRequestJson.toJSONString(), false);
    }

    /**
     * 根据 计划 id请求 农事记录 信息
     * @param am_agricultural_info_id 计划
     */
    private void onRequestRecordByPlanId(int am_agricultural_info_id) {
        // The app version is added when the package lookup succeeds; otherwise the request is sent
        // without it. WriteMapNullValue keeps null entries in the serialized JSON.
        JSONObject batchRequestJson = new JSONObject();
        batchRequestJson.put("verify", SharedPreferenceUtil.getVerify());
        batchRequestJson.put("farm_plan_id", am_agricultural_info_id);
        try {
            batchRequestJson.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        executeRequest("app.farm.plan.record", JSON.toJSONString(batchRequestJson, SerializerFeature.WriteMapNullValue), false);
    }


    /**
     * Called with the issue button already disabled. A null body means the form was missing, a
     * value failed to parse, or building gave up (a toast may already be shown), so the button is
     * re-enabled and nothing is sent.
     */
    private void onRequestUnfinishFarmWork() {

        JSONObject result = new JSONObject();
        result.put("verify", SharedPreferenceUtil.getVerify());
        JSONObject batchRequestJson = getBatchRequestJson();
        if (batchRequestJson == null) {
            btn_unfinished_farm_issue.setEnabled(true);
            return;
        }

        try {
            batchRequestJson.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        executeRequest("app.farm.record.add", batchRequestJson.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String action, String resultStr) {
        super.onHandleResponse(action, resultStr);
        try {
            if ("app.get.amagriculturalinfo".equals(action)) {
                FarmWorkagriculturalInfoBean resultData = JSON.parseObject(resultStr,
                        FarmWorkagriculturalInfoBean.class);
                if (null != resultData) {
                    if ("INVOKE_SUCCESS".equals(resultData.invoke_result)) {

                        // mRecord must be assigned before both calls below, since the permission
                        // check and the form builders read it.
                        mRecord = resultData.agriculturalInfo;
                        //计划的权限
                        setCanOperationItemListener();
                        setPlanData(resultData.agriculturalInfo);
                    } else {
                        onRequestUnSuccess(resultData.invoke_result,
                                resultData.invoke_message, null);
                    }
                }
            } else if ("app.farm.plan.record".equals(action)) {
                // 通过计划 id 获取记录信息
                ReviewPlanToRecordBean resultData = JSON.parseObject(resultStr,
                        ReviewPlanToRecordBean.class);
                if (null != resultData) {
                    if ("INVOKE_SUCCESS".equals(resultData.invoke_result)) {

                        // 只有 roleKey 包含 App_ns_manager_agricultural_record 时显示记录
                        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
                            // Runs farm_record.size() + 1 times: each index below size builds a
                            // read-only form for that rejected record, and the extra last index
                            // builds the editable form with a null record. For two rejected
                            // records, indexes 0 and 1 are read-only and index 2 is editable; with
                            // none, only index 0 runs and it is editable.
                            for (int i = 0; i < resultData.farm_record.size() + 1; i++) {
                                mConView = View.inflate(UnfinishedFarmWorkActivity.this,R.layout.farm_reject_container,null);
                                if (resultData.farm_record.size() != 0 && i != resultData.farm_record.size()) {
                                    rejectFindViewByIdAndSetListener(mConView, resultData.farm_record.get(i));
                                } else {
                                    rejectFindViewByIdAndSetListener(mConView, null);
                                }
                                // Each form is inserted before the container's last child, so
                                // forms keep their order and stay above whatever view ends the
                                // container.
                                ll_unfinished_farm_other_container.addView(mConView,ll_unfinished_farm_other_container.getChildCount()-1);
                            }
                        }

                    } else {
                        onRequestUnSuccess(resultData.invoke_result,
                                resultData.invoke_message, null);
                    }
                }

            } else if ("app.farm.record.add".equals(action)) {
                JSONObject resultJson = JSON.parseObject(resultStr);
                if ("INVOKE_SUCCESS".equals(resultJson
                        .getString("invoke_result"))) {
                    // RESULT_OK plus the action_custom_refreshui broadcast let the caller and any
                    // listening screen reload before this one closes.
                    setResult(RESULT_OK);
                    Intent intent = new Intent();
                    intent.setAction("action_custom_refreshui");
                    UnfinishedFarmWorkActivity.this.sendBroadcast(intent);

                    UnfinishedFarmWorkActivity.this.btn_unfinished_farm_issue.setEnabled(true);

                    UnfinishedFarmWorkActivity.this.finish();

                } else {

                    // On a server-side error the button is re-enabled and the server's
                    // invoke_message is shown, so the user can correct the form and resend.
                    UnfinishedFarmWorkActivity.this.btn_unfinished_farm_issue.setEnabled(true);
                    T.showShort(UnfinishedFarmWorkActivity.this,
                            resultJson.getString("invoke_message"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(String action, String error) {
        super.onFailure(action, error);
        // A submit that fails on the network re-enables the button, so the user can retry.
        if ("app.farm.record.add".equals(action)) {
            btn_unfinished_farm_issue.setEnabled(true);
        }
    }

    /**
     * Fills the plan header and only then requests the plan's records, so the record forms are
     * built after mRecord exists.
     */
    private void setPlanData(Record record) {


        tv_tunnel_farmtype.setText(String.valueOf(record.tunnel_name + record.type_name));


        tv_unfinished_farm_requirement.setText(TextUtils.isEmpty(record.farmingDemand) ? "--" : record.farmingDemand);

        if (record.image_infos != null && record.image_infos.size() > 0) {
            // Only the last image in image_infos is shown as the reference picture; with none the
            // view keeps its layout image.
            imageLoader.displayImage(record.image_infos.get(record.image_infos.size() - 1).image_url, iv_unfinished_farm_reference);
        }

        if (record.am_agricultural_sounds != null && record.am_agricultural_sounds.size() > 0) {
            // Contents are replaced in place, so mTopVoiceDatas stays the same list object that
            // refreshTopVoiceUI gives its adapter on the first call.
            mTopVoiceDatas.clear();
            mTopVoiceDatas.addAll(record.am_agricultural_sounds);
            refreshTopVoiceUI();
        } else {
            ll_top_unfinished_farm_voice_remark.setVisibility(View.GONE);
            view_voice_remark_top.setVisibility(View.GONE);
        }

        //设置视频播放
        setPlanVideo(record.amAgriculturalVideo);


        //请求记录信息
        onRequestRecordByPlanId(mFarmInfoId);

    }

    /**
     * 设置播放器视频数据
     * @param amAgriculturalVideo
     */
    private void setPlanVideo(AgriculturalOperate amAgriculturalVideo) {

        // The video shows only when the user's videoChecked flag is 1 and the plan has a video
        // with a non-empty fileFold; Glide shows a gray drawable when the thumbnail fails to load.
        if (SharedPreferenceUtil.getUserInfo().videoChecked == 1 && amAgriculturalVideo != null && !TextUtils.isEmpty(amAgriculturalVideo.fileFold)) {
            videoOperate = amAgriculturalVideo;
            ll_unfinished_farm_video_player_container.setVisibility(View.VISIBLE);
            Glide.with(this).load(amAgriculturalVideo.thumbnailImageUrl)
            .error(new ColorDrawable(Color.GRAY)).into(iv_unfinished_farm_video_player);
            tv_unfinished_farm_video_player_timer.setText(amAgriculturalVideo.videoDuration);
        } else {
            ll_unfinished_farm_video_player_container.setVisibility(View.GONE);
        }
    }
    /**
     * 查找批注按钮和编辑按钮的id并设置监听
     */
    private void rejectFindViewByIdAndSetListener(View conView, final Record record) {
        TextView tv_reject_operater_and_time = (TextView) conView.findViewById(R.id.tv_reject_operater_and_time);
        ImageView iv_review_edit = (ImageView) conView.findViewById(R.id.iv_review_edit);
        LinearLayout ll_record_img = (LinearLayout) conView.findViewById(R.id.ll_record_img);
        final ShowImageGridView sigv_add_record = (ShowImageGridView) conView.findViewById(R.id.sigv_add_record);
        View view_record_img = conView.findViewById(R.id.view_record_img);
        LinearLayout ll_input_layout = (LinearLayout) conView.findViewById(R.id.ll_input_layout);
        View view_input = conView.findViewById(R.id.view_input);
        TextView tv_caozuo_name = (TextView) conView.findViewById(R.id.tv_caozuo_name);
        RelativeLayout rl_caozuo_name = (RelativeLayout) conView.findViewById(R.id.rl_caozuo_name);
        View view_line_caozuo_name = conView.findViewById(R.id.view_line_caozuo_name);
        final TextView tv_operating_time = (TextView) conView.findViewById(R.id.tv_operating_time);
        RelativeLayout rl_operating_time = (RelativeLayout) conView.findViewById(R.id.rl_operating_time);
        final NoScrollListView lv_item_farm_voice_remark = (NoScrollListView) conView.findViewById(R.id.lv_item_farm_voice_remark);
        LinearLayout ll_item_voice_remark_container = (LinearLayout) conView.findViewById(R.id.ll_item_voice_remark_container);
        View view_item_voice_remark = conView.findViewById(R.id.view_item_voice_remark);
        TextView tv_flag_work_time = (TextView) conView.findViewById(R.id.tv_flag_work_time);
        final EditText et_work_time = (EditText) conView.findViewById(R.id.et_work_time);
        RelativeLayout rl_work_time = (RelativeLayout) conView.findViewById(R.id.rl_work_time);
        View view_line_work_time = conView.findViewById(R.id.view_line_work_time);
        TextView tv_flag_input_name = (TextView) conView.findViewById(R.id.tv_flag_input_name);
        final ShowImageGridView sigv_add_plan_to_record_inputs = (ShowImageGridView) conView.findViewById(R.id.sigv_add_plan_to_record_inputs);
        TextView tv_custom_farm_agricultural_cost = (TextView) conView.findViewById(R.id.tv_custom_farm_agricultural_cost);
        LinearLayout ll_custom_farm_agricultural_cost_container = (LinearLayout) conView.findViewById(R.id.ll_custom_farm_agricultural_cost_container);
        View view_agricultural_cost = conView.findViewById(R.id.view_agricultural_cost);
        TextView tv_flag_cost = (TextView) conView.findViewById(R.id.tv_flag_cost);
        final TextView tv_cost = (TextView) conView.findViewById(R.id.tv_cost);
        TextView tv_cost_unit = (TextView) conView.findViewById(R.id.tv_cost_unit);
        RelativeLayout rl_costing = (RelativeLayout) conView.findViewById(R.id.rl_costing);
        View view_line_cost = conView.findViewById(R.id.view_line_cost);
        TextView tv_flag_environment = (TextView) conView.findViewById(R.id.tv_flag_environment);
        final TextView tv_environment = (TextView) conView.findViewById(R.id.tv_environment);
        ImageView iv_next_environment = (ImageView) conView.findViewById(R.id.iv_next_environment);
        RelativeLayout rl_environment = (RelativeLayout) conView.findViewById(R.id.rl_environment);
        View view_line_environment = conView.findViewById(R.id.view_line_environment);
        final TextView et_agricultural_machinery = (TextView) conView.findViewById(R.id.et_agricultural_machinery);
        TextView tv_flag_agricultural_machinery = (TextView) conView.findViewById(R.id.tv_agricultural_machinery);
        RelativeLayout rl_remark = (RelativeLayout) conView.findViewById(R.id.rl_remark);
        View view_line_farm_ = conView.findViewById(R.id.view_line_farm_);
        TextView tvTextRemark = (TextView) conView.findViewById(R.id.tvTextRemark);
        EditText et_remark = (EditText) conView.findViewById(R.id.et_remark);
        RelativeLayout rl_remark_agricultural_machinery = (RelativeLayout) conView.findViewById(R.id.rl_remark_agricultural_machinery);
        ImageView iv_reject_tag = (ImageView) conView.findViewById(R.id.iv_reject_tag);
        LinearLayout ll_voice_btn = (LinearLayout) conView.findViewById(R.id.ll_voice_btn);
        AudioRecordButton audio_btn_record_voice = (AudioRecordButton) conView.findViewById(R.id.audio_btn_record_voice);

        if (record != null) {
            //设置批注按钮
            iv_review_edit.setVisibility(View.GONE);
            tv_reject_operater_and_time.setVisibility(View.VISIBLE);
            iv_reject_tag.setVisibility(View.VISIBLE);

            tv_farm_status_uncheck.setVisibility(View.VISIBLE);
            et_remark.setEnabled(false);

            // Rejection line: the formatted reject time, the rejecter's name, then the rejected
            // label.
            tv_reject_operater_and_time.setText(DateManager.getYearDateTime(record.reject_datetime) + " " + record.reject_name + " 驳回");

        } else {
            // The null case is the editable form, so the listeners below are attached only here;
            // read-only forms get none.
            ll_empty.setVisibility(View.VISIBLE);
            iv_review_edit.setVisibility(View.GONE);
            tv_reject_operater_and_time.setVisibility(View.GONE);
            iv_reject_tag.setVisibility(View.GONE);

            et_remark.setEnabled(true);

            iv_review_edit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    T.showShort(UnfinishedFarmWorkActivity.this, "跳转到完成农事计划页");
                }
            });

            //录音监听
            audio_btn_record_voice.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                @Override
                public void onFinished(float sounds_time, String file_name) {
                    // A new recording is kept only while fewer than three exist and only if its
                    // file was written; it goes to the front, so the newest note is listed first.
                    if (mVoiceDatas != null && mVoiceDatas.size() < 3) {
                        VoiceRecorder voiceRecorder = new VoiceRecorder(sounds_time, System.currentTimeMillis(), file_name);

                        File file = new File(file_name);
                        if (file.exists()) {
                            mVoiceDatas.add(0, voiceRecorder);
                            mAdapter.notifyDataSetChanged();
                        }

                        lv_item_farm_voice_remark.setSelection(mVoiceDatas.size() - 1);
                    } else {
                        T.showShort(UnfinishedFarmWorkActivity.this, "语音备注最多只可以添加三条语音信息");
                    }
                }
            });

            sigv_add_record.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // 当只有一张图片的时候添加按钮在第二个item中显示
                    if(mImagePaths.size() == 1 && position == 2){
                        return;
                    }

                    if(position > mImagePaths.size()){
                        return;
                    }

                    if ("drawable://2131231585".equals(mImagePaths.get(position))) {
                        if (mImagePaths.size() >= 7) {
                            T.showShort(UnfinishedFarmWorkActivity.this, "图片最多只能选取6张");
                        } else {
                            Intent intent = new Intent(UnfinishedFarmWorkActivity.this,
                                    AddFarmingMoreImageCommentActivity.class);
                            intent.putExtra("is_edit_image_comment", false);
                            intent.putExtra("extra_res_id", 1);
                            intent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                            intent.putExtra("extra_choice_photo_list", mImagePaths);
                            intent.putExtra("is_for_result", true);
                            intent.putExtra("showVideos", false);
                            startActivityForResult(intent, 21845);
                        }

                    } else {
                        Intent intent = new Intent(UnfinishedFarmWorkActivity.this, AddFarmingRecordImageCommentActivity.class);
                        intent.putExtra("is_edit_image_comment", true); //正在编辑图片（和添加图片时传入false时要分清）
                        intent.putExtra("edit_image_position", position + "");
                        intent.putExtra("extra_res_id", 1);
                        intent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                        intent.putExtra("edit_image_path", mImagePaths.get(position));
                        intent.putExtra("edit_image_content", mImagePathContents.get(position));
                        intent.putExtra("is_for_result", true);
                        intent.putExtra("showVideos", false);
                        startActivityForResult(intent, 21862);
                    }
                }
            });

            // The picker receives the current operators; its result replaces mFarmerInfos in
            // onActivityResult.
            tv_caozuo_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UnfinishedFarmWorkActivity.this, CustomFarmOperatorActivity.class);
                    intent.putExtra(EXTRA_CUSTOM_FARM_ADD_OPERATOR, mFarmerInfos);
                    startActivityForResult(intent, REQUESTCODE_TO_OPERATOR);
                }
            });
            rl_operating_time.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    operatingTimeClicked(tv_operating_time);
                }
            });

            et_work_time.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog returns hour and minute strings; the field is written as hours,
                    // HOUR, minutes, then the minute unit, which is the shape getBatchRequestJson
                    // parses back.
                    HourDataPicker dialog = new HourDataPicker(UnfinishedFarmWorkActivity.this);
                    dialog.setDialogMode(1);
                    dialog.setDate(0, 1);
                    dialog.show();
                    dialog.setDatePickListener(new HourDataPicker.OnDatePickListener() {
                        @Override
                        public void onClick(String hour, String minute) {
                            et_work_time.setText(hour + HOUR + minute + "分钟");
                        }
                    });
                }
            });


            sigv_add_plan_to_record_inputs.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Only the trailing add entry reacts, and only for community 1599 or users
                    // holding either management role; tapping an existing input does nothing here.
                    String image_url = mInputImagePaths.get(position).image_url;
                    if (!TextUtils.isEmpty(image_url) && image_url.startsWith("drawable://2131231585")) {
                        if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id) ||
                                SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") ||
                                SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
                            inputClicked();
                        }
                    }
                }
            });

            tv_environment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UnfinishedFarmWorkActivity.this, AddEnvironmentActivity.class);
                    intent.putExtra(EXTRA_TO_EDIT_ENVIRONMENT, mEnv);
                    startActivityForResult(intent, REQUESTCODE_ADDENVIRONMENT);
                }
            });
            et_agricultural_machinery.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UnfinishedFarmWorkActivity.this, SelectFarmMachineActivity.class);
                    // The machine list is filtered by the plan's base id; the choice comes back
                    // under REQUESTCODE_FARM_MACHINE.
                    intent.putExtra("baseId", String.valueOf(mRecord.base_id));
                    startActivityForResult(intent, REQUESTCODE_FARM_MACHINE);
                }
            });


            //音频播放监听
            lv_item_farm_voice_remark.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    if (viewanim != null) {
                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                        viewanim = null;
                    }
                    viewanim = view.findViewById(R.id.id_recorder_anim);
                    viewanim.setBackgroundResource(R.drawable.play);
                    AnimationDrawable animation = (AnimationDrawable) viewanim.getBackground();
                    animation.start();
                    if (TextUtils.isEmpty(mVoiceDatas.get(position).file_name)) {
                        //播放网络语音备注信息
                        MediaManager.playByUrl(UnfinishedFarmWorkActivity.this, mVoiceDatas.get(position).sounds_file_url, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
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


            //长按删除语音备注 监听
            lv_item_farm_voice_remark.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Playback is released and the row set to idle before the confirm dialog
                    // opens, so nothing keeps playing behind it.
                    MediaManager.release();
                    if (viewanim != null) {
                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                        viewanim = null;
                    }
                    viewanim = view.findViewById(R.id.id_recorder_anim);
                    viewanim.setBackgroundResource(R.drawable.v_anim3);

                    //弹出提示框
                    final MyAlertDialog dialog = new MyAlertDialog(UnfinishedFarmWorkActivity.this, false);
                    dialog.setMessageViewVisibility(View.GONE);
                    dialog.setTitle("您确定要删除这条语音备注吗？");
                    dialog.setTitleColor("#686868");
                    dialog.setTitleViewSize(20);
                    dialog.setTitleViewPadding(40, 0, 40, 0);
                    dialog.setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A non-zero am_agricultural_sounds_id marks a note already stored on
                            // the server, so its id is remembered in delVoiceIds; local recordings
                            // carry 0 and are only dropped from the list.
                            if (mVoiceDatas.get(position).am_agricultural_sounds_id != 0) {
                                if (delVoiceIds == null) {
                                    delVoiceIds = new ArrayList<Integer>();
                                }
                                delVoiceIds.add(mVoiceDatas.get(position).am_agricultural_sounds_id);
                            }
                            mVoiceDatas.remove(position);
                            dialog.dismiss();
                            refreshVoiceUI(lv_item_farm_voice_remark, mVoiceDatas);
                        }
                    });
                    return true;
                }
            });
        }

        if (record == null) {
            // 新增记录：以计划数据为初始值
            addInputImagePath();
            addImagePath();
            refreshImageGrid(sigv_add_record, mImagePaths, false);
            tv_operating_time.setText(DateManager.getYearDateTime(System.currentTimeMillis()));
            // Operators default to the plan's farmers; mFarmerInfos is replaced only when the plan
            // lists at least one.
            formatFarmerShow(tv_caozuo_name, mRecord.farmer_infos);
            if (mRecord.farmer_infos.size() > 0) {
                mFarmerInfos.clear();
                mFarmerInfos.addAll(mRecord.farmer_infos);
            }
            if (mRecord.work_time != null) {
                // Work time is stored as decimal hours and shown as whole hours plus rounded
                // minutes. For 2.5, hours is 2 and minutes 30, giving 2小时30分钟; for 1.0 the minute
                // part is left out, giving 1小时.
                int hours = (int) Math.floor(mRecord.work_time.floatValue());
                double minutes = (mRecord.work_time - hours) * 60f;
                StringBuilder workTime = new StringBuilder();
                workTime.append(hours);
                workTime.append(HOUR);
                if (minutes != 0) {
                    workTime.append((int) Math.round(minutes));
                    workTime.append("分钟");
                }
                et_work_time.setText(workTime);
            }
            ll_item_voice_remark_container.setVisibility(View.VISIBLE);
            view_item_voice_remark.setVisibility(View.VISIBLE);
            ll_voice_btn.setVisibility(View.VISIBLE);
            audio_btn_record_voice.setVisibility(View.VISIBLE);
            refreshLastVoiceUI(lv_item_farm_voice_remark);
            // Clearing the adapter makes refreshInputsImageGrid build a new one for this form's
            // grid. The editable form is built last, so the adapter left in mInputAdapter belongs
            // to it, which RemoveInputReceiver relies on.
            mInputAdapter = null;
            refreshInputsImageGrid(sigv_add_plan_to_record_inputs, mInputImagePaths);
            refreshPrice(tv_custom_farm_agricultural_cost);
            // costing may be null; the field is then empty, which getBatchRequestJson reads as no
            // cost.
            if (mRecord.costing == null) {
                tv_cost.setText("");
            } else {
                tv_cost.setText(String.valueOf(mRecord.costing));
            }
            // A plan naming an instrument pre-selects it, so it is submitted unless the user picks
            // another machine.
            if (!TextUtils.isEmpty(mRecord.instrumentName)) {
                et_agricultural_machinery.setText(mRecord.instrumentName);
                mMachineInfo = new MachineInfo();
                mMachineInfo.instrumentInfoId = mRecord.instrumentId;
            }
        } else {
            // 被驳回的记录：只读显示
            if (record.image_infos.size() > 0) {
                // A read-only record's images go into local lists, leaving mImagePaths, which
                // belongs to the editable form, untouched.
                ArrayList<String> images = new ArrayList<>();
                ArrayList<String> imageContents = new ArrayList<>();
                for (ImageInfo imageInfo : record.image_infos) {
                    images.add(imageInfo.image_url);
                    imageContents.add(imageInfo.content);
                }
                refreshImageGridReject(sigv_add_record, images, true);
            } else {
                ll_record_img.setVisibility(View.GONE);
            }
            formatFarmerShow(tv_caozuo_name, record.farmer_infos);
            tv_operating_time.setText(DateManager.getYearDateTime(record.operate_time));
            if (record.am_agricultural_sounds != null && record.am_agricultural_sounds.size() > 0) {
                ll_item_voice_remark_container.setVisibility(View.VISIBLE);
                view_item_voice_remark.setVisibility(View.VISIBLE);
                // Recording is hidden on read-only forms while existing notes are still listed.
                audio_btn_record_voice.setVisibility(View.GONE);
                refreshVoiceUI(lv_item_farm_voice_remark, record.am_agricultural_sounds);
            } else {
                ll_item_voice_remark_container.setVisibility(View.GONE);
            }
            if (record.work_time != null) {
                int hours = (int) Math.floor(record.work_time.floatValue());
                double minutes = (record.work_time - hours) * 60f;
                StringBuilder workTime = new StringBuilder();
                workTime.append(hours);
                workTime.append(HOUR);
                if (minutes != 0) {
                    workTime.append((int) Math.round(minutes));
                    workTime.append("分钟");
                }
                et_work_time.setText(workTime);
            }
            // Sums each input's cost while copying the input records for display; costs of 12.5
            // and 7.5 show 20.0 as the input cost.
            float inputCost = 0f;
            if (record.input_records.size() > 0) {
                ArrayList<AddedInputInfo> inputs = new ArrayList<>();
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
                    inputs.add(addedInputInfo);
                    inputCost += inputRecord.cost;
                }
                mInputAdapter = null;
                refreshInputsImageGrid(sigv_add_plan_to_record_inputs, inputs);
            } else {
                ll_input_layout.setVisibility(View.GONE);
                view_input.setVisibility(View.GONE);
            }
            if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_inputs")
                    && SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1) {
                ll_input_layout.setVisibility(View.VISIBLE);
            } else {
                ll_input_layout.setVisibility(View.GONE);
            }
            tv_custom_farm_agricultural_cost.setText(String.valueOf(inputCost));
            if (record.costing == null) {
                tv_cost.setText("");
            } else {
                tv_cost.setText(String.valueOf(record.costing));
            }
            // Only temperature and humidity are copied; getEnvironment formats them for the field.
            mEnv = new Environment();
            mEnv.air_temp = record.air_temp;
            mEnv.air_humi = record.air_humi;
            tv_environment.setText(getEnvironment(mEnv).toString());
            if (TextUtils.isEmpty(record.description)) {
                rl_remark_agricultural_machinery.setVisibility(View.GONE);
            } else {
                rl_remark_agricultural_machinery.setVisibility(View.VISIBLE);
                et_remark.setText(record.description);
            }
            et_agricultural_machinery.setText(TextUtils.isEmpty(record.instrumentName) ? "" : record.instrumentName);
        }
        // Each section follows its user flag, where 1 shows it together with its divider and any
        // other value hides both.
        setViewVisibility(SharedPreferenceUtil.getUserInfo().work_time_checked, rl_work_time, view_line_work_time);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().farmer_checked, rl_caozuo_name, view_line_caozuo_name);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_input_layout, view_input);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().cost_checked, rl_costing, view_line_cost);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_custom_farm_agricultural_cost_container, view_agricultural_cost);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().environment_checked, rl_environment, view_line_environment);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().sounds_checked, ll_item_voice_remark_container, view_item_voice_remark);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().instrumentChecked, rl_remark, view_line_farm_);
        // Applied last so it overrides the inputs_info_checked call above: the input section needs
        // both the inputs role and the flag equal to 1.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_inputs")
                && SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1) {
            ll_input_layout.setVisibility(View.VISIBLE);
        } else {
            ll_input_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 处理网络请求中的体，获取JSON
     */
    private JSONObject getBatchRequestJson() {
        if (mConView == null) {
            return null;
        }
        try {
            EditText et_remark = (EditText) mConView.findViewById(R.id.et_remark);
            TextView tv_operating_time = (TextView) mConView.findViewById(R.id.tv_operating_time);
            EditText tv_cost = (EditText) mConView.findViewById(R.id.tv_cost);
            TextView et_work_time = (TextView) mConView.findViewById(R.id.et_work_time);
            String work_time = et_work_time.getText().toString().trim();
            // 备注内容
            String content = et_remark.getText().toString().trim();

            // 操作时间、投入品成本
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.get(Calendar.HOUR_OF_DAY);
            // The form shows only a date, so the current hour and minute are appended to match the
            // yyyy年MM月dd日 HH:mm pattern parsed below.
            String operating_time = tv_operating_time.getText().toString().trim() + " " + mCalendar.get(Calendar.HOUR_OF_DAY) + ":" + mCalendar.get(Calendar.MINUTE);

            String cost = tv_cost.getText().toString().trim();

            // -1 marks an empty cost field; getBatchFarmJson sends null for it.
            float costing = -1f;
            float temp_work_time = 0f;
            // Parses the work-time text back to decimal hours. 2小时30分钟 splits on HOUR into 2 and
            // 30分钟; dropping the last two characters leaves 30, and 30/60 rounded to two places
            // adds 0.5, giving 2.5. 1小时 splits into the single part 1, giving 1.0. Text without
            // HOUR stays 0, which getBatchFarmJson sends as null.
            if (work_time.contains(HOUR)) {
                String[] times = work_time.split(HOUR);
                if (times != null && times.length > 0) {
                    if (times.length == 1) {
                        temp_work_time = Float.parseFloat(times[0]);
                    } else {
                        temp_work_time = Float.parseFloat(times[0]);
                        if (times[1].contains("分钟")) {
                            float f = Float.parseFloat(times[1].substring(0, times[1].length() - 2)) / 60f;
                            temp_work_time += (Math.round(f * 100) / 100d);
                        }
                    }
                }
            }



            if (!TextUtils.isEmpty(cost)) {
                costing = Float.parseFloat(cost);
            }

            if (!TextUtils.isEmpty(operating_time)) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy年MM月dd日 HH:mm", Locale.CHINA);
                // Parsed in GMT+8; text that does not match the pattern throws ParseException,
                // which is caught below, so nothing is sent.
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                operate_time = dateFormat.parse(operating_time).getTime();

            }
            final float mWorkTime = temp_work_time;
            final float mCost = costing;

            JSONObject batchRequestJson = new JSONObject();
            batchRequestJson.put("verify", SharedPreferenceUtil.getVerify());
            JSONObject request_json = getBatchFarmJson(content, mCost, mWorkTime);
            if (request_json == null) {
                return null;
            }
            batchRequestJson.put("farm_record", request_json);
            return batchRequestJson;
        } catch (ParseException e) {
            // Both parse failures are logged and fall through to the null return.
            L.e("parse error", e);
        } catch (NumberFormatException e) {
            L.e("parse error", e);
        }
        return null;
    }


    /**
     * Builds the farm_records payload with one record holding the plan's ids, work time, cost,
     * time, remark, location, environment, machine, inputs and farmers; getVoice and
     * performSendClick then add voice notes and images. Returns null when inputs lack stock, an
     * image suffix is rejected, or anything throws.
     */
    private JSONObject getBatchFarmJson(String content, float costing, float work_time) {

        try {
            JSONObject result = new JSONObject();
            JSONArray farm_records = new JSONArray();
            JSONObject farm_record = new JSONObject();

            farm_record.put("real_plant_id", mRecord.real_plant_id);
            farm_record.put("tunnel_id", mRecord.tunnel_id);
            farm_record.put("farm_plan_id", mRecord != null ? mRecord.farm_record_id : null);
            // Zero work time or a disabled work-time setting sends null; cost follows the same
            // rule with its -1 marker and cost_checked.
            farm_record.put("work_time", (work_time == 0 || SharedPreferenceUtil.getUserInfo().work_time_checked == 0) ? null : work_time);
            farm_record.put("costing", (costing == -1 || SharedPreferenceUtil.getUserInfo().cost_checked == 0) ?
                    null : NumberHelper.doubleFormatTwoNoZero(costing));
            farm_record.put("operate_time", operate_time);
            farm_record.put("content", TextUtils.isEmpty(content) ? null : content);
            farm_record.put("base_id", mRecord.base_id);
            // x carries the app's latitude and y its longitude, read from MyApp at send time.
            farm_record.put("x", MyApp.getInstance().latitude);
            farm_record.put("y", MyApp.getInstance().longitude);
            farm_record.put("air_temp", (mEnv == null || SharedPreferenceUtil.getUserInfo().environment_checked == 0) ? null : mEnv.air_temp);
            farm_record.put("air_humi", (mEnv == null || SharedPreferenceUtil.getUserInfo().environment_checked == 0) ? null : mEnv.air_humi);

            if (mMachineInfo != null) {
                farm_record.put("instrumentId",mMachineInfo.instrumentInfoId);
            }

            // getUseInputJson returns true when a stored input's batches hold less than needed;
            // the toast is shown and the submit stops.
            if (getUseInputJson(farm_record)) {
                T.showShort(this, "抱歉，您选择的投入品数量不足！");
                return null;
            }

            getFarmerJson(farm_record);

            result.put("rfid_type_id", mRecord.type_id);
            farm_records.add(farm_record);
            result.put("farm_records", farm_records);


            // getVoice adds sounds to result, then performSendClick adds images and returns
            // result, or null to abort.
            return performSendClick(getVoice(result));
        } catch (Exception e) {
            L.e("UnfinishedFarmWorkActivity-When invoke performSendClick function, error occurs",e);
        }
        return null;
    }


    /**
     * Writes input_record_infos into the record and returns true only for a stock shortage. With
     * inputs disabled or no list the key is null, and a list holding only the add entry also gives
     * null.
     */
    private boolean getUseInputJson(JSONObject result) {

        if (SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1 && mInputImagePaths != null) {

            JSONArray array = new JSONArray();
            ArrayList<AddedInputInfo> temp_inputs = new ArrayList<>();
            if(null != mInputImagePaths && !mInputImagePaths.isEmpty())
            {
                temp_inputs.addAll(mInputImagePaths);
                // Drops the trailing add entry so it is never sent as an input.
                temp_inputs.remove(temp_inputs.size()-1);
            }
            for (AddedInputInfo addedInputInfo : temp_inputs) {
                JSONObject json = new JSONObject();

                // Zero ids are sent as null, so new input records and inputs without goods info
                // carry no id.
                json.put("input_record_id", addedInputInfo.input_record_id == 0 ? null : addedInputInfo.input_record_id);
                json.put("input_id", addedInputInfo.input_id);
                json.put("amount", addedInputInfo.amount);
                json.put("cost", addedInputInfo.goods_total_price);
                json.put("net_content", addedInputInfo.net_content);
                json.put("goods_info_id", addedInputInfo.goods_info_id == 0 ? null : addedInputInfo.goods_info_id);
                // Stock is checked only for inputs with a storage room. The need is amount times
                // operationPlaces.size(): amount 5 with one plant entry needs 5 and fails if the
                // listed batches total 4. With operationPlaces empty the need is 0 and the check
                // passes.
                if (addedInputInfo.storage_room_id != 0) {
                    json.put("storage_room_id", addedInputInfo.storage_room_id);
                    StorageBatchDao batchDao = new StorageBatchDao(UnfinishedFarmWorkActivity.this);
                    float weight = batchDao.queryTotalWeightByIds(addedInputInfo.goods_batch_id_lists);
                    if ((addedInputInfo.amount * operationPlaces.size()) > weight) {
                        return true;
                    }
                }
                json.put("goods_batch_id", TextUtils.isEmpty(addedInputInfo.goods_batch_id_lists) ? null : addedInputInfo.goods_batch_id_lists);
                json.put("farmer_info_id", addedInputInfo.farmer_info_id);
                array.add(json);
            }

            result.put("input_record_infos", array.isEmpty() ? null : array);

        } else {
            result.put("input_record_infos", null);
        }

        return false;
    }

    /**
     * Adds image_infos for local images only; http and drawable paths are skipped. With just the
     * add marker in mImagePaths the result goes back without image_infos.
     */
    private JSONObject performSendClick(JSONObject result) {

        JSONArray image_infos = new JSONArray();

        if(mImagePaths.size()<=1){
            return result;
        }

        // Stops one short of the end to skip the trailing add marker.
        for (int i = 0; i < mImagePaths.size()-1; i++) {
            String imagePath = mImagePaths.get(i);
            String content = mImagePathContents.get(i);
            if(!imagePath.startsWith("http") && !imagePath.startsWith("drawable")){
                // When checkFileLength rejects a file, the result is returned as built so far,
                // without image_infos.
                if (!ImageUtils.checkFileLength(this, imagePath)) return result;

                // 获取图片的类型后缀
                String type = imagePath.substring((imagePath.lastIndexOf(".")+1), imagePath.length());

                // 验证图片格式（暂时只支持图片格式）
                if(TextUtils.isEmpty(type) || (!("jpg".equalsIgnoreCase(type) || "png".equalsIgnoreCase(type) || "jpeg".equalsIgnoreCase(type) || "gif".equalsIgnoreCase(type) || "bmp".equalsIgnoreCase(type) || "3gp".equalsIgnoreCase(type) || "JPEG".equals(type)))){
                    T.showShort(this, "暂不支持此种图片格式!");
                    // An unsupported suffix returns null, so getBatchFarmJson returns null and
                    // the submission is abandoned.
                    return null;
                }


                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(imagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Coordinates stay 0 unless all four GPS tags exist and convert; a conversion
                // error is ignored and leaves them 0, which is later sent as an empty string.
                float Latitude = 0f;
                float Longitude = 0f;
                String GPSLatitude = null;
                String GPSLatitudeRef = null;
                String GPSLongitude = null;
                String GPSLongitudeRef = null;
                if(null != exif.getAttribute("GPSLatitude")){
                    GPSLatitude = exif.getAttribute("GPSLatitude").toString();
                }
                if(null != exif.getAttribute("GPSLatitudeRef")){
                    GPSLatitudeRef = exif.getAttribute("GPSLatitudeRef").toString();
                }
                if(null != exif.getAttribute("GPSLongitude")){
                    GPSLongitude = exif.getAttribute("GPSLongitude").toString();
                }
                if(null != exif.getAttribute("GPSLongitudeRef")){
                    GPSLongitudeRef = exif.getAttribute("GPSLongitudeRef").toString();
                }
                if (GPSLatitude != null && GPSLatitudeRef != null
                        && GPSLongitude != null && GPSLongitudeRef != null) {
                    try {
                        Latitude = DoubleFormat
                                .convertRationalLatLonToFloat(
                                        GPSLatitude, GPSLatitudeRef);
                        Longitude = DoubleFormat
                                .convertRationalLatLonToFloat(
                                        GPSLongitude, GPSLongitudeRef);
                    } catch (Exception e) {
                    }
                }

                double focal_length_value = 0.0d;
                String FocalLength = "";
                if(null != exif.getAttribute("FocalLength")){
                    FocalLength = exif.getAttribute("FocalLength").toString();
                }
                // FocalLength is a rational such as 4500/1000, which gives 4.5 and is sent as 4.5
                // mm.
                if(!TextUtils.isEmpty(FocalLength)){
                    String[] focalLengthParts = FocalLength.split("/");
                    double numerator = Double.parseDouble(focalLengthParts[0].toString());
                    double denominator = Double.parseDouble(focalLengthParts[1].toString());
                    focal_length_value = numerator / denominator;
                }

                // 压缩图片大小
                Bitmap equalBitmap = ImageUtils.decodeThumbBitmapForFile(imagePath, 500, 500);


                if (ImageUtils.readPictureDegree(imagePath)==90) {
                    equalBitmap = ImageUtils
                            .toturn(equalBitmap, 90);

                } else if (ImageUtils.readPictureDegree(imagePath)==180) {
                    equalBitmap = ImageUtils
                            .toturn(equalBitmap, 180);

                } else if(ImageUtils.readPictureDegree(imagePath)==270){
                    equalBitmap = ImageUtils
                            .toturn(equalBitmap, 270);
                }



                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    JSONObject jsonImage = new JSONObject();
                    // Re-encoded as JPEG at quality 75; the MD5 and Base64 body both come from
                    // these bytes, while suffix still reports the original file extension.
                    equalBitmap.compress(CompressFormat.JPEG, 75, baos);

                    byte[] byte_array_out_const = baos.toByteArray();

                    String file_md5 = MD5.getMD5(byte_array_out_const);

                    jsonImage.put("file_byte", Base64.encodeToString(
                            byte_array_out_const, Base64.NO_WRAP));
                    jsonImage.put("file_md5", file_md5);
                    jsonImage.put("suffix", type);// 图片的类型后缀
                    jsonImage.put("content", content);
                    jsonImage.put("img_height",exif.getAttribute("ImageLength") != null?exif.getAttribute("ImageLength")+" pixels":"");
                    jsonImage.put("img_width",exif.getAttribute("ImageWidth") != null?exif.getAttribute("ImageWidth")+" pixels":"");
                    jsonImage.put("date_time",exif.getAttribute("DateTime") != null?exif.getAttribute("DateTime"):"");
                    jsonImage.put("altitude",exif.getAttribute("GPSAltitude") != null?exif.getAttribute("GPSAltitude")+" metres":"");
                    // Zero coordinates are sent as an empty string rather than 0.
                    jsonImage.put("latitude", Latitude != 0 ? Latitude : "");
                    jsonImage.put("longitude", Longitude != 0 ? Longitude : "");
                    jsonImage.put("model", exif.getAttribute("Model") != null?exif.getAttribute("Model"):"");
                    jsonImage.put("f_number", exif.getAttribute("FNumber") != null ? "F/" + exif.getAttribute("FNumber") : "");
                    jsonImage.put("iso", exif.getAttribute("ISOSpeedRatings") != null? exif.getAttribute("ISOSpeedRatings") : "");
                    jsonImage.put("shutter_speed_value", exif.getAttribute("ExposureTime") != null ? exif.getAttribute("ExposureTime") + " sec" : "");
                    jsonImage.put("focal_length", focal_length_value != 0 ? focal_length_value + " mm" : "");
                    jsonImage.put("exposure_time", "");
                    if(null != exif.getAttribute("ExposureTime")){
                        // 将曝光时间转换为约分后的分数形式
                        String exposure_time =  NumberHelper.doubleFormatfourNoZero(Double.parseDouble(exif.getAttribute("ExposureTime")));
                        String[] exposure_time_array = exposure_time.split("\\.");
                        int temp1 = Integer.parseInt(exposure_time_array[0]);
                        int temp2 = Integer.parseInt(exposure_time_array[1]);
                        int temp2_length = exposure_time_array[1].length();

                        int exposure_time_int = (int) (temp1 * Math.pow(10,temp2_length) + temp2);

                        int temp3 =  (int) Math.pow(10,temp2_length);
                        int gongyueshu = NumberHelper.getGongYueShu(exposure_time_int, temp3);
                        temp1 = exposure_time_int/gongyueshu;
                        temp2 = temp3/gongyueshu;
                        exposure_time = temp1 + "/" + temp2;

                        jsonImage.put("exposure_time", exif.getAttribute("ExposureTime") != null ? exposure_time + " S" : "");
                    }

                    jsonImage.put("lens_model", exif.getAttribute("Make") != null? exif.getAttribute("Make") : "");
                    image_infos.add(jsonImage);
                } finally {
                    try {
                        baos.close();
                    } catch (Exception e) {
                        L.e("stream关闭异常", e);
                    }
                    if (!equalBitmap.isRecycled()) {
                        equalBitmap.recycle();
                    }
                }
            }
        }


        result.put("image_infos", image_infos);

        return result;
    }

    private JSONObject getPictureJson(String imagePath) {

        if(imagePath.startsWith("drawable://")){
            return null;
        }
        // 获取图片的类型后缀
        String type = imagePath.substring((imagePath.lastIndexOf(".")+1), imagePath.length());

        // 验证图片格式（暂时只支持图片格式）
        if(TextUtils.isEmpty(type) || (!("jpg".equalsIgnoreCase(type) || "png".equalsIgnoreCase(type) || "jpeg".equalsIgnoreCase(type) || "gif".equalsIgnoreCase(type) || "bmp".equalsIgnoreCase(type) || "3gp".equalsIgnoreCase(type)))){
            return null;
        }

        // 压缩图片大小
        Bitmap equalBitmap = ImageUtils.decodeThumbBitmapForFile(imagePath, 500, 500);

        JSONObject jsonImage = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            jsonImage = new JSONObject();
            equalBitmap.compress(CompressFormat.JPEG, 75, baos);
            byte[] byte_array_out_const = baos.toByteArray();
            String file_md5 = MD5.getMD5(byte_array_out_const);
            jsonImage.put("file_byte", Base64.encodeToString(
                    byte_array_out_const, Base64.NO_WRAP));
            jsonImage.put("file_md5", file_md5);
            jsonImage.put("suffix", type);// 图片的类型后缀
        } finally {
            try {
                baos.close();
            } catch (Exception e) {
                L.e("stream关闭异常", e);
            }

            if (!equalBitmap.isRecycled()) {
                equalBitmap.recycle();
            }

        }
        return jsonImage;
    }

    /**
     * Base64-encodes each recorded note's file with its MD5 and timing. sounds_infos is attached
     * only when sounds_checked is 1 and at least one note was read; any read error is printed and
     * the json goes back without sounds.
     */
    private JSONObject getVoice(JSONObject json) {
        JSONArray sounds_infos = new JSONArray();

        try {
            if (mVoiceDatas != null && mVoiceDatas.size() > 0) {
                for (VoiceRecorder voiceRecorder : mVoiceDatas) {
                    JSONObject sounds_info = new JSONObject();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        byte[] bytes = CustomAddFarmActivity.readInputStream(
                                baos, new FileInputStream(
                                        voiceRecorder.file_name));
                        String share_file_md5 = MD5.getMD5(bytes);
                        String share_file_byte = Base64.encodeToString(
                                bytes, Base64.NO_WRAP);
                        // Every note is labeled with suffix aac regardless of its file name.
                        sounds_info.put("suffix", "aac");
                        sounds_info.put("file_name", voiceRecorder.file_name);
                        sounds_info.put("sounds_time", voiceRecorder.sounds_time);
                        sounds_info.put("app_insert_time", voiceRecorder.app_insert_time);
                        sounds_info.put("file_md5", share_file_md5);
                        sounds_info.put("file_byte", share_file_byte);

                        sounds_infos.add(sounds_info);

                    } finally {
                        try {
                            baos.close();
                        } catch (Exception e) {
                            L.e("stream关闭异常", e);
                        }
                    }
                }
            }

            if (SharedPreferenceUtil.getUserInfo().sounds_checked == 1) {
                if (sounds_infos.size() > 0) {
                    json.put("sounds_infos", sounds_infos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Sends the operators' farmer ids only when the farmer setting is 1 and at least one operator
     * is chosen; otherwise farmer_infos is left out.
     */
    private void getFarmerJson(JSONObject request_json) {
        if (SharedPreferenceUtil.getUserInfo().farmer_checked == 1 && mFarmerInfos != null && mFarmerInfos.size() >= 1) {
            request_json.put("farmer_infos", getAddFarmerIds().toArray());
        }
    }

    /**
     * Returns null for an empty list; getFarmerJson calls it only with a non-empty one.
     */
    private ArrayList<Integer> getAddFarmerIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (FarmerInfo info : mFarmerInfos) {
            ids.add(info.farmer_id);
        }
        return ids.isEmpty() ? null : ids;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取选择农机返回的数据
        if (requestCode == REQUESTCODE_FARM_MACHINE) {
            if (resultCode == RESULT_OK && data != null) {
                mMachineInfo = (MachineInfo) data.getSerializableExtra("machineInfo");

                TextView et_agricultural_machinery = (TextView) mConView.findViewById(R.id.et_agricultural_machinery);
                et_agricultural_machinery.setText(mMachineInfo.instrumentInfoName);
            }
        } else if (requestCode == REQUESTCODE_TO_OPERATOR) { //选择农事操作人员返回的数据
            if (resultCode == RESULT_OK && data != null) {
                mFarmerInfos.clear();
                mFarmerInfos.addAll(
                        (Collection<? extends FarmerInfo>)
                                data.getSerializableExtra(EXTRA_CUSTOM_FARM_ADD_OPERATOR));

                TextView tv_caozuo_name = (TextView) mConView.findViewById(R.id.tv_caozuo_name);
                formatFarmerShow(tv_caozuo_name, mFarmerInfos);
            }
        }else if(requestCode == 21845){ //添加图片返回的数据
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> images = data
                        .getStringArrayListExtra("extra_selected_paths");
                ArrayList<String> imageContents = data
                        .getStringArrayListExtra("extra_selected_paths_content");
                //添加视频是返回给客户端的特定的值，需要判断是否是视频
                if (images.size() > 0){
                    // The add-image result may carry a video entry, recognized by containing ==,
                    // first. A lone video is rejected with a toast; a video followed by images is
                    // dropped and the images are kept.
                    if(images.size() == 1 && images.get(0).contains("==")){
                        images.remove(0);
                        imageContents.remove(0);
                        ToastUtils.showShortToast(UnfinishedFarmWorkActivity.this,"不能添加视频");
                        return;
                    }

                    if(images.size() > 1 && images.get(0).contains("==")){
                        images.remove(0);
                        imageContents.remove(0);
                    }
                }

                // If any returned path is already in the list, none of the batch is added.
                for (int i = 0; i < mImagePaths.size(); i++) {
                    for (int j = 0; j < images.size(); j++) {
                        if (images.get(j).equals(mImagePaths.get(i))) {
                            T.showShort(getApplicationContext(),
                                    "您已添加过该图片!");
                            return;
                        }
                    }
                }
                // Inserted at size - 1 so the add marker stays last; captions go in at the same
                // index.
                mImagePaths.addAll(mImagePaths.size() - 1, images);
                mImagePathContents.addAll(mImagePathContents.size() - 1, imageContents);
                ShowImageGridView sigv_add_record = (ShowImageGridView) mConView.findViewById(R.id.sigv_add_record);
                refreshImageGrid(sigv_add_record, mImagePaths, false);
            }
        } else if (requestCode == REQUESTCODE_TO_INPUT_LIST) { //添加投入品返回的数据
            if (resultCode == RESULT_OK && data != null) {
                AddedInputInfo addInputInfo = data
                        .getParcelableExtra("extra_add_input_info");

                // The new input goes before the add entry, then the grid and the summed cost are
                // refreshed.
                mInputImagePaths.add(mInputImagePaths.size() - 1, addInputInfo);

                TextView tv_custom_farm_agricultural_cost = (TextView) mConView.findViewById(R.id.tv_custom_farm_agricultural_cost);
                ShowImageGridView sigv_add_plan_to_record_inputs = (ShowImageGridView) mConView.findViewById(R.id.sigv_add_plan_to_record_inputs);
                refreshInputsImageGrid(sigv_add_plan_to_record_inputs, mInputImagePaths);
                refreshPrice(tv_custom_farm_agricultural_cost);

            }
        } else if (requestCode == REQUESTCODE_ADDENVIRONMENT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    mEnv = data.getParcelableExtra("extra_env_data");
                    if (mEnv != null) {
                        StringBuilder text = getEnvironment(mEnv);

                        TextView tv_environment = (TextView) mConView.findViewById(R.id.tv_environment);
                        tv_environment.setText(text.toString());
                    }

                }
                // The keyboard is kept hidden after returning from the environment picker,
                // including when it returned no data.
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } else if(requestCode == 21862){
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = data
                        .getStringArrayListExtra("extra_selected_paths");
                ArrayList<String> imageContents = data
                        .getStringArrayListExtra("extra_selected_paths_content");
                // The editor returns one image and the position it was started with; that slot is
                // replaced in both parallel lists.
                int position = Integer.valueOf(data
                        .getStringExtra("edit_image_position"));

                mImagePaths.remove(position);
                mImagePaths.add(position,images.get(0));//一次只能编辑图片，也就是说返回的list中size就是1
                mImagePathContents.remove(position);
                mImagePathContents.add(position,imageContents.get(0));//一次只能编辑图片，也就是说返回的list中size就是1
                ShowImageGridView sigv_add_record = (ShowImageGridView) mConView.findViewById(R.id.sigv_add_record);
                refreshImageGrid(sigv_add_record, mImagePaths, false);
            }
        }
    }

    /**
     * Joins temperature and humidity with a comma only when both exist; one alone gives just its
     * part, and none gives empty text.
     */
    private StringBuilder getEnvironment(Environment env) {
        StringBuilder text = new StringBuilder();

        if (env.air_temp != null) {
            text.append("温度:");
            text.append(NumberHelper.doubleFormatOneNoZero(env.air_temp.floatValue()) + "℃");
            text.append(env.air_humi != null ? ", " : "");
        }
        if (env.air_humi != null) {
            text.append("湿度:");
            text.append(NumberHelper.doubleFormatOneNoZero(env.air_humi.floatValue()) + "%");
        }
        return text;
    }

    /**
     * 设置操作时间监听事件
     */
    private void operatingTimeClicked(TextView operating_time) {
        // A tap while the popup is showing is ignored, so only one picker is open; the popup
        // writes into the passed text view.
        if (wstp != null && wstp.isShowing()) {
            return;
        }
        wstp = new WheelSelectTimePopup(getApplicationContext(), 36864, operating_time);

        wstp.showAtLocation(operating_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /***
     * 显示添加的操作人员姓名，每行最多显示三个操作人员的姓名，超过则换行显示
     */
    private void formatFarmerShow(TextView tv,
                                  ArrayList<FarmerInfo> list) {
        // Names are space-separated with a line break after every third. For four names A, B, C, D
        // the text is A B C, a newline, then D followed by a space; exactly three give A B C with
        // nothing after. Null or empty clears the field.
        if(null != list && list.size() > 0){
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                if (((i + 1) % 3) == 0) {
                    if (i + 1 == list.size()) {
                        sb.append(list.get(i).farmer_name);
                    } else {
                        sb.append(list.get(i).farmer_name + "\n");
                    }
                } else {
                    sb.append(list.get(i).farmer_name + " ");
                }
            }
            tv.setText(sb.toString());
        } else {
            tv.setText("");
        }
    }

    /**
     * Appends the add marker and an empty caption together, keeping the two lists the same length.
     */
    private void addImagePath() {
        mImagePaths.add("drawable://2131231585");
        mImagePathContents.add("");
    }



    /**
     * Copies the plan's inputs with their goods, storage, farmer and batch ids so getUseInputJson
     * can check stock; null storage and farmer ids become 0.
     */
    private void addInputImagePath() {
        if (mRecord != null && mRecord.input_records != null && mRecord.input_records.size() > 0) {

            for (InputRecord inputRecord : mRecord.input_records) {
                AddedInputInfo addedInputInfo = new AddedInputInfo();
                addedInputInfo.input_spec = inputRecord.unit_name;
                addedInputInfo.image_url = inputRecord.image_url;
                addedInputInfo.input_id = inputRecord.input_id;
                addedInputInfo.input_name = inputRecord.input_name;
                addedInputInfo.input_type = inputRecord.input_type;
                addedInputInfo.amount = inputRecord.amount;
                addedInputInfo.goods_total_price = inputRecord.cost;
                addedInputInfo.net_content = inputRecord.netContent;
                addedInputInfo.goods_info_id = inputRecord.goodsInfoId;
                addedInputInfo.storage_room_id = inputRecord.storageRoomId == null ? 0 : inputRecord.storageRoomId;
                addedInputInfo.farmer_info_id = inputRecord.farmerInfoId == null ? 0 : inputRecord.farmerInfoId;
                addedInputInfo.goods_batch_id_lists = inputRecord.goodsBatchId;
                mInputImagePaths.add(addedInputInfo);

            }
        }

        // Appended unconditionally after the plan's inputs, so the list ends with the add entry
        // even when the plan has no inputs.
        AddedInputInfo addedInputInfo = new AddedInputInfo();
        addedInputInfo.input_record_id = -1;//仅仅标记是add按钮
        addedInputInfo.image_url = "drawable://2131231585";
        mInputImagePaths.add(addedInputInfo);
    }


    /**
     * Binds a new adapter on each call; used for read-only records and after a long-press delete.
     */
    private void refreshVoiceUI(final NoScrollListView lv_item_farm_voice_remark, ArrayList<VoiceRecorder> mVoiceDatas) {
        FarmRecordVoiceRecorderAdapter mAdapter = new FarmRecordVoiceRecorderAdapter(this, mVoiceDatas);
        lv_item_farm_voice_remark.setAdapter(mAdapter);
    }

    /**
     * Creates the adapter once and afterwards only notifies it, relying on mTopVoiceDatas being
     * refilled in place.
     */
    private void refreshTopVoiceUI() {
        if (mTopAdapter == null) {
            mTopAdapter = new FarmRecordVoiceRecorderAdapter(this, mTopVoiceDatas);
            lv_top_add_farm_voice_remark.setAdapter(mTopAdapter);
        } else {
            mTopAdapter.notifyDataSetChanged();
        }
    }

    private void refreshLastVoiceUI(final NoScrollListView lv_item_farm_voice_remark) {
        // Same create-once rule for mVoiceDatas; the recorder listener later notifies the adapter
        // stored here.
        if (mAdapter == null) {
            mAdapter = new FarmRecordVoiceRecorderAdapter(this, mVoiceDatas);
            lv_item_farm_voice_remark.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * With only the add marker left, the grid is narrowed to twice column_width so the add cell is
     * not stretched; with images it spans the parent. A new adapter is bound on each call.
     */
    private void refreshImageGrid(ShowImageGridView sigv_add_record,
                                  ArrayList<String> mImagePaths, boolean is_look_image_grid) {
        if ((mImagePaths.size() == 1 && mImagePaths.get(0).startsWith("drawable://"))) {
            int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width) * 2;
            sigv_add_record.setColumnWidth(columnWidth);
            LayoutParams params = sigv_add_record.getLayoutParams();
            params.width = columnWidth;
            sigv_add_record.setLayoutParams(params);
        } else {
            int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
            L.i("columnWidth:" + columnWidth);
            sigv_add_record.setColumnWidth(columnWidth);
            LayoutParams params = sigv_add_record.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            sigv_add_record.setLayoutParams(params);
        }

        AddFarmImageGridAdapter mAdapter = new AddFarmImageGridAdapter(
                UnfinishedFarmWorkActivity.this, mImagePaths, imageLoader,
                new AnimateFirstDisplayListener(),is_look_image_grid);
        sigv_add_record.setAdapter(mAdapter);
    }

    /**
     * Same width rule as refreshImageGrid, applied to a read-only record's own image list.
     */
    private void refreshImageGridReject(ShowImageGridView sigv_add_record,
                                        ArrayList<String> imagePaths, boolean is_look_image_grid) {
        if ((imagePaths.size() == 1 && imagePaths.get(0).startsWith("drawable://"))) {
            int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width) * 2;
            sigv_add_record.setColumnWidth(columnWidth);
            LayoutParams params = sigv_add_record.getLayoutParams();
            params.width = columnWidth;
            sigv_add_record.setLayoutParams(params);
        } else {
            int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
            L.i("columnWidth:" + columnWidth);
            sigv_add_record.setColumnWidth(columnWidth);
            LayoutParams params = sigv_add_record.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            sigv_add_record.setLayoutParams(params);
        }

        AddFarmImageGridAdapter mAdapter = new AddFarmImageGridAdapter(
                UnfinishedFarmWorkActivity.this, imagePaths, imageLoader,
                new AnimateFirstDisplayListener(),is_look_image_grid);
        sigv_add_record.setAdapter(mAdapter);
    }

    /**
     * Grid adapter over a list of paths; its delete button removes from the activity's mImagePaths
     * and mImagePathContents by position and rebuilds the editable form's grid.
     */
    public class AddFarmImageGridAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> list = new ArrayList<String>();
        private ImageLoader imageLoader;
        private DisplayImageOptions options;
        private ImageLoadingListener animateFirstListener;
        private boolean isLook;

        public AddFarmImageGridAdapter(Context context, ArrayList<String> list,
                                       ImageLoader imageLoader,
                                       ImageLoadingListener animateFirstListener) {
            this.context = context;
            this.list = list;
            this.imageLoader = imageLoader;
            this.animateFirstListener = animateFirstListener;
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logo)
                    .showImageForEmptyUri(R.drawable.logo)
                    .showImageOnFail(R.drawable.logo)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                    .build();

        }

        public AddFarmImageGridAdapter(Context context, ArrayList<String> list,
                                       ImageLoader imageLoader,
                                       AnimateFirstDisplayListener animateFirstListener,boolean isLook) {
            this.context = context;
            this.list = list;
            this.imageLoader = imageLoader;
            this.animateFirstListener = animateFirstListener;
            this.isLook = isLook;
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logo)
                    .showImageForEmptyUri(R.drawable.logo)
                    .showImageOnFail(R.drawable.logo)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                    .build();

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row's ViewHolder and rebinds the delete handler on every call, so the handler
         * captures the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.grid_item_add_farming, null);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.iv_grid_item_add_farming);
                holder.deleteButton = (ImageView) convertView
                        .findViewById(R.id.bv_grid_item_add_farming);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.deleteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mImagePaths.remove(position);
                    mImagePathContents.remove(position);
                    ShowImageGridView sigv_add_record = (ShowImageGridView) mConView.findViewById(R.id.sigv_add_record);
                    refreshImageGrid(sigv_add_record, mImagePaths, false);

                }
            });

            String path = getItem(position);

            if (path != null) {
                if ((getCount() == 1 && path.startsWith("drawable://"))) {
                    if(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") ||
                            SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")){
                        int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                        LayoutParams params = holder.imageView.getLayoutParams();
                        params.width = columnWidth;
                        holder.imageView.setLayoutParams(params);
                        holder.deleteButton.setVisibility(View.GONE);
                    }else{
                        int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                        LayoutParams params = holder.imageView.getLayoutParams();
                        params.width = columnWidth;
                        holder.imageView.setLayoutParams(params);
                        holder.deleteButton.setVisibility(View.GONE);
                    }

                } else {
                    LayoutParams params = holder.imageView.getLayoutParams();
                    params.width = LayoutParams.MATCH_PARENT;
                    holder.imageView.setLayoutParams(params);
                    // Delete shows only for real images when the grid is not in look mode.
                    if(path.startsWith("drawable://")){
                        holder.deleteButton.setVisibility(View.GONE);
                    }else if(isLook){
                        holder.deleteButton.setVisibility(View.GONE);
                    }else{
                        holder.deleteButton.setVisibility(View.VISIBLE);
                    }
                }

                if (path.startsWith("http://") || path.startsWith("https://")) {
                    imageLoader.displayImage(path, holder.imageView, options,
                            animateFirstListener);
                } else if (path.startsWith("drawable://")) {
                    holder.deleteButton.setVisibility(View.GONE);
                    imageLoader.displayImage(path, holder.imageView, options,
                            animateFirstListener);
                } else if (path.equals("logo.jpg")) {
                    imageLoader.displayImage("", holder.imageView, options,
                            animateFirstListener);
                } else {
                    imageLoader.displayImage("file:///" + path, holder.imageView,
                            options, animateFirstListener);
                }
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
            ImageView deleteButton;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
        case R.id.sigv_unfinished_farm_inputs: //投入物
            if (NetUtil.checkNet(this)) {
                String image_url = mInputImagePaths.get(position).image_url;

                if (!TextUtils.isEmpty(image_url) && image_url.startsWith("drawable://2131231585")) {
                    if ("1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id) ||
                            SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") ||
                            SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
                        inputClicked();
                    }
                }
            } else {
                T.showLong(UnfinishedFarmWorkActivity.this,
                        "离线状态下，不能添加投入品信息！");
            }
            break;

        case R.id.sigv_custom_add_farm://添加的图片网格视图
            if(mImagePaths.size() == 1 && position == 2){
                return;
            }

            if(position > mImagePaths.size()){
                return;
            }

            if ("drawable://2131231585".equals(mImagePaths.get(position))) {
                if (mImagePaths.size() >= 7) {
                    T.showShort(this, "图片最多只能选取6张");
                } else {
                    Intent intent = new Intent(this,
                            AddFarmingMoreImageCommentActivity.class);
                    intent.putExtra("is_edit_image_comment", false);
                    intent.putExtra("extra_res_id", 1);
                    intent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                    intent.putExtra("extra_choice_photo_list", mImagePaths);
                    intent.putExtra("is_for_result", true);
                    startActivityForResult(intent, 21845);
                }

            } else {
            	Intent intent = new Intent(this, AddFarmingRecordImageCommentActivity.class);
                intent.putExtra("is_edit_image_comment", true); //正在编辑图片（和添加图片时传入false时要分清）
            	intent.putExtra("edit_image_position", position + ""); 
                intent.putExtra("extra_res_id", 1);
            	intent.putExtra("extra_photo_num", mImagePaths.size() - 1);
            	intent.putExtra("edit_image_path", mImagePaths.get(position));
            	intent.putExtra("edit_image_content", mImagePathContents.get(position));
                intent.putExtra("is_for_result", true);
            	startActivityForResult(intent, 21845);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Looks up the plant standard for the plan's real_plant_id and opens the input picker with the
     * current inputs minus the add entry; the chosen input comes back under
     * REQUESTCODE_TO_INPUT_LIST.
     */
    private void inputClicked() {
        PlantInfo plantInfo = new PlantInfo();
        PlantInfoDao plantInfoDao = new PlantInfoDao(this);
        int standards = plantInfoDao.queryPlantstandardFromPlantId(String.valueOf(mRecord.real_plant_id));
        plantInfo.plant_standard = standards;
        // Each call resets operationPlaces to a single plant-standard entry. getUseInputJson
        // multiplies input amounts by this count.
        operationPlaces.clear();
        operationPlaces.add(plantInfo);

        Intent intent = new Intent(UnfinishedFarmWorkActivity.this, UseInputInfoActivity.class);

        ArrayList<AddedInputInfo> temp_inputs = new ArrayList<>();
        temp_inputs.addAll(mInputImagePaths);
        temp_inputs.remove(temp_inputs.size() - 1);
        intent.putExtra("extra_add_input_plant_standard", operationPlaces);
        intent.putExtra("extra_add_to_add_input", temp_inputs);
        intent.putExtra("farming_record_flag", "add_record");
        intent.putExtra("extra_to_input_list_empty", true);
        startActivityForResult(intent, REQUESTCODE_TO_INPUT_LIST);
    }

    /**
     * Only users with either management role get the narrow-or-full width layout; the adapter is
     * created while mInputAdapter is null and afterwards just notified.
     */
    private void refreshInputsImageGrid(ShowImageGridView sigv_add_inputs_grid, ArrayList<AddedInputInfo> mInputImagePaths) {
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") ||
                SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {

            L.i("mInputImagePaths.size():" + mInputImagePaths.size());

            if ((mInputImagePaths.size() == 1 && mInputImagePaths.get(0).image_url != null && mInputImagePaths.get(0).image_url.startsWith("drawable://"))) {
                int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width) * 2;
                sigv_add_inputs_grid.setColumnWidth(columnWidth);
                LayoutParams params = sigv_add_inputs_grid.getLayoutParams();
                params.width = columnWidth;
                sigv_add_inputs_grid.setLayoutParams(params);
            } else {
                int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
                L.i("columnWidth:" + columnWidth);
                sigv_add_inputs_grid.setColumnWidth(columnWidth);
                LayoutParams params = sigv_add_inputs_grid.getLayoutParams();
                params.width = LayoutParams.MATCH_PARENT;
                sigv_add_inputs_grid.setLayoutParams(params);
            }
        }

        if(mInputAdapter == null){
            mInputAdapter = new InputsImageGridAdapter(this, mInputImagePaths, imageLoader, new AnimateFirstDisplayListener());
            sigv_add_inputs_grid.setAdapter(mInputAdapter);
        }else{
            mInputAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Sums goods_total_price over all entries, skipping nulls; a total above 0 is shown, otherwise
     * the field is emptied. Inputs of 3.0 and 4.5 show 7.5. An empty or null list leaves the field
     * unchanged.
     */
    private void refreshPrice(TextView tv_costing) {
        if (mInputImagePaths != null && mInputImagePaths.size() != 0) {
            double cost = 0;
            for (int i = 0; i < mInputImagePaths.size(); i++) {
                if (mInputImagePaths.get(i).goods_total_price != null) {
                    cost += mInputImagePaths.get(i).goods_total_price;
                }

            }
            if (cost > 0) {
                tv_costing.setText(String.valueOf(cost));
            } else {
                tv_costing.setText("");
            }

        }
    }

    /**
     * line_view may be null for sections that have no divider.
     */
    private void setViewVisibility(int type, View view, View line_view) {
        if (type == 1) { // 1：显示，其他：隐藏
            view.setVisibility(View.VISIBLE);
            if (line_view != null) {
                line_view.setVisibility(View.VISIBLE);
            }
        } else {
            view.setVisibility(View.GONE);
            if (line_view != null) {
                line_view.setVisibility(View.GONE);
            }
        }
    }


    private void registReceiver() {
        removeInputReceiverBroadcast = new RemoveInputReceiver();
        IntentFilter removeInputFilter = new IntentFilter(ACTION_REMOVE_INPUT);
        registerReceiver(removeInputReceiverBroadcast, removeInputFilter);
    }


    /**
     * Drops the input at the broadcast position when it is in range and updates the cost; the grid
     * adapter is notified in every case.
     */
    public class RemoveInputReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_REMOVE_INPUT)) {
                int position = intent.getIntExtra(EXTRA_REMOVE_INPIT_POSITION, -1);
                if (position != -1 && position < mInputImagePaths.size()) {
                    mInputImagePaths.remove(position);
                    TextView tv_custom_farm_agricultural_cost = (TextView) mConView.findViewById(R.id.tv_custom_farm_agricultural_cost);
                    refreshPrice(tv_custom_farm_agricultural_cost);
                }
                mInputAdapter.notifyDataSetChanged();
            }
        }
    }



    /**
     * Finishes this screen when the plan is edited elsewhere, so a changed plan is not completed
     * from stale data.
     */
    public class UnfinishEditFarmPlanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters all three receivers registered during onCreate before super.onDestroy.
        if (null != removeInputReceiverBroadcast) {
            unregisterReceiver(removeInputReceiverBroadcast);
        }
        unregisterReceiver(mEditFarmPlanReceiver);
        unregisterReceiver(mDeleteFarmPlanReceiver);//撤销


        super.onDestroy();
    }


    private UnfinishDeleteFarmPlanReceiver mDeleteFarmPlanReceiver;
    /**
     * Finishes this screen when the plan is deleted elsewhere.
     */
    public class UnfinishDeleteFarmPlanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unfinished_farm_issue:
                // Disabled until the server responds, to block repeated submissions.
                // onHandleResponse and onFailure re-enable it.
                this.btn_unfinished_farm_issue.setEnabled(false);
                this.onRequestUnfinishFarmWork();
                break;
            case R.id.iv_actionbar_back://点击返回

                this.finish();

                break;

            case R.id.iv_edit_unfinished_farm:
                // Opens the plan editor with the whole plan and the push state; this case is
                // reached only after setCanOperationItemListener attached the listener.
                Intent intent = new Intent(this, FarmPlanEditActivity.class);
                intent.putExtra("extra_to_edit_farming", mRecord);
                intent.putExtra("pushState", mPushState);
                startActivity(intent);
                break;
            case R.id.ll_unfinished_farm_video_player_container:
                // Passes videoOperate, which setPlanVideo sets when the plan has a video to show.
                Intent intent1 = new Intent();
                intent1.setClass(UnfinishedFarmWorkActivity.this, PlanVideoPlayerActivity.class);
                intent1.putExtra("video_play", this.videoOperate);
                this.startActivity(intent1);
                break;
            default:
                break;
        }
    }
}
