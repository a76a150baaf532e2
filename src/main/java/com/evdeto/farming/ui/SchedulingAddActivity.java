/*
 * Builds and submits a form that adds a new planting schedule, or edits the one passed in as the
 * "scheduling_manager" extra, for the area described by the "tunnel_info" extra. onCreate loads
 * both extras, then initActionBar, initView and initData set up the screen, and a community-id and
 * role rule decides between an editable form and a read-only view. The crop comes back from a
 * picker through onActivityResult or FiveBroadcast, dates come from wheel popups, and month yields
 * come back from PredictionYieldActivity. On submit, submitCheck validates the visible rows,
 * getRequestJson builds the payload from view state and the shared fields, and executePost posts
 * it off the main thread.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.MyRadioGroup;
import com.evdeto.farming.widget.SupplyWheelSelectDatePopup;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 添加排产
 *
 */
public class SchedulingAddActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "SchedulingAddActivity";
    /**
     * Message code handled by ScheduleHandler. submitCheck posts it just before a save or update
     * request to disable the commit button on the main thread. The button is enabled again only
     * when the request fails, in onPostExecute or handleResponse.
     */
    private static final int MSG_BUTTON_ENABLE_FALSE = 20;
    /**
     * Created in onCreate only when the current thread has a Looper. submitCheck posts to it, so
     * it must exist before any submit.
     */
    private ScheduleHandler handler;
    private LinearLayout ll_scheduling_one;
    private LinearLayout ll_scheduling_two;
    private LinearLayout ll_scheduling_three;
    private TextView tv_scheduling_add_plant;
    private MyRadioGroup mrg_scheduling_standard;
    private RadioButton tv_scheduling_add_yj;
    private RadioButton tv_scheduling_add_ls;
    private RadioButton tv_scheduling_add_wgh;
    private TextView tv_scheduling_add_ks_time;
    private TextView tv_scheduling_add_pcks_time;
    private TextView tv_scheduling_add_csks_time;
    private TextView tv_scheduling_add_pcjs_time;
    private TextView tv_scheduling_add_js_time;
    private RelativeLayout rl_ks_time;
    private RelativeLayout rl_pcks_time;
    private RelativeLayout rl_csks_time;
    private RelativeLayout rl_pcjs_time;
    private RelativeLayout rl_js_time;
    private RelativeLayout rl_preduction_yield;
    private View view_1;
    private View view_2;
    private View view_3;
    private View view_4;
    private TextView tv_available_planting_area;
    private EditText et_scheduling_add_available_area;
    private LinearLayout ll_scheduling_estimate_yield;
    private Button btn_scheduling_add_commit;
    private Button btn_scheduling_delete;
    private SupplyWheelSelectDatePopup wheel;
    private SchedulingFourSearch fourSearch;
    /**
     * Today as a "yyyy-MM-dd" string, computed once when the activity is constructed. Because the
     * string holds no time of day, the parsed date in currentTime carries none either. submitCheck
     * compares begin dates against this value, so a screen left open past midnight keeps the
     * earlier day.
     */
    private String currentTimeString = DateManager.getCurrentTime("yyyy-MM-dd");
    private Date currentTime = DateManager.stringToDate(currentTimeString);
    /**
     * Set by onActivityResult or FiveBroadcast when a crop is picked. Add requests send them
     * directly; edit requests send them only when isChangePlant is true and otherwise resend the
     * stored schedule's ids.
     */
    private int breed_id;
    private int plant_id;
    /**
     * The defaults pair with the radio button checked in initView, 122 with "有机". The radio group
     * listener keeps the id and the name in step, and both go into every save and update payload.
     */
    private int planting_pattern_id = 122;
    private String planting_pattern_name = "有机";
    /**
     * Request code for the crop picker, matched in onActivityResult.
     */
    private static final int EXTRA_CHOICE_CROPS = 1;
    /**
     * Request code for PredictionYieldActivity, whose result replaces hashMap.
     */
    private static final int EXTRA_PREDUCTION_YIELD = 2;
    /**
     * Maps a month number (1 to 12) to the value returned by PredictionYieldActivity. It stays
     * null until that activity returns RESULT_OK. In edit mode, getRequestJson uses null as the
     * signal to resend the stored ScheduleHarvest month values instead.
     */
    private HashMap<Integer, Float> hashMap;
    private UserInfo userInfo;
    private ScheduleHarvest scheduleHarvest;
    /**
     * Becomes true in onCreate when a ScheduleHarvest extra is present. It selects the title, the
     * update method instead of add, and the id source in getRequestJson.
     */
    boolean isEdit = false;
    private String plant_name;
    /**
     * Either crop-selection path sets this to true. Once true, edit requests send the newly chosen
     * plant and breed instead of the stored ones.
     */
    private boolean isChangePlant = false; //是否改变了品种
    private TunnelInfo tunnelInfo;
    /**
     * In edit mode, any tap on a date row sets this, even if the popup is dismissed without a new
     * date. It is read only when opening the yield screen, to decide whether a start and end time
     * are passed along.
     */
    private boolean isChangeTime = false; //是否修改了日期
    /**
     * Registered at the end of initData and unregistered in onDestroy.
     */
    private FiveBroadcast fiveBroadcast;
    /**
     * Passed to every date popup. Every assignment in this class sets it to false.
     */
    private boolean noYears = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduling_add);
        // A Handler built without a Looper would throw, so the handler is only created on a thread
        // that has one.
        if (Looper.myLooper() != null) {
            handler = new ScheduleHandler(this);
        }
        // userInfo and tunnelInfo must be loaded before initActionBar and initView, because both
        // read them. initView parses tunnelInfo.area, so a missing "tunnel_info" extra fails
        // there.
        userInfo = SharedPreferenceUtil.getUserInfo();
        tunnelInfo = (TunnelInfo) getIntent().getSerializableExtra("tunnel_info");
        scheduleHarvest = (ScheduleHarvest) getIntent().getSerializableExtra("scheduling_manager");
        if (scheduleHarvest != null) {
            isEdit = true;
        }
        initActionBar();
        // initView registers the plant TextWatcher through initOnClickListener before initData
        // sets the plant text. In editable mode, that watcher therefore also runs on the text
        // initData sets.
        initView();
        initData();
    }

    private void initActionBar() {
        // The condition reduces to "community id is not 1599 and the role key contains
        // App_ns_manager_edit_real_plant". For example, community 1599 is read-only whatever its
        // roles. initView and initOnClickListener apply the complement of this rule, so the
        // header, the commit button and the input state agree.
        String communityId = userInfo.fk_community_id + "";
        if (!"1599".equals(communityId)
                && ("1599".equals(communityId)
                || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_edit_real_plant"))) {
            if (isEdit) {
                setCustomTitle("编辑排产");
            } else {
                setCustomTitle("添加排产");
            }
            // Editable mode uses the text back button labelled "取消". Its click reaches onClick,
            // which finishes the activity.
            setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
            btn_actionbar_back.setText("取消");
            btn_actionbar_back.setOnClickListener(this);
        } else {
            // Read-only mode hides the text buttons and shows the image back button instead. It
            // has the same finish behaviour.
            setCustomActionBarButtonVisible(View.GONE, View.GONE);
            setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
            iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
            setCustomTitle("查看排产");
            iv_actionbar_back.setOnClickListener(this);
        }
    }

    private void initView() {
        ll_scheduling_one = (LinearLayout) findViewById(R.id.ll_scheduling_one);
        // The three section containers get a white background taken from the platform's own colour
        // resources.
        ll_scheduling_one.setBackgroundColor(android.content.res.Resources.getSystem().getColor(android.R.color.white));
        ll_scheduling_two = (LinearLayout) findViewById(R.id.ll_scheduling_two);
        ll_scheduling_two.setBackgroundColor(android.content.res.Resources.getSystem().getColor(android.R.color.white));
        ll_scheduling_three = (LinearLayout) findViewById(R.id.ll_scheduling_three);
        ll_scheduling_three.setBackgroundColor(android.content.res.Resources.getSystem().getColor(android.R.color.white));
        tv_scheduling_add_plant = (TextView) findViewById(R.id.tv_scheduling_add_plant);
        mrg_scheduling_standard = (MyRadioGroup) findViewById(R.id.mrg_scheduling_standard);
        tv_scheduling_add_yj = (RadioButton) findViewById(R.id.tv_scheduling_add_yj);
        tv_scheduling_add_ls = (RadioButton) findViewById(R.id.tv_scheduling_add_ls);
        tv_scheduling_add_wgh = (RadioButton) findViewById(R.id.tv_scheduling_add_wgh);
        tv_scheduling_add_ks_time = (TextView) findViewById(R.id.tv_scheduling_add_ks_time);
        tv_scheduling_add_pcks_time = (TextView) findViewById(R.id.tv_scheduling_add_pcks_time);
        tv_scheduling_add_csks_time = (TextView) findViewById(R.id.tv_scheduling_add_csks_time);
        tv_scheduling_add_pcjs_time = (TextView) findViewById(R.id.tv_scheduling_add_pcjs_time);
        tv_scheduling_add_js_time = (TextView) findViewById(R.id.tv_scheduling_add_js_time);
        rl_ks_time = (RelativeLayout) findViewById(R.id.rl_ks_time);
        rl_pcks_time = (RelativeLayout) findViewById(R.id.rl_pcks_time);
        rl_csks_time = (RelativeLayout) findViewById(R.id.rl_csks_time);
        rl_pcjs_time = (RelativeLayout) findViewById(R.id.rl_pcjs_time);
        rl_js_time = (RelativeLayout) findViewById(R.id.rl_js_time);
        rl_preduction_yield = (RelativeLayout) findViewById(R.id.rl_preduction_yield);
        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        view_3 = findViewById(R.id.view_3);
        view_4 = findViewById(R.id.view_4);
        tv_available_planting_area = (TextView) findViewById(R.id.tv_available_planting_area);
        et_scheduling_add_available_area = (EditText) findViewById(R.id.et_scheduling_add_available_area);
        ll_scheduling_estimate_yield = (LinearLayout) findViewById(R.id.ll_scheduling_estimate_yield);
        btn_scheduling_add_commit = (Button) findViewById(R.id.btn_scheduling_add_commit);
        btn_scheduling_delete = (Button) findViewById(R.id.btn_scheduling_delete);

        // Matches the planting_pattern_id default of 122.
        tv_scheduling_add_yj.setChecked(true);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Area formatting example: an area of "3" is shown as "可用3.00亩". A null or non-numeric
        // area throws here.
        tv_available_planting_area.setText("可用" + decimalFormat.format(Float.parseFloat
                (tunnelInfo.area)) + "亩");

        // Logically equal to "community id is 1599 or the role key lacks the edit role". This is
        // the read-only case from initActionBar, and here it hides the commit button.
        if ("1599".equals(userInfo.fk_community_id + "")
                || (!"1599".equals(userInfo.fk_community_id + "")
                && !SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_edit_real_plant"))) {
            btn_scheduling_add_commit.setVisibility(View.GONE);
        } else {
            btn_scheduling_add_commit.setVisibility(View.VISIBLE);
        }
        initOnClickListener();
    }

    private void initData() {
        if (isEdit) {
            // A stored plant named "休耕" is shown as empty text, so the watcher and getRequestJson
            // treat it as a fallow schedule. Other plants are shown as "plant-breed".
            if ("休耕".equals(scheduleHarvest.plant_name)) {
                tv_scheduling_add_plant.setText("");
                rl_preduction_yield.setVisibility(View.GONE);
            } else {
                tv_scheduling_add_plant.setText(scheduleHarvest.plant_name + "-" + scheduleHarvest.breed_name);
            }
            // Crop schedules show three dates: production begin, harvest begin and production end.
            // Fallow schedules show only a begin and an end row, and hide the separators between
            // the crop rows.
            if (!"休耕".equals(scheduleHarvest.plant_name)) {
                rl_pcks_time.setVisibility(View.VISIBLE);
                rl_csks_time.setVisibility(View.VISIBLE);
                rl_pcjs_time.setVisibility(View.VISIBLE);
                rl_ks_time.setVisibility(View.GONE);
                rl_js_time.setVisibility(View.GONE);
                tv_scheduling_add_pcks_time.setText(DateManager.getYearDataFormat(scheduleHarvest.plant_begin_time));
                tv_scheduling_add_csks_time.setText(DateManager.getYearDataFormat(scheduleHarvest.harvest_time));
                tv_scheduling_add_pcjs_time.setText(DateManager.getYearDataFormat(scheduleHarvest.plant_end_time));
            } else {
                rl_pcks_time.setVisibility(View.GONE);
                rl_csks_time.setVisibility(View.GONE);
                rl_pcjs_time.setVisibility(View.GONE);
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
                view_3.setVisibility(View.GONE);
                rl_ks_time.setVisibility(View.VISIBLE);
                rl_js_time.setVisibility(View.VISIBLE);
                tv_scheduling_add_ks_time.setText(DateManager.getYearDataFormat(scheduleHarvest.plant_begin_time));
                tv_scheduling_add_js_time.setText(DateManager.getYearDataFormat(scheduleHarvest.plant_end_time));
            }
            // In editable mode, this setText passes through the area watcher. A stored value with
            // more than two decimals, such as "2.345", is trimmed to "2.34" on display.
            et_scheduling_add_available_area.setText(scheduleHarvest.crop_area);
            // The stored standard codes 122, 123 and 124 are the same values as
            // planting_pattern_id. Any other code leaves the button that initView checked.
            if ("122".equals(scheduleHarvest.plant_standard)) {
                tv_scheduling_add_yj.setChecked(true);
            } else if ("123".equals(scheduleHarvest.plant_standard)) {
                tv_scheduling_add_ls.setChecked(true);
            } else if ("124".equals(scheduleHarvest.plant_standard)) {
                tv_scheduling_add_wgh.setChecked(true);
            }
        } else {
            // Add mode: the fallow layout is used when the layout hint is "休耕" or the current text
            // contains it, hiding the crop date rows and the yield row.
            if ("休耕".equals(tv_scheduling_add_plant.getHint().toString().trim())
                    || tv_scheduling_add_plant.getText().toString().trim().contains("休耕")) {
                rl_pcks_time.setVisibility(View.GONE);
                rl_csks_time.setVisibility(View.GONE);
                rl_pcjs_time.setVisibility(View.GONE);
                rl_preduction_yield.setVisibility(View.GONE);
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
                view_3.setVisibility(View.GONE);
            }
        }
        fiveBroadcast = new FiveBroadcast();
        IntentFilter fiveFilter = new IntentFilter("com.evdeto.scheduling.five");
        // On API 33 and above, a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(fiveBroadcast, fiveFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fiveBroadcast, fiveFilter);
        }
    }

    private void initOnClickListener() {
        btn_actionbar_back.setOnClickListener(this);
        String id = "";
        if (userInfo != null) {
            id = userInfo.fk_community_id;
        }
        // Read-only branch, using the same rule as initView. The inputs are disabled and no click
        // listeners are set, so the plant, date and yield rows do nothing when tapped.
        if ("1599".equals(userInfo.fk_community_id + "")
                || !SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_edit_real_plant")) {
            et_scheduling_add_available_area.setEnabled(false);
            et_scheduling_add_available_area.setFocusable(false);
            et_scheduling_add_available_area.setFocusableInTouchMode(false);
            mrg_scheduling_standard.setEnabled(false);
            tv_scheduling_add_yj.setEnabled(false);
            tv_scheduling_add_ls.setEnabled(false);
            tv_scheduling_add_wgh.setEnabled(false);
            btn_scheduling_add_commit.setVisibility(View.GONE);
        } else {
            // Editable branch: every interactive view is routed to onClick, and the watchers and
            // radio listener below keep the form consistent.
            tv_scheduling_add_plant.setOnClickListener(this);
            tv_scheduling_add_yj.setOnClickListener(this);
            tv_scheduling_add_ls.setOnClickListener(this);
            tv_scheduling_add_wgh.setOnClickListener(this);
            tv_scheduling_add_ks_time.setOnClickListener(this);
            tv_scheduling_add_pcks_time.setOnClickListener(this);
            tv_scheduling_add_csks_time.setOnClickListener(this);
            tv_scheduling_add_pcjs_time.setOnClickListener(this);
            tv_scheduling_add_js_time.setOnClickListener(this);
            ll_scheduling_estimate_yield.setOnClickListener(this);
            btn_scheduling_add_commit.setOnClickListener(this);
            tv_scheduling_add_plant.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text or any text containing "休耕" switches to the begin/end rows and
                    // hides yield. Any other text shows the three crop date rows and the yield
                    // row. onActivityResult and FiveBroadcast trigger this by setting the plant
                    // text.
                    String plant = tv_scheduling_add_plant.getText().toString().trim();
                    if (plant.equals("") || plant.contains("休耕")) {
                        rl_ks_time.setVisibility(View.VISIBLE);
                        rl_js_time.setVisibility(View.VISIBLE);
                        rl_pcks_time.setVisibility(View.GONE);
                        rl_csks_time.setVisibility(View.GONE);
                        rl_pcjs_time.setVisibility(View.GONE);
                        rl_preduction_yield.setVisibility(View.GONE);
                    } else {
                        rl_ks_time.setVisibility(View.GONE);
                        rl_js_time.setVisibility(View.GONE);
                        view_1.setVisibility(View.GONE);
                        rl_pcks_time.setVisibility(View.VISIBLE);
                        rl_csks_time.setVisibility(View.VISIBLE);
                        rl_pcjs_time.setVisibility(View.VISIBLE);
                        rl_preduction_yield.setVisibility(View.VISIBLE);
                        view_2.setVisibility(View.VISIBLE);
                        view_3.setVisibility(View.VISIBLE);
                    }
                }
            });
            et_scheduling_add_available_area.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Limits input to two decimals. For "1.234", the dot is at index 1 and 5 - 1 -
                    // 1 = 3 > 2, so the text is cut to indexOf + 3 = 4 characters, "1.23". Each
                    // setText re-enters this watcher with the corrected text, which then passes
                    // every check.
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            et_scheduling_add_available_area.setText(s);
                            et_scheduling_add_available_area.setSelection(s.length());
                        }
                    }
                    // A lone "." becomes "0.", with the cursor placed after the dot at position 2.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        et_scheduling_add_available_area.setText(s);
                        et_scheduling_add_available_area.setSelection(2);
                    }
                    // A leading zero must be followed by a dot. "07" is reset to "0" with the
                    // cursor at 1, while "0.5" is kept. The return skips any later checks for the
                    // text just replaced.
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            et_scheduling_add_available_area.setText(s.subSequence(0, 1));
                            et_scheduling_add_available_area.setSelection(1);
                            return;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            mrg_scheduling_standard.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                    // Maps the checked radio to the id and name sent in the request. Ids not
                    // listed leave both unchanged.
                    switch (checkedId) {
                        case R.id.tv_scheduling_add_yj:
                            planting_pattern_id = 122;
                            planting_pattern_name = "有机";
                            break;
                        case R.id.tv_scheduling_add_ls:
                            planting_pattern_id = 123;
                            planting_pattern_name = "绿色";
                            break;
                        case R.id.tv_scheduling_add_wgh:
                            planting_pattern_id = 124;
                            planting_pattern_name = "无公害";
                            break;
                    }
                }
            });
        }
    }

    /**
     * Validates only rows that are visible, in screen order, and stops at the first failure with a
     * toast. The request is sent only when every date check passes and the area is non-empty and
     * within the available area.
     */
    private void submitCheck() {
        String beginTime = tv_scheduling_add_ks_time.getText().toString().trim();
        String beginPreductionTime = tv_scheduling_add_pcks_time.getText().toString().trim();
        String beginHarvestTime = tv_scheduling_add_csks_time.getText().toString().trim();
        String endProductionTime = tv_scheduling_add_pcjs_time.getText().toString().trim();
        String endTime = tv_scheduling_add_js_time.getText().toString().trim();
        if (rl_ks_time.getVisibility() == View.VISIBLE) {
            if (beginTime.isEmpty()) {
                T.showShort(SchedulingAddActivity.this, "开始时间不能为空");
                return;
            } else {
                // after() is strict, so a begin date equal to today is accepted and only past
                // dates are rejected.
                if (currentTime.after(DateManager.stringToDate(beginTime))) {
                    T.showShort(SchedulingAddActivity.this, "开始时间必须大于当前时间");
                    return;
                }
            }
        }
        if (rl_pcks_time.getVisibility() == View.VISIBLE) {
            if (beginPreductionTime.isEmpty()) {
                T.showShort(SchedulingAddActivity.this, "排产开始时间不能为空");
                return;
            } else {
                if (currentTime.after(DateManager.stringToDate(beginPreductionTime))) {
                    T.showShort(SchedulingAddActivity.this, "排产开始时间必须大于当前时间");
                    return;
                }
            }
        }

        if (rl_csks_time.getVisibility() == View.VISIBLE) {
            // Equal date strings are rejected first, so harvest begin must be strictly later than
            // production begin. If both strings are empty they are equal, and this ordering
            // message is shown before the empty check is reached.
            if (beginHarvestTime.equals(beginPreductionTime)) {
                T.showShort(SchedulingAddActivity.this, "采收开始时间必须大于排产开始时间");
                return;
            } else if (beginHarvestTime.isEmpty()) {
                T.showShort(SchedulingAddActivity.this, "采收开始时间不能为空");
                return;
            } else {
                // before() is strict, but the equal case has already been caught by the string
                // comparison above.
                if (DateManager.stringToDate(beginHarvestTime).before(DateManager.stringToDate(beginPreductionTime))) {
                    T.showShort(SchedulingAddActivity.this, "采收开始时间必须大于排产开始时间");
                    return;
                }
            }
        }
        if (rl_pcjs_time.getVisibility() == View.VISIBLE) {
            // Same scheme for production end against harvest begin: equal strings are rejected
            // first, and a strictly earlier date is rejected below.
            if (endProductionTime.equals(beginHarvestTime)) {
                T.showShort(SchedulingAddActivity.this, "排产结束时间必须大于采收开始时间");
                return;
            } else if (endProductionTime.isEmpty()) {
                T.showShort(SchedulingAddActivity.this, "排产结束时间不能为空");
                return;
            } else {
                if (DateManager.stringToDate(endProductionTime).before(DateManager.stringToDate(beginHarvestTime))) {
                    T.showShort(SchedulingAddActivity.this, "排产结束时间必须大于采收开始时间");
                    return;
                }
            }
        }
        if (rl_js_time.getVisibility() == View.VISIBLE) {
            if (endTime.isEmpty()) {
                T.showShort(SchedulingAddActivity.this, "结束时间不能为空");
                return;
            } else {
                // The fallow end date has no equality check, so an end equal to the begin date
                // passes.
                if (DateManager.stringToDate(endTime).before(DateManager.stringToDate(beginTime))) {
                    T.showShort(SchedulingAddActivity.this, "结束时间必须大于开始时间");
                    return;
                }
            }
        }
        String plantingArea = et_scheduling_add_available_area.getText().toString().trim();
        if (!plantingArea.isEmpty()) {
            // Example: with an available area of "3.5", an input of "4" shows "可用面积不足", while
            // "3.5" is accepted because the comparison is strict. A non-numeric input such as "."
            // alone throws from parseFloat.
            if (Float.parseFloat(tunnelInfo.area) < Float.parseFloat(plantingArea)) {
                T.showShort(SchedulingAddActivity.this, "可用面积不足");
                return;
            }
            if (isEdit) {
                // The disable message is queued on the main thread's handler. The request payload
                // is then built on this thread, because getRequestJson reads the views.
                Message.obtain(handler, MSG_BUTTON_ENABLE_FALSE).sendToTarget();
                onRequestEdit();
            } else {
                Message.obtain(handler, MSG_BUTTON_ENABLE_FALSE).sendToTarget();
                onRequestSave();
            }
        } else {
            T.showShort(SchedulingAddActivity.this, "种植面积不能为空");
            return;
        }
    }

    /**
     * Produces {"verify": ..., "plant_info": {...}}. Edit mode takes real_plant_id, base_id and
     * tunnel_info_id from the stored schedule, and add mode takes base_id and tunnel_info_id from
     * the tunnel. "perennial" is false and "yield_type" is 1 in every request.
     */
    private JSONObject getRequestJson() {
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        JSONObject param = new JSONObject();
        if (isEdit) {
            param.put("real_plant_id", scheduleHarvest.real_plant_id);
            param.put("base_id", scheduleHarvest.base_id);
            param.put("tunnel_info_id", scheduleHarvest.tunnel_info_id);
            param.put("planting_pattern", planting_pattern_id);
            param.put("planting_pattern_name", planting_pattern_name);
        } else {
            param.put("base_id", tunnelInfo.base_id);
            param.put("tunnel_info_id", tunnelInfo.tunnel_info_id);
            param.put("planting_pattern", planting_pattern_id);
            param.put("planting_pattern_name", planting_pattern_name);
        }
        param.put("perennial", false);
        // The begin text must split on "-" into at least three parts. A "yyyy-MM-dd" value gives
        // year, month and day as strings. The fallow begin row is checked first, then the
        // production begin row.
        if (rl_ks_time.getVisibility() == View.VISIBLE) {
            String beginTime = tv_scheduling_add_ks_time.getText().toString().trim();
            String arr[] = beginTime.split("-");
            param.put("year", arr[0]);
            param.put("month", arr[1]);
            param.put("day", arr[2]);
            param.put("plant_begin_time", beginTime);
        } else if (rl_pcks_time.getVisibility() == View.VISIBLE) {
            String beginPreductionTime = tv_scheduling_add_pcks_time.getText().toString().trim();
            String arr[] = beginPreductionTime.split("-");
            param.put("year", arr[0]);
            param.put("month", arr[1]);
            param.put("day", arr[2]);
            param.put("plant_begin_time", beginPreductionTime);
        }
        param.put("yield_type", 1);
        param.put("plant_area", et_scheduling_add_available_area.getText().toString().trim());
        param.put("plant_env_type_name", tunnelInfo.plant_env_type_name);
        // The end time comes from the fallow end row or from the production end row, whichever is
        // visible. harvest_time is sent only for crop schedules.
        if (rl_js_time.getVisibility() == View.VISIBLE) {
            param.put("plant_end_time", tv_scheduling_add_js_time.getText().toString().trim());
        } else if (rl_pcjs_time.getVisibility() == View.VISIBLE) {
            String endProductionTime = tv_scheduling_add_pcjs_time.getText().toString().trim();
            param.put("plant_end_time", endProductionTime);
        }
        if (rl_csks_time.getVisibility() == View.VISIBLE) {
            param.put("harvest_time", tv_scheduling_add_csks_time.getText().toString().trim());
        }
        param.put("plant_env_type_id", tunnelInfo.plant_env_type_id);
        // A fallow schedule, meaning empty or "休耕" plant text, is sent with breed_id 0, plant_id 0
        // and plant_name "休耕".
        if (!"".equals(tv_scheduling_add_plant.getText().toString().trim())
                && !tv_scheduling_add_plant.getText().toString().trim().contains("休耕")) {
            if (isEdit) {
                param.put("breed_id",
                        isChangePlant ? Integer.valueOf(breed_id) : scheduleHarvest.breed_id);
                param.put("plant_id",
                        isChangePlant ? Integer.valueOf(plant_id) : scheduleHarvest.plant_id);
                param.put("plant_name",
                        isChangePlant ? plant_name : scheduleHarvest.plant_name);
            } else {
                param.put("breed_id", breed_id);
                param.put("plant_id", plant_id);
                param.put("plant_name", plant_name);
            }
        } else {
            param.put("breed_id", 0);
            param.put("plant_id", 0);
            param.put("plant_name", "休耕");
        }
        // Month yields: an edit with no new map resends the stored schedule's values. Every other
        // case uses hashMap, and a null hashMap simply adds no month keys.
        json.put("plant_info",isEdit?
                ((hashMap==null)?getPreductionYieldEdit(param,scheduleHarvest): getPreductionYield(param)) : getPreductionYield(param));
        return json;
    }

    /**
     * Copies each month present in hashMap (1 to 12) to its named key, january_mu through
     * december_mu, and skips absent months. param is modified in place and returned.
     */
    private JSONObject getPreductionYield(JSONObject param) {
        if (hashMap != null && !hashMap.isEmpty()) {
            if (hashMap.get(1) != null) {
                param.put("january_mu", hashMap.get(1));
            }
            if (hashMap.get(2) != null) {
                param.put("february_mu", hashMap.get(2));
            }
            if (hashMap.get(3) != null) {
                param.put("march_mu", hashMap.get(3));
            }
            if (hashMap.get(4) != null) {
                param.put("april_mu", hashMap.get(4));
            }
            if (hashMap.get(5) != null) {
                param.put("may_mu", hashMap.get(5));
            }
            if (hashMap.get(6) != null) {
                param.put("june_mu", hashMap.get(6));
            }
            if (hashMap.get(7) != null) {
                param.put("july_mu", hashMap.get(7));
            }
            if (hashMap.get(8) != null) {
                param.put("august_mu", hashMap.get(8));
            }
            if (hashMap.get(9) != null) {
                param.put("september_mu", hashMap.get(9));
            }
            if (hashMap.get(10) != null) {
                param.put("october_mu", hashMap.get(10));
            }
            if (hashMap.get(11) != null) {
                param.put("november_mu", hashMap.get(11));
            }
            if (hashMap.get(12) != null) {
                param.put("december_mu", hashMap.get(12));
            }
        }
        return param;
    }

    /**
     * Same twelve keys as getPreductionYield, taken from the stored ScheduleHarvest fields. Null
     * fields are left out.
     */
    private JSONObject getPreductionYieldEdit(JSONObject param, ScheduleHarvest scheduleHarvest){
        if (scheduleHarvest.january_mu != null) {
            param.put("january_mu", scheduleHarvest.january_mu);
        }
        if (scheduleHarvest.february_mu != null) {
            param.put("february_mu", scheduleHarvest.february_mu);
        }
        if (scheduleHarvest.march_mu != null) {
            param.put("march_mu", scheduleHarvest.march_mu);
        }
        if (scheduleHarvest.april_mu != null) {
            param.put("april_mu", scheduleHarvest.april_mu);
        }
        if (scheduleHarvest.may_mu != null) {
            param.put("may_mu", scheduleHarvest.may_mu);
        }
        if (scheduleHarvest.june_mu != null) {
            param.put("june_mu", scheduleHarvest.june_mu);
        }
        if (scheduleHarvest.july_mu != null) {
            param.put("july_mu", scheduleHarvest.july_mu);
        }
        if (scheduleHarvest.august_mu != null) {
            param.put("august_mu", scheduleHarvest.august_mu);
        }
        if (scheduleHarvest.september_mu != null) {
            param.put("september_mu", scheduleHarvest.september_mu);
        }
        if (scheduleHarvest.october_mu != null) {
            param.put("october_mu", scheduleHarvest.october_mu);
        }
        if (scheduleHarvest.november_mu != null) {
            param.put("november_mu", scheduleHarvest.november_mu);
        }
        if (scheduleHarvest.december_mu != null) {
            param.put("december_mu", scheduleHarvest.december_mu);
        }
        return param;
    }


    /**
     * Builds the payload on the calling thread, then serializes and posts it on a thread from a
     * newly created cached pool. WriteMapNullValue writes null-valued keys as null instead of
     * dropping them.
     */
    private void onRequestSave() {
        try {
            final JSONObject param = getRequestJson();
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (param == null) {
                        return;
                    }
                    String field = JSON.toJSONString(param,
                            SerializerFeature.WriteMapNullValue);
                    executePost("app.schedule.plant.info.add", field);
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as onRequestSave, using the "app.schedule.plant.info.update" method for an
     * existing schedule.
     */
    private void onRequestEdit() {
        try {
            final JSONObject param = getRequestJson();
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (param == null) {
                        return;
                    }
                    String field = JSON.toJSONString(param,
                            SerializerFeature.WriteMapNullValue);
                    executePost("app.schedule.plant.info.update", field);
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the JSON as the form field "field". The URL carries the fixed app parameters, the
     * method and an MD5 sign; its base comes from the "farming.server" system property when set.
     * The HTTP call runs in an AsyncTask, and the result is handled in onPostExecute.
     */
    public void executePost(String method, String param) {
        try {
            L.i_text("volley", "request", "AsyncHttpClientPost-->method=" + method);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("field", param));
            if (param != null) {
                // The signed string holds the same fixed parameters as the URL plus the method and
                // the raw JSON, so any change to the payload or method changes the sign. In the
                // URL, the timestamp's space and colon are written as "+" and "%3A".
                String sign = "app_key=YOUR_APP_KEY&app_code=YOUR_APP_CODE&v=2.5"
                        + "&timestamp=2012-03-14 13:52:03"
                        + "&format=json"
                        + "&method=" + method + "&field=" + param;
                String url = System.getProperty("farming.server", "http://api.example") + "/rest/2.5/service?app_key=YOUR_APP_KEY"
                        + "&app_code=YOUR_APP_CODE"
                        + "&v=2.5"
                        + "&timestamp=2012-03-14+13%3A52%3A03"
                        + "&format=json&method=" + method
                        + "&sign=" + MD5.getMD5(sign);
                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        // A failed call is logged and returns null. onPostExecute treats a null
                        // result the same as an empty response.
                        String jsonStr = null;
                        try {
                            jsonStr = HttpUtils.postByHttpClient(
                                    getApplicationContext(), params[0], nameValuePairs);
                        } catch (Exception e) {
                            L.e(TAG + " add schedule doInBackground function error", e);
                        }
                        return jsonStr;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        // Closes any progress dialog from the base class. On an empty result, the
                        // commit button is enabled again so the user can retry.
                        closeDialog();
                        if (!TextUtils.isEmpty(result)) {
                            handleResponse(result);
                        } else {
                            btn_scheduling_add_commit.setEnabled(true);
                            T.showShort(SchedulingAddActivity.this, "提交失败，请重试");
                        }
                    }
                }.execute(url);
            } else {
                L.e("param为空，请调试");
            }
        } catch (Exception e) {
            L.e(TAG + "-UnknownException occurred", e);
        }
    }

    /**
     * A result of "INVOKE_SUCCESS" returns RESULT_OK to the caller and closes the screen. Any
     * other result enables the commit button again and passes the code, the message and a progress
     * text to the base class's error handling.
     */
    private void handleResponse(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        String code = jsonObject.getString("invoke_result");
        String message = jsonObject.getString("invoke_message");
        if ("INVOKE_SUCCESS".equals(code)) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            btn_scheduling_add_commit.setEnabled(true);
            onRequestUnSuccess(code, message, "正在添加...");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop pick stores the ids and name and sets isChangePlant. Setting the " - " text fires
        // the plant watcher, which switches to the crop rows. A yield result replaces hashMap as a
        // whole.
        if (requestCode == EXTRA_CHOICE_CROPS) {
            if (resultCode == RESULT_OK) {
                isChangePlant = true;
                fourSearch = (SchedulingFourSearch) data.getSerializableExtra("extra_choice_crops");
                breed_id = fourSearch.breed_id;
                plant_id = fourSearch.plant_id;
                plant_name = fourSearch.plant_name;
                tv_scheduling_add_plant.setText(fourSearch.plant_name + " - " + fourSearch.breed_name);
            }
        } else if (requestCode == EXTRA_PREDUCTION_YIELD) {
            if (resultCode == RESULT_OK) {
                hashMap = (HashMap<Integer, Float>) data.getSerializableExtra("preduction_yield");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.btn_scheduling_delete:
                // Opens the delete confirmation for the stored schedule. This needs
                // scheduleHarvest, which is present only in edit mode.
                showExitDialog(scheduleHarvest.real_plant_id);
                break;
            case R.id.tv_scheduling_add_plant:
                // Opens the crop picker with the tunnel. The choice comes back in onActivityResult
                // under EXTRA_CHOICE_CROPS.
                Intent intent = new Intent(SchedulingAddActivity.this, SchedulingAddFourActivity.class);
                intent.putExtra("flag", "SchedulingAddActivity");
                intent.putExtra("tunnel_info", tunnelInfo);
                startActivityForResult(intent, EXTRA_CHOICE_CROPS);
                break;
            case R.id.tv_scheduling_add_ks_time:
                noYears = false;
                if (isEdit) {
                    isChangeTime = true;
                }
                // While a popup is showing, a second tap returns without opening another one. In
                // edit mode, isChangeTime has already been set by then.
                if (wheel != null) {
                    if (wheel.isShowing()) {
                        return;
                    }
                }
                // The begin-date popup is bound to the fallow begin row and gets no earlier date.
                wheel = new SupplyWheelSelectDatePopup(getApplicationContext(), "SchedulingAddActivity",
                        1, tv_scheduling_add_ks_time, null, 0, noYears);
                wheel.showAtLocation(tv_scheduling_add_ks_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_scheduling_add_js_time:
                noYears = false;
                if (isEdit) {
                    isChangeTime = true;
                }
                // The end popup needs a begin date and receives it as its fifth argument. Without
                // one, a toast asks for the begin time first.
                String beginDate = tv_scheduling_add_ks_time.getText().toString().trim();
                if (wheel != null) {
                    if (wheel.isShowing()) {
                        return;
                    }
                }
                if (beginDate.isEmpty()) {
                    T.showShort(SchedulingAddActivity.this, "请选择开始时间");
                } else {
                    wheel = new SupplyWheelSelectDatePopup(getApplicationContext(), "SchedulingAddActivity",
                            1, tv_scheduling_add_js_time, beginDate, 0, noYears);
                    wheel.showAtLocation(tv_scheduling_add_js_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.tv_scheduling_add_pcks_time:
                noYears = false;
                if (isEdit) {
                    isChangeTime = true;
                }
                if (wheel != null) {
                    if (wheel.isShowing()) {
                        return;
                    }
                }
                noYears =false;
                wheel = new SupplyWheelSelectDatePopup(getApplicationContext(), "SchedulingAddActivity",
                        1, tv_scheduling_add_pcks_time, null, 0, noYears);
                wheel.showAtLocation(tv_scheduling_add_pcks_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_scheduling_add_csks_time:
                noYears = false;
                if (isEdit) {
                    isChangeTime = true;
                }
                // Crop dates form a chain: harvest begin needs production begin, which is passed
                // to the popup.
                String beginProductionTime = tv_scheduling_add_pcks_time.getText().toString().trim();
                if (wheel != null) {
                    if (wheel.isShowing()) {
                        return;
                    }
                }
                if (beginProductionTime.isEmpty()) {
                    T.showShort(SchedulingAddActivity.this, "请选择排产开始时间");
                } else {
                    wheel = new SupplyWheelSelectDatePopup(getApplicationContext(), "SchedulingAddActivity",
                            1, tv_scheduling_add_csks_time, beginProductionTime, 0, noYears);
                    wheel.showAtLocation(tv_scheduling_add_csks_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.tv_scheduling_add_pcjs_time:
                noYears = false;
                if (isEdit) {
                    isChangeTime = true;
                }
                // Production end needs harvest begin, which is passed to the popup.
                String beginHarvestTime = tv_scheduling_add_csks_time.getText().toString().trim();
                if (wheel != null) {
                    if (wheel.isShowing()) {
                        return;
                    }
                }
                if (beginHarvestTime.isEmpty()) {
                    T.showShort(SchedulingAddActivity.this, "请选择采收开始时间");
                } else {
                    wheel = new SupplyWheelSelectDatePopup(getApplicationContext(), "SchedulingAddActivity",
                            1, tv_scheduling_add_pcjs_time, beginHarvestTime, 0, noYears);
                    wheel.showAtLocation(tv_scheduling_add_pcjs_time, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.ll_scheduling_estimate_yield:
                // Edit mode always opens the yield screen with the stored schedule and any month
                // map already returned. A time window is added only after a date tap. Fallow
                // schedules use begin and end, while crop schedules use harvest begin and
                // production end.
                if (isEdit) {
                    intent = new Intent(SchedulingAddActivity.this, PredictionYieldActivity.class);
                    intent.putExtra("schedule_harvest", scheduleHarvest);
                    if (hashMap != null && !hashMap.isEmpty()) {
                        intent.putExtra("record_data", hashMap);
                    }
                    intent.putExtra("flag", "SchedulingAddActivity");
                    if (isChangeTime) {  //用户修改了开始／结束时间
                        intent.putExtra("isChangeTime", isChangeTime);
                        String startTime = null;
                        String endTime = null;
                        if (rl_ks_time.getVisibility() == View.VISIBLE
                                && rl_js_time.getVisibility() == View.VISIBLE) {
                            startTime = tv_scheduling_add_ks_time.getText().toString().trim();
                            endTime = tv_scheduling_add_js_time.getText().toString().trim();
                        } else if (rl_pcks_time.getVisibility() == View.VISIBLE
                                && rl_pcjs_time.getVisibility() == View.VISIBLE) {
                            startTime = tv_scheduling_add_csks_time.getText().toString().trim();
                            endTime = tv_scheduling_add_pcjs_time.getText().toString().trim();
                        }
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                    }
                    startActivityForResult(intent, EXTRA_PREDUCTION_YIELD);
                } else {  //添加排产，且数据还未保存
                    // Add mode opens the yield screen only when both ends of the window have text.
                    // Otherwise the tap does nothing and shows no message.
                    String startTime = null;
                    String endTime = null;
                    if (rl_ks_time.getVisibility() == View.VISIBLE
                            && rl_js_time.getVisibility() == View.VISIBLE) {
                        startTime = tv_scheduling_add_ks_time.getText().toString().trim();
                        endTime = tv_scheduling_add_js_time.getText().toString().trim();
                    } else if (rl_pcks_time.getVisibility() == View.VISIBLE
                            && rl_pcjs_time.getVisibility() == View.VISIBLE) {
                        startTime = tv_scheduling_add_csks_time.getText().toString().trim();
                        endTime = tv_scheduling_add_pcjs_time.getText().toString().trim();
                    }
                    if (startTime != null && !TextUtils.isEmpty(startTime)
                            && endTime != null && !TextUtils.isEmpty(endTime)) {
                        intent = new Intent(SchedulingAddActivity.this, PredictionYieldActivity.class);
                        if (hashMap != null && !hashMap.isEmpty()) {
                            intent.putExtra("record_data", hashMap);
                        }
                        intent.putExtra("flag", "SchedulingAddActivity");
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                        startActivityForResult(intent, EXTRA_PREDUCTION_YIELD);
                    }
                }
                break;
            case R.id.btn_scheduling_add_commit:
                submitCheck();
                break;
        }
    }


    /**
     * Builds the delete confirmation with a checkbox. Confirming sends the delete request with the
     * checkbox state and then dismisses the dialog.
     */
    private void showExitDialog(final String real_plant_id) {
        final MyAlertDialog dialog = new MyAlertDialog(SchedulingAddActivity.this, false);
        dialog.setTitle("确定删除吗？");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20f);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setCheckBoxContent("同时删除农事计划与记录");
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRequestDeleteItem(real_plant_id, dialog.getCheckBoxState());
                dialog.dismiss();

            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
    }

    /**
     * real_plant_id must be numeric, because Integer.parseInt throws otherwise. The base class's
     * executeRequest sends the request, and its reply arrives in onHandleResponse.
     */
    private void onRequestDeleteItem(String real_plant_id, boolean flag) {
        JSONObject param = new JSONObject();
        param.put("verify", SharedPreferenceUtil.getVerify());
        param.put("real_plant_id", Integer.parseInt(real_plant_id));
        param.put("flag", flag); //true:同时删除农事计划与记录
        String paramStr = param.toJSONString();
        executeRequest("app.schedule.plant.info.delete", paramStr);
    }

    @Override
    public void onHandleResponse(String method, String result) {
        super.onHandleResponse(method, result);
        try {
            if ("app.schedule.plant.info.delete".equals(method)) {
                JSONObject jsonObject = JSON.parseObject(result);
                String responseNumber = jsonObject.getString("invoke_result");
                String responseMessage = jsonObject.getString("invoke_message");
                if ("INVOKE_SUCCESS".equals(responseNumber)) {
                    finish();
                } else {
                    closeDialog();
                    onRequestUnSuccess(responseNumber, responseMessage, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity in memory. A
     * message that arrives after the activity is collected is dropped.
     */
    private static class ScheduleHandler extends Handler {
        public final WeakReference<SchedulingAddActivity> wr;

        public ScheduleHandler(SchedulingAddActivity activity) {
            wr = new WeakReference<SchedulingAddActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SchedulingAddActivity activity = wr.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Only MSG_BUTTON_ENABLE_FALSE is acted on; other message codes are ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_BUTTON_ENABLE_FALSE:
                btn_scheduling_add_commit.setEnabled(false);
                break;
        }
    }

    /**
     * A second crop-selection path: only intents whose flag is "SchedulingAddFiveActivity" are
     * used. It reads breedInfo, plant_name and plant_id (0 when absent), and like onActivityResult
     * sets isChangePlant and the plant text that drives the row switching.
     */
    public class FiveBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("SchedulingAddFiveActivity".equals(intent.getStringExtra("flag"))) {
                isChangePlant = true;
                SupplyBreedInfo supplyBreedInfo = (SupplyBreedInfo) intent.getSerializableExtra("breedInfo");
                plant_name = intent.getStringExtra("plant_name");
                plant_id = intent.getIntExtra("plant_id",0);
                breed_id = supplyBreedInfo.breed_id;
                tv_scheduling_add_plant.setText(plant_name + " - " + supplyBreedInfo.breed_name);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered once, then the field is cleared so a later call does not
        // unregister it again.
        if (fiveBroadcast != null) {
            unregisterReceiver(fiveBroadcast);
            fiveBroadcast = null;
        }
    }
}
