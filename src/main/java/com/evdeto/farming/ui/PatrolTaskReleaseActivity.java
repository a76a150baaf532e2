/*
 * Lets a user publish a patrol task. The screen collects a task name, a route, a date, a patroller
 * and a remark, then posts them in one request. The route comes from intent extras or from a route
 * chooser, and the patroller from a chooser screen. Both choosers return through onActivityResult,
 * which keeps the results in fields. The date picker stores year, month and day in fields that
 * onRequestIssue later turns into a timestamp. On a successful reply the activity broadcasts a
 * refresh and returns to the manual patrol screen.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.ManagePatrolRouteInfo;
import com.evdeto.farming.bean.PatrollLineInfo;
import com.evdeto.farming.bean.SavePatrolMissionsBean;
import com.evdeto.farming.bean.SelectPatrollerInfo;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.DatePickerDialog;
import com.evdeto.farming.widget.EditPlantingDataPicker;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 任务发布页面
 */
public class PatrolTaskReleaseActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "PatrolTaskReleaseActivity";
    /**
     * Request codes that let onActivityResult tell which chooser has returned.
     */
    private static final int REQUEST_CODE_SELECT_PATROLLER = 1;
    private static final int REQUEST_CODE_SELECT_ROUTES = 2;

    private EditText et_task_name;
    private ImageView iv_patrol_route_pic;
    private TextView tv_patrol_route;
    private LinearLayout ll_patrol_route;
    private TextView tv_patrol_time;
    private LinearLayout ll_patrol_time;
    private TextView tv_patrol_person;
    private LinearLayout ll_patrol_person;
    private EditText et_task_remark;
    private Button btn_issue;

    /**
     * Only the date picker callback sets these; onRequestIssue joins them into a year-month-day
     * string. They are filled before sending because the issue button requires the time label,
     * which is written in the same callback.
     */
    private String year;
    private String month;
    private String day;
    private ArrayList<SavePatrolMissionsBean> patrolMissionsList = new ArrayList<SavePatrolMissionsBean>();//发布任务中任务列表
    /**
     * Route id passed in by the caller. It is -1 when the extra is missing, and onClick then falls
     * back to the generated route or the chosen one.
     */
    private int routeID;
    private String routeName;
    private String routeImg;
    private SelectPatrollerInfo selectPatrollerInfo;//巡逻员信息
    /**
     * Name of the calling screen. When it is the route detail or the route generation screen, the
     * route row is locked to the route passed in.
     */
    private String comeFrom = null;
    private ManagePatrolRouteInfo managePatrolRouteInfo;
    private PatrollLineInfo patrollLineInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_task_release);
        // Any of these extras may be absent, which leaves the matching field null (or routeID at
        // -1).
        patrolMissionsList = (ArrayList<SavePatrolMissionsBean>) this.getIntent().getSerializableExtra("patrolMissionsList");
        routeID = this.getIntent().getIntExtra("routeID", -1);
        routeName = this.getIntent().getStringExtra("routeName");
        routeImg = this.getIntent().getStringExtra("routeImg");
        comeFrom = this.getIntent().getStringExtra("comeFrom");
        patrollLineInfo = (PatrollLineInfo) this.getIntent().getSerializableExtra("generateRoute");
        initView();
        setListener();
        // The route label and picture from the caller are shown first. A generated route, if also
        // present, overwrites both.
        if (null != routeName) {
            tv_patrol_route.setText(routeName);
            imageLoader.displayImage(routeImg, iv_patrol_route_pic);
        }
        if (null != patrollLineInfo) {
            tv_patrol_route.setText(patrollLineInfo.patrollLineName);
            imageLoader.displayImage(patrollLineInfo.patrollLineImg, iv_patrol_route_pic);
        }
    }

    private void initView() {
        setCustomTitle("\u4efb\u52a1\u53d1\u5e03");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        et_task_name = (EditText) findViewById(R.id.et_task_name);
        iv_patrol_route_pic = (ImageView) findViewById(R.id.iv_patrol_route_pic);
        tv_patrol_route = (TextView) findViewById(R.id.tv_patrol_route);
        ll_patrol_route = (LinearLayout) findViewById(R.id.ll_patrol_route);
        tv_patrol_time = (TextView) findViewById(R.id.tv_patrol_time);
        ll_patrol_time = (LinearLayout) findViewById(R.id.ll_patrol_time);
        tv_patrol_person = (TextView) findViewById(R.id.tv_patrol_person);
        ll_patrol_person = (LinearLayout) findViewById(R.id.ll_patrol_person);
        et_task_remark = (EditText) findViewById(R.id.et_task_remark);
        btn_issue = (Button) findViewById(R.id.btn_issue);

    }

    private void setListener() {
        ll_patrol_route.setOnClickListener(this);
        ll_patrol_time.setOnClickListener(this);
        ll_patrol_person.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        btn_issue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_patrol_route:  // 选择路线
                // The chooser is not opened when the calling screen has fixed the route.
                if (!"PatrolRouteDetailActivity".equals(comeFrom) && !"GeneratePatrolRouteActivity".equals(comeFrom)) {
                    Intent intent = new Intent(this, ManagePatrolRouteActivity.class);
                    intent.putExtra("comeFrom", TAG);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_ROUTES);
                }
                break;
            case R.id.ll_patrol_time:   // 选择日期
                Calendar calendar = Calendar.getInstance();
                EditPlantingDataPicker dataPicker = new EditPlantingDataPicker(this);
                dataPicker.setDialogMode(1);
                // Calendar months start at 0, so one is added: March comes back as 2 and is passed
                // as 3. The picker opens on today.
                dataPicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                dataPicker.show();
                // The chosen values are both shown and kept in fields, because onRequestIssue
                // reads the fields rather than the label.
                dataPicker.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        tv_patrol_time.setText(year + "-" + month + "-" + day);
                        PatrolTaskReleaseActivity.this.year = year;
                        PatrolTaskReleaseActivity.this.month = month;
                        PatrolTaskReleaseActivity.this.day = day;
                    }
                });
                break;
            case R.id.ll_patrol_person: // 选择巡逻员
                startActivityForResult(new Intent(this, SelectPatrollerActivity.class), REQUEST_CODE_SELECT_PATROLLER);
                break;
            case R.id.btn_issue:    // 发布任务
                // The checks run in order and stop at the first empty entry, showing a toast for
                // that entry only.
                if (TextUtils.isEmpty(et_task_name.getText().toString().trim())) {
                    T.showShort(this, "\u8bf7\u586b\u5199\u4efb\u52a1\u540d\u79f0");
                } else if (TextUtils.isEmpty(tv_patrol_route.getText().toString().trim())) {
                    T.showShort(this, "\u8bf7\u9009\u62e9\u89c2\u5bdf\u8def\u7ebf");
                } else if (TextUtils.isEmpty(tv_patrol_person.getText().toString().trim())) {
                    T.showShort(this, "\u8bf7\u9009\u62e9\u89c2\u5bdf\u5458");
                } else if (TextUtils.isEmpty(tv_patrol_time.getText().toString().trim())) {
                    T.showShort(this, "\u8bf7\u9009\u62e9\u89c2\u5bdf\u65f6\u95f4");
                } else if (-1 != routeID) {
                    onRequestIssue(routeID);
                } else if (null != patrollLineInfo) {
                    onRequestIssue(patrollLineInfo.patrollLineId);
                } else {
                    onRequestIssue(managePatrolRouteInfo.patrollLineInfoId);
                }
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the earlier selection and labels unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_PATROLLER:     // 得到选择的巡逻员信息
                    selectPatrollerInfo = (SelectPatrollerInfo) data.getSerializableExtra("patroller");
                    if (null != selectPatrollerInfo) {
                        tv_patrol_person.setText(selectPatrollerInfo.farmerInfoName);
                    }
                    break;
                case REQUEST_CODE_SELECT_ROUTES:    // 得到选择的路线信息
                    this.managePatrolRouteInfo = (ManagePatrolRouteInfo) data.getSerializableExtra("route");
                    if (null != managePatrolRouteInfo) {
                        this.tv_patrol_route.setText(managePatrolRouteInfo.patrollLineInfoName);
                        imageLoader.displayImage(managePatrolRouteInfo.patrollLineImg, iv_patrol_route_pic);
                    }

                    break;
            }
        }
    }

    /**
     * Builds a JSON body with the task fields nested under patrolTaskInfo and the stored verify
     * value beside them, then sends it as method app.add.patroltask. The reply arrives in
     * onHandleResponse.
     */
    private void onRequestIssue(int patrollLineId) {
        JSONObject jsonParams = new JSONObject();
        JSONObject patrolTaskInfo = new JSONObject();
        // Patrol time is sent as the millisecond value of the date parsed from the picker fields.
        long time = DateManager.stringToDate(year + "-" + month + "-" + day).getTime();
        patrolTaskInfo.put("taskName", et_task_name.getText().toString().trim());
        patrolTaskInfo.put("baseId", SharedPreferenceUtil.getBaseID());
        patrolTaskInfo.put("patrollLineId", patrollLineId);
        patrolTaskInfo.put("patrolTime", time);
        patrolTaskInfo.put("patrolFarmerId", selectPatrollerInfo.farmerInfoId);
        patrolTaskInfo.put("remark", et_task_remark.getText().toString().trim());
        jsonParams.put("patrolTaskInfo", patrolTaskInfo);
        jsonParams.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.add.patroltask", jsonParams.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String method, String response) {
        super.onHandleResponse(method, response);
        // If parsing yields null, nothing is shown.
        BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
        if (null != baseBean) {
            if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                // 发布成功，刷新任务列表数据，跳转到手动任务页面
                Intent intent = new Intent();
                // Any receiver registered for this action can reload its task list before the
                // manual patrol screen appears.
                intent.setAction("action_refresh_task_list");
                PatrolTaskReleaseActivity.this.sendBroadcast(intent);
                Intent intent2 = new Intent(this, ManualPatrolActivity.class);
                // With CLEAR_TOP, if ManualPatrolActivity is already in the back stack, the
                // activities above it, this one included, are finished instead of a new copy being
                // stacked.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
            } else {
                // On a server failure the returned message is shown and the form stays filled, so
                // the user can send again.
                T.showShort(this, baseBean.invoke_message);
            }
        }
    }
}
