/*
 * Shows one finished farming task and lets the user rate it, loading its data through two chained
 * requests. onCreate reads the farmInfoId extra and sends app.get.amagriculturalinfo. setPlanData
 * fills the plan section from that reply: requirement, reference image, plan voice notes and
 * video. It then sends app.farm.plan.record, whose reply fills the record section and the
 * evaluation block and stores mEvaluateId. setVisualView first decides which sections appear from
 * the stored user's flags and role keys, and each reply then adjusts them from what it contains.
 * The issue button posts app.update.agricultural.evaluate; on success a refresh broadcast goes out
 * and the activity closes.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmRecordVoiceRecorderAdapter;
import com.evdeto.farming.adapter.InputsImageGridAdapter;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.Environment;
import com.evdeto.farming.bean.FarmWorkagriculturalInfoBean;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.ReviewPlanToRecordBean;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.bean.VoiceRecorder;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.farming.widget.WheelSelectTimePopup;
import com.evdeto.farming.widget.XLHRatingBar;
import com.evdeto.voice.MediaManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 已完成农事页
 */

public class FinishedFarmWorkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Unit suffix appended after the whole-hour count when the record's work_time is formatted; a
     * minutes part, if any, follows it.
     */
    private static final String HOUR = "小时";

    private Button btn_issue;
    private ImageView iv_examiner_avatar, iv_unfinished_farm_reference, iv_finished_farm_video_player;
    private LinearLayout ll_custom_farm_cost_container, ll_custom_farm_operator_container, ll_top_unfinished_farm_voice_remark,
            ll_finished_farm_video_player_container, ll_unfinished_farm_agricultural_cost_container, ll_unfinished_farm_environment_container,
            ll_unfinished_farm_input_container, ll_unfinished_farm_labor_hour_container, ll_unfinished_farm_machine_container,
            ll_unfinished_farm_operation_content_container, ll_unfinished_farm_other_container, ll_unfinished_farm_reference_container,
            ll_unfinished_farm_remark_container, ll_unfinished_farm_requirement_container, ll_unfinished_farm_voice_remark;
    private XLHRatingBar rating_bar;
    /**
     * Voice notes behind the bottom list. That list's click handler reads file_name and
     * sounds_file_url from here by the tapped position, so this list must hold the same items in
     * the same order as the bottom list's adapter.
     */
    private ArrayList<VoiceRecorder> voiceDatas = new ArrayList<>();
    private EditText et_write_comment;
    private NoScrollListView lv_add_farm_voice_remark, lv_top_add_farm_voice_remark;
    private ShowImageGridView sigv_add_plan_img_show, sigv_unfinished_farm_inputs;
    private TextView tv_examiner_name, tv_finished_farm_video_player_timer, tv_operate_place, tv_unfinished_farm_agricultural_cost,
            tv_time, tv_tunnel_farmtype, tv_unfinished_farm_cost, tv_unfinished_farm_environment,
            tv_unfinished_farm_labor_hour, tv_unfinished_farm_machine, tv_unfinished_farm_operation_time, tv_unfinished_farm_operator,
            tv_unfinished_farm_remark, tv_unfinished_farm_requirement;
    private View view_agricultural_cost, view_cost, view_img, view_input, view_machine, view_operation_content, view_opertor,
            view_unfinished_farm_reference, view_unfinished_farm_requirement, view_voice_remark, view_voice_remark_top,
            view_work_time, viewanim;
    private WheelSelectTimePopup wstp;
    //以下是样式
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.iv_farm_type_bg) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.iv_farm_type_bg) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.iv_farm_type_bg) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .displayer(new RoundedBitmapDisplayer(10)).build(); // 设置成圆角图片
    /**
     * Used for the examiner avatar in the evaluation block. It has the same rounded-corner and
     * caching setup as options, but falls back to the operator placeholder while loading, for an
     * empty URI and on failure.
     */
    private DisplayImageOptions optionsOperate = new DisplayImageOptions.Builder()//操作人默认头像
            .showImageOnLoading(R.drawable.icon_add_farming_operating_person) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.icon_add_farming_operating_person) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.icon_add_farming_operating_person) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .displayer(new RoundedBitmapDisplayer(10)).build();
    //以上是样式
    private ArrayList<VoiceRecorder> mTopVoiceDatas;
    /**
     * Created once in refreshTopVoiceUI over mTopVoiceDatas and then kept, so later plan loads
     * only change that list in place and notify the adapter.
     */
    private FarmRecordVoiceRecorderAdapter mTopAdapter;
    private ArrayList<String> mImagePaths;//加工过的路径
    private ArrayList<String> imagePathContents;//农事图片未加工的路径
    /**
     * Logged-in user, read once in onCreate. Its id and level_id decide whether the evaluation
     * block stays editable when a record is shown.
     */
    private UserInfo mUserInfo;
    /**
     * Id of the agricultural info to load, taken from the farmInfoId extra. It is -1 when the
     * extra is absent and is sent as-is in that case.
     */
    private int mFarmInfoId;

    /**
     * Assigned only in setPlanVideo, when video display is enabled and the video has a non-empty
     * fileFold. The player container is made visible only where this is non-null, and a click
     * passes this object to the player screen.
     */
    private AgriculturalOperate videoOperate;//视频播放数据源
    /**
     * Evaluation id taken from the displayed record in the app.farm.plan.record reply; submit
     * sends it back so the server updates that evaluation. It stays null until that reply has been
     * handled.
     */
    private String mEvaluateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finished_farm_work);
        mFarmInfoId = getIntent().getIntExtra("farmInfoId", -1);
        // Created before any request, so setPlanData and refreshTopVoiceUI can fill and notify it
        // in place rather than replace it.
        mTopVoiceDatas = new ArrayList<>();
        mUserInfo = SharedPreferenceUtil.getUserInfo();
        initActionBar();
        // Order matters here: initView must bind every view before setListener attaches handlers
        // to them. The first request goes out last, so its reply finds all views ready.
        initView();
        setListener();
        onRequestFinished();
    }

    private void initActionBar() {
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        // Only the back image is shown in the action bar; its click reaches onClick, which
        // finishes the activity.
        iv_actionbar_back.setOnClickListener(this);
        tv_actionbar_title.setText("已完成农事");
    }

    private void initView() {
        tv_tunnel_farmtype = findViewById(R.id.tv_tunnel_farmtype);
        //农事内容容器
        ll_unfinished_farm_operation_content_container = findViewById(R.id.ll_unfinished_farm_operation_content_container);
        //农事容器下的下划线
        view_operation_content = findViewById(R.id.view_operation_content);
        //对农事要作要求
        tv_unfinished_farm_requirement = findViewById(R.id.tv_unfinished_farm_requirement);
        //农事要作要求容器
        ll_unfinished_farm_requirement_container = findViewById(R.id.ll_unfinished_farm_requirement_container);
        //农事要作要求下的下划线
        view_unfinished_farm_requirement = findViewById(R.id.view_unfinished_farm_requirement);
        //顶部的语音布局
        lv_top_add_farm_voice_remark = findViewById(R.id.lv_top_add_farm_voice_remark);
        //顶部的语音容器
        ll_top_unfinished_farm_voice_remark = findViewById(R.id.ll_top_unfinished_farm_voice_remark);
        //语音容器下方的下划线
        view_voice_remark_top = findViewById(R.id.view_voice_remark_top);
        //顶部参照
        iv_unfinished_farm_reference = findViewById(R.id.iv_unfinished_farm_reference);
        //参照容器
        ll_unfinished_farm_reference_container = findViewById(R.id.ll_unfinished_farm_reference_container);
        //参照容器下的下划线
        view_unfinished_farm_reference = findViewById(R.id.view_unfinished_farm_reference);
        //农田容器与农事容器之间的分割
        ll_unfinished_farm_other_container = findViewById(R.id.ll_unfinished_farm_other_container);
        //图片展示容器
        sigv_add_plan_img_show = findViewById(R.id.sigv_add_plan_img_show);
        //图片容器下的下划线
        view_img = findViewById(R.id.view_img);
        //农事地点
        tv_operate_place = findViewById(R.id.tv_operate_place);
        //操作人名字
        tv_unfinished_farm_operator = findViewById(R.id.tv_unfinished_farm_operator);
        //操作人容器
        ll_custom_farm_operator_container = findViewById(R.id.ll_custom_farm_operator_container);
        //操作人容器下的下划线
        view_opertor = findViewById(R.id.view_opertor);
        //操作时间
        tv_unfinished_farm_operation_time = findViewById(R.id.tv_unfinished_farm_operation_time);
        //底部语音布局
        lv_add_farm_voice_remark = findViewById(R.id.lv_add_farm_voice_remark);
        //底部语音容器
        ll_unfinished_farm_voice_remark = findViewById(R.id.ll_unfinished_farm_voice_remark);
        //底部语音容器下的下划线
        view_voice_remark = findViewById(R.id.view_voice_remark);
        //用工时间
        tv_unfinished_farm_labor_hour = findViewById(R.id.tv_unfinished_farm_labor_hour);
        //用工时间容器
        ll_unfinished_farm_labor_hour_container = findViewById(R.id.ll_unfinished_farm_labor_hour_container);
        //用工时间容器下的下划线
        view_work_time = findViewById(R.id.view_work_time);
        //用料图片展示区
        sigv_unfinished_farm_inputs = findViewById(R.id.sigv_unfinished_farm_inputs);
        //农用品容器
        ll_unfinished_farm_input_container = findViewById(R.id.ll_unfinished_farm_input_container);
        //农用品容器下的下划线
        view_machine = findViewById(R.id.view_machine);
        //使用机具
        tv_unfinished_farm_machine = findViewById(R.id.tv_unfinished_farm_machine);
        //使用机具容器
        ll_unfinished_farm_machine_container = findViewById(R.id.ll_unfinished_farm_machine_container);
        //使用机具容器下的下划线
        view_input = findViewById(R.id.view_input);
        //农用品总额
        tv_unfinished_farm_agricultural_cost = findViewById(R.id.tv_unfinished_farm_agricultural_cost);
        //农用品总额容器
        ll_unfinished_farm_agricultural_cost_container = findViewById(R.id.ll_unfinished_farm_agricultural_cost_container);
        //农用品总额容器下的下划线
        view_agricultural_cost = findViewById(R.id.view_agricultural_cost);
        //农事费用
        tv_unfinished_farm_cost = findViewById(R.id.tv_unfinished_farm_cost);
        //农事费用容器
        ll_custom_farm_cost_container = findViewById(R.id.ll_custom_farm_cost_container);
        //农事环境
        tv_unfinished_farm_environment = findViewById(R.id.tv_unfinished_farm_environment);
        //农事环境容器
        ll_unfinished_farm_environment_container = findViewById(R.id.ll_unfinished_farm_environment_container);
        //农事费用容器下的下划线
        view_cost = findViewById(R.id.view_cost);
        //农事备注
        tv_unfinished_farm_remark = findViewById(R.id.tv_unfinished_farm_remark);
        //农事备注容器
        ll_unfinished_farm_remark_container = findViewById(R.id.ll_unfinished_farm_remark_container);
        //头像
        iv_examiner_avatar = findViewById(R.id.iv_examiner_avatar);
        //名字
        tv_examiner_name = findViewById(R.id.tv_examiner_name);
        //评级
        rating_bar = findViewById(R.id.rating_bar);
        //评论时间
        tv_time = findViewById(R.id.tv_time);
        //评论输入框
        et_write_comment = findViewById(R.id.et_write_comment);
        //提交评论按钮
        btn_issue = findViewById(R.id.btn_issue);
        //视频播放
        ll_finished_farm_video_player_container = findViewById(R.id.ll_finished_farm_video_player_container);
        iv_finished_farm_video_player = findViewById(R.id.iv_finished_farm_video_player);
        tv_finished_farm_video_player_timer = findViewById(R.id.tv_finished_farm_video_player_timer);
        mImagePaths = new ArrayList<>();
        //未加工的图片集合
        imagePathContents = new ArrayList<>();
        // Visibility rules are applied right after binding. videoOperate is still null at this
        // point, so the video container starts hidden until setPlanVideo shows it.
        setVisualView();
    }

    /**
     * Shows or hides each optional section from the stored user's flags, where only a value of 1
     * means shown. The user is read again from SharedPreferenceUtil on every call instead of using
     * mUserInfo.
     */
    private void setVisualView() {
        //根据是否需要显示，设置显示
        setViewVisibility(SharedPreferenceUtil.getUserInfo().work_time_checked, ll_unfinished_farm_labor_hour_container,
                view_work_time);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().farmer_checked, ll_custom_farm_operator_container, view_opertor);
        // This setting for the input container is overwritten by the role check at the end of this
        // method, which also requires the inputs management role key.
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_unfinished_farm_input_container, view_input);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().cost_checked, ll_custom_farm_cost_container, view_cost);
        // The input cost total uses the same inputs_info_checked flag as the input list, so by
        // this flag both appear or disappear together.
        setViewVisibility(SharedPreferenceUtil.getUserInfo().inputs_info_checked, ll_unfinished_farm_agricultural_cost_container,
                view_agricultural_cost);
        setViewVisibility(SharedPreferenceUtil.getUserInfo().sounds_checked, ll_unfinished_farm_voice_remark, view_voice_remark);
        // Passing a null divider means only the container is toggled.
        setViewVisibility(SharedPreferenceUtil.getUserInfo().imageChecked, ll_unfinished_farm_reference_container, null);

        // The video container is shown here only when a video with a non-empty fileFold is already
        // known and videoChecked is 1. Every other case passes 0, which setViewVisibility treats
        // as hidden.
        if (null != videoOperate) {
            if (!TextUtils.isEmpty(videoOperate.fileFold)) {
                //需要判断是否管理员开启，管理员开启才显示
                setViewVisibility(SharedPreferenceUtil.getUserInfo().videoChecked, ll_finished_farm_video_player_container, null);
            } else {
                setViewVisibility(0, ll_finished_farm_video_player_container, null);
            }
        } else {
            setViewVisibility(0, ll_finished_farm_video_player_container, null);
        }

        setViewVisibility(SharedPreferenceUtil.getUserInfo().instrumentChecked, ll_unfinished_farm_machine_container, view_machine);
        // Runs last, so it decides the input container's visibility: both the role key and
        // inputs_info_checked == 1 are required, whatever the earlier call set. The divider
        // view_input keeps the state the earlier call gave it.
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_inputs")
                && SharedPreferenceUtil.getUserInfo().inputs_info_checked == 1) {
            ll_unfinished_farm_input_container.setVisibility(View.VISIBLE);
        } else {
            ll_unfinished_farm_input_container.setVisibility(View.GONE);
        }
    }

    /**
     * Any control other than 1 (0, 2, -1 and so on) hides the container. The optional divider
     * follows the container's state and is skipped when null.
     */
    private void setViewVisibility(int control, LinearLayout ll, View view) {
        if (control == 1) {
            ll.setVisibility(View.VISIBLE);
            if (null != view) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            ll.setVisibility(View.GONE);
            if (null != view) {
                view.setVisibility(View.GONE);
            }
        }
    }

    private void setListener() {
        btn_issue.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        //语音
        lv_add_farm_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // viewanim is shared by both voice lists and points at the animation view of the
                // note played last. Resetting it to v_anim3 first keeps the earlier row from
                // staying in the playing image when another row is tapped.
                if (viewanim != null) {
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    viewanim = null;
                }
                viewanim = arg1.findViewById(R.id.id_recorder_anim);
                viewanim.setBackgroundResource(R.drawable.play);
                // getBackground returns the play drawable just set, so it is started here as a
                // frame animation. The completion listeners below put the v_anim3 image back when
                // playback ends.
                AnimationDrawable animation = (AnimationDrawable) viewanim.getBackground();
                animation.start();
                // An empty file_name means there is no local file, so the note is streamed from
                // sounds_file_url. Otherwise the local file named by file_name is played.
                if (TextUtils.isEmpty(voiceDatas.get(position).file_name)) {
                    MediaManager.playByUrl(FinishedFarmWorkActivity.this, voiceDatas.get(position).sounds_file_url,
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // 设置动画执行完成后的图片
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                                }
                            }, 0, viewanim);
                } else {
                    MediaManager.playSound(voiceDatas.get(position).file_name,
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // 设置动画执行完成后的图片
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                                }
                            }, viewanim);
                }
            }
        });
        // Same playback logic as the bottom list, but positions index into mTopVoiceDatas, the
        // plan's voice notes shown at the top.
        lv_top_add_farm_voice_remark.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                if (viewanim != null) {
                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                    viewanim = null;
                }
                viewanim = arg1.findViewById(R.id.id_recorder_anim);
                viewanim.setBackgroundResource(R.drawable.play);
                AnimationDrawable animation = (AnimationDrawable) viewanim.getBackground();
                animation.start();
                if (TextUtils.isEmpty(mTopVoiceDatas.get(position).file_name)) {
                    MediaManager.playByUrl(FinishedFarmWorkActivity.this, mTopVoiceDatas.get(position).sounds_file_url,
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // 设置动画执行完成后的图片
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                                }
                            }, 0, viewanim);
                } else {
                    MediaManager.playSound(mTopVoiceDatas.get(position).file_name,
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // 设置动画执行完成后的图片
                                    viewanim.setBackgroundResource(R.drawable.v_anim3);
                                }
                            }, viewanim);
                }
            }
        });
        // The whole video container is clickable; onClick opens the player screen with
        // videoOperate.
        ll_finished_farm_video_player_container.setOnClickListener(this);
    }

    /**
     * First of the two chained requests. Its reply reaches onHandleResponse, which hands
     * agriculturalInfo to setPlanData.
     */
    private void onRequestFinished() {
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        json.put("amAgriculturalInfoId", mFarmInfoId);
        executeRequest("app.get.amagriculturalinfo", json.toJSONString(), false);
    }

    /**
     * Second request, sent from setPlanData with the id it passes in. The app's versionName is
     * added when the package lookup succeeds and left out if it throws.
     */
    private void onRequestRecordByPlanId(int farmPlanId) {
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        json.put("farm_plan_id", farmPlanId);
        try {
            json.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // WriteMapNullValue keeps keys whose value is null in the serialized body instead of
        // dropping them.
        executeRequest("app.farm.plan.record", JSON.toJSONString(json, SerializerFeature.WriteMapNullValue), false);
    }

    /**
     * Dispatches on apiName for the three requests this screen sends. The whole body sits in one
     * try block, so any exception, for example a non-numeric evaluateFive or evaluateTime, ends
     * the handling of that reply; the exception is only printed.
     */
    @Override
    public void onHandleResponse(String apiName, String response) {
        super.onHandleResponse(apiName, response);
        try {
            // A null parse result or a non-success invoke_result leaves the screen unchanged. The
            // record request is then never sent, because only setPlanData sends it.
            if ("app.get.amagriculturalinfo".equals(apiName)) {
                FarmWorkagriculturalInfoBean bean = JSON.parseObject(response, FarmWorkagriculturalInfoBean.class);
                if (null == bean) {
                    return;
                }
                if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                    setPlanData(bean.agriculturalInfo);
                }
            } else if ("app.farm.plan.record".equals(apiName)) {
                ReviewPlanToRecordBean bean = JSON.parseObject(response, ReviewPlanToRecordBean.class);
                if (null == bean) {
                    return;
                }
                if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                    // Records are shown only when the list is non-empty and the user holds the
                    // agricultural record role key.
                    if (bean.farm_record != null && bean.farm_record.size() > 0
                            && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
                        // Each record with reject_state 0 writes into the same views. When several
                        // qualify, the last one in the list is what stays on screen, and
                        // mEvaluateId is the one taken from it.
                        for (Record record : bean.farm_record) {
                            if (record.reject_state == 0) {
                                ArrayList<String> mAgriImages = new ArrayList<>();
                                // When the record has photos, their URLs are collected in order
                                // and bound to the grid. When it has none, the grid and its
                                // divider are hidden.
                                if (record.image_infos.size() > 0) {
                                    for (ImageInfo imageInfo : record.image_infos) {
                                        mAgriImages.add(imageInfo.image_url);
                                    }
                                    refreshImageGrid(sigv_add_plan_img_show, mAgriImages);
                                } else {
                                    sigv_add_plan_img_show.setVisibility(View.GONE);
                                    view_img.setVisibility(View.GONE);
                                }

                                tv_operate_place.setText(record.tunnel_name);
                                formatFarmerShow(tv_unfinished_farm_operator, record.farmer_infos);

                                tv_unfinished_farm_operation_time.setText(DateManager.getYearDate(TextUtils.isEmpty(String.valueOf(record
                                        .operate_time)) ? System.currentTimeMillis() : record.operate_time));
                                // Visibility here follows the record's own voice notes, not the
                                // sounds_checked flag used in setVisualView.
                                if (null != record.am_agricultural_sounds && record.am_agricultural_sounds.size() > 0) {
                                    ll_unfinished_farm_voice_remark.setVisibility(View.VISIBLE);
                                    view_voice_remark.setVisibility(View.VISIBLE);
                                    // voiceDatas is refilled with this record's list only. The
                                    // bottom list's click handler indexes into it, and the
                                    // adapter below is given the same record's list.
                                    voiceDatas.clear();
                                    voiceDatas.addAll(record.am_agricultural_sounds);
                                    refreshVoiceUI(record.am_agricultural_sounds);
                                } else {
                                    view_voice_remark.setVisibility(View.GONE);
                                    ll_unfinished_farm_voice_remark.setVisibility(View.GONE);
                                }
                                // work_time is in hours: the whole part becomes the hour count and
                                // the fraction becomes minutes. For example, 2.5 gives hour 2 and
                                // minute 30.0, shown as 2小时30分钟, while 3.0 gives minute 0, shown
                                // as 3小时. A null work_time leaves the label unchanged.
                                if (null != record.work_time) {

                                    int hour = (int) Math.floor(record.work_time);
                                    double minute = (record.work_time - hour) * 60;
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(hour).append(HOUR);
                                    // Minutes are rounded only for display; for example, 1.99
                                    // hours gives minute 59.4, which is shown as 59分钟.
                                    if (minute != 0) {
                                        sb.append((int) Math.round(minute)).append("分钟");
                                    }
                                    tv_unfinished_farm_labor_hour.setText(sb);
                                }
                                // Each input record is copied field by field into an
                                // AddedInputInfo for the grid adapter, with unit_name going to
                                // input_spec and cost to goods_total_price. Each cost is also
                                // added to inputTotal.
                                float inputTotal = 0;
                                ArrayList<AddedInputInfo> mInputDatas = new ArrayList<>();
                                if (record.input_records.size() > 0) {
                                    for (InputRecord inputRecord : record.input_records) {
                                        AddedInputInfo inputInfo = new AddedInputInfo();
                                        inputInfo.input_record_id = inputRecord.input_record_id;
                                        inputInfo.storage_change_form_id = inputRecord.storage_change_form_id;
                                        inputInfo.input_spec = inputRecord.unit_name;
                                        inputInfo.image_url = inputRecord.image_url;
                                        inputInfo.input_id = inputRecord.input_id;
                                        inputInfo.input_name = inputRecord.input_name;
                                        inputInfo.input_type = inputRecord.input_type;
                                        inputInfo.net_content = inputRecord.net_content;
                                        inputInfo.amount = inputRecord.amount;
                                        inputInfo.goods_total_price = inputRecord.cost;
                                        mInputDatas.add(inputInfo);
                                        inputTotal += inputRecord.cost;
                                    }
                                    refreshInputsImageGrid(mInputDatas);
                                } else {
                                    ll_unfinished_farm_input_container.setVisibility(View.GONE);
                                    view_machine.setVisibility(View.GONE);
                                }
                                // The total is set even without inputs and uses float's string
                                // form. For example, costs 12.5 and 3 give 15.5, and no inputs
                                // give 0.0.
                                tv_unfinished_farm_agricultural_cost.setText(String.valueOf(inputTotal));
                                // A null costing is shown as a dash instead of a number.
                                if (record.costing == null) {
                                    tv_unfinished_farm_cost.setText("-");
                                } else {
                                    tv_unfinished_farm_cost.setText(String.valueOf(record.costing));
                                }
                                // Only temperature and humidity are copied into a fresh
                                // Environment, which getEnvironment turns into the label text.
                                Environment environment = new Environment();
                                environment.air_temp = record.air_temp;
                                environment.air_humi = record.air_humi;
                                StringBuilder environmentSb = getEnvironment(environment);
                                tv_unfinished_farm_environment.setText(environmentSb.toString());
                                tv_unfinished_farm_machine.setText(record.instrumentName);
                                tv_unfinished_farm_remark.setText(record.description);
                                // The evaluation stays editable when the current user made it, or
                                // when the user's level_id is numerically lower than the
                                // evaluator's level, for example level_id 1 against
                                // evaluateUserLevel 2. Both branches fill the same avatar, name,
                                // stars, time and comment. Only the else branch locks the comment
                                // and stars and hides the issue button.
                                if (record.agriculturalEvaluate.evaluateUserId.equals(String.valueOf(mUserInfo.id)) ||
                                        mUserInfo.level_id < record.agriculturalEvaluate.evaluateUserLevel) {
                                    mEvaluateId = record.agriculturalEvaluate.evaluateId;
                                    imageLoader.displayImage(record.agriculturalEvaluate.evaluateIcon,
                                            iv_examiner_avatar, optionsOperate);
                                    tv_examiner_name.setText(record.agriculturalEvaluate.evaluateNickName);
                                    rating_bar.setCountSelected(Integer.parseInt(record.agriculturalEvaluate.evaluateFive));
                                    // evaluateTime arrives as a string and is parsed as a long
                                    // timestamp before DateManager formats it.
                                    tv_time.setText(DateManager.getYearDateTime(Long.parseLong(record.agriculturalEvaluate
                                            .evaluateTime)));
                                    et_write_comment.setText(record.agriculturalEvaluate.evaluateRemark);
                                } else {
                                    //不能评价，只展示评价内容
                                    et_write_comment.setEnabled(false);
                                    et_write_comment.setFocusable(false);
                                    rating_bar.setEnabled(false);
                                    rating_bar.setFocusable(false);
                                    // INVISIBLE rather than GONE keeps the button's space in the
                                    // layout.
                                    btn_issue.setVisibility(View.INVISIBLE);
                                    mEvaluateId = record.agriculturalEvaluate.evaluateId;
                                    imageLoader.displayImage(record.agriculturalEvaluate.evaluateIcon,
                                            iv_examiner_avatar, optionsOperate);
                                    tv_examiner_name.setText(record.agriculturalEvaluate.evaluateNickName);
                                    rating_bar.setCountSelected(Integer.parseInt(record.agriculturalEvaluate.evaluateFive));
                                    tv_time.setText(DateManager.getYearDateTime(Long.parseLong(record.agriculturalEvaluate
                                            .evaluateTime)));
                                    et_write_comment.setText(record.agriculturalEvaluate.evaluateRemark);
                                }
                            }
                        }
                    }
                } else {
                    // This request is the only one of the three whose failed invoke_result goes
                    // through onRequestUnSuccess.
                    onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
                }
            } else if ("app.update.agricultural.evaluate".equals(apiName)) {
                BaseBean bean = JSON.parseObject(response, BaseBean.class);
                if (null == bean) {
                    return;
                }
                // On success a broadcast with action action_custom_refreshui is sent before
                // finish(), so receivers can reload. On failure the button is enabled again and
                // invoke_message is passed to T.showShort.
                if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                    Intent intent = new Intent();
                    intent.setAction("action_custom_refreshui");
                    sendBroadcast(intent);
                    finish();
                } else {
                    btn_issue.setEnabled(true);
                    T.showShort(this, bean.invoke_message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String apiName, String error) {
        super.onFailure(apiName, error);
        // A rating that fails on the network re-enables the button, so the user can retry.
        if ("app.update.agricultural.evaluate".equals(apiName)) {
            btn_issue.setEnabled(true);
        }
    }

    /**
     * Fills the plan section from the first reply and then starts the record request, so the
     * record section loads only after this runs.
     */
    private void setPlanData(Record data) {
        tv_tunnel_farmtype.setText(data.tunnel_name + data.type_name);
        // A null or empty farmingDemand is shown as --.
        tv_unfinished_farm_requirement.setText(TextUtils.isEmpty(data.farmingDemand) ? "--" : data.farmingDemand);
        // Every non-empty image URL goes to the same ImageView, so the last non-empty URL in the
        // list is the last one requested for it.
        if (null != data.image_infos && data.image_infos.size() > 0) {
            for (ImageInfo imageInfo : data.image_infos) {
                if (!TextUtils.isEmpty(imageInfo.image_url)) {
                    imageLoader.displayImage(imageInfo.image_url, iv_unfinished_farm_reference, options);
                }
            }
        }
        // mTopVoiceDatas is cleared and refilled rather than replaced, because mTopAdapter, once
        // created, keeps a reference to that list and is only notified.
        if (null != data.am_agricultural_sounds && data.am_agricultural_sounds.size() > 0) {
            ll_top_unfinished_farm_voice_remark.setVisibility(View.VISIBLE);
            if (null != mTopVoiceDatas) {
                mTopVoiceDatas.clear();
            }
            mTopVoiceDatas.addAll(data.am_agricultural_sounds);
            refreshTopVoiceUI();
        } else {
            ll_top_unfinished_farm_voice_remark.setVisibility(View.GONE);
        }
        // The video is applied before the record request is sent; the record reply does not touch
        // it.
        setPlanVideo(data.amAgriculturalVideo);
        onRequestRecordByPlanId(data.farm_record_id);
    }

    /**
     * Shows the video tile only when videoChecked is 1 and the video has a non-empty fileFold. In
     * every other case the container is hidden and videoOperate keeps its earlier value.
     */
    private void setPlanVideo(AgriculturalOperate video) {
        if (SharedPreferenceUtil.getUserInfo().videoChecked == 1) {
            if (null != video && !TextUtils.isEmpty(video.fileFold)) {
                videoOperate = video;
                ll_finished_farm_video_player_container.setVisibility(View.VISIBLE);
                // Glide loads the thumbnail into the tile; a failed load shows a plain gray
                // drawable instead.
                Glide.with(this)
                        .load(video.thumbnailImageUrl)
                        .error(new ColorDrawable(Color.GRAY))
                        .into(iv_finished_farm_video_player);
                tv_finished_farm_video_player_timer.setText(video.videoDuration);
            } else {
                ll_finished_farm_video_player_container.setVisibility(View.GONE);
            }
        } else {
            ll_finished_farm_video_player_container.setVisibility(View.GONE);
        }
    }

    /**
     * 语音刷新
     */
    private void refreshVoiceUI(ArrayList<VoiceRecorder> voiceDatas) {
        // A new adapter is built from the record's list on each call, so no notify step is needed
        // here.
        FarmRecordVoiceRecorderAdapter adapter = new FarmRecordVoiceRecorderAdapter(this, voiceDatas);
        lv_add_farm_voice_remark.setAdapter(adapter);
    }

    /**
     * 顶部语音刷新
     */
    private void refreshTopVoiceUI() {
        // The first call binds the adapter. Later calls rely on mTopVoiceDatas having been changed
        // in place and only notify.
        if (null == mTopAdapter) {
            mTopAdapter = new FarmRecordVoiceRecorderAdapter(this, mTopVoiceDatas);
            lv_top_add_farm_voice_remark.setAdapter(mTopAdapter);
        } else {
            mTopAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sizes the photo grid only for users holding the record or plant role key, then always binds
     * a fresh AddFarmImageGridAdapter. The parameter shadows the field of the same name, and both
     * refer to the same grid in the calls shown.
     */
    private void refreshImageGrid(ShowImageGridView sigv_add_plan_img_show, ArrayList<String> imagePaths) {
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
            L.i("mImagePaths.size():" + imagePaths.size());
            if (imagePaths.size() == 1 && imagePaths.get(0).startsWith("drawable://")) {
                int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width) * 2;
                sigv_add_plan_img_show.setColumnWidth(columnWidth);
                ViewGroup.LayoutParams layoutParams = sigv_add_plan_img_show.getLayoutParams();
                layoutParams.width = columnWidth;
                sigv_add_plan_img_show.setLayoutParams(layoutParams);
            } else {
                int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
                L.i("columnWidth:" + columnWidth);
                sigv_add_plan_img_show.setColumnWidth(columnWidth);
                ViewGroup.LayoutParams layoutParams = sigv_add_plan_img_show.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                sigv_add_plan_img_show.setLayoutParams(layoutParams);
            }
        }
        // Also called from the adapter's delete handler with the shortened list, which rebuilds
        // the grid with a new adapter.
        AddFarmImageGridAdapter adapter = new AddFarmImageGridAdapter(FinishedFarmWorkActivity.this, imagePaths, imageLoader,
                new AnimateFirstDisplayListener());
        sigv_add_plan_img_show.setAdapter(adapter);
    }

    private void refreshInputsImageGrid(ArrayList<AddedInputInfo> inputImagePaths) {
        if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
                || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
            L.i("inputImagePaths.size():" + inputImagePaths.size());
            if (inputImagePaths.size() == 1 && null != inputImagePaths.get(0).image_url && inputImagePaths.get(0).image_url.startsWith
                    ("drawable://")) {
                int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width) * 2;
                sigv_unfinished_farm_inputs.setColumnWidth(columnWidth);
                ViewGroup.LayoutParams layoutParams = sigv_unfinished_farm_inputs.getLayoutParams();
                layoutParams.width = columnWidth;
                sigv_unfinished_farm_inputs.setLayoutParams(layoutParams);
            } else {
                int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
                L.i("columnWidth:" + columnWidth);
                sigv_unfinished_farm_inputs.setColumnWidth(columnWidth);
                ViewGroup.LayoutParams layoutParams = sigv_unfinished_farm_inputs.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                sigv_unfinished_farm_inputs.setLayoutParams(layoutParams);
            }
        }
        InputsImageGridAdapter adapter = new InputsImageGridAdapter(FinishedFarmWorkActivity.this, inputImagePaths, imageLoader,
                new AnimateFirstDisplayListener());
        sigv_unfinished_farm_inputs.setAdapter(adapter);
    }

    /**
     * 格式化显示成员
     */
    private void formatFarmerShow(TextView tv, ArrayList<FarmerInfo> farmerInfos) {
        // Names are joined three per line: every third name ends with a line break unless it is
        // the last, and all others end with a space. For A, B, C, D this gives "A B C" and then "D
        // " on the next line. Null or empty input clears the text.
        if (null != farmerInfos && farmerInfos.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < farmerInfos.size(); i++) {
                if ((i + 1) % 3 == 0) {
                    if (i + 1 == farmerInfos.size()) {
                        stringBuffer.append(farmerInfos.get(i).farmer_name);
                    } else {
                        stringBuffer.append(farmerInfos.get(i).farmer_name + "\n");
                    }
                } else {
                    stringBuffer.append(farmerInfos.get(i).farmer_name + " ");
                }
            }
            tv.setText(stringBuffer.toString());
        } else {
            tv.setText("");
        }
    }

    /**
     * Builds temperature text and then humidity text, each only when its value is non-null. The
     * comma separator follows the temperature only if humidity comes after it. With both null the
     * builder stays empty, so the label ends up blank.
     */
    private StringBuilder getEnvironment(Environment en) {
        StringBuilder sb = new StringBuilder();
        if (null != en.air_temp) {
            sb.append("温度:");
            sb.append(NumberHelper.doubleFormatOneNoZero(en.air_temp.floatValue()) + "℃");
            sb.append(null == en.air_humi ? "" : ", ");
        }
        if (null != en.air_humi) {
            sb.append("湿度:");
            sb.append(NumberHelper.doubleFormatOneNoZero(en.air_humi.floatValue()) + "%");
        }
        return sb;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.btn_issue://提交评论
                // Disabled before sending to block double submissions. Only a failed evaluate
                // turns it back on; success finishes the activity.
                btn_issue.setEnabled(false);
                submit();
                break;
            case R.id.ll_finished_farm_video_player_container://播放视频
                Intent intent = new Intent();
                intent.setClass(this, PlanVideoPlayerActivity.class);
                // The container becomes visible only where videoOperate is non-null, so the player
                // receives the video set by setPlanVideo.
                intent.putExtra("video_play", videoOperate);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds the update body: verify at the top level, plus an agriculturalEvaluate object holding
     * the stored mEvaluateId, the current star count as five and the trimmed comment as remark.
     * The reply is handled in onHandleResponse under app.update.agricultural.evaluate.
     */
    private void submit() {
        String remark = et_write_comment.getText().toString().trim();
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        JSONObject agriculturalEvaluate = new JSONObject();
        agriculturalEvaluate.put("evaluateId", mEvaluateId);
        agriculturalEvaluate.put("five", rating_bar.getCountSelected());
        agriculturalEvaluate.put("remark", remark);
        json.put("agriculturalEvaluate", agriculturalEvaluate);
        executeRequest("app.update.agricultural.evaluate", json.toJSONString(), false);
    }

    /**
     * Grid adapter over a list of image paths. It is an inner class so its delete handler can call
     * refreshImageGrid and reach sigv_add_plan_img_show. It keeps the list it is given, so
     * removing an item changes the caller's list too.
     */
    public class AddFarmImageGridAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> list;
        private ImageLoadingListener animateFirstListener;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;

        public AddFarmImageGridAdapter(Context context, ArrayList<String> list, ImageLoader imageLoader,
                                       ImageLoadingListener animateFirstListener) {
            this.context = context;
            this.list = list;
            this.imageLoader = imageLoader;
            this.animateFirstListener = animateFirstListener;
            // Options built per adapter: the logo placeholder for loading, empty and failed
            // images, EXIF rotation applied, RGB_565 decoding and EXACTLY scaling.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.logo) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.logo) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.logo) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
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
            // Positions serve as ids, so an id refers to a different item after a deletion.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holder reuse: a new row is inflated and tagged only when no convertView is offered;
            // otherwise the tagged holder is read back.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.grid_item_add_farming, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_grid_item_add_farming);
                holder.bv = (ImageView) convertView.findViewById(R.id.bv_grid_item_add_farming);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //删除图片
            holder.bv.setOnClickListener(new View.OnClickListener() {
                // A new listener is set on every bind, so it captures this row's current position.
                @Override
                public void onClick(View v) {
                    // The grid shows list, so the tapped image is removed from it.
                    list.remove(position);
                    refreshImageGrid(sigv_add_plan_img_show, list);
                }
            });
            String path = getItem(position);
            // Only http and https paths are loaded, and for them the delete button is hidden. A
            // null or other path leaves the row's views as they were.
            if (null != path && (path.startsWith("http://") || path.startsWith("https://"))) {
                holder.bv.setVisibility(View.GONE);
                imageLoader.displayImage(path, holder.iv, options, animateFirstListener);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView iv, bv;
        }
    }
}
