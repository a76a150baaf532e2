/*
 * Completes a farm plan: it loads the plan by the id passed in the intent, shows it, then loads
 * the records already filed against it and adds one card per record under the plan. The flow is
 * onCreate → onRequestUnfinishFarmWorkDetail → setPlanData → onRequestRecordByPlanId → one
 * rejectFindViewByIdAndSetListener call per record. Rejected records are shown read-only. The
 * unrejected card inflated last becomes mConView, and pickers, grids and broadcasts edit the
 * shared lists behind that card. On submit, getRequestJson reads mConView and those lists and
 * sends one "app.farm.record.edit" request, which broadcasts a refresh and closes the screen on
 * success.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.evdeto.farming.bean.AddFarmRecordResultBean;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmWorkagriculturalInfoBean;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.MachineInfo;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.ReviewPlanToRecordBean;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.db.dao.StorageInputDao;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 完成农事计划
 */
public class FinishFarmWorkActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FinishFarmWorkActivity";
    // 编辑照片的请求码
    private static final int REQUESTCODE_TO_EDIT_PHOTO = 5425;
    // 添加照片请求码
    private static final int REQUESTCODE_TO_ADD_PHOTO = 5426;
    // 首次添加照片前需要编辑
    private static final int REQUESTCODE_TO_EDIT_FIRST_PHONE = 5428;
    // 传递给操作人页面的操作人列表
    public static final String EXTRA_CUSTOM_FARM_ADD_OPERATOR = "extra_to_custom_farm_add_operator";
    // 添加图片的加号占位图
    private static final String PATH_ADD_PHOTO = "drawable://2131231585";
    /**
     * Each request code is distinct, and onActivityResult picks its branch by these codes.
     */
    private static final int REQUESTCODE_TO_OPERATOR = 6;
    private static final int REQUESTCODE_TO_INPUT_LIST = 2;
    /**
     * Action listened for by RemoveInputReceiver. The sender puts the grid position under
     * EXTRA_REMOVE_INPIT_POSITION and the return-to-storage flag under EXTRA_INPUT_RETURN_STORAGE.
     */
    public static final String ACTION_REMOVE_INPUT = "action_remover_input";
    public static final String EXTRA_REMOVE_INPIT_POSITION = "extra_remove_input_position";
    public static final String EXTRA_INPUT_RETURN_STORAGE = "extra_input_return_storage";
    /**
     * Key used to hand the current mEnv to AddEnvironmentActivity so it opens with the values
     * already entered.
     */
    public static final String EXTRA_TO_EDIT_ENVIRONMENT = "extra_to_edit_environment";
    private static final int REQUESTCODE_ADDENVIRONMENT = 1;
    /**
     * Registered in onCreate through registReceiver and unregistered in onDestroy, so it lives
     * exactly as long as the activity.
     */
    private RemoveInputReceiver removeInputReceiverBroadcast;
    /**
     * Used both to build the work-time text ("2小时30分钟") and to split it again in formatWorkTime.
     * Changing it on only one side breaks the parse.
     */
    private static final String HOUR = "小时";
    // 图片编辑的内容
    private ArrayList<String> mImagePathContents;
    private TextView tv_wait_assessment_requirement;
    private Button btn_wait_assessment_delete, btn_wait_assessment_farm_issue;
    /**
     * Current operators of the editable card. setPlanData points it at the plan bean's own list,
     * the operator picker clears and refills it, and getRequestJson compares it with
     * editExistFarmer.
     */
    private ArrayList<FarmerInfo> mFarmerInfos;
    /**
     * Inputs of the editable card. The last entry is the placeholder built by addInputImagePath
     * (input_record_id -1), and real inputs sit before it.
     */
    private ArrayList<AddedInputInfo> mInputImagePaths;
    /**
     * Images of the editable card: server URLs, local file paths, and the placeholder as the last
     * entry.
     */
    private ArrayList<String> mImagePaths;
    /**
     * Copy of the plan's farmers. It is cleared before each fill, so it never holds duplicates
     * across reloads.
     */
    private ArrayList<FarmerInfo> mPlanFarmInfos;
    /**
     * Operate time in epoch milliseconds, set only by formatTimeFromString. If the text is empty
     * or fails to parse, it keeps its previous value, which is 0 before any successful parse.
     */
    private long mJoperateTime;
    /**
     * mFarmPlanId comes from the plan bean's farm_record_id and is sent as farm_plan_id.
     * mFarmRecordId is overwritten for each inflated card.
     */
    private int mFarmPlanId, mFarmRecordId;
    private ArrayList<FarmerInfo> recordFarmInfos;
    /**
     * Id from the "farmInfoId" extra, or -1 when absent. It is sent as amAgriculturalInfoId to
     * fetch the plan.
     */
    private int mFarmInfoId;
    /**
     * Adapter over mVoiceDatas for the editable card. It is created once in refreshLastVoiceUI and
     * only notified afterwards, so it must keep wrapping the same list object.
     */
    private FarmRecordVoiceRecorderAdapter mAdapter;
    /**
     * Adapter over mTopVoiceDatas for the plan's own voice notes at the top of the screen.
     */
    private FarmRecordVoiceRecorderAdapter mTopAdapter;
    private NoScrollListView lv_top_add_farm_voice_remark;
    /**
     * Voice notes of the editable card. New recordings go to index 0, and the recorder callback
     * caps the list at 3. Entries with am_agricultural_sounds_id 0 are local files, which getVoice
     * uploads.
     */
    private ArrayList<VoiceRecorder> mVoiceDatas;
    private ArrayList<VoiceRecorder> mTopVoiceDatas;
    /**
     * Set only by setPlanVideo, and only when video display is enabled and the video has a
     * non-empty fileFold.
     */
    private AgriculturalOperate videoOperate;
    /**
     * input_record_id of each input removed through RemoveInputReceiver. It is created on first
     * removal and sent as input_record_ids, or null while empty.
     */
    private ArrayList<Integer> mDeleteInputs;
    /**
     * One PlantInfo is appended per inflated card. getFarmJson sends the place at index 0, the
     * first card processed.
     */
    private ArrayList<PlantInfo> mOperationPlaces;
    private ArrayList<String> mImageEditId;
    private ArrayList<String> mImageEditUrl;
    /**
     * Together with imageEditContents, it records the images added or edited on this screen. When
     * online, getFarmJson uploads images only if both lists are non-empty.
     */
    private ArrayList<String> mImageEditPaths;
    private ArrayList<String> imageEditContents;
    /**
     * Comma-terminated input_record_id list, for example "12,15,". The empty string means none,
     * and getRequestJson then sends null.
     */
    private String mDeleteInputStorgeIds = "";
    /**
     * Each inflated card overwrites this with its record's temperature and humidity, so it holds
     * the last record processed until AddEnvironmentActivity returns new values.
     */
    private Environment mEnv;
    private LinearLayout ll_top_wait_assessment_voice_remark;
    private View view_voice_remark_top;
    // 编辑页面的View
    private View view_operation_content, view_wait_assessment_reference, view_wait_assessment_requirement;
    // 展示页面的View
    private ImageView iv_edit_wait_assessment, iv_wait_assessment_reference, iv_wait_assessment_video_player;
    private LinearLayout ll_wait_assessment_reference_container, ll_wait_assessment_requirement_container, ll_wait_assessment_operation_content_container,
            ll_wait_assessment_other_container, ll_wait_assessment_video_player_container;
    private LinearLayout ll_wait_assessment_reject_all_container;
    private InputsImageGridAdapter mInputAdapter;
    private TextView tv_wait_assessment_video_player_timer;
    /**
     * Null until SelectFarmMachineActivity returns a machine. After that, its instrumentInfoId
     * replaces the record's instrumentId in getFarmJson.
     */
    private MachineInfo mMachineInfo;
    private static final int REQUESTCODE_FARM_MACHINE = 6553;
    /**
     * Kept so that operatingTimeClicked can refuse to open a second popup while one is showing.
     */
    private WheelSelectTimePopup wstp;
    /**
     * The editable record (reject_state 0) inflated last. getFarmJson takes type_id, base_id and
     * instrumentId from it, and getRequestJson takes farm_record_id.
     */
    private Record mRecord;
    private TextView tv_tunnel_farmtype;
    // 正在播放的语音动画
    private View viewanim;


    /**
     * Rounded display with a radius of 10 and one background image for the loading, empty and
     * failed states, cached both in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.iv_farm_type_bg)
            .showImageForEmptyUri(R.drawable.iv_farm_type_bg)
            .showImageOnFail(R.drawable.iv_farm_type_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();
    /**
     * image_id of each server image deleted from the editable grid. getRequestJson sends them as
     * image_ids, or null when there are none.
     */
    private ArrayList<Integer> intListDelte;
    /**
     * Rebuilt from intListDelte on every submit that has deletions.
     */
    Integer[] intDeletId;
    /**
     * performSendClick appends an ImageInfo for every non-last image on each call. The offline
     * branches of onActivityResult also keep it in step with edits and additions.
     */
    private ArrayList<ImageInfo> image_infos_list;
    /**
     * Server ids of voice notes deleted by long press. It is created lazily and sent as
     * sounds_info_del by getVoice.
     */
    private ArrayList<Integer> delVoiceIds;
    /**
     * Snapshot of the plan's farmers at load time. It is a separate list, so refilling
     * mFarmerInfos does not change it, and getRequestJson diffs the two to find added and removed
     * operators.
     */
    private ArrayList<FarmerInfo> editExistFarmer;
    /**
     * Position string returned by the image edit screens. It is parsed with Integer.parseInt as an
     * index into mImagePaths and mImagePathContents.
     */
    private String mStrImagePosion;
    /**
     * Points at the editable card (reject_state 0) inflated last. Rejected cards never overwrite
     * this field. So getRequestJson, onActivityResult, the image adapter and
     * RemoveInputReceiver all read and write the views of that card only. It stays null until
     * an editable card has been inflated.
     */
    private View mConView;

    /**
     * Allocates every shared list before any request goes out, because the response handlers and
     * adapters add to them. It then builds the views, registers the input-removal receiver and
     * starts the two-step load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_farm_work);
        // -1 is the fallback when the caller passed no id. It is still sent to the server as is.
        mFarmInfoId = getIntent().getIntExtra("farmInfoId", -1);
        mFarmerInfos = new ArrayList<>();
        mPlanFarmInfos = new ArrayList<>();
        recordFarmInfos = new ArrayList<>();
        mInputImagePaths = new ArrayList<>();
        mImagePaths = new ArrayList<>();
        mImagePathContents = new ArrayList<>();
        mImageEditId = new ArrayList<>();
        mImageEditUrl = new ArrayList<>();
        mImageEditPaths = new ArrayList<>();
        imageEditContents = new ArrayList<>();
        image_infos_list = new ArrayList<>();
        intListDelte = new ArrayList<>();
        mOperationPlaces = new ArrayList<>();
        mVoiceDatas = new ArrayList<>();
        mTopVoiceDatas = new ArrayList<>();

        // The views must exist before the detail request, because its response writes straight
        // into them.
        intActionBar();
        initView();
        registReceiver();
        onRequestUnfinishFarmWorkDetail();
    }

    /**
     * Shows only the back image in the custom action bar and sets the title.
     */
    private void intActionBar() {
        setCustomTitle("完成农事计划页");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
    }

    /**
     * Only the back image and the two bottom buttons are wired here. Card controls are wired per
     * card in rejectFindViewByIdAndSetListener.
     */
    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        btn_wait_assessment_delete.setOnClickListener(this);
        btn_wait_assessment_farm_issue.setOnClickListener(this);
    }

    /**
     * Looks up the fixed plan-section views and sets their initial visibility from the user's
     * settings. videoOperate is still null at this point, because onCreate calls this before any
     * response arrives, so the video container starts hidden until setPlanVideo shows it.
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        tv_tunnel_farmtype = (TextView) findViewById(R.id.tv_tunnel_farmtype);

        iv_edit_wait_assessment = (ImageView) findViewById(R.id.iv_edit_wait_assessment);

        // 编辑农事计划的内容
        ll_wait_assessment_operation_content_container = (LinearLayout) findViewById(R.id.ll_wait_assessment_operation_content_container);
        view_operation_content = findViewById(R.id.view_operation_content);
        tv_wait_assessment_requirement = (TextView) findViewById(R.id.tv_wait_assessment_requirement);
        ll_wait_assessment_requirement_container = (LinearLayout) findViewById(R.id.ll_wait_assessment_requirement_container);
        view_wait_assessment_requirement = findViewById(R.id.view_wait_assessment_requirement);


        lv_top_add_farm_voice_remark = (NoScrollListView) findViewById(R.id.lv_top_add_farm_voice_remark);
        ll_top_wait_assessment_voice_remark = (LinearLayout) findViewById(R.id.ll_top_wait_assessment_voice_remark);
        view_voice_remark_top = findViewById(R.id.view_voice_remark_top);
        iv_wait_assessment_reference = (ImageView) findViewById(R.id.iv_wait_assessment_reference);
        ll_wait_assessment_reference_container = (LinearLayout) findViewById(R.id.ll_wait_assessment_reference_container);
        view_wait_assessment_reference = findViewById(R.id.view_wait_assessment_reference);

        ll_wait_assessment_other_container = (LinearLayout) findViewById(R.id.ll_wait_assessment_other_container);
        ll_wait_assessment_reject_all_container = (LinearLayout) findViewById(R.id.ll_wait_assessment_reject_all_container);
        btn_wait_assessment_delete = (Button) findViewById(R.id.btn_wait_assessment_delete);
        btn_wait_assessment_farm_issue = (Button) findViewById(R.id.btn_wait_assessment_farm_issue);

        // 视频控件
        ll_wait_assessment_video_player_container = (LinearLayout) findViewById(R.id.ll_wait_assessment_video_player_container);
        iv_wait_assessment_video_player = (ImageView) findViewById(R.id.iv_wait_assessment_video_player);
        tv_wait_assessment_video_player_timer = (TextView) findViewById(R.id.tv_wait_assessment_video_player_timer);


        // 声音、图片、视频是否显示、隐藏
        setViewVisibility(SharedPreferenceUtil.getUserInfo().sounds_checked, ll_top_wait_assessment_voice_remark, view_voice_remark_top);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().imageChecked, ll_wait_assessment_reference_container, null);
        if (videoOperate != null && !TextUtils.isEmpty(videoOperate.fileFold)) {
            setViewVisibility(SharedPreferenceUtil.getUserInfo().videoChecked, ll_wait_assessment_video_player_container, null);
        } else {
            setViewVisibility(0, ll_wait_assessment_video_player_container, null);
        }

        setListener();
    }

    /**
     * Back and discard both close the screen without saving. Only the submit button builds and
     * sends a request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back: // 返回
                finish();
                break;
            case R.id.btn_wait_assessment_delete: // 放弃
                finish();
                break;
            case R.id.btn_wait_assessment_farm_issue: // 提交
                // Disabled to prevent double submission. It is re-enabled when getRequestJson
                // returns null or the request fails. On success the activity finishes.
                btn_wait_assessment_farm_issue.setEnabled(false);
                onRequestFinishRecord();
                break;
        }
    }

    /**
     * 完成、添加农事计划的请求
     */
    private void onRequestFinishRecord() {
        JSONObject request = getRequestJson();
        if (request == null) {
            btn_wait_assessment_farm_issue.setEnabled(true);
            return;
        }
        executeRequest("app.farm.record.edit", request.toJSONString(), false);
    }

    /**
     * 请求未完成农事计划的详情
     */
    private void onRequestUnfinishFarmWorkDetail() {
        JSONObject data = new JSONObject();
        data.put("verify", SharedPreferenceUtil.getVerify());
        data.put("amAgriculturalInfoId", mFarmInfoId);
        executeRequest("app.get.amagriculturalinfo", data.toJSONString(), false);
    }

    /**
     * 通过计划id请求完成的农事计划详情
     *
     * @param farmPlanId 农事计划id
     */
    private void onRequestRecordByPlanId(int farmPlanId) {
        JSONObject data = new JSONObject();
        data.put("verify", SharedPreferenceUtil.getVerify());
        data.put("farm_plan_id", farmPlanId);
        try {
            data.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        executeRequest("app.farm.plan.record", JSON.toJSONString(data, SerializerFeature.WriteMapNullValue), false);
    }

    /**
     * Dispatches on the flag passed to executeRequest. Any parse or view error inside is caught
     * and only printed, so a bad response leaves the screen as it was.
     */
    @Override
    public void onHandleResponse(String flag, String response) {
        super.onHandleResponse(flag, response);
        try {
            if ("app.get.amagriculturalinfo".equals(flag)) { // 请求未完成农事计划的详情
                FarmWorkagriculturalInfoBean bean = JSON.parseObject(response, FarmWorkagriculturalInfoBean.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        setPlanData(bean.agriculturalInfo);
                    }
                }
            } else if ("app.farm.plan.record".equals(flag)) {
                ReviewPlanToRecordBean bean = JSON.parseObject(response, ReviewPlanToRecordBean.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        if (bean.farm_record != null && bean.farm_record.size() > 0) {
                            // Record cards are built only when the role key string contains
                            // App_ns_manager_agricultural_record. Otherwise no card is inflated,
                            // mConView stays null, and a submit fails in getRequestJson.
                            if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
                                for (int i = 0; i < bean.farm_record.size(); i++) {
                                    // A new card is inflated for each record. The field is
                                    // reassigned only for editable (unrejected) records.
                                    View conView = View.inflate(this, R.layout.farm_reject_container, null);
                                    rejectFindViewByIdAndSetListener(conView, bean.farm_record.get(i));
                                    ll_wait_assessment_reject_all_container.addView(conView);
                                    // With several unrejected records, each later one replaces the
                                    // earlier, so mConView ends on the last editable record in the
                                    // server's order.
                                    if (bean.farm_record.get(i).reject_state == 0) {
                                        mConView = conView;
                                    }
                                }
                            }
                        }
                    } else {
                        onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
                    }
                }
            } else if ("app.farm.record.edit".equals(flag)) { // 完成、添加农事计划的请求
                AddFarmRecordResultBean bean = JSON.parseObject(response, AddFarmRecordResultBean.class);
                if (bean != null) {
                    // On success, two broadcasts tell other screens to refresh, and then this
                    // screen closes. On a non-success result, only the submit button is turned
                    // back on.
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        Intent intent = new Intent();
                        intent.setAction("action_finish_farm_work");
                        sendBroadcast(intent);// 发送广播更新ui

                        Intent intent2 = new Intent();
                        intent2.setAction("action_custom_refreshui");
                        sendBroadcast(intent2);

                        finish();
                    } else {
                        btn_wait_assessment_farm_issue.setEnabled(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the submit request needs recovery here. Failed loads leave the screen as the base class
     * handles them.
     */
    @Override
    public void onFailure(String flag, String error) {
        super.onFailure(flag, error);
        // A submit that fails on the network re-enables the button, so the user can retry.
        if ("app.farm.record.edit".equals(flag)) {
            btn_wait_assessment_farm_issue.setEnabled(true);
        }
    }

    /**
     * Fills the plan section from the first response and then starts the record request, so the
     * records always arrive after plan ids and farmers are set. The reference image shown is the
     * last entry of image_infos.
     */
    private void setPlanData(Record bean) {
        mPlanFarmInfos.clear();
        if (bean.farmer_infos != null) {
            mPlanFarmInfos.addAll(bean.farmer_infos);
        }
        // The plan bean's farm_record_id is what later goes out as farm_plan_id for both the
        // record request and the submit.
        mFarmPlanId = bean.farm_record_id;
        tv_tunnel_farmtype.setText(String.valueOf(bean.tunnel_name + bean.type_name));
        tv_wait_assessment_requirement.setText(TextUtils.isEmpty(bean.description) ? "--" : bean.description);
        if (bean.image_infos != null && bean.image_infos.size() > 0) {
            imageLoader.displayImage(bean.image_infos.get(bean.image_infos.size() - 1).image_url, iv_wait_assessment_reference);
        }
        if (bean.am_agricultural_sounds != null && bean.am_agricultural_sounds.size() > 0) {
            ll_top_wait_assessment_voice_remark.setVisibility(View.VISIBLE);
            if (mTopVoiceDatas != null) {
                mTopVoiceDatas.clear();
            }
            mTopVoiceDatas.addAll(bean.am_agricultural_sounds);
            refreshTopVoiceUI();
        } else {
            ll_top_wait_assessment_voice_remark.setVisibility(View.GONE);
        }
        // mFarmerInfos now shares the bean's list, while editExistFarmer is a copy. When the
        // operator picker clears and refills mFarmerInfos, the snapshot used for the add/remove
        // diff is left intact.
        if (bean.farmer_infos != null) {// 获取计划中的农事操作人
            editExistFarmer = new ArrayList<>();
            mFarmerInfos = bean.farmer_infos;
            editExistFarmer.addAll(bean.farmer_infos);
        }
        AgriculturalOperate ao = bean.amAgriculturalVideo; // 设置视频内容
        setPlanVideo(ao);
        onRequestRecordByPlanId(mFarmPlanId);
    }

    /**
     * The parameter shadows the field. The field is assigned only when video is enabled
     * (videoChecked 1) and the video has a non-empty fileFold, and in every other case the
     * container is hidden.
     */
    private void setPlanVideo(AgriculturalOperate videoOperate) {
        if (SharedPreferenceUtil.getUserInfo().videoChecked == 1) {
            if (videoOperate != null && !TextUtils.isEmpty(videoOperate.fileFold)) {
                this.videoOperate = videoOperate;
                ll_wait_assessment_video_player_container.setVisibility(View.VISIBLE);
                Glide.with(this).load(videoOperate.thumbnailImageUrl).error(new ColorDrawable(Color.GRAY)).into(iv_wait_assessment_video_player);
                tv_wait_assessment_video_player_timer.setText(videoOperate.videoDuration);
            } else {
                ll_wait_assessment_video_player_container.setVisibility(View.GONE);
            }
        } else {
            ll_wait_assessment_video_player_container.setVisibility(View.GONE);
        }
    }

    /**
     * 提交成功未驳回显示填写完成情况
     *
     * @param conView 驳回ＶＩＥＷ
     * @param record  操作对象
     */
    private void rejectFindViewByIdAndSetListener(View conView, final Record record) {
        TextView tv_record_complete_status = (TextView) conView.findViewById(R.id.tv_record_complete_status);// 完成情况
        final TextView tv_reject_operater_and_time = (TextView) conView.findViewById(R.id.tv_reject_operater_and_time);// 填写人，驳回的时间
        ImageView iv_review_edit = (ImageView) conView.findViewById(R.id.iv_review_edit);// 编辑
        LinearLayout li_record_img = (LinearLayout) conView.findViewById(R.id.ll_record_img);// 填写的图片
        ShowImageGridView sigv_Review_Record = (ShowImageGridView) conView.findViewById(R.id.sigv_add_record);
        conView.findViewById(R.id.view_record_img);
        LinearLayout input_layout = (LinearLayout) conView.findViewById(R.id.ll_input_layout);// 操作投入品
        View view_input = conView.findViewById(R.id.view_input);
        LinearLayout li_voice_btn = (LinearLayout) conView.findViewById(R.id.ll_voice_btn);// 语音按钮
        TextView tv_caozuo_name = (TextView) conView.findViewById(R.id.tv_caozuo_name); // 农事操作人
        RelativeLayout rl_caozuo_name = (RelativeLayout) conView.findViewById(R.id.rl_caozuo_name);
        View view_line_caozuo_name = conView.findViewById(R.id.view_line_caozuo_name);
        final TextView tv_operating_time = (TextView) conView.findViewById(R.id.tv_operating_time);// 操作时间
        RelativeLayout rl_operating_time = (RelativeLayout) conView.findViewById(R.id.rl_operating_time);
        // 语音
        final NoScrollListView lv_item_farm_voice_remark = (NoScrollListView) conView.findViewById(R.id.lv_item_farm_voice_remark);
        LinearLayout ll_item_voice_remark_container = (LinearLayout) conView.findViewById(R.id.ll_item_voice_remark_container);
        View view_item_voice_remark = conView.findViewById(R.id.view_item_voice_remark);
        // 工作时长
        TextView tv_flag_work_time = (TextView) conView.findViewById(R.id.tv_flag_work_time);
        final EditText et_work_time = (EditText) conView.findViewById(R.id.et_work_time);
        RelativeLayout rl_work_time = (RelativeLayout) conView.findViewById(R.id.rl_work_time);
        final View view_line_work_time = conView.findViewById(R.id.view_line_work_time);
        // 投入品
        TextView tv_flag_input_name = (TextView) conView.findViewById(R.id.tv_flag_input_name);
        ShowImageGridView sigv_add_plan_to_record_inputs = (ShowImageGridView) conView.findViewById(R.id.sigv_add_plan_to_record_inputs);
        // 费用
        TextView tv_custom_farm_agricultural_cost = (TextView) conView.findViewById(R.id.tv_custom_farm_agricultural_cost);
        LinearLayout ll_custom_farm_agricultural_cost_container = (LinearLayout) conView.findViewById(R.id.ll_custom_farm_agricultural_cost_container);
        View view_agricultural_cost = conView.findViewById(R.id.view_agricultural_cost);
        TextView tv_flag_cost = (TextView) conView.findViewById(R.id.tv_flag_cost);
        final EditText tv_cost = (EditText) conView.findViewById(R.id.tv_cost);
        TextView tv_cost_unit = (TextView) conView.findViewById(R.id.tv_cost_unit);
        RelativeLayout rl_costing = (RelativeLayout) conView.findViewById(R.id.rl_costing);
        View view_line_cost = conView.findViewById(R.id.view_line_cost);
        // 环境
        TextView tv_flag_environment = (TextView) conView.findViewById(R.id.tv_flag_environment);
        final TextView tv_environment = (TextView) conView.findViewById(R.id.tv_environment);
        ImageView iv_next_environment = (ImageView) conView.findViewById(R.id.iv_next_environment);
        RelativeLayout rl_environment = (RelativeLayout) conView.findViewById(R.id.rl_environment);
        View view_line_environment = conView.findViewById(R.id.view_line_environment);
        // 农机具
        TextView et_agricultural_machinery = (TextView) conView.findViewById(R.id.et_agricultural_machinery); // 输入
        TextView tv_agricultural_machinery = (TextView) conView.findViewById(R.id.tv_agricultural_machinery); // 名字
        RelativeLayout rl_remark = (RelativeLayout) conView.findViewById(R.id.rl_remark);
        View view_line_farm_ = conView.findViewById(R.id.view_line_farm_);
        TextView tvTextRemark = (TextView) conView.findViewById(R.id.tvTextRemark);
        final EditText et_remark = (EditText) conView.findViewById(R.id.et_remark);

        RelativeLayout rl_remark_agricultural_machinery = (RelativeLayout) conView.findViewById(R.id.rl_remark_agricultural_machinery);

        // 驳回的图标标志
        ImageView iv_reject_tag = (ImageView) conView.findViewById(R.id.iv_reject_tag);

        AudioRecordButton mAudioButton = (AudioRecordButton) conView.findViewById(R.id.audio_btn_record_voice);

        // Overwritten for every card, so after the loop it holds the id of the last record
        // processed, rejected or not.
        mFarmRecordId = record.farm_record_id;

        // Appends this record's place to mOperationPlaces. Every card adds one, but only index 0
        // is submitted.
        editPlantPlacesData(record);

        // Rejected cards show who rejected and when, plus the reject tag, and get no click
        // listeners, so they cannot be edited.
        if (record.reject_state != 0) {
            iv_review_edit.setVisibility(View.GONE);// 编辑
            tv_reject_operater_and_time.setVisibility(View.VISIBLE);// 填写人，驳回时间
            iv_reject_tag.setVisibility(View.VISIBLE);
            tv_record_complete_status.setText("完成情况");
            tv_reject_operater_and_time.setText(DateManager.getYearDateTime(record.reject_datetime) + record.reject_name + "驳回");
        } else {
            // INVISIBLE rather than GONE keeps the edit icon's space, so the header lines up with
            // rejected cards.
            iv_review_edit.setVisibility(View.INVISIBLE);// 编辑
            tv_reject_operater_and_time.setVisibility(View.GONE);// 填写人，驳回时间
            iv_reject_tag.setVisibility(View.GONE);
            tv_record_complete_status.setText("填写完成情况");

            mRecord = record;

            // A recording is added only while fewer than 3 notes exist and only if its file is on
            // disk. It goes to the front of the list, so the newest shows first.
            mAudioButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
                @Override
                public void onFinished(float seconds, String filePath) {
                    // 添加录音的数据
                    if (mVoiceDatas != null && mVoiceDatas.size() < 3) {
                        VoiceRecorder recorder = new VoiceRecorder(seconds, System.currentTimeMillis(), filePath);
                        File file = new File(filePath);
                        if (file.exists()) {
                            mVoiceDatas.add(0, recorder);
                            mAdapter.notifyDataSetChanged();
                        }
                        lv_item_farm_voice_remark.setSelection(mVoiceDatas.size() - 1);
                    } else {
                        T.showShort(FinishFarmWorkActivity.this, "语音备注最多只可以添加三条语音信息");
                    }
                }
            });

            // 点击图片的九宫格
            sigv_Review_Record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // 添加图片
                    if (mImagePaths.size() == 1 && position == 2) {
                        return;
                    } else if (position > mImagePaths.size()) {
                        return;
                    } else {
                        if (PATH_ADD_PHOTO.equals(mImagePaths.get(position))) {
                            // 添加图片
                            if (mImagePaths.size() >= 7) {
                                T.showShort(getApplicationContext(), "图片最多只能选取6张");
                            } else {
                                Intent muIntent = new Intent(FinishFarmWorkActivity.this, AddFarmingMoreImageCommentActivity.class);
                                muIntent.putExtra("is_edit_image_comment", false);
                                muIntent.putExtra("extra_res_id", 1);
                                muIntent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                                muIntent.putExtra("extra_choice_photo_list", mImagePaths);
                                muIntent.putExtra("is_for_result", true);
                                startActivityForResult(muIntent, REQUESTCODE_TO_ADD_PHOTO);
                            }
                        } else { // 编辑图片描述
                            // Three gates decide who may edit a caption: the listed community id,
                            // level 6 users for records they own, and any other level. The level-6
                            // path also passes the full path list.
                            if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")) {
                                Intent editIntent = new Intent(FinishFarmWorkActivity.this, AddFarmingRecordImageCommentActivity.class);
                                editIntent.putExtra("is_edit_image_comment", true);
                                editIntent.putExtra("edit_image_position", position + "");
                                editIntent.putExtra("extra_res_id", 1);
                                editIntent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                                editIntent.putExtra("edit_image_path", mImagePaths.get(position));
                                editIntent.putExtra("edit_image_content", mImagePathContents.get(position));
                                editIntent.putExtra("is_for_result", true);
                                // The server image id and URL are attached only when the position
                                // falls inside farmerplan_image_infos. Positions of newly added
                                // local images carry no id.
                                if (position < record.farmerplan_image_infos.size()) {
                                    editIntent.putExtra("edit_image_id", record.farmerplan_image_infos.get(position).image_id + "");
                                    editIntent.putExtra("edit_image_url", record.farmerplan_image_infos.get(position).image_url);
                                }
                                startActivityForResult(editIntent, REQUESTCODE_TO_EDIT_FIRST_PHONE);
                            } else if (SharedPreferenceUtil.getLevelId() == 6) {
                                // 只可编辑本人上传的图片
                                if (record.user_id == SharedPreferenceUtil.getUserInfo().id) {
                                    Intent editIntent = new Intent(FinishFarmWorkActivity.this, AddFarmingRecordImageCommentActivity.class);
                                    editIntent.putExtra("is_edit_image_comment", true);
                                    editIntent.putExtra("edit_image_position", position + "");
                                    editIntent.putExtra("extra_res_id", 1);
                                    editIntent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                                    editIntent.putExtra("extra_choice_photo_list", mImagePaths);
                                    editIntent.putExtra("edit_image_path", mImagePaths.get(position));
                                    editIntent.putExtra("edit_image_content", mImagePathContents.get(position));
                                    editIntent.putExtra("is_for_result", true);
                                    if (position < record.farmerplan_image_infos.size()) {
                                        editIntent.putExtra("edit_image_id", record.farmerplan_image_infos.get(position).image_id + "");
                                        editIntent.putExtra("edit_image_url", record.farmerplan_image_infos.get(position).image_url);
                                    }
                                    startActivityForResult(editIntent, REQUESTCODE_TO_EDIT_FIRST_PHONE);
                                }
                            } else if (SharedPreferenceUtil.getLevelId() != 6) {
                                // 编辑图片描述
                                Intent editIntent = new Intent(FinishFarmWorkActivity.this, AddFarmingRecordImageCommentActivity.class);
                                editIntent.putExtra("is_edit_image_comment", true);
                                editIntent.putExtra("edit_image_position", position + "");
                                editIntent.putExtra("extra_res_id", 1);
                                editIntent.putExtra("extra_photo_num", mImagePaths.size() - 1);
                                editIntent.putExtra("edit_image_path", mImagePaths.get(position));
                                editIntent.putExtra("edit_image_content", mImagePathContents.get(position));
                                editIntent.putExtra("is_for_result", true);
                                if (position < record.farmerplan_image_infos.size()) {
                                    editIntent.putExtra("edit_image_id", record.farmerplan_image_infos.get(position).image_id + "");
                                    editIntent.putExtra("edit_image_url", record.farmerplan_image_infos.get(position).image_url);
                                }
                                startActivityForResult(editIntent, REQUESTCODE_TO_EDIT_FIRST_PHONE);
                            }
                        }
                    }

                }
            });

            // 操作人
            tv_caozuo_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FinishFarmWorkActivity.this, CustomFarmOperatorActivity.class);
                    intent.putExtra(EXTRA_CUSTOM_FARM_ADD_OPERATOR, mFarmerInfos);
                    startActivityForResult(intent, REQUESTCODE_TO_OPERATOR);
                }
            });

            // 操作时间
            rl_operating_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operatingTimeClicked(tv_operating_time);
                }
            });

            // 工作时长
            et_work_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HourDataPicker myDatePicker = new HourDataPicker(FinishFarmWorkActivity.this);
                    myDatePicker.setDialogMode(1);
                    myDatePicker.setDate(0, 1);
                    myDatePicker.show();

                    myDatePicker.setDatePickListener(new HourDataPicker.OnDatePickListener() {
                        @Override
                        public void onClick(String hour, String minute) {
                            et_work_time.setText(hour + HOUR + minute + "分钟");
                        }
                    });
                }
            });

            // 投入品
            sigv_add_plan_to_record_inputs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // 点击加号添加投入品
                    String imagePath = mInputImagePaths.get(position).image_url;
                    if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith(PATH_ADD_PHOTO)) {
                        if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "") || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
                            inputClicked();
                        }
                    }
                }
            });

            // 环境
            tv_environment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(FinishFarmWorkActivity.this, AddEnvironmentActivity.class);
                    intent.putExtra(EXTRA_TO_EDIT_ENVIRONMENT, mEnv);
                    startActivityForResult(intent, REQUESTCODE_ADDENVIRONMENT);
                }
            });

            et_agricultural_machinery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The machine list is filtered by the editable record's base_id, passed as a
                    // string.
                    Intent it = new Intent(FinishFarmWorkActivity.this, SelectFarmMachineActivity.class);
                    it.putExtra("baseId", String.valueOf(mRecord.base_id));
                    startActivityForResult(it, REQUESTCODE_FARM_MACHINE);
                }
            });

            // 点击说语音播放
            lv_item_farm_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (viewanim != null) {
                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                        viewanim = null;
                    }
                    viewanim = view.findViewById(R.id.id_recorder_anim);
                    viewanim.setBackgroundResource(R.drawable.play);
                    AnimationDrawable mAnimationDrawable = (AnimationDrawable) viewanim.getBackground();
                    mAnimationDrawable.start();
                    if (!TextUtils.isEmpty(mVoiceDatas.get(position).file_name)) {
                        MediaManager.playSound(mVoiceDatas.get(position).file_name,
                                new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                                    }
                                }, viewanim);
                    } else {
                        MediaManager.playByUrl(FinishFarmWorkActivity.this, mVoiceDatas.get(position).sounds_file_url, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                viewanim.setBackgroundResource(R.drawable.v_anim3);
                            }
                        }, 0, viewanim);
                    }
                }
            });

            // Stops any playback first and then asks for confirmation. Returning true consumes the
            // long press, so the normal click does not also start playback.
            lv_item_farm_voice_remark.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // 停止正在播放的语音
                    MediaManager.release();
                    if (viewanim != null) {
                        viewanim.setBackgroundResource(R.drawable.v_anim3);
                        viewanim = null;
                    }
                    viewanim = view.findViewById(R.id.id_recorder_anim);
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    // 长按删除当前语音
                    final MyAlertDialog dialog = new MyAlertDialog(FinishFarmWorkActivity.this, false);
                    dialog.setMessageViewVisibility(View.GONE);
                    dialog.setTitle("您确定要删除这条语音备注吗？");
                    dialog.setTitleColor("#686868");
                    dialog.setTitleViewSize(20.0f);
                    dialog.setTitleViewPadding(40, 0, 40, 0);
                    dialog.setNegativeButton(
                            "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.setPositiveButton("确认",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only server-side notes (non-zero id) need a delete id. A
                                    // local recording that was never uploaded is just dropped from
                                    // the list.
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
        // Placeholders are added only for the first editable card. Later editable cards find the
        // lists non-empty and append into the same lists.
        if (record.reject_state == 0) {
            if (mInputImagePaths.isEmpty()) {
                addInputImagePath();// 投入品
            }
            if (mImagePaths.isEmpty()) {
                addImagePath();// 图片的路径
            }
        }


        if (record.reject_state == 0) {
            if (record.image_infos.size() > 0) {
                ArrayList<String> list = new ArrayList<>();
                ArrayList<String> contentList = new ArrayList<>();
                for (ImageInfo imageInfo : record.image_infos) {
                    list.add(imageInfo.image_url);
                    contentList.add(imageInfo.content);
                }
                // Server images go just before the placeholder. Example: [add] with two URLs
                // becomes [u1, u2, add], and captions are inserted at the same indexes.
                mImagePaths.addAll(mImagePaths.size() - 1, list);
                mImagePathContents.addAll(mImagePathContents.size() - 1, contentList);
                refreshImageGrid(sigv_Review_Record, mImagePaths);
            } else {
                refreshImageGrid(sigv_Review_Record, mImagePaths);
            }
        } else {
            if (record.image_infos.size() > 0) {
                // 驳回的图片
                ArrayList<String> list = new ArrayList<>();
                ArrayList<String> contentList = new ArrayList<>();
                for (ImageInfo imageInfo : record.image_infos) {
                    list.add(imageInfo.image_url);
                    contentList.add(imageInfo.content);
                }
                // A rejected card gets its own list and a view-only adapter (isLook true), so it
                // never touches mImagePaths.
                refreshImageGridReject(sigv_Review_Record, list, true);
            } else {
                li_record_img.setVisibility(View.GONE);
            }
        }

        // 填入操作人
        formatFarmerShow(tv_caozuo_name, record.farmer_infos);

        // 填入操作时间
        tv_operating_time.setText(DateManager.getYearDateTime(record.operate_time));

        // The editable card shows the recorder and appends its server notes to mVoiceDatas, which
        // is also where new recordings go. A rejected card only lists its own notes, and hides the
        // section when it has none.
        if (record.reject_state == 0) {
            ll_item_voice_remark_container.setVisibility(View.VISIBLE);
            view_item_voice_remark.setVisibility(View.VISIBLE);
            li_voice_btn.setVisibility(View.VISIBLE);
            mAudioButton.setVisibility(View.VISIBLE);
            if (record.am_agricultural_sounds != null && record.am_agricultural_sounds.size() > 0) {
                mVoiceDatas.addAll(record.am_agricultural_sounds);
            }
            refreshLastVoiceUI(lv_item_farm_voice_remark);
        } else {
            if (record.am_agricultural_sounds != null && record.am_agricultural_sounds.size() > 0) {
                ll_item_voice_remark_container.setVisibility(View.VISIBLE);
                view_item_voice_remark.setVisibility(View.VISIBLE);
                mAudioButton.setVisibility(View.GONE);
                refreshVoiceUI(lv_item_farm_voice_remark, record.am_agricultural_sounds);
            } else {
                ll_item_voice_remark_container.setVisibility(View.GONE);
            }
        }

        // Stored hours become text. Example: 2.5 gives hour 2 and minute 30.0, so "2小时30分钟". 3.0
        // gives "3小时", because a zero minute part is left out. 1.33 gives 19.8 minutes, which
        // rounds to "1小时20分钟".
        if (record.work_time != null) {    // 给工作时长赋值
            int hour = (int) Math.floor(record.work_time);
            double minute = (record.work_time - hour) * 60;// 小数部分换算为分钟
            StringBuilder builder = new StringBuilder();
            builder.append(hour + HOUR);
            if (minute != 0) {
                builder.append((int) Math.round(minute) + "分钟");
            }
            et_work_time.setText(builder);
        }

        // Sum of each input record's cost on this card, shown as the card's input total. Example:
        // costs 12.5 and 3 show "15.5".
        float sum = 0; // 投入品的总价格
        if (record.reject_state == 0) {
            // 投入品
            if (record.input_records.size() > 0) {
                ArrayList<AddedInputInfo> inputList = new ArrayList<>();
                for (InputRecord tempRecord : record.input_records) {
                    AddedInputInfo addedInputInfo = new AddedInputInfo();
                    addedInputInfo.input_record_id = tempRecord.input_record_id;
                    addedInputInfo.storage_change_form_id = tempRecord.storage_change_form_id;
                    addedInputInfo.input_spec = tempRecord.unit_name;
                    addedInputInfo.image_url = tempRecord.image_url;
                    addedInputInfo.input_id = tempRecord.input_id;
                    addedInputInfo.input_name = tempRecord.input_name;
                    addedInputInfo.input_type = tempRecord.input_type;
                    addedInputInfo.net_content = tempRecord.net_content; // 投入品详情（编辑页面，添加的内容）
                    addedInputInfo.amount = tempRecord.amount; // 投入品详情（编辑页面，投入数量）
                    addedInputInfo.goods_total_price = tempRecord.cost;
                    inputList.add(addedInputInfo);
                    sum = (float) (sum + tempRecord.cost);
                }
                // Server inputs go before the placeholder, keeping it last for the chooser and for
                // getFarmJson.
                mInputImagePaths.addAll(mInputImagePaths.size() - 1, inputList);
                refreshInputsImageGrid(sigv_add_plan_to_record_inputs, mInputImagePaths);// 添加投入品
            } else {
                refreshInputsImageGrid(sigv_add_plan_to_record_inputs, mInputImagePaths);
            }
        } else {
            if (record.input_records.size() > 0) {
                ArrayList<AddedInputInfo> inputList = new ArrayList<>();
                for (InputRecord tempRecord : record.input_records) {
                    AddedInputInfo addedInputInfo = new AddedInputInfo();
                    addedInputInfo.input_record_id = tempRecord.input_record_id;
                    addedInputInfo.storage_change_form_id = tempRecord.storage_change_form_id;
                    addedInputInfo.input_spec = tempRecord.unit_name;
                    addedInputInfo.image_url = tempRecord.image_url;
                    addedInputInfo.input_id = tempRecord.input_id;
                    addedInputInfo.input_name = tempRecord.input_name;
                    addedInputInfo.input_type = tempRecord.input_type;
                    addedInputInfo.net_content = tempRecord.net_content; // 投入品详情（编辑页面，添加的内容）
                    addedInputInfo.amount = tempRecord.amount; // 投入品详情（编辑页面，投入数量）
                    addedInputInfo.goods_total_price = tempRecord.cost;
                    inputList.add(addedInputInfo);
                    sum = (float) (sum + tempRecord.cost);
                }
                refreshInputsImageGrid(sigv_add_plan_to_record_inputs, inputList);// 添加投入品
            } else {
                input_layout.setVisibility(View.GONE);
            }
        }

        tv_custom_farm_agricultural_cost.setText(String.valueOf(sum));

        // 费用
        if (record.costing == null) {
            tv_cost.setText("");
        } else {
            tv_cost.setText(String.valueOf(record.costing));
        }
        // 环境
        mEnv = new Environment();
        mEnv.air_temp = record.air_temp;
        mEnv.air_humi = record.air_humi;
        tv_environment.setText(getEnvironment(mEnv).toString());

        //备注
        if (!TextUtils.isEmpty(record.description)) {
            et_remark.setText(record.description);
        }
        // 农机
        et_agricultural_machinery.setText(TextUtils.isEmpty(record.instrumentName) ? "--" : record.instrumentName);

        // Each section follows its user setting: 1 shows the row and its divider; anything else
        // hides both.
        setViewVisibility(SharedPreferenceUtil.getUserInfo().work_time_checked, rl_work_time, view_line_work_time);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().farmer_checked, rl_caozuo_name, view_line_caozuo_name);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, input_layout,
                view_input);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().cost_checked, rl_costing, view_line_cost);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_custom_farm_agricultural_cost_container,
                view_agricultural_cost);

        setViewVisibility(SharedPreferenceUtil.getUserInfo().environment_checked, rl_environment, view_line_environment);

        setViewVisibility(SharedPreferenceUtil.getUserInfo().sounds_checked, ll_item_voice_remark_container, view_item_voice_remark);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().instrumentChecked, rl_remark, view_line_farm_);

        // Runs after the settings above and overrides the input section: it shows only when the
        // role key contains App_ns_manager_inputs and inputs_info_checked is 1.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_inputs")) {
            if (SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1) {
                input_layout.setVisibility(View.VISIBLE);
            } else {
                input_layout.setVisibility(View.GONE);
            }
        } else {
            input_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Only the value 1 counts as shown; 0 and any other value hide. view2 is an optional divider
     * and may be null.
     */
    private void setViewVisibility(int isShow, View view, View view2) {
        if (isShow == 1) {
            view.setVisibility(View.VISIBLE);
            if (view2 != null) {
                view2.setVisibility(View.VISIBLE);
            }
        } else {
            view.setVisibility(View.GONE);
            if (view2 != null) {
                view2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 操作时间
     *
     * @param time 时间的数据
     */
    private void operatingTimeClicked(final TextView time) {
        if (wstp != null && wstp.isShowing()) {
            return;
        }
        wstp = new WheelSelectTimePopup(getApplicationContext(), 36864, time);
        wstp.showAtLocation(time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Collects the editable card's fields and the shared lists into {verify, farm_record}. Any
     * exception, including a null mConView when no editable card exists or an unparsable work
     * time, is logged and yields null, which onRequestFinishRecord treats as "do not send".
     */
    private JSONObject getRequestJson() throws NumberFormatException {
        JSONObject request = null;
        try {
            request = new JSONObject();
            request.put("verify", SharedPreferenceUtil.getVerify());
            EditText et_remark = (EditText) mConView.findViewById(R.id.et_remark);
            TextView tv_operating_time = (TextView) mConView.findViewById(R.id.tv_operating_time);
            EditText tv_cost = (EditText) mConView.findViewById(R.id.tv_cost);
            TextView et_work_time = (TextView) mConView.findViewById(R.id.et_work_time);

            String agricultural_remark = et_remark.getText().toString().trim();
            String agricultural_cost = tv_cost.getText().toString().trim();
            String operatingTime = tv_operating_time.getText().toString().trim();
            float workTimes = -1f;

            // Called for its side effect: it sets mJoperateTime, which getFarmJson sends as
            // operate_time.
            if (!TextUtils.isEmpty(operatingTime)) {
                formatTimeFromString(operatingTime);
            }

            if (!TextUtils.isEmpty(et_work_time.getText().toString().trim())) {
                workTimes = formatWorkTime(et_work_time.getText().toString().trim());
            }

            // -1 marks "no cost". An empty box or an unparsable number leaves it at -1, and
            // getFarmJson then sends costing as null.
            float cost = -1f;
            if (!TextUtils.isEmpty(agricultural_cost)) {
                try {
                    cost = Float.parseFloat(agricultural_cost);
                } catch (Exception e) {
                    L.e(TAG, e.toString());
                }
            }

            JSONObject farmRecordObject = getFarmJson(agricultural_remark, cost, workTimes);
            if (farmRecordObject == null) {
                return null;
            }

            // 放置删除图片的相关内容（用数组传递过去）
            if (intListDelte.size() != 0) {
                intDeletId = new Integer[intListDelte.size()];
                for (int i = 0; i < intListDelte.size(); i++) {
                    intDeletId[i] = intListDelte.get(i);
                }
                farmRecordObject.put("image_ids", intDeletId);
            } else {
                farmRecordObject.put("image_ids", null);
            }

            // 编辑状态，需要传递的相关内容
            farmRecordObject.put("farm_record_id", mRecord.farm_record_id);

            // 放置删除的投入品
            farmRecordObject.put("input_record_ids", mDeleteInputs != null && !mDeleteInputs.isEmpty() ? mDeleteInputs.toArray() : null);

            farmRecordObject.put("input_return_storge", TextUtils.isEmpty(mDeleteInputStorgeIds) ? null : mDeleteInputStorgeIds);


            // 添加人员
            ArrayList<Integer> ids = new ArrayList<>();
            if (editExistFarmer != null && !editExistFarmer.isEmpty()) {
                for (int i = 0; i < mFarmerInfos.size(); i++) {
                    for (int j = 0; j < editExistFarmer.size(); j++) {
                        if (editExistFarmer.get(j).farmer_id == mFarmerInfos.get(i).farmer_id) {
                            break;
                        }
                        if (j == editExistFarmer.size() - 1) {

                            ids.add(mFarmerInfos.get(i).farmer_id);
                        }
                    }
                }
            } else {
                for (FarmerInfo farmerInfo : mFarmerInfos) {
                    ids.add(farmerInfo.farmer_id);
                }
            }
            farmRecordObject.put("farmer_infos",
                    ids.isEmpty() ? null : ids.toArray());

            // 删除人员
            ArrayList<Integer> ids2 = new ArrayList<>();
            if (editExistFarmer != null && !editExistFarmer.isEmpty()) {
                for (int i = 0; i < editExistFarmer.size(); i++) {
                    boolean found = false;
                    for (int j = 0; j < mFarmerInfos.size(); j++) {
                        if (editExistFarmer.get(i).farmer_id == mFarmerInfos.get(j).farmer_id) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        ids2.add(editExistFarmer.get(i).farmer_id);
                    }
                }
            }

            farmRecordObject.put("farmer_ids", ids2.isEmpty() ? null : ids2.toArray());
            request.put("farm_record", farmRecordObject);
        } catch (Exception e) {
            L.e("parse error", e);
            return null;
        }
        return request;
    }

    /**
     * Builds the farm_record object: place and ids, optional work time and cost, position,
     * environment, machine, existing and new inputs, unused local stock inputs, images and voice
     * notes. Any exception, including an empty mOperationPlaces, is logged and yields null. A bad
     * safety interval returns null after a toast.
     */
    private JSONObject getFarmJson(String agricultural_remark, float cost, float workTime) {
        try {
            JSONObject farmRecordInfo = new JSONObject();
            farmRecordInfo.put("real_plant_id", mOperationPlaces.get(0).real_plant_id);
            farmRecordInfo.put("tunnel_id", mOperationPlaces.get(0).tunnel_id);
            farmRecordInfo.put("farm_plan_id", mFarmPlanId);
            farmRecordInfo.put("rfid_type_id", mRecord.type_id);
            // -1 is the sentinel from getRequestJson for "not entered", sent as null.
            farmRecordInfo.put("work_time", workTime == -1f ? null : workTime);
            farmRecordInfo.put("costing", cost == -1f ? null : NumberHelper.doubleFormatTwoNoZero(cost));
            farmRecordInfo.put("operate_time", mJoperateTime);
            farmRecordInfo.put("content", agricultural_remark); // 备注（识别内容）
            farmRecordInfo.put("base_id", mRecord.base_id);
            // Latitude is sent as x and longitude as y.
            farmRecordInfo.put("x", MyApp.getInstance().latitude);
            farmRecordInfo.put("y", MyApp.getInstance().longitude);
            farmRecordInfo.put("air_temp", mEnv == null ? null : mEnv.air_temp);
            farmRecordInfo.put("air_humi", mEnv == null ? null : mEnv.air_humi);
            // 选择机器
            if (mMachineInfo != null) {
                farmRecordInfo.put("instrumentId", mMachineInfo.instrumentInfoId);
            } else {
                farmRecordInfo.put("instrumentId", mRecord.instrumentId);
            }

            // 投入品
            if (mInputImagePaths != null) {
                JSONArray array = new JSONArray();
                // Works on a copy without the trailing placeholder, so the placeholder never
                // becomes an input record.
                ArrayList<AddedInputInfo> clone = new ArrayList<>();
                if (mInputImagePaths != null && !mInputImagePaths.isEmpty()) {
                    clone.addAll(mInputImagePaths);
                    clone.remove(clone.size() - 1);
                }
                if (clone.size() > 0) {
                    for (AddedInputInfo inputInfo : clone) {
                        JSONObject tempObject = new JSONObject();
                        // input_id 0 marks an input created on this device. It is sent with its
                        // full description so the server can create it. Inputs that already have
                        // an id are sent only by reference with amount, cost and storage details.
                        if (inputInfo.input_id == 0) { // 新建投入品
                            tempObject.put("amount", inputInfo.amount);// 添加投入品
                            tempObject.put("cost", inputInfo.goods_total_price);
                            tempObject.put("input_name", inputInfo.input_name);
                            tempObject.put("input_spec", inputInfo.input_spec);
                            tempObject.put("input_type", inputInfo.input_type);

                            //农资编码
                            tempObject.put("inputs_type_id", inputInfo.inputs_type_id);
                            // 适用标准（添加页面与编辑页面的区别，添加，可能是字典id —data_dic_id；编辑在input_line字段）
                            tempObject.put("data_dic_id", inputInfo.applicable_standard);
                            tempObject.put("description", inputInfo.input_remark);

                            tempObject.put("manufacturers", inputInfo.manufacturer);
                            tempObject.put("active_ingredients", inputInfo.effective_constituent);
                            try {
                                // An empty interval is sent as null. Non-numeric text stops the
                                // whole submit with a toast.
                                tempObject.put("safety_interval", TextUtils.isEmpty(inputInfo.safe_interval) ? null : Integer.parseInt(inputInfo.safe_interval));
                            } catch (Exception e) {
                                T.showShort(FinishFarmWorkActivity.this, "安全间隔期输入错误！");
                                return null;
                            }
                            tempObject.put("application_method", inputInfo.applicable_method);
                            // 有施用过程时覆盖施用方法
                            if (!TextUtils.isEmpty(inputInfo.application_process)) {
                                tempObject.put("application_method", inputInfo.application_process);
                            }
                            tempObject.put("control_objects", inputInfo.defend_object);
                            tempObject.put("crops", inputInfo.applicable_crop);
                            tempObject.put("nutrient_content", inputInfo.nutrient_content);
                            tempObject.put("registration_no", inputInfo.regist_id);


                            // A storage room id of 0 is treated as unset and left out of the
                            // object.
                            if (inputInfo.storage_room_id != 0) {
                                tempObject.put("storage_room_id", inputInfo.storage_room_id);
                            }
                            tempObject.put("goods_batch_id", TextUtils.isEmpty(inputInfo.goods_batch_id_lists) ? null : inputInfo.goods_batch_id_lists);
                            tempObject.put("farmer_info_id", inputInfo.farmer_info_id);
                            tempObject.put("temp_input_id", inputInfo.temp_input_id);
                            tempObject.put("net_content", inputInfo.net_content);
                            tempObject.put("pack_spec", inputInfo.pack_spec);
                            tempObject.put("goods_storage_type_id", inputInfo.goods_storage_type_id);
                            tempObject.put("expire_date", inputInfo.expire_date);
                            tempObject.put("goods_unit", inputInfo.goods_unit_id);
                            tempObject.put("inputs_image", inputInfo.image_url == null ? null : getPictureJson(inputInfo.image_url));
                        } else {
                            tempObject.put("input_record_id", inputInfo.input_record_id == 0 ? null : inputInfo.input_record_id);
                            tempObject.put("input_id", inputInfo.input_id);
                            tempObject.put("amount", inputInfo.amount);// 添加投入品
                            tempObject.put("cost", inputInfo.goods_total_price);
                            tempObject.put("net_content", inputInfo.net_content);
                            if (inputInfo.goods_info_id != null && inputInfo.goods_info_id != 0) {
                                tempObject.put("goods_info_id", inputInfo.goods_info_id);
                            }
                            if (inputInfo.storage_room_id != 0) {
                                tempObject.put("storage_room_id", inputInfo.storage_room_id);
                            }
                            tempObject.put("goods_batch_id", TextUtils.isEmpty(inputInfo.goods_batch_id_lists) ? null : inputInfo.goods_batch_id_lists);
                            tempObject.put("farmer_info_id", inputInfo.farmer_info_id);
                        }
                        array.add(tempObject);
                    }
                }
                farmRecordInfo.put("input_record_infos", array);
            } else {
                farmRecordInfo.put("input_record_infos", null);
            }
            // 查询投入品表中暂时没有使用的数据

            StorageInputDao dao = new StorageInputDao(FinishFarmWorkActivity.this);
            // Locally stored inputs not yet used on any record are read back from the database and
            // sent as new_add_inputs, next to this record's own inputs.
            ArrayList<InputsBatchInfo> inputsBatchInfoss = dao.queryStorageInputNoUse();
            // 新添加的投入品相关内容---进行拼接
            ArrayList<AddedInputInfo> inputInfoArrayList = new ArrayList<>();
            if (inputsBatchInfoss != null && !inputsBatchInfoss.isEmpty()) {
                for (int i = 0; i < inputsBatchInfoss.size(); i++) {
                    AddedInputInfo inputInfo = new AddedInputInfo();
                    inputInfo.input_type = inputsBatchInfoss.get(i).inputs_type;
                    inputInfo.inputs_type_id = inputsBatchInfoss.get(i).inputs_type_id;
                    inputInfo.input_name = inputsBatchInfoss.get(i).goods_info_name;
                    inputInfo.input_spec = inputsBatchInfoss.get(i).unit_info_name;
                    inputInfo.goods_unit_id = inputsBatchInfoss.get(i).unit_info_id;
                    inputInfo.net_content = inputsBatchInfoss.get(i).net_content;
                    inputInfo.goods_storage_type_id = inputsBatchInfoss.get(i).goods_storage_type_id;
                    inputInfo.expire_date = inputsBatchInfoss.get(i).expire_date;
                    inputInfo.pack_spec = inputsBatchInfoss.get(i).pack_spec;
                    inputInfo.image_url = inputsBatchInfoss.get(i).packing_images_url;
                    inputInfo.temp_input_id = inputsBatchInfoss.get(i).temp_input_id;
                    inputInfo.manufacturer = inputsBatchInfoss.get(i).manufacturer;
                    // 适用标准（data_dic_id）
                    inputInfo.applicable_standard = inputsBatchInfoss.get(i).applicable_standard;
                    inputInfo.effective_constituent = inputsBatchInfoss.get(i).effective_constituent;
                    inputInfo.safe_interval = inputsBatchInfoss.get(i).safe_interval;
                    inputInfo.applicable_method = inputsBatchInfoss.get(i).applicable_method;
                    inputInfo.defend_object = inputsBatchInfoss.get(i).defend_object;
                    inputInfo.regist_id = inputsBatchInfoss.get(i).regist_id;
                    inputInfo.nutrient_content = inputsBatchInfoss.get(i).nutrient_content;
                    inputInfo.application_process = inputsBatchInfoss.get(i).application_process;
                    inputInfo.applicable_crop = inputsBatchInfoss.get(i).applicable_crop;
                    inputInfo.input_remark = inputsBatchInfoss.get(i).input_remark;
                    inputInfoArrayList.add(inputInfo);
                }

                JSONArray array2 = new JSONArray();
                for (AddedInputInfo inputInfo : inputInfoArrayList) {
                    JSONObject tempObject = new JSONObject();
                    tempObject.put("input_name", inputInfo.input_name);
                    tempObject.put("input_spec", inputInfo.input_spec);
                    tempObject.put("input_type", inputInfo.input_type);
                    //农资编码
                    tempObject.put("inputs_type_id", inputInfo.inputs_type_id);
                    // 选中的投入品暂时的id
                    tempObject.put("temp_input_id", inputInfo.temp_input_id);
                    // 供应数量
                    tempObject.put("net_content", inputInfo.net_content);
                    // 规格与保质期
                    tempObject.put("pack_spec", inputInfo.pack_spec);
                    // 库房流转表Id （存储要用到的类型）
                    tempObject.put("goods_storage_type_id", inputInfo.goods_storage_type_id);
                    // 保质期
                    tempObject.put("expire_date", inputInfo.expire_date);
                    // 单位信息ID
                    tempObject.put("goods_unit", inputInfo.goods_unit_id);
                    // 包装图片
                    tempObject.put("inputs_image", inputInfo.image_url == null ? null : getPictureJson(inputInfo.image_url));

                    // 适用标准（添加页面与编辑页面的区别，添加，可能是字典id —data_dic_id；编辑在input_line字段）
                    tempObject.put("data_dic_id", inputInfo.applicable_standard);
                    tempObject.put("description", inputInfo.input_remark);

                    tempObject.put("manufacturers", inputInfo.manufacturer);
                    tempObject.put("active_ingredients", inputInfo.effective_constituent);
                    try {
                        tempObject.put("safety_interval", TextUtils.isEmpty(inputInfo.safe_interval) ? null : Integer.parseInt(inputInfo.safe_interval));
                    } catch (Exception e) {
                        T.showShort(FinishFarmWorkActivity.this, "安全间隔期输入错误！");
                        return null;
                    }
                    tempObject.put("application_method", inputInfo.applicable_method);
                    // 有施用过程时覆盖施用方法
                    if (!TextUtils.isEmpty(inputInfo.application_process)) {
                        tempObject.put("application_method", inputInfo.application_process);
                    }
                    tempObject.put("control_objects", inputInfo.defend_object);
                    tempObject.put("crops", inputInfo.applicable_crop);
                    tempObject.put("nutrient_content", inputInfo.nutrient_content);
                    tempObject.put("registration_no", inputInfo.regist_id);

                    array2.add(tempObject);
                }
                // The key is added only when the database returned at least one such input.
                farmRecordInfo.put("new_add_inputs", array2);

            }


            // Online, images are built only when something was added or edited here and real
            // images exist. With edits but only the placeholder, image_infos is sent as null, and
            // with no edits the key is left out. Offline, images are always built.
            // performSendClick may return null for an unsupported format.
            if (NetUtil.checkNet(this)) {
                if (mImageEditPaths.size() != 0 && imageEditContents.size() != 0) {
                    if (mImagePaths.size() > 1) {
                        farmRecordInfo = performSendClick(farmRecordInfo);
                    } else {
                        farmRecordInfo.put("image_infos", null);
                    }
                }
            } else {
                farmRecordInfo = performSendClick(farmRecordInfo);
            }
            // Voice notes are added last. A null object from the image step passes through and
            // makes the whole result null.
            farmRecordInfo = getVoice(farmRecordInfo);

            return farmRecordInfo;
        } catch (FileNotFoundException e) {
            L.e("FinishFarmWorkActivity-When invoke performSendClick function, file is not found", e);
        } catch (Exception e) {
            L.e("FinishFarmWorkActivity-When invoke performSendClick function, error occurs", e);
        }
        return null;
    }

    /**
     * Adds new recordings (sounds_info_add) and deleted server voice ids (sounds_info_del) to the
     * record. Only recordings with am_agricultural_sounds_id 0 are read from disk and
     * base64-encoded with their MD5. A recording whose file cannot be read is skipped, and the
     * record is still returned.
     */
    private JSONObject getVoice(JSONObject farmRecordInfo) {
        JSONArray voiceArray = new JSONArray();
        try {
            if (mVoiceDatas != null && mVoiceDatas.size() > 0) {
                for (VoiceRecorder voiceRecorder : mVoiceDatas) {
                    // Id 0 marks a recording made on this device. Server notes are kept by
                    // omission, and deleted ones go through sounds_info_del.
                    if (voiceRecorder.am_agricultural_sounds_id == 0) {
                        JSONObject jobj = new JSONObject();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        try {
                            InputStream inputStream = new FileInputStream(voiceRecorder.file_name);
                            // readInputStream closes both streams itself. The finally below closes
                            // baos again, which has no effect on a ByteArrayOutputStream.
                            byte[] bytes = readInputStream(baos, inputStream);

                            String md5 = MD5.getMD5(bytes);
                            String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);

                            // Recordings are always labelled aac, whatever the file's own name
                            // ends with.
                            jobj.put("suffix", "aac");
                            jobj.put("file_name", voiceRecorder.file_name);
                            jobj.put("sounds_time", voiceRecorder.sounds_time);
                            jobj.put("app_insert_time", voiceRecorder.app_insert_time);
                            jobj.put("file_md5", md5);
                            jobj.put("file_byte", base64);
                            voiceArray.add(jobj);
                        } catch (Exception e) {
                            L.e("voice file read error", e);
                        } finally {
                            try {
                                baos.close();
                            } catch (Exception e) {
                                L.e("stream关闭异常", e);
                            }

                        }
                    }
                }
            }

            // Both keys are added only when non-empty, so a record with no voice changes carries
            // neither.
            if (voiceArray.size() > 0) {
                farmRecordInfo.put("sounds_info_add", voiceArray);
            }

            if (delVoiceIds != null && !delVoiceIds.isEmpty()) {
                farmRecordInfo.put("sounds_info_del", delVoiceIds.toArray());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return farmRecordInfo;
    }

    /**
     * Binds the shared mVoiceDatas once. Later calls only notify, which works because the list
     * object is never replaced.
     */
    private void refreshLastVoiceUI(NoScrollListView lv_voice) {
        if (mAdapter == null) {
            mAdapter = new FarmRecordVoiceRecorderAdapter(this, mVoiceDatas);
            lv_voice.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates a new adapter on every call. It is used for rejected cards' own lists and after
     * deletes on the editable list.
     */
    private void refreshVoiceUI(NoScrollListView lv_voice, ArrayList<VoiceRecorder> datas) {
        FarmRecordVoiceRecorderAdapter adapter = new FarmRecordVoiceRecorderAdapter(this, datas);
        lv_voice.setAdapter(adapter);
    }

    /**
     * Same once-then-notify pattern as refreshLastVoiceUI, over mTopVoiceDatas for the plan's
     * notes.
     */
    private void refreshTopVoiceUI() {
        if (mTopAdapter == null) {
            mTopAdapter = new FarmRecordVoiceRecorderAdapter(this, mTopVoiceDatas);
            lv_top_add_farm_voice_remark.setAdapter(mTopAdapter);
        } else {
            mTopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 从输入流中获取字节数组
     *
     * @param outStream   写入数据的输出流
     * @param inputStream 读取的输入流
     * @return 读取到的字节数组
     */
    public static byte[] readInputStream(ByteArrayOutputStream outStream, InputStream inputStream) {
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            if (inputStream != null) {
                while ((len = inputStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
            }
            outStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outStream.toByteArray();
    }

    /**
     * 获取object对象
     *
     * @param path 增加农事记录页面的路径
     * @return null 或者object
     */
    private JSONObject getPictureJson(String path) {
        // Placeholders never produce a picture. For other paths, the suffix is everything after
        // the last dot, or the whole path when there is no dot. Only image extensions and "3gp",
        // in any case, are encoded; anything else yields null.
        if (path.startsWith("drawable://")) {
            return null;
        }
        String subfix = path.substring(path.lastIndexOf(".") + 1, path.length());

        if (TextUtils.isEmpty(subfix)) {
            return null;
        }

        if ("jpg".equalsIgnoreCase(subfix) || "png".equalsIgnoreCase(subfix) || "jpeg".equalsIgnoreCase(subfix) || "gif".equalsIgnoreCase
                (subfix) || "bmp".equalsIgnoreCase(subfix)
                || "3gp".equalsIgnoreCase(subfix)) {
            // Decodes a thumbnail bounded by 500 by 500 and re-encodes it as JPEG at quality 75.
            // The MD5 and base64 are of those compressed bytes, not of the file.
            Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(path, 500, 500);
            JSONObject object = null;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();// 初始化一个流对象
            try {
                object = new JSONObject();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);// 把bitmap以75%的质量压缩到输出流里
                byte[] bytes = stream.toByteArray();
                String md5 = MD5.getMD5(bytes);
                String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                object.put("file_md5", md5);
                object.put("file_byte", base64);
                object.put("suffix", subfix);
            } finally {
                try {
                    stream.close();
                } catch (Exception e) {
                    L.e("stream关闭异常", e);
                }
                // bitmap使用之后需要回收内存空间
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            return object;
        } else {
            return null;
        }
    }


    /**
     * 计算操作时间的毫秒数
     *
     * @param operatingTime 操作时间
     */
    private void formatTimeFromString(String operatingTime) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date date = dateFormat.parse(operatingTime);
            mJoperateTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将"X小时Y分钟"格式的工作时长转化为小时的浮点数据
     */
    private float formatWorkTime(String workTimes) {

        if (workTimes.contains(HOUR)) {
            String[] strings = workTimes.split(HOUR);
            if (strings != null && strings.length > 0) {
                if (strings.length == 1) {
                    return Float.parseFloat(strings[0]);
                } else {
                    float hourTimes = Float.parseFloat(strings[0]);
                    String minString = strings[1];
                    if (minString.contains("分钟")) {
                        // Drops the two-character 分钟 suffix before parsing, so the minute part
                        // must end with exactly that text.
                        float secondTimes = Float.parseFloat(strings[1].substring(0, strings[1].length() - 2));
                        // 分钟换算为小时，保留两位小数
                        float minuteHours = secondTimes / 60f;
                        return (float) (hourTimes + Math.round(minuteHours * 100f) / 100.0);
                    } else {
                        return hourTimes;
                    }
                }
            } else {
                return 0f;
            }
        } else {
            return 0f;
        }
    }

    /**
     * Encodes every local image before the trailing placeholder, with its caption and EXIF
     * details, into image_infos. URLs and drawable paths are skipped, because they need no upload.
     * A file that fails checkFileLength returns early without image_infos, and an unsupported
     * extension returns null after a toast.
     */
    private JSONObject performSendClick(JSONObject farmRecordInfo) throws FileNotFoundException, Exception {
        String filepath = "";
        String content = "";

        // 获取添加和编辑的图片数据
        JSONArray imageArray = new JSONArray();

        ExifInterface exifInterface;
        double imageFocalLength = 0;
        float imageLatitude = 0;
        float imageLongitude = 0;
        if (mImagePaths.size() > 1) {
            for (int i = 0; i < mImagePaths.size() - 1; i++) {
                filepath = mImagePaths.get(i);
                content = mImagePathContents.get(i);
                // 添加图片, 到新的集合中
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.image_url = filepath;
                imageInfo.content = content;
                // Every entry before the placeholder is recorded here, URLs included, and the list
                // keeps growing if submit runs more than once.
                image_infos_list.add(imageInfo);
                if (filepath.startsWith("http") || filepath.startsWith("drawable")) {
                    continue;
                }
                if (!ImageUtils.checkFileLength(FinishFarmWorkActivity.this, filepath)) {
                    return farmRecordInfo;
                }

                String subfix = filepath.substring(filepath.lastIndexOf(".") + 1, filepath.length());

                // The match ignores case.
                if (!TextUtils.isEmpty(subfix)
                        && ("jpg".equalsIgnoreCase(subfix) || "png".equalsIgnoreCase(subfix) || "jpeg".equalsIgnoreCase(subfix) || "gif".equalsIgnoreCase
                        (subfix) || "bmp".equalsIgnoreCase(subfix)
                        || "3gp".equalsIgnoreCase(subfix)
                        || "JPEG".equals(subfix))) {
                    exifInterface = new ExifInterface(filepath);
                    String tempLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                    String latitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                    String tempLongitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                    String longitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                    // Reset for each image, so coordinates from one photo never carry over to the
                    // next. If conversion throws, whatever was already converted is kept.
                    imageLatitude = 0;
                    imageLongitude = 0;
                    if ((tempLatitude != null)
                            && (latitudeRef != null)
                            && (tempLongitude != null)
                            && (longitudeRef != null)) {
                        try {
                            imageLatitude = DoubleFormat.convertRationalLatLonToFloat(tempLatitude, latitudeRef);
                            imageLongitude = DoubleFormat.convertRationalLatLonToFloat(tempLongitude, longitudeRef);
                        } catch (Exception e) {
                            // 坐标无法解析时保留已得到的值
                        }
                    }

                    String focalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
                    if (!TextUtils.isEmpty(focalLength)) {
                        // EXIF stores focal length as a rational "a/b". Example: "43/10" gives
                        // 4.3, which is sent as "4.3 mm". An empty tag sends "".
                        String[] number = focalLength.split("/");
                        imageFocalLength = Double.parseDouble(number[0].toString()) / Double.parseDouble(number[1].toString());
                    } else {
                        imageFocalLength = 0;
                    }


                    Bitmap bitmap = ImageUtils.decodeThumbBitmapForFile(filepath, 500, 500);
                    // The thumbnail is rotated to match the EXIF orientation of 90, 180 or 270
                    // degrees before compression, so the uploaded bytes display upright.
                    if (ImageUtils.readPictureDegree(filepath) == 90) {
                        bitmap = ImageUtils.toturn(bitmap, 90);
                    } else if (ImageUtils.readPictureDegree(filepath) == 180) {
                        bitmap = ImageUtils.toturn(bitmap, 180);
                    } else if (ImageUtils.readPictureDegree(filepath) == 270) {
                        bitmap = ImageUtils.toturn(bitmap, 270);
                    }
                    JSONObject object = null;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();// 初始化一个流对象
                    try {
                        object = new JSONObject();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);// 把bitmap以75%的质量压缩到输出流里
                        byte[] bytes = baos.toByteArray();
                        String md5 = MD5.getMD5(bytes);
                        String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                        object.put("file_byte", base64);
                        object.put("file_md5", md5);
                        object.put("suffix", subfix);
                        object.put("content", content);
                        // Every EXIF field is sent as "" when the tag is missing, and some values
                        // get a unit suffix such as " pixels", " metres" or " sec".
                        object.put("img_height", exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) == null ? "" : (exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) + " " + "pixels"));
                        object.put("img_width", exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) == null ? "" : (exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " " + "pixels"));
                        object.put("date_time", exifInterface.getAttribute(ExifInterface.TAG_DATETIME) == null ? "" : (exifInterface.getAttribute(ExifInterface.TAG_DATETIME)));
                        object.put("altitude", exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) == null ? "" : (exifInterface.getAttribute(ExifInterface.TAG_GPS_ALTITUDE) + " " + "metres"));
                        // A coordinate of exactly 0 is treated as "no location" and sent as "".
                        object.put("latitude", imageLatitude == 0 ? "" : imageLatitude);
                        object.put("longitude", imageLongitude == 0 ? "" : imageLongitude);
                        object.put("model", exifInterface.getAttribute(ExifInterface.TAG_MODEL) == null ? "" : (exifInterface.getAttribute(ExifInterface.TAG_MODEL)));
                        object.put("f_number", exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER) == null ? "" : ("F/" + exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER)));
                        object.put("iso", exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS) == null ? "" : (exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS)));
                        if (exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) != null) {
                            // 将曝光时间换算为约分后的分数（结果未被使用）
                            String[] exposureParts = NumberHelper.doubleFormatfourNoZero(Double.parseDouble(exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME))).split("\\.");
                            int integerPart = Integer.parseInt(exposureParts[0]);
                            int decimalPart = Integer.parseInt(exposureParts[1]);
                            int decimalLength = exposureParts[1].length();
                            int numerator = (int) (integerPart * Math.pow(10.0, decimalLength) + decimalPart);
                            int denominator = (int) Math.pow(10.0, decimalLength);
                            int divisor = NumberHelper.getGongYueShu(numerator, denominator);
                            String exposureFraction = numerator / divisor + "/" + denominator / divisor;
                        }
                        object.put("shutter_speed_value", exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) == null ? "" : (exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME) + " " + "sec"));
                        object.put("focal_length", imageFocalLength == 0 ? "" : (String.valueOf(imageFocalLength) + " " + "mm"));
                        object.put("exposure_time", "");
                        object.put("lens_model", exifInterface.getAttribute(ExifInterface.TAG_MAKE) == null ? "" : (exifInterface.getAttribute(ExifInterface.TAG_MAKE)));
                        imageArray.add(object);
                    } finally {
                        try {
                            baos.close();
                        } catch (Exception e) {
                            L.e("stream关闭异常", e);
                        }
                        if (!bitmap.isRecycled()) {//当bitmap未回收时，释放图像所占内存
                            bitmap.recycle();
                        }
                    }
                } else {
                    T.showShort(FinishFarmWorkActivity.this, "暂不支持此种图片格式!");
                    return null;
                }
            }
            farmRecordInfo.put("image_infos", imageArray);
        }
        return farmRecordInfo;
    }

    /**
     * Applies results from the child screens to the shared lists and writes the changes into the
     * editable card (mConView). Cancelled results and null data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUESTCODE_FARM_MACHINE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    mMachineInfo = (MachineInfo) data.getSerializableExtra("machineInfo");
                    TextView tv_agricultural_machine_manager = (TextView) mConView.findViewById(R.id.et_agricultural_machinery);
                    tv_agricultural_machine_manager.setText(mMachineInfo.instrumentInfoName);
                }
            }
        } else if (requestCode == REQUESTCODE_TO_OPERATOR) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Clears and refills the list object in place. Because mFarmerInfos shares its
                    // list with the plan bean, the refill goes into that same list, while
                    // editExistFarmer keeps its separate snapshot.
                    mFarmerInfos.clear();
                    mFarmerInfos.addAll((Collection<FarmerInfo>) data.getSerializableExtra(EXTRA_CUSTOM_FARM_ADD_OPERATOR));
                    TextView tv_caozuo_name = (TextView) mConView.findViewById(R.id.tv_caozuo_name);
                    formatFarmerShow(tv_caozuo_name, mFarmerInfos);
                }
            }
        } else if (requestCode == REQUESTCODE_ADDENVIRONMENT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    mEnv = data.getParcelableExtra("extra_env_data");
                    if (mEnv != null) {
                        StringBuilder environment = getEnvironment(mEnv);
                        TextView tv_environment = (TextView) mConView.findViewById(R.id.tv_environment);
                        tv_environment.setText(environment.toString());
                    }
                }
                // Keeps the soft keyboard hidden after returning from the environment screen.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } else if (requestCode == REQUESTCODE_TO_INPUT_LIST) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    AddedInputInfo info = data.getParcelableExtra("extra_add_input_info");
                    // The chosen input goes just before the placeholder, and then the grid and the
                    // summed price are redrawn.
                    mInputImagePaths.add(mInputImagePaths.size() - 1, info);
                    TextView tv_custom_farm_record_inputs_cost = (TextView) mConView.findViewById(R.id.tv_custom_farm_agricultural_cost);
                    ShowImageGridView sigvFarmRecordInputs = (ShowImageGridView) mConView.findViewById(R.id.sigv_add_plan_to_record_inputs);
                    refreshInputsImageGrid(sigvFarmRecordInputs, mInputImagePaths);
                    refreshPrice(tv_custom_farm_record_inputs_cost);
                }
            }
        }
        else if (requestCode == REQUESTCODE_TO_EDIT_FIRST_PHONE) { // 第一张照片添加数据，需要编辑
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<String> photoList = data.getStringArrayListExtra("extra_selected_paths");
                    List<String> contentList = data.getStringArrayListExtra("extra_selected_paths_content");
                    ArrayList<String> imageUrls = new ArrayList<>();
                    ArrayList<String> imageIds = new ArrayList<>();
                    mStrImagePosion = data.getStringExtra("edit_image_position");
                    String strImageUrl = data.getStringExtra("edit_image_url");
                    imageUrls.add(strImageUrl);
                    String strImageId = data.getStringExtra("edit_image_id");
                    imageIds.add(strImageId);
                    // Replaces the one edited entry with the returned list at the same index.
                    // Example: paths [a, b, add], position "1" and photos [b2] give [a, b2, add],
                    // and captions are replaced the same way. The photos are also logged as edits,
                    // which turns on image upload when online.
                    mImagePaths.remove(Integer.parseInt(mStrImagePosion));
                    mImagePaths.addAll(Integer.parseInt(mStrImagePosion), photoList);
                    mImagePathContents.remove(Integer.parseInt(mStrImagePosion));
                    mImagePathContents.addAll(Integer.parseInt(mStrImagePosion), contentList);
                    // 记入编辑列表，在线时 getFarmJson 才上传图片
                    mImageEditPaths.addAll(photoList);
                    imageEditContents.addAll(contentList);

                    ShowImageGridView sigvFarmRecordImage = (ShowImageGridView) mConView.findViewById(R.id.sigv_add_record);
                    refreshImageGrid(sigvFarmRecordImage, mImagePaths); // 将更新之后的数据传递过去
                }
            }
        } else if (requestCode == REQUESTCODE_TO_EDIT_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<String> photoList = data.getStringArrayListExtra("extra_selected_paths");
                    List<String> contentList = data.getStringArrayListExtra("extra_selected_paths_content");
                    mStrImagePosion = data.getStringExtra("edit_image_position");
                    String strImageUrl = data.getStringExtra("edit_image_url");
                    List<String> imageUrls = new ArrayList<>();
                    imageUrls.add(strImageUrl);
                    String strImageId = data.getStringExtra("edit_image_id");
                    List<String> imageIds = new ArrayList<>();
                    imageIds.add(strImageId);
                    mImagePaths.remove(Integer.parseInt(mStrImagePosion));
                    mImagePaths.addAll(Integer.parseInt(mStrImagePosion), photoList);
                    // 已提交的点编辑，已完成的点编辑
                    if (mImageEditPaths.size() == 0) {
                        mImageEditPaths.addAll(mImageEditPaths.size(), photoList);
                    } else {
                        for (int i = 0; i < mImageEditPaths.size(); i++) {
                            if (mImageEditPaths.get(i).equals(photoList.get(0))) {
                                mImageEditPaths.remove(i);
                            }
                        }
                        if (mImageEditPaths.size() == 0) {
                            mImageEditPaths.addAll(mImageEditPaths.size(), photoList);
                        } else {
                            mImageEditPaths.addAll(mImageEditPaths.size() - 1, photoList);
                        }
                    }
                    // 获取图片ID
                    if (mImageEditId.size() == 0) {
                        mImageEditId.addAll(mImageEditId.size(), imageIds);
                    } else {
                        for (int i = 0; i < mImageEditId.size(); i++) {
                            if (mImageEditId.get(i).equals(imageIds.get(0))) {
                                mImageEditId.remove(i);
                            }
                        }
                        if (mImageEditId.size() == 0) {
                            mImageEditId.addAll(mImageEditId.size(), imageIds);
                        } else {
                            mImageEditId.addAll(mImageEditId.size() - 1, imageIds);
                        }
                    }

                    if (mImageEditUrl.size() == 0) {
                        mImageEditUrl.addAll(mImageEditUrl.size(), imageUrls);
                    } else {
                        for (int i = 0; i < mImageEditUrl.size(); i++) {
                            if (mImageEditUrl.get(i).equals(imageUrls.get(0))) {
                                mImageEditUrl.remove(i);
                            }
                        }
                        if (mImageEditUrl.size() == 0) {
                            mImageEditUrl.addAll(mImageEditUrl.size(), imageUrls);
                        } else {
                            mImageEditUrl.addAll(mImageEditUrl.size() - 1, imageUrls);
                        }
                    }

                    mImagePathContents.remove(Integer.parseInt(mStrImagePosion));
                    mImagePathContents.addAll(Integer.parseInt(mStrImagePosion), contentList);

                    if (imageEditContents.size() == 0) {
                        imageEditContents.addAll(imageEditContents.size(), contentList);
                    } else {
                        for (int i = 0; i < imageEditContents.size(); i++) {
                            if (imageEditContents.get(i).equals(contentList.get(0))) {
                                imageEditContents.remove(i);
                            }
                        }
                        if (imageEditContents.size() == 0) {
                            imageEditContents.addAll(imageEditContents.size(), contentList);
                        } else {
                            imageEditContents.addAll(imageEditContents.size() - 1, contentList);
                        }
                    }
                    // 无网络时同步更新本地图片数据
                    if (!NetUtil.checkNet(this)) {
                        if (image_infos_list != null && Integer.parseInt(mStrImagePosion) < image_infos_list.size()) {
                            image_infos_list.remove(Integer.parseInt(mStrImagePosion));
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.image_url = mImagePaths.get(Integer.parseInt(mStrImagePosion));
                            imageInfo.content = mImagePathContents.get(Integer.parseInt(mStrImagePosion));
                            image_infos_list.add(Integer.parseInt(mStrImagePosion), imageInfo);
                        }
                    }
                    ShowImageGridView sigvFarmRecordImage = (ShowImageGridView) mConView.findViewById(R.id.sigv_add_record);
                    refreshImageGrid(sigvFarmRecordImage, mImagePaths); // 将更新之后的数据传递过去
                }
            }
        } else if (requestCode == REQUESTCODE_TO_ADD_PHOTO) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<String> photoList = data.getStringArrayListExtra("extra_selected_paths");
                    List<String> contentList = data.getStringArrayListExtra("extra_selected_paths_content");
                    Boolean isEdit = data.getBooleanExtra("is_edit_image_comment", false);
                    // Rejects the whole batch if any returned path is already in the grid, so
                    // duplicate images are never added.
                    for (int i = 0; i < mImagePaths.size(); i++) {
                        for (int j = 0; j < photoList.size(); j++) {
                            if (photoList.get(j).equals(mImagePaths.get(i))) {
                                T.showShort(getApplicationContext(), "您已添加过该图片!");
                                return;
                            }
                        }
                    }
                    // The new photos and their captions go just before the placeholder, at
                    // matching indexes in both lists.
                    mImagePaths.addAll(mImagePaths.size() - 1, photoList);
                    mImagePathContents.addAll(mImagePathContents.size() - 1, contentList);

                    if (isEdit) {
                        String strImageUrl = data.getStringExtra("edit_image_url");
                        ArrayList<String> imageUrls = new ArrayList<>();
                        imageUrls.add(strImageUrl);
                        String strImageId = data.getStringExtra("edit_image_id");
                        ArrayList<String> imageIds = new ArrayList<>();
                        imageIds.add(strImageId);
                        // 获取图片ID
                        if (mImageEditId.size() == 0) {
                            mImageEditId.addAll(mImageEditId.size(), imageIds);
                        } else {
                            mImageEditId.addAll(mImageEditId.size() - 1, imageIds);
                        }

                        if (mImageEditUrl.size() == 0) {
                            mImageEditUrl.addAll(mImageEditUrl.size(), imageUrls);
                        } else {
                            mImageEditUrl.addAll(mImageEditUrl.size() - 1, imageUrls);
                        }

                    }

                    if (mImageEditPaths.size() == 0) {
                        mImageEditPaths.addAll(mImageEditPaths.size(), photoList);
                    } else {
                        mImageEditPaths.addAll(mImageEditPaths.size() - 1, photoList);
                    }
                    if (imageEditContents.size() == 0) {
                        imageEditContents.addAll(imageEditContents.size(), contentList);
                    } else {
                        imageEditContents.addAll(imageEditContents.size() - 1, contentList);
                    }
                    if (!NetUtil.checkNet(this)) {
                        //无网络的情况下记录到本地图片数据
                        if (photoList != null) {
                            if (image_infos_list == null) {
                                image_infos_list = new ArrayList<>();
                            }
                            for (int i = 0; i < photoList.size(); i++) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.image_url = photoList.get(i);
                                imageInfo.content = contentList.get(i);
                                image_infos_list.add(imageInfo);
                            }
                        }
                    }
                    ShowImageGridView sigvFarmRecordImage = (ShowImageGridView) mConView.findViewById(R.id.sigv_add_record);
                    refreshImageGrid(sigvFarmRecordImage, mImagePaths); // 将更新之后的数据传递过去
                }
            } else if (resultCode == 4131) {
                // 结果码4131，拍照页面返回
                if (data != null) {
                    String filePath = data.getStringExtra("extra_capture_photo_path");
                    mImagePaths.add(mImagePaths.size() - 1, filePath);
                    mImagePathContents.add(mImagePathContents.size() - 1, "");
                    ShowImageGridView sigvFarmRecordImage = (ShowImageGridView) mConView.findViewById(R.id.sigv_add_record);
                    refreshImageGrid(sigvFarmRecordImage, mImagePaths); // 将更新之后的数据传递过去
                }
            }
        }

    }

    /**
     * 根据记录填充农事操作的位置信息
     *
     * @param bean 农事记录对象
     */
    private void editPlantPlacesData(Record bean) {
        PlantInfo plantInfo = new PlantInfo();
        plantInfo.real_plant_id = bean.real_plant_id;
        plantInfo.base_id = bean.base_id;
        plantInfo.tunnel_id = bean.tunnel_id;
        plantInfo.plant_image = bean.plant_img_square;
        plantInfo.plant_name = bean.plant_name;
        plantInfo.tunnel_name = bean.tunnel_name;
        plantInfo.breed_name = bean.breed_name;
        mOperationPlaces.add(plantInfo);
        fillPlaceData(mOperationPlaces);
    }

    /**
     * 填充位置信息的格式
     *
     * @param realPlants 位置信息
     */
    private void fillPlaceData(ArrayList<PlantInfo> realPlants) {
        for (PlantInfo plantInfo : realPlants) {
            plantInfo.place_plant = plantInfo.tunnel_name + plantInfo.plant_name + (TextUtils.isEmpty(plantInfo.breed_name) ? "" : ("(" + plantInfo.breed_name + ")"));
        }
    }

    /**
     * 默认第一行投入品的加号
     */
    private void addInputImagePath() {
        AddedInputInfo info = new AddedInputInfo();
        info.input_record_id = -1;
        info.image_url = PATH_ADD_PHOTO;
        mInputImagePaths.add(info);
    }

    /**
     * 默认添加一个加号(添加图片)
     */
    private void addImagePath() {
        mImagePaths.add(PATH_ADD_PHOTO);
        mImagePathContents.add("");
    }

    /**
     * Sends the chosen inputs without the trailing placeholder, together with the operation
     * places, so the chooser can apply plant standards. The picked input returns under
     * REQUESTCODE_TO_INPUT_LIST.
     */
    private void inputClicked() {
        Intent purchaseIntent = new Intent(this, UseInputInfoActivity.class);
        ArrayList<AddedInputInfo> clone = new ArrayList<>();
        clone.addAll(mInputImagePaths);
        clone.remove(clone.size() - 1);
        purchaseIntent.putExtra("extra_add_input_plant_standard", mOperationPlaces);
        purchaseIntent.putExtra("extra_add_to_add_input", clone);
        purchaseIntent.putExtra("farming_record_flag", "add_record");
        purchaseIntent.putExtra("extra_to_input_list_empty", true);
        startActivityForResult(purchaseIntent, REQUESTCODE_TO_INPUT_LIST);
    }


    /**
     * 更改投入品后的价格算法
     *
     * @param tv_custom_farm_record_inputs_cost 金额的输入框
     */
    private void refreshPrice(TextView tv_custom_farm_record_inputs_cost) {
        if (mInputImagePaths == null || mInputImagePaths.size() == 0) {
            return;
        }
        double costPrice = 0;
        for (int i = 0; i < mInputImagePaths.size(); i++) {
            if (mInputImagePaths.get(i).goods_total_price != null) {
                costPrice += mInputImagePaths.get(i).goods_total_price;
            }
        }
        if (costPrice > 0) {
            tv_custom_farm_record_inputs_cost.setText(String.valueOf(costPrice));
        } else {
            tv_custom_farm_record_inputs_cost.setText("");
        }
    }

    /**
     * 展示照片的gridView
     *
     * @param gv     gridView的view
     * @param object 展示照片的数组
     */
    private void refreshImageGrid(ShowImageGridView gv, ArrayList<String> object) {
        if (object.size() == 1 && object.get(0).startsWith("drawable://")) {
            int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width) * 2;
            gv.setColumnWidth(columnWidth);
            ViewGroup.LayoutParams layoutParams = gv.getLayoutParams();
            layoutParams.width = columnWidth;
            gv.setLayoutParams(layoutParams);
        } else {
            int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
            L.i("columnWidth:" + columnWidth);
            gv.setColumnWidth(columnWidth);
            ViewGroup.LayoutParams layoutParams = gv.getLayoutParams();
            layoutParams.width = -1;
            gv.setLayoutParams(layoutParams);
        }
        AddFarmImageGridAdapter adapter = new AddFarmImageGridAdapter(FinishFarmWorkActivity.this,
                object, imageLoader, new AnimateFirstDisplayListener());

        gv.setAdapter(adapter);
    }

    /**
     * 展示照片的gridView（已驳回的页面）
     *
     * @param gv     gridView的view
     * @param object 展示照片的数组
     */
    private void refreshImageGridReject(ShowImageGridView gv, ArrayList<String> object, boolean isLook) {
        if (object.size() == 1 && object.get(0).startsWith("drawable://")) {
            int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width) * 2;
            gv.setColumnWidth(columnWidth);
            ViewGroup.LayoutParams layoutParams = gv.getLayoutParams();
            layoutParams.width = columnWidth;
            gv.setLayoutParams(layoutParams);
        } else {
            int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
            L.i("columnWidth:" + columnWidth);
            gv.setColumnWidth(columnWidth);
            ViewGroup.LayoutParams layoutParams = gv.getLayoutParams();
            layoutParams.width = -1;
            gv.setLayoutParams(layoutParams);
        }
        AddFarmImageGridAdapter adapter = new AddFarmImageGridAdapter(FinishFarmWorkActivity.this,
                object, imageLoader, new AnimateFirstDisplayListener(), isLook);

        gv.setAdapter(adapter);
    }

    /**
     * Always full width. mInputAdapter is replaced on every call, rejected cards included, so
     * RemoveInputReceiver notifies whichever inputs grid was refreshed last.
     */
    private void refreshInputsImageGrid(ShowImageGridView gv, ArrayList<AddedInputInfo>
            images) {
        int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
        L.i("columnWidth:" + columnWidth);
        gv.setColumnWidth(columnWidth);
        ViewGroup.LayoutParams layoutParams = gv.getLayoutParams();
        layoutParams.width = -1;
        gv.setLayoutParams(layoutParams);
        mInputAdapter = new InputsImageGridAdapter(FinishFarmWorkActivity.this,
                images, imageLoader, new AnimateFirstDisplayListener());
        gv.setAdapter(mInputAdapter);
    }

    /**
     * Puts three names on each line. Example: A, B, C, D gives "A B C\nD ". Exactly three gives "A
     * B C". A null or empty list clears the text.
     */
    private void formatFarmerShow(TextView textView, ArrayList<FarmerInfo> farmerInfos) {
        if (farmerInfos != null && farmerInfos.size() > 0) {
            StringBuilder operator = new StringBuilder();
            for (int i = 0; i < farmerInfos.size(); i++) {
                if ((i + 1) % 3 == 0) {
                    if ((i + 1) == farmerInfos.size()) {
                        operator.append(farmerInfos.get(i).farmer_name);
                    } else {
                        operator.append(farmerInfos.get(i).farmer_name + "\n");
                    }
                } else {
                    operator.append(farmerInfos.get(i).farmer_name + " ");
                }
            }
            textView.setText(operator.toString());
        } else {
            textView.setText("");
        }
    }

    /**
     * 获取环境参数的相关内容
     *
     * @param mEnv 环境参数内容
     */
    private StringBuilder getEnvironment(Environment mEnv) {
        StringBuilder envBuilder = new StringBuilder();
        if (mEnv.air_temp != null) {
            envBuilder.append("温度:");
            envBuilder.append(NumberHelper.doubleFormatOneNoZero(mEnv.air_temp.floatValue()) + "℃");
            envBuilder.append(mEnv.air_humi != null ? ", " : "");
        }
        if (mEnv.air_humi != null) {
            envBuilder.append("湿度:");
            envBuilder.append(NumberHelper.doubleFormatOneNoZero(mEnv.air_humi.floatValue()) + "%");
        }
        return envBuilder;
    }

    /**
     * Grid adapter for record images. Each cell shows a URL, a local file or the placeholder, and
     * may show a delete button. Deleting edits the activity's mImagePaths and related lists
     * directly and redraws the editable card's grid, not this adapter's own list.
     */
    public class AddFarmImageGridAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> list;
        private ImageLoadingListener animateFirstListener;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;
        private boolean isLook;

        /**
         * Editable variant: isLook stays false, so delete buttons may show. Images are decoded as
         * RGB_565, scaled EXACTLY and rotated by their EXIF orientation.
         */
        public AddFarmImageGridAdapter(Context context, ArrayList<String> list, ImageLoader
                imageLoader, ImageLoadingListener animateFirstListener) {
            this.context = context;
            this.list = list;
            this.imageLoader = imageLoader;
            this.animateFirstListener = animateFirstListener;

            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo)
                    .showImageForEmptyUri(R.drawable.logo)
                    .showImageOnFail(R.drawable.logo)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }

        /**
         * View-only variant used for rejected cards. isLook true hides every delete button.
         */
        public AddFarmImageGridAdapter(Context context, ArrayList<String> list, ImageLoader
                imageLoader, AnimateFirstDisplayListener animateFirstListener, boolean isLook) {
            this.context = context;
            this.list = list;
            this.imageLoader = imageLoader;
            this.animateFirstListener = animateFirstListener;
            this.isLook = isLook;

            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo)
                    .showImageForEmptyUri(R.drawable.logo)
                    .showImageOnFail(R.drawable.logo)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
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
         * Reuses the cell view through ViewHolder and rebinds the delete listener with this
         * position on every call, so a recycled cell never deletes a stale index.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                v = View.inflate(context, R.layout.grid_item_add_farming, null);
                holder.iv = (ImageView) v.findViewById(R.id.iv_grid_item_add_farming);// 展示添加的图片
                holder.bv = (ImageView) v.findViewById(R.id.bv_grid_item_add_farming);// 删除按钮
                holder.tv_grid_item_add_farming = (TextView) v.findViewById(R.id.tv_grid_item_add_farming);// +号的文字，默认隐藏
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            holder.bv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the deleted path from the edit log first, while the path can still be
                    // read at this position.
                    if (mImageEditPaths.size() > 0) {
                        for (int i = 0; i < mImageEditPaths.size(); i++) {
                            if (mImagePaths.get(position).equals(mImageEditPaths.get(i))) {
                                mImageEditPaths.remove(i);
                            }
                        }
                    }
                    mImagePaths.remove(position);
                    mImagePathContents.remove(position);
                    // 记录删除的已上传图片id
                    if (mRecord != null && mRecord.image_infos.size() > 0) {
                        for (int i = 0; i < mRecord.image_infos.size(); i++) {
                            if (i == position) {
                                ImageInfo imageInfo = mRecord.image_infos.remove(position);
                                int imageId = imageInfo.image_id;
                                List<Integer> intImageId = new ArrayList<>();
                                intImageId.add(imageId);
                                intListDelte.addAll(intListDelte.size(), intImageId);
                            }

                        }
                    }

                    ShowImageGridView gv = (ShowImageGridView) mConView.findViewById(R.id.sigv_add_record);
                    refreshImageGrid(gv, mImagePaths);
                }
            });

            // 获取图片的相关内容
            final String src = getItem(position);
            if (src != null) {
                // A grid holding only the placeholder shows a narrow tile with the "+" text and no
                // delete button. Both role branches below set the same layout.
                if (getCount() == 1 && getItem(0).startsWith("drawable://")) {
                    if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant") || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
                        int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                        ViewGroup.LayoutParams layoutParams = holder.iv.getLayoutParams();
                        layoutParams.width = columnWidth;
                        holder.iv.setLayoutParams(layoutParams);
                        holder.tv_grid_item_add_farming.setVisibility(View.VISIBLE);
                        holder.bv.setVisibility(View.GONE);
                    } else {
                        int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
                        ViewGroup.LayoutParams layoutParams = holder.iv.getLayoutParams();
                        layoutParams.width = columnWidth;
                        holder.iv.setLayoutParams(layoutParams);
                        holder.tv_grid_item_add_farming.setVisibility(View.VISIBLE);
                        holder.bv.setVisibility(View.GONE);
                    }
                } else {
                    ViewGroup.LayoutParams layoutParams = holder.iv.getLayoutParams();
                    layoutParams.width = -1;
                    holder.iv.setLayoutParams(layoutParams);
                    holder.tv_grid_item_add_farming.setVisibility(View.GONE);
                    // 展示图片， 控制删除按钮是否显示
                    if (getItem(position).startsWith("drawable://")) {
                        holder.bv.setVisibility(View.GONE);
                    } else {
                        // 驳回之后只查看，隐藏删除按钮
                        if (isLook) {
                            holder.bv.setVisibility(View.GONE);
                        } else {
                            if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")) {
                                holder.bv.setVisibility(View.VISIBLE);
                            } else {
                                if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
                                    holder.bv.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                if (src != null) {
                    if (src.startsWith("http://") || src.startsWith("https://")) {
                        imageLoader.displayImage(src, holder.iv, options, animateFirstListener);
                    } else if (src.startsWith("drawable://")) {
                        holder.bv.setVisibility(View.GONE);
                        imageLoader.displayImage(src, holder.iv, options, animateFirstListener);
                    } else {
                        if (src.equals("logo.jpg")) {
                            imageLoader.displayImage("", holder.iv, options, animateFirstListener);
                        } else {
                            imageLoader.displayImage("file:///" + src, holder.iv, options, animateFirstListener);
                        }
                    }
                }

            }
            return v;
        }

        private class ViewHolder {
            ImageView iv, bv;
            TextView tv_grid_item_add_farming;
        }

    }


    /**
     * Unregisters the receiver registered in onCreate, so it receives no broadcasts once the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(removeInputReceiverBroadcast);
    }

    /**
     * 接收删除投入品的广播
     */
    public class RemoveInputReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_REMOVE_INPUT)) {
                int position = intent.getIntExtra(EXTRA_REMOVE_INPIT_POSITION, -1);
                boolean isReturnToStorage = intent.getBooleanExtra(EXTRA_INPUT_RETURN_STORAGE, false);
                // A missing or out-of-range position changes nothing, but the adapter is still
                // notified below.
                if (position != -1 && position < mInputImagePaths.size()) {
                    if (mDeleteInputs == null) {
                        mDeleteInputs = new ArrayList<>();
                    }
                    mDeleteInputs.add(mInputImagePaths.get(position).input_record_id);
                    // A return to storage is queued only for inputs that carry a
                    // storage_change_form_id. Example: ids 12 and 15 give "12,15,".
                    if (isReturnToStorage) {
                        if (!TextUtils.isEmpty(mInputImagePaths.get(position).storage_change_form_id)) {
                            mDeleteInputStorgeIds = mDeleteInputStorgeIds + mInputImagePaths.get(position).input_record_id + ",";
                        }
                    }
                    mInputImagePaths.remove(position);
                    TextView tv_custom_farm_record_inputs_cost = (TextView) mConView.findViewById(R.id.tv_custom_farm_agricultural_cost);
                    refreshPrice(tv_custom_farm_record_inputs_cost);
                }
                mInputAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 注册广播
     */
    private void registReceiver() {
        // Listens only for ACTION_REMOVE_INPUT on this activity's context until onDestroy.
        removeInputReceiverBroadcast = new RemoveInputReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION_REMOVE_INPUT);
        registerReceiver(removeInputReceiverBroadcast, intentFilter);
    }
}
