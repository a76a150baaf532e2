/*
 * Lets a user add a planting schedule record for one or more field plots, or edit one existing
 * record, depending on whether a ScheduleHarvest extra is passed in. onCreate reads the user, the
 * launching plot and the optional edit record, then the init methods set up the title, views,
 * listeners and the receiver. The crop comes back from a picker screen as an activity result or a
 * broadcast, dates come from wheel popups, and monthly yields come from PredictionYieldActivity.
 * All of these write into shared fields: floristics_type, the crop text and which panels are
 * visible. Validation and JSON building later branch on that same state. On submit the commit
 * button is disabled through the handler, the JSON is posted off the main thread, and
 * handleResponse closes the screen on success.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.CropAddSelectTunnel;
import com.evdeto.farming.bean.ScheduleHarvest;
import com.evdeto.farming.bean.SchedulingFourSearch;
import com.evdeto.farming.bean.SupplyBreedInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.HttpUtils;
import com.evdeto.farming.widget.MyRadioGroup;
import com.evdeto.farming.widget.SupplyWheelSelectDatePopup;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 排产手册添加、编辑种植
 */
public class CropAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the page name passed to MobclickAgent.onPageStart and onPageEnd, so the analytics
     * page is identified by this tag.
     */
    public static final String TAG = "CropAddActivity";

    /**
     * Extra key set to true on the intent to PlantAreaDetailActivity after a successful save while
     * the user's help tips are on.
     */
    public static final String EXTRA_ADDED_CROP = "extra_added_crop";
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a crop pick, a
     * yield estimate and a plot selection apart.
     */
    private static final int CHOICE_CROPS = 0x01;//选中的菜品
    private static final int EXTRA_PREDUCTION_YIELD = 0x02;//预计产量
    private static final int SELECTED_TUNNELS = 0x03;//选中的田块
    /**
     * String forms of the planting pattern ids 122, 123 and 124 set by the radio listener;
     * initData compares the edit record's plant_standard with them to check the matching radio
     * button.
     */
    private static final String STR_YJ = "122";
    private static final String STR_LS = "123";
    private static final String STR_WGH = "124";
    /**
     * Message codes handled by handleMessage to disable the commit button when a request starts
     * and enable it again once the request finishes or fails.
     */
    private static final int MSG_BUTTON_ENABLE_FALSE = 20;
    private static final int MSG_BUTTON_ENABLE_TRUE = 21;

    /**
     * The default 122 matches the first radio button, which initView checks. The radio listener
     * always changes the id and the name together, and both go into the request as
     * planting_pattern and planting_pattern_name.
     */
    private int planting_pattern_id = 122;//种植模式（有机、绿色、无公害）
    private String planting_pattern_name = "有机";//种植模式名字，有机等

    /**
     * Read from the launching intent and dereferenced in onCreate without a null check, so every
     * caller must pass a TunnelInfo under "tunnel_info".
     */
    private TunnelInfo tunnelInfo;//获取田块信息
    private UserInfo userInfo;
    /**
     * breed_id, plant_id and plant_name are set only when a crop is picked, in onActivityResult or
     * FiveBroadcast. In edit mode they stay at their defaults until then, and getEditRequestJson
     * uses isChangePlant to fall back to the edit record's values.
     */
    private int breed_id;
    private int plant_id;
    private String plant_name;
    /**
     * Any value other than 1 or 2, including the default 0 in add mode before a crop is picked,
     * matches no branch in the panel logic or the validators, so those steps are skipped.
     */
    private int floristics_type; //1：一年生，2：多年生
    private TextView tv_plant_tunnels, tv_crop_add_plant;
    private LinearLayout ll_selected_tunnels;

    private RadioButton tv_crop_add_yj, tv_crop_add_ls, tv_crop_add_wgh;//排产手册种植标准（有机，绿色，无公害）
    private TextView tv_crop_add_ks_time, tv_crop_add_js_time;//开始，结束（休耕地）
    private TextView tv_crop_seedling_ks_time, tv_crop_seedling_js_time;//幼苗开始，幼苗结束（多年生）
    private TextView tv_crop_fallen_leaves_time, tv_crop_csks_time, tv_crop_csjs_time;//落叶休眠或定植，采收开始，采收结束
    private TextView tv_crop_fallen_leaves_time_left;//落叶休眠或定植时间的标题
    private TextView tv_crop_zzjs_time;//种植结束
    private EditText et_crop_add_available_area;//可种植面积

    private MyRadioGroup mrg_scheduling_standard;
    private RelativeLayout rl_preduction_yield;//查看预计产量
    private LinearLayout ll_scheduling_estimate_yield;//查看预计产量面板
    private LinearLayout ll_dns;//多年生面板
    private LinearLayout ll_normal;//正常面板
    private LinearLayout ll_xg;//休耕面板
    private LinearLayout ll_zzjs;//多年生种植结束

    /**
     * Registered at the end of initData and unregistered in onDestroy; both calls must stay
     * paired.
     */
    private FiveBroadcast fiveBroadcast;//注册接收广播
    private Button btn_crop_add_commit;
    /**
     * Created in onCreate only if the current thread has a Looper; all button enable and disable
     * messages go through it.
     */
    private CropHandler handler;

    /**
     * Set to true in onCreate when a "crop_manager" extra is present. It decides the title,
     * whether the area field is shown, and whether the save or update request is sent.
     */
    boolean isEdit = false;//判断添加还是编辑
    private ScheduleHarvest cropHarvest;//获取排产数据
    /**
     * Maps a month from 1 to 12 to a per-mu yield, returned by PredictionYieldActivity. It stays
     * null until that screen returns RESULT_OK; in edit mode a null map makes the request reuse
     * the yields stored in cropHarvest.
     */
    private HashMap<Integer, Float> hashMap;//每月预计产量
    /**
     * isChangeTime is set by any tap on a date field in edit mode, even if no date is then picked.
     * It decides whether startTime and endTime are passed to the yield screen.
     */
    private boolean isChangePlant = false, isChangeTime = false;//编辑时是否修改了作物、是否修改了时间
    /**
     * The plots that get one add entry each. It starts with the launching plot marked as chosen.
     * Every RESULT_OK from the plot picker clears it and refills it only if the returned list is
     * non-empty, so an empty result leaves the add request with no plantInfos entries.
     */
    private ArrayList<CropAddSelectTunnel> cropSelectTunnels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_crop_add);

        // new Handler() with no arguments binds to the current thread's Looper and needs one to
        // exist, which is why the check comes first.
        if (Looper.myLooper() != null) {
            handler = new CropHandler(this);
        }
        // Cached user used for the permission checks in initActionBar and initOnClickListener.
        userInfo = SharedPreferenceUtil.getUserInfo();//获取用户信息
        // A non-null edit record switches the screen into edit mode a few lines below.
        cropHarvest = (ScheduleHarvest) getIntent().getSerializableExtra("crop_manager");//编辑时传入的排产数据
        tunnelInfo = (TunnelInfo) this.getIntent().getSerializableExtra("tunnel_info");//获取所需田块
        cropSelectTunnels = new ArrayList<>();
        // Seeds the selection with the launching plot so that a plain add without opening the plot
        // picker still sends one entry. Ids are turned into strings with + "".
        CropAddSelectTunnel cst = new CropAddSelectTunnel();
        cst.tunnelInfoId = tunnelInfo.tunnel_info_id + "";
        cst.tunnelInfoName = tunnelInfo.tunnel_name;
        cst.isChoice = true;
        cst.tunnelInfoArea = tunnelInfo.area;
        cst.tunnelInfoBaseId = tunnelInfo.base_id + "";
        cst.tunnelInfoEnvName = tunnelInfo.plant_env_type_name;
        cst.tunnelInfoEnvType = tunnelInfo.plant_env_type_id + "";
        cropSelectTunnels.add(cst);

        if (cropHarvest != null) {
            isEdit = true;
            // Copying the type here lets the crop text watcher and submitCheck take the annual or
            // perennial branch before any new crop is picked.
            floristics_type = cropHarvest.floristics_type;
        }

        // Order matters: initActionBar needs isEdit, initView must find the views before initData
        // fills them, and initView registers the text watcher first so that initData's setText on
        // the crop field also runs the watcher.
        initActionBar();
        initView();
        initData();
    }

    private void initActionBar() {
        // Users whose community id matches this literal always get the read-only view. All other
        // users get edit access only if their role keys contain the edit-plant key.
        if (!"1599".equals(userInfo.fk_community_id + "")) {
            // Inside this branch the community test is already false, so only the role key decides
            // between edit and view.
            if ("1599".equals(userInfo.fk_community_id + "") || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_edit_real_plant")) {//有编辑权限
                if (isEdit) {
                    setCustomTitle("编辑种植");
                } else {
                    setCustomTitle("添加种植");
                }
                // In edit mode the text back button, labelled cancel, is shown; the read-only
                // branches show an image back button instead.
                setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
                btn_actionbar_back.setText("取消");
                btn_actionbar_back.setOnClickListener(this);
            } else {
                //没有编辑权限，只能查看
                setCustomActionBarButtonVisible(View.GONE, View.GONE);
                setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
                iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
                setCustomTitle("查看种植");
                iv_actionbar_back.setOnClickListener(this);
            }
        } else {
            setCustomActionBarButtonVisible(View.GONE, View.GONE);
            setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
            iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
            setCustomTitle("查看种植");
            iv_actionbar_back.setOnClickListener(this);
        }
    }

    private void initView() {
        tv_plant_tunnels = ((TextView) this.findViewById(R.id.tv_plant_tunnels));
        tv_crop_add_plant = ((TextView) this.findViewById(R.id.tv_crop_add_plant));
        ll_selected_tunnels = (LinearLayout) this.findViewById(R.id.ll_selected_tunnels);
        mrg_scheduling_standard = ((MyRadioGroup) this.findViewById(R.id.mrg_scheduling_standard));

        tv_crop_add_yj = ((RadioButton) this.findViewById(R.id.tv_crop_add_yj));
        tv_crop_add_ls = ((RadioButton) this.findViewById(R.id.tv_crop_add_ls));
        tv_crop_add_wgh = ((RadioButton) this.findViewById(R.id.tv_crop_add_wgh));

        tv_crop_add_ks_time = ((TextView) this.findViewById(R.id.tv_crop_add_ks_time));
        tv_crop_add_js_time = ((TextView) this.findViewById(R.id.tv_crop_add_js_time));
        tv_crop_seedling_ks_time = ((TextView) this.findViewById(R.id.tv_crop_seedling_ks_time));
        tv_crop_seedling_js_time = ((TextView) this.findViewById(R.id.tv_crop_seedling_js_time));
        tv_crop_fallen_leaves_time_left = ((TextView) this.findViewById(R.id.tv_crop_fallen_leaves_time_left));
        tv_crop_fallen_leaves_time = ((TextView) this.findViewById(R.id.tv_crop_fallen_leaves_time));
        tv_crop_csks_time = ((TextView) this.findViewById(R.id.tv_crop_csks_time));
        tv_crop_csjs_time = ((TextView) this.findViewById(R.id.tv_crop_csjs_time));
        tv_crop_zzjs_time = ((TextView) this.findViewById(R.id.tv_crop_zzjs_time));

        rl_preduction_yield = (RelativeLayout) this.findViewById(R.id.rl_preduction_yield);

        LinearLayout ll_crop_add_one = (LinearLayout) this.findViewById(R.id.ll_crop_add_one);
        // Resources.getSystem() holds only framework resources, which is enough for
        // android.R.color.white. The same white background is set on every panel below.
        ll_crop_add_one.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        ll_xg = (LinearLayout) this.findViewById(R.id.ll_xg);
        ll_xg.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        ll_dns = (LinearLayout) this.findViewById(R.id.ll_dns);
        ll_dns.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        ll_normal = (LinearLayout) this.findViewById(R.id.ll_normal);
        ll_normal.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        ll_zzjs = (LinearLayout) this.findViewById(R.id.ll_zzjs);
        ll_zzjs.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));

        RelativeLayout rl_plant_area = (RelativeLayout) this.findViewById(R.id.rl_plant_area);//可种植面积（提供编辑）
        rl_plant_area.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        // The editable area row is shown only when editing. In add mode each plot's own full area
        // is sent instead.
        if (isEdit) {
            rl_plant_area.setVisibility(View.VISIBLE);
        }

        LinearLayout ll_plant_area_pre = (LinearLayout) this.findViewById(R.id.ll_plant_area_pre);
        ll_plant_area_pre.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));

        TextView tv_available_planting_area = ((TextView) this.findViewById(R.id.tv_available_planting_area));
        et_crop_add_available_area = ((EditText) this.findViewById(R.id.et_crop_add_available_area));
        ll_scheduling_estimate_yield = (LinearLayout) this.findViewById(R.id.ll_scheduling_estimate_yield);
        btn_crop_add_commit = (Button) this.findViewById(R.id.btn_crop_add_commit);

        tv_plant_tunnels.setText(tunnelInfo.tunnel_name);
        // Checking the first radio button keeps the UI in line with the default
        // planting_pattern_id of 122.
        tv_crop_add_yj.setChecked(true);
        DecimalFormat df = new DecimalFormat("0.00");
        // Float.parseFloat throws on an area that is not a number. DecimalFormat("0.00") keeps two
        // decimals, so an area of "3.456" shows as "可用3.46亩".
        tv_available_planting_area.setText("可用" + df.format(Float.parseFloat(tunnelInfo.area)) + "亩");//实际可种植亩数
        initOnClickListener();
    }

    private void initOnClickListener() {
        // The back button gets a listener whatever the permission, so read-only users can still
        // leave.
        btn_actionbar_back.setOnClickListener(this);
        // Only users who pass this check get click handlers on the fields. Everyone else falls to
        // the branch below, where the fields are disabled and the commit button is hidden.
        if (!"1599".equals(userInfo != null ? userInfo.fk_community_id : null) && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_edit_real_plant")) {//有编辑权限
            tv_plant_tunnels.setOnClickListener(this);
            tv_crop_add_plant.setOnClickListener(this);
            tv_crop_add_yj.setOnClickListener(this);
            tv_crop_add_ls.setOnClickListener(this);
            tv_crop_add_wgh.setOnClickListener(this);
            tv_crop_add_ks_time.setOnClickListener(this);
            tv_crop_add_js_time.setOnClickListener(this);
            tv_crop_seedling_ks_time.setOnClickListener(this);
            tv_crop_seedling_js_time.setOnClickListener(this);
            tv_crop_fallen_leaves_time.setOnClickListener(this);
            tv_crop_csks_time.setOnClickListener(this);
            tv_crop_csjs_time.setOnClickListener(this);
            tv_crop_zzjs_time.setOnClickListener(this);
            ll_scheduling_estimate_yield.setOnClickListener(this);
            btn_crop_add_commit.setOnClickListener(this);
            tv_crop_add_plant.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Chooses the panels from the crop text and the current floristics_type. A
                    // name containing 休耕, or an empty name, shows only the fallow panel. Type 1
                    // shows the normal panel, and type 2 adds the perennial and planting-end
                    // panels. With a name but type 0, the panels are left as they were.
                    String plantName = tv_crop_add_plant.getText().toString().trim();
                    if (!plantName.contains("休耕")) {
                        if (!plantName.equals("")) {
                            if (floristics_type == 1) {
                                ll_xg.setVisibility(View.GONE);
                                ll_dns.setVisibility(View.GONE);
                                ll_normal.setVisibility(View.VISIBLE);
                                ll_zzjs.setVisibility(View.GONE);
                                rl_preduction_yield.setVisibility(View.VISIBLE);
                            } else if (floristics_type == 2) {
                                ll_xg.setVisibility(View.GONE);
                                ll_dns.setVisibility(View.VISIBLE);
                                ll_normal.setVisibility(View.VISIBLE);
                                ll_zzjs.setVisibility(View.VISIBLE);
                                rl_preduction_yield.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ll_xg.setVisibility(View.VISIBLE);
                            ll_dns.setVisibility(View.GONE);
                            ll_normal.setVisibility(View.GONE);
                            ll_zzjs.setVisibility(View.GONE);
                            rl_preduction_yield.setVisibility(View.GONE);
                        }
                    } else {
                        ll_xg.setVisibility(View.VISIBLE);
                        ll_dns.setVisibility(View.GONE);
                        ll_normal.setVisibility(View.GONE);
                        ll_zzjs.setVisibility(View.GONE);
                        rl_preduction_yield.setVisibility(View.GONE);
                    }
                }
            });
            et_crop_add_available_area.addTextChangedListener(new TextWatcher() {//限制输入格式，最多两位小数
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //保留小数点后两位
                    String str = s.toString();
                    // Cuts the text to two decimals. For "1.234" the dot is at index 1 and 5 - 1 -
                    // 1 = 3 is more than 2, so subSequence(0, 4) gives "1.23". The setText call
                    // runs this watcher again with the shorter text, which then passes the check.
                    if (str.contains(".")) {
                        if (str.length() - 1 - str.indexOf(".") > 2) {
                            int len = str.indexOf(".");
                            s = s.toString().subSequence(0, len + 3);
                            et_crop_add_available_area.setText(s);
                            et_crop_add_available_area.setSelection(s.length());
                        }
                    }
                    //防止直接输入.
                    if (s.toString().trim().equals(".")) {
                        s = "0" + s;
                        et_crop_add_available_area.setText(s);
                        et_crop_add_available_area.setSelection(2);
                    }
                    //对于前面为0的只能输入小数点
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            et_crop_add_available_area.setText(s.subSequence(0, 1));
                            et_crop_add_available_area.setSelection(1);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            mrg_scheduling_standard.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                    // Each case sets the numeric id and the display name together, so the two
                    // values sent with the request always agree.
                    switch (checkedId) {
                        case R.id.tv_crop_add_yj:
                            planting_pattern_id = 122;
                            planting_pattern_name = "有机";
                            break;
                        case R.id.tv_crop_add_ls:
                            planting_pattern_id = 123;
                            planting_pattern_name = "绿色";
                            break;
                        case R.id.tv_crop_add_wgh:
                            planting_pattern_id = 124;
                            planting_pattern_name = "无公害";
                            break;
                    }
                }
            });
        } else {//没有编辑权限时锁住编辑
            // Read-only mode: the area field and the standard radios are locked and the commit
            // button is hidden. The date and crop fields simply never got click listeners.
            et_crop_add_available_area.setEnabled(false);
            et_crop_add_available_area.setFocusable(false);
            et_crop_add_available_area.setFocusableInTouchMode(false);
            mrg_scheduling_standard.setEnabled(false);
            tv_crop_add_yj.setEnabled(false);
            tv_crop_add_ls.setEnabled(false);
            tv_crop_add_wgh.setEnabled(false);
            tv_plant_tunnels.setEnabled(false);
            btn_crop_add_commit.setVisibility(View.GONE);
        }
    }

    private void initData() {
        if (isEdit) {//编辑时初始化面板(添加时已经初始化)
            // The plot cannot be changed while editing, because the update request targets the
            // record's own tunnel_info_id.
            tv_plant_tunnels.setEnabled(false);
            // An unknown plant_standard matches none of these, so the first radio button stays
            // checked from initView.
            if (STR_YJ.equals(cropHarvest.plant_standard)) {
                tv_crop_add_yj.setChecked(true);
            } else if (STR_LS.equals(cropHarvest.plant_standard)) {
                tv_crop_add_ls.setChecked(true);
            } else if (STR_WGH.equals(cropHarvest.plant_standard)) {
                tv_crop_add_wgh.setChecked(true);
            }
            et_crop_add_available_area.setText(cropHarvest.crop_area);
            // Here fallow is detected by exact equality with the stored plant name, while
            // elsewhere the code tests whether the crop text contains 休耕.
            if (!"休耕".equals(cropHarvest.plant_name)) {
                if (cropHarvest.floristics_type == 1) {
                    // Writes "name-breed" with no spaces, whereas a fresh pick writes "name -
                    // breed". This setText also runs the text watcher, which makes the yield row
                    // visible for a crop.
                    tv_crop_add_plant.setText(cropHarvest.plant_name + "-" + cropHarvest.breed_name);
                    ll_normal.setVisibility(View.VISIBLE);
                    ll_dns.setVisibility(View.GONE);
                    ll_zzjs.setVisibility(View.GONE);
                    ll_xg.setVisibility(View.GONE);
                    //正常时间
                    tv_crop_fallen_leaves_time.setText(DateManager.getYearDataFormat(cropHarvest.plant_begin_time));//定植时间
                    tv_crop_csks_time.setText(DateManager.getYearDataFormat(cropHarvest.harvest_time));//采收开始时间
                    tv_crop_csjs_time.setText(DateManager.getYearDataFormat(cropHarvest.plant_end_time));//采收结束时间
                } else if (cropHarvest.floristics_type == 2) {
                    tv_crop_add_plant.setText(cropHarvest.plant_name + "-" + cropHarvest.breed_name);
                    ll_normal.setVisibility(View.VISIBLE);
                    ll_dns.setVisibility(View.VISIBLE);
                    ll_zzjs.setVisibility(View.VISIBLE);
                    ll_xg.setVisibility(View.GONE);
                    //多年生
                    tv_crop_seedling_ks_time.setText(DateManager.getYearDataFormat(cropHarvest.plant_begin_time));//幼苗开始
                    tv_crop_seedling_js_time.setText(DateManager.getYearDataFormat(cropHarvest.harvest_time));//幼苗结束
                    // The perennial dormancy and harvest fields are shown as stored. They hold
                    // dates without a year, which is why the harvest clicks add the current year
                    // and checkNumberYears compares them with stringMonthAndDayToDate.
                    tv_crop_fallen_leaves_time.setText(cropHarvest.xiu_mian_time); //落叶休眠
                    tv_crop_csks_time.setText(cropHarvest.cs_start_time);//采收开始时间
                    tv_crop_csjs_time.setText(cropHarvest.cs_end_time);//采收结束时间
                    tv_crop_zzjs_time.setText(DateManager.getYearDataFormat(cropHarvest.plant_end_time));//种植结束时间
                }
            } else {
                // A fallow record shows an empty crop text. submitCheck and the JSON builders in
                // add mode treat that empty text as fallow.
                tv_crop_add_plant.setText("");
                ll_xg.setVisibility(View.VISIBLE);
                ll_dns.setVisibility(View.GONE);
                ll_normal.setVisibility(View.GONE);
                ll_zzjs.setVisibility(View.GONE);
                rl_preduction_yield.setVisibility(View.GONE);

                tv_crop_add_ks_time.setText(DateManager.getYearDataFormat(cropHarvest.plant_begin_time));//休耕开始时间
                tv_crop_add_js_time.setText(DateManager.getYearDataFormat(cropHarvest.plant_end_time));//休耕结束时间
            }
        } else {
            // A new entry starts with no crop, so only the fallow date panel is shown until a crop
            // is picked.
            if ("".equals(tv_crop_add_plant.getText().toString().trim())) {//添加时只显示休耕面板
                ll_xg.setVisibility(View.VISIBLE);
                ll_dns.setVisibility(View.GONE);
                ll_normal.setVisibility(View.GONE);
                ll_zzjs.setVisibility(View.GONE);
                rl_preduction_yield.setVisibility(View.GONE);
            }
        }
        // Listens for the action the crop picker flow broadcasts. On API 33 and above the export
        // flag must be given, and RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
        fiveBroadcast = new FiveBroadcast();
        IntentFilter intent = new IntentFilter("com.evdeto.scheduling.five");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(fiveBroadcast, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fiveBroadcast, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd and onPause in onPause so that the analytics page time is recorded
        // per visit.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initData; without it the receiver would outlive the
        // activity.
        unregisterReceiver(fiveBroadcast);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SchedulingFourSearch ss;
        if (requestCode == CHOICE_CROPS) {
            if (resultCode == RESULT_OK) {
                // The result intent is dereferenced only after RESULT_OK, so a cancelled picker
                // leaves the current crop unchanged.
                ss = (SchedulingFourSearch) data.getSerializableExtra("extra_choice_crops");
                // Marks the crop as changed so that the update request sends these ids instead of
                // the edit record's.
                isChangePlant = true;
                breed_id = ss.breed_id;
                plant_id = ss.plant_id;
                plant_name = ss.plant_name;//类别名称
                floristics_type = ss.floristics_type;
                // This setText runs the text watcher first, which sets ll_dns and the yield row.
                // The branches below then set the panels again and change the label of the shared
                // date row.
                tv_crop_add_plant.setText(ss.plant_name + " - " + ss.breed_name);
                if (ss.breed_name.contains("休耕") || ss.plant_name.contains("休耕")) {
                    ll_xg.setVisibility(View.VISIBLE);
                    ll_dns.setVisibility(View.GONE);
                    ll_normal.setVisibility(View.GONE);
                    ll_zzjs.setVisibility(View.GONE);
                    rl_preduction_yield.setVisibility(View.GONE);
                } else {
                    // For perennials the shared date row means leaf-fall dormancy; for annuals it
                    // means the planting date. The annual branch leaves ll_dns to the text
                    // watcher, which has already hidden it.
                    if (floristics_type == 2) {
                        ll_xg.setVisibility(View.GONE);
                        ll_dns.setVisibility(View.VISIBLE);
                        ll_normal.setVisibility(View.VISIBLE);
                        ll_zzjs.setVisibility(View.VISIBLE);
                        tv_crop_fallen_leaves_time_left.setText("落叶休眠");
                    } else if (floristics_type == 1) {
                        ll_xg.setVisibility(View.GONE);
                        ll_normal.setVisibility(View.VISIBLE);
                        ll_zzjs.setVisibility(View.GONE);
                        tv_crop_fallen_leaves_time_left.setText("定植时间");
                    }
                }
            }
        } else if (requestCode == EXTRA_PREDUCTION_YIELD) {
            if (resultCode == RESULT_OK) {
                // The returned month map replaces any earlier estimate as a whole.
                hashMap = (HashMap<Integer, Float>) data.getSerializableExtra("preduction_yield");
            }
        } else if (requestCode == SELECTED_TUNNELS) {
            if (resultCode == RESULT_OK) {
                // Clearing first means the returned list fully replaces the old selection,
                // including the launching plot if it was unchecked.
                cropSelectTunnels.clear();
                ArrayList<CropAddSelectTunnel> selectTunnels = (ArrayList<CropAddSelectTunnel>) data.getSerializableExtra("selected_tunnels");
                if (selectTunnels.size() > 0) {
                    ll_selected_tunnels.setVisibility(View.VISIBLE);
                    // Swaps the single plot label for a list of the chosen plot names. The list
                    // itself becomes clickable, so it reopens the picker with the current
                    // selection.
                    ll_selected_tunnels.removeAllViews();
                    ll_selected_tunnels.setOnClickListener(this);
                    tv_plant_tunnels.setVisibility(View.GONE);

                    for (CropAddSelectTunnel tunnel : selectTunnels) {
                        TextView textView = new TextView(this);
                        textView.setText(tunnel.tunnelInfoName);
                        ll_selected_tunnels.addView(textView);
                    }

                    cropSelectTunnels.addAll(selectTunnels);
                }
            }
        }
    }

    private void submitCheck() {
        // A validator that returns false has already shown a toast, so returning here just stops
        // the submit. In add mode an empty crop text counts as fallow; in edit mode fallow is
        // detected by the 休耕 text. A crop with a type other than 1 or 2 skips validation.
        if (isEdit) {
            if (!"休耕".equals(tv_crop_add_plant.getText().toString().trim()) && !tv_crop_add_plant.getText().toString().trim().contains("休耕")) {
                if (floristics_type == 1) {
                    if (!checkOneYear()) return;
                } else if (floristics_type == 2) {
                    if (!checkNumberYears()) return;
                }
            } else {
                if (!checkNothing()) return;
            }
        } else {
            if (!TextUtils.isEmpty(tv_crop_add_plant.getText().toString().trim()) && !tv_crop_add_plant.getText().toString().trim().contains("休耕")) {
                if (floristics_type == 1) {
                    if (!checkOneYear()) return;
                } else if (floristics_type == 2) {
                    if (!checkNumberYears()) return;
                }
            } else {
                if (!checkNothing()) return;
            }
        }
        // The button is disabled before the request starts so it cannot be tapped again while the
        // request runs. executePost sends the enable message when the request ends or fails.
        if (isEdit) {
            Message.obtain(handler, MSG_BUTTON_ENABLE_FALSE).sendToTarget();
            onRequestEdit();
        } else {
            Message.obtain(handler, MSG_BUTTON_ENABLE_FALSE).sendToTarget();
            onRequestSave();
        }

    }

    private boolean checkOneYear() {
        // Only runs when the normal panel is shown. The order is planting date, then harvest
        // start, then harvest end, and each date must be set and come strictly after the one
        // before it.
        if (ll_normal.getVisibility() == View.VISIBLE) {
            //一年生
            String fallen_leaves_time = tv_crop_fallen_leaves_time.getText().toString().trim();//定植时间
            String csCsks_time = tv_crop_csks_time.getText().toString().trim();//采收开始时间
            String csCsjs_time = tv_crop_csjs_time.getText().toString().trim();//采收结束时间
            if (fallen_leaves_time.isEmpty()) {
                T.showShort(CropAddActivity.this, "定植时间不能为空");
                return false;
            }
            if (csCsks_time.isEmpty()) {
                T.showShort(CropAddActivity.this, "采收开始时间不能为空");
                return false;
            }
            // The equality check is needed because Date.before returns false for two equal dates,
            // so a harvest start on the planting day would otherwise pass.
            if (csCsks_time.equals(fallen_leaves_time)) {
                T.showShort(CropAddActivity.this, "采收开始时间必须大于定植时间");
                return false;
            }
            if (DateManager.stringToDate(csCsks_time).before(DateManager.stringToDate(fallen_leaves_time))) {
                T.showShort(CropAddActivity.this, "采收开始时间必须大于定植时间");
                return false;
            }
            if (csCsjs_time.isEmpty()) {
                T.showShort(CropAddActivity.this, "采收结束时间不能为空");
                return false;
            }
            if (csCsjs_time.equals(csCsks_time)) {
                T.showShort(CropAddActivity.this, "采收结束时间必须大于采收开始");
                return false;
            }
            if (DateManager.stringToDate(csCsjs_time).before(DateManager.stringToDate(csCsks_time))) {
                T.showShort(CropAddActivity.this, "采收结束时间必须大于采收开始");
                return false;
            }
        }
        return true;
    }

    private boolean checkNumberYears() {//检测时间
        String Js_time_dns;//幼苗结束时间
        // The seedling end must not be before the seedling start. There is no equality check here,
        // so both may fall on the same day.
        if (ll_dns.getVisibility() == View.VISIBLE) {
            String seedlingStart = tv_crop_seedling_ks_time.getText().toString().trim();//幼苗开始
            Js_time_dns = tv_crop_seedling_js_time.getText().toString().trim();
            if (seedlingStart.isEmpty()) {
                T.showShort(CropAddActivity.this, "幼苗开始时间不能为空");
                return false;
            }
            if (Js_time_dns.isEmpty()) {
                T.showShort(CropAddActivity.this, "幼苗结束时间不能为空");
                return false;
            }
            if (DateManager.stringToDate(Js_time_dns).before(DateManager.stringToDate(seedlingStart))) {
                T.showShort(CropAddActivity.this, "幼苗结束时间必须大于幼苗开始时间");
                return false;
            }
        } else {
            // Null when the perennial panel is hidden. The planting-end check below reads this
            // value, so it relies on ll_zzjs and ll_dns being shown together.
            Js_time_dns = null;
        }
        if (ll_dns.getVisibility() == View.VISIBLE) {
            String fallen_leaves_time = tv_crop_fallen_leaves_time.getText().toString().trim();//落叶休眠
            String csCsks_time = tv_crop_csks_time.getText().toString().trim();//采收开始时间
            String csCsjs_time = tv_crop_csjs_time.getText().toString().trim();//采收结束时间
            if (fallen_leaves_time.isEmpty()) {
                T.showShort(CropAddActivity.this, "落叶休眠时间不能为空");
                return false;
            }
            if (csCsks_time.isEmpty()) {
                T.showShort(CropAddActivity.this, "采收开始时间不能为空");
                return false;
            }
            if (csCsjs_time.isEmpty()) {
                T.showShort(CropAddActivity.this, "采收结束时间不能为空");
                return false;
            }
            // The harvest window is compared as month and day only, and an equal start and end
            // pass. The dormancy date is only checked for being non-empty, not for its order.
            if (DateManager.stringMonthAndDayToDate(csCsjs_time).before(DateManager.stringMonthAndDayToDate(csCsks_time))) {
                T.showShort(CropAddActivity.this, "采收结束时间必须大于采收开始时间");
                return false;
            }
        }
        // The planting end is optional. When it is set, it must not fall before the seedling end
        // read in the first block.
        if (ll_zzjs.getVisibility() == View.VISIBLE) {
            String csJszz_time = tv_crop_zzjs_time.getText().toString().trim();//种植结束
            if (!csJszz_time.isEmpty()) {
                if (DateManager.stringToDate(csJszz_time).before(DateManager.stringToDate(Js_time_dns))) {
                    T.showShort(CropAddActivity.this, "种植结束时间必须大于幼苗结束时间");
                    return false;
                }
            }
        }
        return true;
    }

    private boolean checkNothing() {
        // The fallow start is required. The end is then required and must not be before the start;
        // the same day is accepted.
        if (ll_xg.getVisibility() == View.VISIBLE) {
            String xh_ks_time = tv_crop_add_ks_time.getText().toString().trim();//开始时间
            String xh_js_time = tv_crop_add_js_time.getText().toString().trim();//结束时间
            if (!TextUtils.isEmpty(xh_ks_time)) {
                if ("".equals(xh_js_time)) {
                    T.showShort(CropAddActivity.this, "结束时间不能为空");
                    return false;
                }
                if (DateManager.stringToDate(xh_js_time).before(DateManager.stringToDate(xh_ks_time))) {
                    T.showShort(CropAddActivity.this, "结束时间必须大于开始时间");
                    return false;
                }
            } else {
                T.showShort(CropAddActivity.this, "开始时间不能为空");
                return false;
            }
        }
        return true;
    }


    /**
     * A non-static inner class, so onReceive writes straight into the activity's fields and views.
     * Context-registered receivers run onReceive on the main thread unless a handler is given, so
     * these view updates stay on the UI thread.
     */
    public class FiveBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The crop is replaced only when the broadcast carries this flag. The panel update
            // below runs for every broadcast on the action and uses the current floristics_type.
            if ("SchedulingAddFiveActivity".equals(intent.getStringExtra("flag"))) {
                SupplyBreedInfo breedInfo = (SupplyBreedInfo) intent.getSerializableExtra("breedInfo");
                plant_name = intent.getStringExtra("plant_name");
                // Missing int extras default to 0, which the panel code below then ignores.
                plant_id = intent.getIntExtra("plant_id", 0);
                breed_id = breedInfo.breed_id;
                isChangePlant = true;
                floristics_type = intent.getIntExtra("floristics_type", 0);
                // Writing the crop text runs the text watcher before the panel branches below, the
                // same order as in onActivityResult.
                tv_crop_add_plant.setText(plant_name + " - " + breedInfo.breed_name);
            }
            if (floristics_type == 2) {
                //多年生显示
                ll_xg.setVisibility(View.GONE);
                ll_dns.setVisibility(View.VISIBLE);
                ll_normal.setVisibility(View.VISIBLE);
                ll_zzjs.setVisibility(View.VISIBLE);
                tv_crop_fallen_leaves_time_left.setText("落叶休眠");
            } else if (floristics_type == 1) {
                ll_xg.setVisibility(View.GONE);
                ll_normal.setVisibility(View.VISIBLE);
                ll_zzjs.setVisibility(View.GONE);
                tv_crop_fallen_leaves_time_left.setText("定植时间");
            }
        }
    }

    /**
     * 添加提交数据
     */
    private void onRequestSave() {
        try {
            // The JSON is built on the calling UI thread because it reads views; only the network
            // call moves to a pool thread.
            final JSONObject jsonObject = getRequestJson();
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (jsonObject == null) return;
                    // WriteMapNullValue keeps keys whose value is null, such as an unset
                    // plant_name, in the JSON text instead of dropping them.
                    executePost("app.schedule.plant.info.add.new", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue));
                }
            });

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑提交数据
     */
    private void onRequestEdit() {
        try {
            // Built on the UI thread for the same reason as in onRequestSave.
            final JSONObject jsonObject = getEditRequestJson();
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (jsonObject == null) {
                        // Enables the commit button again, because no request will be sent to do
                        // it.
                        Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
                        return;
                    }
                    // Uses the update method name; the response is handled by the same
                    // handleResponse as an add.
                    executePost("app.schedule.plant.info.update", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue));
                }
            });
        } catch (NumberFormatException e) {
            Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
            e.printStackTrace();
        }
    }

    private JSONObject getRequestJson() {
        // Resulting shape: verify plus a plantInfos array. Each entry in the array carries the two
        // auto-create flags and a plant_info object for one selected plot.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        JSONArray jsonArray = new JSONArray();
        JSONObject json;//排产录入
        JSONObject jsonRecord;//排产具体数据

        for (CropAddSelectTunnel item : cropSelectTunnels) {
            JSONObject tunnelInfoData = new JSONObject();
            // Reads the user again on each pass, so every entry gets the current
            // auto_create_material and auto_create_commodity flags.
            UserInfo userInfo = SharedPreferenceUtil.getUserInfo();
            if (userInfo != null) {
                tunnelInfoData.put("auto_create_material", userInfo.auto_create_material);//添加物料
                tunnelInfoData.put("auto_create_commodity", userInfo.auto_create_commodity);//添加商品
            }
            jsonRecord = new JSONObject();
            // base_id comes from the launching plot for every entry, while tunnel_info_id, area
            // and environment come from each selected plot.
            jsonRecord.put("base_id", tunnelInfo.base_id);//基地id
            jsonRecord.put("tunnel_info_id", item.tunnelInfoId);//田块id
            jsonRecord.put("planting_pattern", planting_pattern_id);//种植模式（有机，无公害）
            jsonRecord.put("planting_pattern_name", planting_pattern_name);//种植模式（有机，无公害）
            // getAddJson adds the date fields to the object it is given and returns that same
            // object, so json and jsonRecord point to one record. getPreductionYield below also
            // returns that same object.
            json = getAddJson(jsonRecord);
            json.put("yield_type", 1);
            // Each plot is booked with its full area, because the editable area field is shown
            // only in edit mode.
            json.put("plant_area", item.tunnelInfoArea);//种植面积
            json.put("plant_env_type_name", item.tunnelInfoEnvName);//种植环境
            json.put("plant_env_type_id", item.tunnelInfoEnvType);//种植环境id
            // A fallow entry is sent with breed and plant ids of 0 and the plant name 休耕.
            if (!TextUtils.isEmpty(tv_crop_add_plant.getText().toString().trim()) && !tv_crop_add_plant.getText().toString().trim().contains("休耕")) {
                json.put("breed_id", breed_id);//品种id
                json.put("plant_id", plant_id);//种植id
                json.put("plant_name", plant_name);//种植品名
            } else {
                json.put("breed_id", 0);//品种id
                json.put("plant_id", 0);//种植id
                json.put("plant_name", "休耕");//种植品名
            }
            jsonRecord = getPreductionYield(json);//产量
            tunnelInfoData.put("plant_info", jsonRecord);
            jsonArray.add(tunnelInfoData);
        }
        jsonObject.put("plantInfos", jsonArray);
        return jsonObject;
    }

    private JSONObject getEditRequestJson() {
        // Unlike an add, the update is one record: the auto-create flags sit at the top level and
        // plant_info is a single object, not an array.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        UserInfo userInfo = SharedPreferenceUtil.getUserInfo();
        if (userInfo != null) {
            jsonObject.put("auto_create_material", userInfo.auto_create_material);//添加物料
            jsonObject.put("auto_create_commodity", userInfo.auto_create_commodity);//添加商品
        }
        JSONObject jsonRecord = new JSONObject();

        // The record, base and plot ids come from the edit record, which is why the plot picker is
        // disabled while editing.
        jsonRecord.put("real_plant_id", cropHarvest.real_plant_id);//排产手册编号
        jsonRecord.put("base_id", cropHarvest.base_id);//基地Id
        jsonRecord.put("tunnel_info_id", cropHarvest.tunnel_info_id);//田块Id

        jsonRecord.put("planting_pattern", planting_pattern_id);//种植模式（有机，无公害）
        jsonRecord.put("planting_pattern_name", planting_pattern_name);//种植模式名字（有机）
        JSONObject editJson = getEditJson(jsonRecord);

        editJson.put("yield_type", 1);
        // The area is sent as typed, trimmed but not parsed, after the two-decimal watcher has
        // shaped it.
        editJson.put("plant_area", et_crop_add_available_area.getText().toString().trim());//种植面积
        editJson.put("plant_env_type_name", tunnelInfo.plant_env_type_name);//种植环境
        editJson.put("plant_env_type_id", tunnelInfo.plant_env_type_id);//种植环境id
        if (!TextUtils.isEmpty(tv_crop_add_plant.getText().toString().trim())
                && !tv_crop_add_plant.getText().toString().trim().contains("休耕")) {
            // Without a new pick the edit record's ids and name are sent back unchanged.
            editJson.put("breed_id", isChangePlant ? Integer.valueOf(breed_id) : cropHarvest.breed_id);//品种id
            editJson.put("plant_id", isChangePlant ? Integer.valueOf(plant_id) : cropHarvest.plant_id);//种植id
            editJson.put("plant_name", isChangePlant ? plant_name : cropHarvest.plant_name);//种植品名
        } else {
            editJson.put("breed_id", 0);//品种id
            editJson.put("plant_id", 0);//种植id
            editJson.put("plant_name", "休耕");//种植品名
        }
        // If no new estimate was made, the stored monthly yields are copied. Otherwise the new map
        // is used, and an empty map adds no month keys at all.
        jsonObject.put("plant_info", hashMap == null ? getPreductionYieldEdit(editJson, cropHarvest) : getPreductionYield(editJson));
        return jsonObject;
    }

    private JSONObject getEditJson(JSONObject json) {
        // Adds the date fields for the current mode. year, month and day come from splitting the
        // first date on "-", so that text must hold three dash-separated parts; submitCheck
        // ensures it is non-empty first. With an empty crop text and a hidden fallow panel, no
        // date keys are added.
        String fallen_leaves_time_un, Csks_time_un, Csjs_time_un, unff;
        String[] unfff;
        if (!"".equals(tv_crop_add_plant.getText().toString().trim()) && !tv_crop_add_plant.getText().toString().trim().contains("休耕")) {
            // Annual mapping: the planting date becomes plant_begin_time, the harvest start
            // becomes harvest_time and the harvest end becomes plant_end_time.
            if (floristics_type == 1) {
                //一年生
                fallen_leaves_time_un = tv_crop_fallen_leaves_time.getText().toString().trim();
                unff = fallen_leaves_time_un;
                unfff = unff.split("-");
                json.put("year", unfff[0]);
                json.put("month", unfff[1]);
                json.put("day", unfff[2]);

                json.put("plant_begin_time", fallen_leaves_time_un);//开始
                json.put("harvest_time", tv_crop_csks_time.getText().toString().trim());//采收开始时间
                json.put("plant_end_time", tv_crop_csjs_time.getText().toString().trim());//种植结束
                json.put("perennial", false);

            } else if (floristics_type == 2) {
                //多年生数据
                String js_time_un = tv_crop_seedling_ks_time.getText().toString().trim();
                unfff = js_time_un.split("-");
                json.put("year", unfff[0]);
                json.put("month", unfff[1]);
                json.put("day", unfff[2]);

                json.put("plant_begin_time", js_time_un);//幼苗开始
                json.put("harvest_time", tv_crop_seedling_js_time.getText().toString().trim());//幼苗结束
                String jSzzjs_time = tv_crop_zzjs_time.getText().toString().trim();//种植结束
                if (!TextUtils.isEmpty(jSzzjs_time)) {
                    json.put("plant_end_time", jSzzjs_time);//种植结束
                }
                String fallen_leaves_time = tv_crop_fallen_leaves_time.getText().toString().trim();//休眠时间
                Csks_time_un = tv_crop_csks_time.getText().toString().trim();//采收开始时间
                Csjs_time_un = tv_crop_csjs_time.getText().toString().trim();//采收结束时间

                json.put("xiu_mian_time", fallen_leaves_time);//休眠
                json.put("cs_start_time", Csks_time_un);//采收开始时间
                json.put("cs_end_time", Csjs_time_un);//采收结束
                json.put("perennial", true);
            }
        } else {
            if (ll_xg.getVisibility() == View.VISIBLE) {
                //休耕开始、结束时间
                String xh_ks_time_un = tv_crop_add_ks_time.getText().toString().trim();
                String[] xh = xh_ks_time_un.split("-");
                json.put("year", xh[0]);
                json.put("month", xh[1]);
                json.put("day", xh[2]);

                json.put("plant_begin_time", xh_ks_time_un);
                json.put("plant_end_time", tv_crop_add_js_time.getText().toString().trim());
                json.put("perennial", false);
            }
        }
        return json;
    }

    /**
     * Fills the same keys from the same fields as getEditJson, so a change to the date mapping
     * must be made in both methods.
     */
    private JSONObject getAddJson(JSONObject json) {
        String fallen_leaves_time_un, Csks_time_un, Csjs_time_un, unff;
        String[] unfff;
        if (!"".equals(tv_crop_add_plant.getText().toString().trim()) && !tv_crop_add_plant.getText().toString().trim().contains("休耕")) {
            if (floristics_type == 1) {
                //一年生
                fallen_leaves_time_un = tv_crop_fallen_leaves_time.getText().toString().trim();
                unff = fallen_leaves_time_un;
                unfff = unff.split("-");
                json.put("year", unfff[0]);
                json.put("month", unfff[1]);
                json.put("day", unfff[2]);

                json.put("plant_begin_time", fallen_leaves_time_un);//开始
                json.put("harvest_time", tv_crop_csks_time.getText().toString().trim());//采收开始时间
                json.put("plant_end_time", tv_crop_csjs_time.getText().toString().trim());//种植结束
                json.put("perennial", false);

            } else if (floristics_type == 2) {
                //多年生数据
                String js_time_un = tv_crop_seedling_ks_time.getText().toString().trim();
                unfff = js_time_un.split("-");
                json.put("year", unfff[0]);
                json.put("month", unfff[1]);
                json.put("day", unfff[2]);

                json.put("plant_begin_time", js_time_un);//幼苗开始
                json.put("harvest_time", tv_crop_seedling_js_time.getText().toString().trim());//幼苗结束
                String jSzzjs_time = tv_crop_zzjs_time.getText().toString().trim();//种植结束
                if (!TextUtils.isEmpty(jSzzjs_time)) {
                    json.put("plant_end_time", jSzzjs_time);//种植结束
                }
                String fallen_leaves_time = tv_crop_fallen_leaves_time.getText().toString().trim();//休眠时间
                Csks_time_un = tv_crop_csks_time.getText().toString().trim();//采收开始时间
                Csjs_time_un = tv_crop_csjs_time.getText().toString().trim();//采收结束时间

                json.put("xiu_mian_time", fallen_leaves_time);//休眠
                json.put("cs_start_time", Csks_time_un);//采收开始时间
                json.put("cs_end_time", Csjs_time_un);//采收结束
                json.put("perennial", true);
            }
        } else {
            if (ll_xg.getVisibility() == View.VISIBLE) {
                //休耕开始、结束时间
                String xh_ks_time_un = tv_crop_add_ks_time.getText().toString().trim();
                String[] xh = xh_ks_time_un.split("-");
                json.put("year", xh[0]);
                json.put("month", xh[1]);
                json.put("day", xh[2]);

                json.put("plant_begin_time", xh_ks_time_un);
                json.put("plant_end_time", tv_crop_add_js_time.getText().toString().trim());
                json.put("perennial", false);
            }
        }
        return json;
    }


    /**
     * k--------1,2月份.......12月份
     * v--------新增排产产量
     */
    private JSONObject getPreductionYield(JSONObject jsonRecord) {
        // A missing or empty estimate leaves the record unchanged. Keys 1 to 12 become the
        // month-named "_mu" fields, and months with no entry are left out: a map holding only 3 to
        // 1.5 and 4 to 2.0 adds just march_mu and april_mu.
        if (hashMap == null || hashMap.isEmpty()) return jsonRecord;
        if (hashMap.get(1) != null) {
            jsonRecord.put("january_mu", hashMap.get(1));
        }
        if (hashMap.get(2) != null) {
            jsonRecord.put("february_mu", hashMap.get(2));
        }
        if (hashMap.get(3) != null) {
            jsonRecord.put("march_mu", hashMap.get(3));
        }
        if (hashMap.get(4) != null) {
            jsonRecord.put("april_mu", hashMap.get(4));
        }
        if (hashMap.get(5) != null) {
            jsonRecord.put("may_mu", hashMap.get(5));
        }
        if (hashMap.get(6) != null) {
            jsonRecord.put("june_mu", hashMap.get(6));
        }
        if (hashMap.get(7) != null) {
            jsonRecord.put("july_mu", hashMap.get(7));
        }
        if (hashMap.get(8) != null) {
            jsonRecord.put("august_mu", hashMap.get(8));
        }
        if (hashMap.get(9) != null) {
            jsonRecord.put("september_mu", hashMap.get(9));
        }
        if (hashMap.get(10) != null) {
            jsonRecord.put("october_mu", hashMap.get(10));
        }
        if (hashMap.get(11) != null) {
            jsonRecord.put("november_mu", hashMap.get(11));
        }
        if (hashMap.get(12) != null) {
            jsonRecord.put("december_mu", hashMap.get(12));
        }
        return jsonRecord;
    }

    //编辑数据
    private JSONObject getPreductionYieldEdit(JSONObject jsonRecord, ScheduleHarvest s) {
        // Copies only the stored monthly yields that are not null, so months with no yield are
        // left out of the request.
        if (s.january_mu != null) {
            jsonRecord.put("january_mu", s.january_mu);
        }
        if (s.february_mu != null) {
            jsonRecord.put("february_mu", s.february_mu);
        }
        if (s.march_mu != null) {
            jsonRecord.put("march_mu", s.march_mu);
        }
        if (s.april_mu != null) {
            jsonRecord.put("april_mu", s.april_mu);
        }
        if (s.may_mu != null) {
            jsonRecord.put("may_mu", s.may_mu);
        }
        if (s.june_mu != null) {
            jsonRecord.put("june_mu", s.june_mu);
        }
        if (s.july_mu != null) {
            jsonRecord.put("july_mu", s.july_mu);
        }
        if (s.august_mu != null) {
            jsonRecord.put("august_mu", s.august_mu);
        }
        if (s.september_mu != null) {
            jsonRecord.put("september_mu", s.september_mu);
        }
        if (s.october_mu != null) {
            jsonRecord.put("october_mu", s.october_mu);
        }
        if (s.november_mu != null) {
            jsonRecord.put("november_mu", s.november_mu);
        }
        if (s.december_mu != null) {
            jsonRecord.put("december_mu", s.december_mu);
        }
        return jsonRecord;
    }

    /**
     * @param method 方法名字
     * @param param  参数
     */
    public void executePost(String method, String param) {
        try {
            L.i_text("volley", "request", "AsyncHttpClientPost-->method=" + method);
            final String methodName = method;
            // The JSON travels in the POST body as the form field "field".
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("field", param));

            if (param != null) {
                // The base address comes from the "farming.server" system property with a default.
                // The sign is the MD5 of the same parameters as the query, except that the
                // timestamp's space is written literally where the URL encodes it, and "&field="
                // plus the body JSON is appended.
                final String url = System.getProperty("farming.server", "http://api.example") + "/rest/2.5/service?" +
                        "app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14+13%3A52%3A03&format=json&method=" + methodName +
                        "&sign=" + MD5.getMD5("app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5&timestamp=2012-03-14 13:52:03&format=json&method=" +
                        methodName + "&field=" + param);
                // doInBackground does the blocking post on a worker thread. onPostExecute then
                // runs on the main thread, so the button, the dialog and the response handling are
                // all touched there.
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        String response = null;
                        try {
                            // A failed post leaves the response null and re-enables the button;
                            // onPostExecute then skips handleResponse because the text is empty.
                            response = HttpUtils.postByHttpClient(getApplicationContext(), params[0], nameValuePairs);
                        } catch (Exception e) {
                            //网络问题
                            Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
                            L.e("CropAddActivity add schedule doInBackground function error", e);
                        }
                        return response;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // Re-enabled on every completion, whatever the outcome, so a failed save
                        // can be retried.
                        Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
                        closeDialog();
                        if (!TextUtils.isEmpty(s)) {
                            handleResponse(methodName, s);
                        }
                    }
                }.execute(url);
            } else {
                L.e("param为空，请调试");
                // No request is made here, so the button must be enabled again at this point.
                Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
            }
        } catch (Exception e) {
            L.e("CropAddActivity-UnknownException occurred", e);
            Message.obtain(handler, MSG_BUTTON_ENABLE_TRUE).sendToTarget();
        }
    }

    private void handleResponse(String method, String response) {
        JSONObject jsonObject;
        String invokeMessage, invokeResult;

        try {
            // The server reply must carry invoke_result; anything other than "INVOKE_SUCCESS" is
            // passed to onRequestUnSuccess together with invoke_message.
            jsonObject = JSON.parseObject(response);
            invokeMessage = jsonObject.getString("invoke_message");
            invokeResult = jsonObject.getString("invoke_result");

            if ("INVOKE_SUCCESS".equals(invokeResult)) {
                //添加完成
                if (SharedPreferenceUtil.getUserInfo().app_help_tips) {
                    SharedPreferenceUtil.setAddedCrop(true);
                    Intent intent = new Intent(this, PlantAreaDetailActivity.class);
                    intent.putExtra("extra_tunnelinfo_to_detail", tunnelInfo);
                    intent.putExtra(EXTRA_ADDED_CROP, true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    setResult(RESULT_OK);
                }
                CropAddActivity.this.finish();
            } else {
                onRequestUnSuccess(invokeResult, invokeMessage, null);
            }
        } catch (Exception e) {
            // A reply that cannot be parsed is only logged; no message is shown to the user.
            L.e("CropAddActivity", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Scratch values shared by the cases below; each case sets what it reads.
        String json_time = null, csCsjs, csCsks;
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
            case R.id.iv_actionbar_back:
                // Both back buttons close the screen without setting a result.
                CropAddActivity.this.finish();
                break;
            case R.id.tv_plant_tunnels://选择田块
            case R.id.ll_selected_tunnels:
                // Passes the current selection so the picker can show it checked, plus the
                // launching plot's id.
                Intent intent = new Intent(this, CropAddSelectTunnelActivity.class);
                if (cropSelectTunnels != null && cropSelectTunnels.size() > 0) {
                    intent.putExtra("change_selected_tunnels", cropSelectTunnels);
                }
                intent.putExtra("tunnel_id", tunnelInfo.tunnel_info_id);
                this.startActivityForResult(intent, SELECTED_TUNNELS);
                break;
            case R.id.tv_crop_add_plant:
                // The flag tells the picker flow who called it. The chosen crop returns either as
                // this request's result or through FiveBroadcast.
                Intent intent1 = new Intent(this, SchedulingAddFourActivity.class);
                intent1.putExtra("flag", "CropAddActivity");
                this.startActivityForResult(intent1, CHOICE_CROPS);
                break;
            case R.id.tv_crop_fallen_leaves_time:
                // isChangeTime is set before the popup guard, so even a tap that opens nothing
                // counts as a time change.
                if (isEdit) isChangeTime = true;
                // Only one date popup is open at a time; the shared field makes this check
                // possible.
                if (supplyWheelSelectDatePopup != null && supplyWheelSelectDatePopup.isShowing()) return;
                // For perennials the dormancy popup gets the seedling end as its reference date
                // and cannot open until that date is set. For annuals the planting-date popup gets
                // no reference.
                if (floristics_type == 2) {
                    String seedLingSTime = tv_crop_seedling_js_time.getText().toString().trim();
                    if (seedLingSTime.isEmpty()) {
                        T.showShort(CropAddActivity.this, "请选择幼苗结束时间");
                        return;
                    }
                    supplyWheelSelectDatePopup = new SupplyWheelSelectDatePopup(getApplicationContext(), "CropAddActivity", 1, tv_crop_fallen_leaves_time, seedLingSTime, floristics_type, true);
                    supplyWheelSelectDatePopup.showAtLocation(tv_crop_fallen_leaves_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (floristics_type == 1) {
                    supplyWheelSelectDatePopup = new SupplyWheelSelectDatePopup(getApplicationContext(), "CropAddActivity", 1, tv_crop_fallen_leaves_time, null, floristics_type, false);
                    // showAtLocation uses the anchor view only to find the window, so the
                    // fallow-panel view works here too. Gravity.BOTTOM | CENTER_HORIZONTAL places
                    // the popup at the bottom centre.
                    supplyWheelSelectDatePopup.showAtLocation(tv_crop_add_ks_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.tv_crop_csks_time://采收开始时间
                if (isEdit) isChangeTime = true;
                // The reference for the harvest start is the dormancy or planting date. For
                // perennials that value has no year, so the current year plus "-" is put in front
                // of it to make a full date; annuals pass the value as it is.
                csCsks = tv_crop_fallen_leaves_time.getText().toString().trim();
                String d = "-";
                json_time = DateManager.getCurrentTime("yyyy");
                String csCsksWithYear = json_time + d + csCsks;
                if (supplyWheelSelectDatePopup != null && supplyWheelSelectDatePopup.isShowing()) return;
                if (floristics_type == 2) {
                    if (csCsks.isEmpty()) {
                        T.showShort(CropAddActivity.this, "请选择落叶休眠时间");
                        return;
                    }
                    supplyWheelSelectDatePopup = new SupplyWheelSelectDatePopup(getApplicationContext(), "CropAddActivity", 1, tv_crop_csks_time, csCsksWithYear, floristics_type, true);
                    supplyWheelSelectDatePopup.showAtLocation(tv_crop_csks_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (floristics_type == 1) {
                    if (csCsks.isEmpty()) {
                        T.showShort(CropAddActivity.this, "请选择定植时间");
                        return;
                    }
                    supplyWheelSelectDatePopup = new SupplyWheelSelectDatePopup(getApplicationContext(), "CropAddActivity", 1, tv_crop_csks_time, csCsks, floristics_type, false);
                    supplyWheelSelectDatePopup.showAtLocation(tv_crop_csks_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.tv_crop_csjs_time://采收结束时间
                if (isEdit) isChangeTime = true;
                d = "-";
                // The reference for the harvest end is the harvest start, and perennials again get
                // the current year in front.
                csCsjs = tv_crop_csks_time.getText().toString().trim();
                json_time = DateManager.getCurrentTime("yyyy");
                String csCsjsWithYear = json_time + d + csCsjs;
                if (supplyWheelSelectDatePopup != null && supplyWheelSelectDatePopup.isShowing()) return;
                if (floristics_type == 2) {
                    if (csCsjs.isEmpty()) {
                        T.showShort(CropAddActivity.this, "请选择采收开始时间");
                        return;
                    }
                    supplyWheelSelectDatePopup = new SupplyWheelSelectDatePopup(getApplicationContext(), "CropAddActivity", 1,
                            tv_crop_csjs_time, csCsjsWithYear, floristics_type, true);
                    supplyWheelSelectDatePopup.showAtLocation(tv_crop_csjs_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (floristics_type == 1) {
                    if (csCsjs.isEmpty()) {
                        T.showShort(CropAddActivity.this, "请选择定植时间");
                        return;
                    }
                    supplyWheelSelectDatePopup = new SupplyWheelSelectDatePopup(getApplicationContext(), "CropAddActivity", 1,
                            tv_crop_csjs_time, csCsjs, floristics_type, false);
                    supplyWheelSelectDatePopup.showAtLocation(tv_crop_csjs_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.tv_crop_zzjs_time://种植结束
                if (isEdit) isChangeTime = true;
                // The planting-end popup uses the seedling end as its reference and passes type 0,
                // so the popup is not told it is perennial.
                String seedLingCsCs = tv_crop_seedling_js_time.getText().toString().trim();
                if (supplyWheelSelectDatePopup != null && supplyWheelSelectDatePopup.isShowing()) return;
                if (seedLingCsCs.isEmpty()) {
                    T.showShort(CropAddActivity.this, "请选择种植结束时间");
                    return;
                }
                supplyWheelSelectDatePopup = new SupplyWheelSelectDatePopup(getApplicationContext(), "CropAddActivity", 1,
                        tv_crop_zzjs_time, seedLingCsCs, 0, false);
                supplyWheelSelectDatePopup.showAtLocation(tv_crop_zzjs_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_crop_add_ks_time://休耕开始
                if (isEdit) isChangeTime = true;
                if (supplyWheelSelectDatePopup != null && supplyWheelSelectDatePopup.isShowing()) return;
                // The fallow start has no reference date; the fallow end cannot open until the
                // start is set.
                supplyWheelSelectDatePopup = new SupplyWheelSelectDatePopup(getApplicationContext(), "CropAddActivity", 1,
                        tv_crop_add_ks_time, null, 0, false);
                supplyWheelSelectDatePopup.showAtLocation(tv_crop_add_ks_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_crop_add_js_time://休耕结束
                if (isEdit) isChangeTime = true;
                String xh_ks_time_un = tv_crop_add_ks_time.getText().toString().trim();
                if (supplyWheelSelectDatePopup != null && supplyWheelSelectDatePopup.isShowing()) return;
                if (xh_ks_time_un.isEmpty()) {
                    T.showShort(CropAddActivity.this, "请选择开始时间");
                    return;
                }
                supplyWheelSelectDatePopup = new SupplyWheelSelectDatePopup(getApplicationContext(), "CropAddActivity", 1,
                        tv_crop_add_js_time, xh_ks_time_un, 0, false);
                supplyWheelSelectDatePopup.showAtLocation(tv_crop_add_js_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_crop_seedling_js_time://幼苗结束
                if (isEdit) isChangeTime = true;
                // The seedling end cannot open until the seedling start is set, and uses it as the
                // reference.
                String seedLingSTime = tv_crop_seedling_ks_time.getText().toString().trim();
                if (supplyWheelSelectDatePopup != null && supplyWheelSelectDatePopup.isShowing()) return;
                if (seedLingSTime.isEmpty()) {
                    T.showShort(CropAddActivity.this, "请选择幼苗开始时间");
                    return;
                }
                supplyWheelSelectDatePopup = new SupplyWheelSelectDatePopup(getApplicationContext(), "CropAddActivity", 1, tv_crop_seedling_js_time, seedLingSTime, 0, false);
                supplyWheelSelectDatePopup.showAtLocation(tv_crop_seedling_js_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_crop_seedling_ks_time://幼苗开始
                if (isEdit) isChangeTime = true;
                if (supplyWheelSelectDatePopup != null && supplyWheelSelectDatePopup.isShowing()) return;
                supplyWheelSelectDatePopup = new SupplyWheelSelectDatePopup(getApplicationContext(), "CropAddActivity", 1,
                        tv_crop_seedling_ks_time, null, 0, false);
                supplyWheelSelectDatePopup.showAtLocation(tv_crop_seedling_ks_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_crop_add_commit://提交
                // Validation, disabling the button and the request all start from submitCheck.
                submitCheck();
                break;
            case R.id.ll_scheduling_estimate_yield://查看预计产量
                Intent intent2;
                String fallen_leaves_time_un;

                // In edit mode the yield screen gets the edit record and any earlier estimate. The
                // date range is passed only after a time was touched, and which two fields form it
                // depends on the visible panels: annual gives planting to harvest end, perennial
                // gives harvest start to end, fallow gives fallow start to end, and any other mix
                // gives null for both.
                if (isEdit) {
                    intent2 = new Intent(this, PredictionYieldActivity.class);
                    intent2.putExtra("crop_harvest", cropHarvest);
                    if (hashMap != null && !hashMap.isEmpty())
                        intent2.putExtra("record_data", hashMap);
                    if (isChangeTime) {
                        if (!"".equals(tv_crop_add_plant.getText().toString().trim())) {
                            if (ll_normal.getVisibility() == View.VISIBLE && ll_xg.getVisibility() == View.GONE
                                    && ll_zzjs.getVisibility() == View.GONE && ll_dns.getVisibility() == View.GONE) {
                                fallen_leaves_time_un = tv_crop_fallen_leaves_time.getText().toString().trim();
                                csCsjs = tv_crop_csjs_time.getText().toString().trim();
                            } else if (ll_normal.getVisibility() == View.VISIBLE && ll_xg.getVisibility() == View.GONE
                                    && ll_zzjs.getVisibility() == View.VISIBLE && ll_dns.getVisibility() == View.VISIBLE) {
                                csCsjs = tv_crop_csjs_time.getText().toString().trim();
                                fallen_leaves_time_un = tv_crop_csks_time.getText().toString().trim();
                            } else {
                                csCsjs = null;
                                fallen_leaves_time_un = null;
                            }
                        } else {
                            if (ll_normal.getVisibility() == View.GONE && ll_xg.getVisibility() == View.VISIBLE
                                    && ll_zzjs.getVisibility() == View.GONE && ll_dns.getVisibility() == View.GONE) {
                                fallen_leaves_time_un = tv_crop_add_ks_time.getText().toString().trim();
                                csCsjs = tv_crop_add_js_time.getText().toString().trim();
                            } else {
                                csCsjs = null;
                                fallen_leaves_time_un = null;
                            }
                        }
                        intent2.putExtra("startTime", fallen_leaves_time_un);
                        intent2.putExtra("endTime", csCsjs);
                    }
                    intent2.putExtra("isChangeTime", isChangeTime);
                    intent2.putExtra("floristics_type", floristics_type);
                    intent2.putExtra("flag", "CropAddActivity");
                    this.startActivityForResult(intent2, EXTRA_PREDUCTION_YIELD);
                } else {
                    // In add mode annual and perennial crops both send the harvest window, while
                    // type 0 sends the fallow dates when that panel is shown.
                    if (floristics_type == 1) {
                        //开始-结束
                        if (ll_normal.getVisibility() == View.VISIBLE) {
                            fallen_leaves_time_un = tv_crop_csks_time.getText().toString().trim();
                            csCsjs = tv_crop_csjs_time.getText().toString().trim();
                        } else {
                            csCsjs = null;
                            fallen_leaves_time_un = null;
                        }
                    } else if (floristics_type == 2) {
                        if (ll_normal.getVisibility() == View.VISIBLE) {
                            fallen_leaves_time_un = tv_crop_csks_time.getText().toString().trim();
                            csCsjs = tv_crop_csjs_time.getText().toString().trim();
                        } else {
                            csCsjs = null;
                            fallen_leaves_time_un = null;
                        }
                    } else {
                        if (ll_xg.getVisibility() == View.VISIBLE) {
                            fallen_leaves_time_un = tv_crop_add_ks_time.getText().toString().trim();
                            csCsjs = tv_crop_add_js_time.getText().toString().trim();
                        } else {
                            csCsjs = null;
                            fallen_leaves_time_un = null;
                        }
                    }
                    // Stops without a message unless both ends of the range are set.
                    if (fallen_leaves_time_un == null || TextUtils.isEmpty(fallen_leaves_time_un) || csCsjs == null || TextUtils.isEmpty(csCsjs))
                        return;
                    intent2 = new Intent(this, PredictionYieldActivity.class);
                    if (hashMap != null && !hashMap.isEmpty())
                        intent2.putExtra("record_data", hashMap);
                    intent2.putExtra("flag", "CropAddActivity");
                    intent2.putExtra("startTime", fallen_leaves_time_un);
                    intent2.putExtra("endTime", csCsjs);
                    this.startActivityForResult(intent2, EXTRA_PREDUCTION_YIELD);
                }
                break;
        }
    }

    /**
     * Kept as a field so each click can check whether a popup is still showing.
     */
    private SupplyWheelSelectDatePopup supplyWheelSelectDatePopup;

    /**
     * Runs on the handler's thread, the main thread when it was created in onCreate, so the button
     * state changes safely even when the message comes from a background thread.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_BUTTON_ENABLE_FALSE:
                btn_crop_add_commit.setEnabled(false);
                break;
            case MSG_BUTTON_ENABLE_TRUE:
                btn_crop_add_commit.setEnabled(true);
                break;
        }
    }

    /**
     * 弱引用持有 activity，避免 handler 导致泄漏
     */
    private static class CropHandler extends Handler {
        /**
         * Holds the activity only weakly, so a queued message does not keep a finished activity
         * alive.
         */
        public final WeakReference<CropAddActivity> wr;

        public CropHandler(CropAddActivity activity) {
            this.wr = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped.
            CropAddActivity activity = wr.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
