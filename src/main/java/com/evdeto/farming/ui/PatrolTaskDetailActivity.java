/*
 * Shows one patrol task, loaded by the "taskID" extra, and drives a single button whose meaning
 * depends on the task state. onCreate requests the details, fillData maps them into the views and
 * the location list, and onClick branches on patrolTaskInfoState. In state 1 the button sends a
 * stop-state update and then opens StartPatrolActivity. In state 2 it submits a new score and
 * remark. In state 3 the first press unlocks the comment fields and the second sends an update. A
 * successful comment broadcasts "action_refresh_task_list" and closes the screen. A receiver
 * registered in onCreate and removed in onDestroy reloads the details whenever
 * ACTION_REFRESH_TASK_DETAIL is broadcast.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PatrolTaskDetailLvAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.LocationTaskArrBean;
import com.evdeto.farming.bean.PatrolTaskDetailBean;
import com.evdeto.farming.bean.PatrolTaskDetailInfo;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.NoScrollListView;
import com.evdeto.farming.widget.XLHRatingBar;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.List;

/**
 * description:巡查任务详情
 */
public class PatrolTaskDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This is the last task loaded from the server. It stays null until the first details response
     * and is replaced on every reload, including reloads triggered by the receiver.
     */
    private PatrolTaskDetailInfo patrolTaskInfo;
    private NoScrollListView lv_task_detail;
    private TextView tv_task_name, tv_patrol_route, tv_patrol_time, tv_patrol_person, tv_examiner_name, tv_time;
    private ImageView iv_task_state, iv_patrol_route_pic, iv_examiner_avatar;
    private Button btn_issue;
    private ScrollView sc_patrol_task;
    private LinearLayout ll_patrol_route, ll_patrol_time, ll_patrol_person, ll_comment_container;
    private EditText et_write_comment;
    private XLHRatingBar rating_bar;//评分控件


    private PatrolTaskDetailLvAdapter adapter;
    /**
     * The value is -1 when the extra is missing. Then no details are requested, and every button
     * press stops at the null patrolTaskInfo check.
     */
    private int taskID;
    private boolean canEdit = false;//任务是否可编辑

    /**
     * The same list feeds the adapter, the item click listener by position, and the extra passed
     * to StartPatrolActivity.
     */
    private List<LocationTaskArrBean> locationTask;

    private DisplayImageOptions options;

    private RefreshBroadReceiver refreshBroadReceiver;//刷新广播
    /**
     * A broadcast with this action from anywhere makes this screen request the details again.
     */
    public static final String ACTION_REFRESH_TASK_DETAIL = "action_refresh_task_detail";//刷新任务详情广播标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_task_detail_acticvity);
        Intent intent = getIntent();
        taskID = intent.getIntExtra("taskID", -1);
        initView();
        setListener();
        if (taskID != -1) {
            onRequestTaskDetails();
        }
        //注册刷新广播
        resgistCustomReceiver();
    }

    private void setListener() {
        btn_issue.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);

        lv_task_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row opens the editable PatrolPointDetailActivity, with canEdit true, only when
                // state is 1 and stop state is 0. Every other combination, such as state 1 with
                // stop state 1, or states 2 and 3, opens the read-only
                // PatrolFillPointDetailActivity.
                if (patrolTaskInfo.patrolTaskInfoState == 1 && patrolTaskInfo.patrolTaskStopState == 0) {
                    Intent intent = new Intent(PatrolTaskDetailActivity.this, PatrolPointDetailActivity.class);
                    intent.putExtra("taskList", (Serializable) locationTask.get(position));
                    intent.putExtra("canEdit", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PatrolTaskDetailActivity.this, PatrolFillPointDetailActivity.class);
                    intent.putExtra("taskList", (Serializable) locationTask.get(position));
                    startActivity(intent);
                }
            }
        });

    }

    private void initView() {
        setCustomTitle("任务详情");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);

        tv_task_name = (TextView) findViewById(R.id.tv_task_name);
        sc_patrol_task = (ScrollView) findViewById(R.id.sc_patrol_task);
        iv_task_state = (ImageView) findViewById(R.id.iv_task_state);
        tv_patrol_route = (TextView) findViewById(R.id.tv_patrol_route);
        ll_patrol_route = (LinearLayout) findViewById(R.id.ll_patrol_route);
        iv_patrol_route_pic = (ImageView) findViewById(R.id.iv_patrol_route_pic);
        tv_patrol_time = (TextView) findViewById(R.id.tv_patrol_time);
        ll_patrol_time = (LinearLayout) findViewById(R.id.ll_patrol_time);
        tv_patrol_person = (TextView) findViewById(R.id.tv_patrol_person);
        ll_patrol_person = (LinearLayout) findViewById(R.id.ll_patrol_person);
        lv_task_detail = (NoScrollListView) findViewById(R.id.lv_task_detail);
        iv_examiner_avatar = (ImageView) findViewById(R.id.iv_examiner_avatar);
        tv_examiner_name = (TextView) findViewById(R.id.tv_examiner_name);
        rating_bar = (XLHRatingBar) findViewById(R.id.rating_bar);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_write_comment = (EditText) findViewById(R.id.et_write_comment);
        ll_comment_container = (LinearLayout) findViewById(R.id.ll_comment_container);
        btn_issue = (Button) findViewById(R.id.btn_issue);
        // These options are used only for the examiner avatar; the route picture in fillData is
        // loaded with imageLoader's default options.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ease_default_avatar) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ease_default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ease_default_avatar) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .build(); // 创建配置过得DisplayImageOption对象
    }

    //刷新界面
    private void refreshUI() {
        // fillData sets the adapter to null first, so each details response builds a new adapter
        // around the new list rather than notifying one that still holds the old reference.
        if (adapter == null) {
            adapter = new PatrolTaskDetailLvAdapter(this, locationTask);
            lv_task_detail.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // This returns the outer ScrollView to the top after the list inside it is rebuilt.
        sc_patrol_task.smoothScrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_issue:
                if (patrolTaskInfo == null) {
                    break;
                }
                if (patrolTaskInfo.patrolTaskInfoState == 1) { //任务进行中
                    // Starting needs at least one location; with none the user sees a toast and no
                    // request is sent.
                    if (locationTask != null && locationTask.size() != 0) {
                        onRequestStartPatrol();
                    } else {
                        T.showShort(this, "观察路线不存在");
                    }
                } else if (patrolTaskInfo.patrolTaskInfoState == 2) { //任务完成
                    onRequestAddResult();
                } else if (patrolTaskInfo.patrolTaskInfoState == 3) { //已评论
                    // In state 3 the button text is the mode flag. setEditCommentVisivility sets
                    // "编辑评论"; a press with permission switches the text to "提交" and unlocks the
                    // rating and remark, and the next press sends the update. A
                    // patrolTaskUpdateRole of 0 blocks the unlock.
                    if (btn_issue.getText().toString().equals("编辑评论")) {
                        if (patrolTaskInfo.taskResultInfo.patrolTaskUpdateRole == 0) {
                            T.showShort(this, "您没有编辑评论权限");
                        } else {
                            btn_issue.setText("提交");
                            rating_bar.setCanEdit(true);
                            et_write_comment.setFocusable(true);
                            // Both flags are restored because setFocusable(false) in
                            // setEditCommentVisivility also turned off focus in touch mode.
                            et_write_comment.setFocusableInTouchMode(true);
                            et_write_comment.requestFocus();
                            et_write_comment.findFocus();
                        }
                    } else {
                        onRequestEditResult();
                    }
                }
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
        }

    }

    private void onRequestTaskDetails() {
        JSONObject obj = new JSONObject();
        obj.put("patrolTaskId", taskID);
        obj.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.get.patroltask.details", obj.toJSONString(), true);
    }

    private void onRequestStartPatrol() {
        JSONObject obj = new JSONObject();
        JSONObject patrolTaskStopStateInfo = new JSONObject();
        patrolTaskStopStateInfo.put("operationType", 1);
        patrolTaskStopStateInfo.put("patrolTaskId", taskID);
        // The stop-state fields go inside a nested taskStopStateInfo object; on success
        // onHandleResponse opens StartPatrolActivity.
        obj.put("taskStopStateInfo", patrolTaskStopStateInfo);
        obj.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.update.patroltaskstopstate", obj.toJSONString(), false);
    }

    /**
     * 创建任务评论结果
     */
    private void onRequestAddResult() {
        JSONObject obj = new JSONObject();
        JSONObject patrolTaskResult = new JSONObject();
        patrolTaskResult.put("patrolTaskId", taskID);
        // The score is the rating bar's current selection count and the remark is trimmed, so an
        // untouched form sends the bar's starting count and possibly an empty remark.
        patrolTaskResult.put("resultScore", rating_bar.getCountSelected());
        patrolTaskResult.put("resultRemark", et_write_comment.getText().toString().trim());
        obj.put("patrolTaskResult", patrolTaskResult);
        obj.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.add.patroltaskresult", obj.toJSONString(), false);
    }

    /**
     * 更新任务评论结果
     */
    private void onRequestEditResult() {
        JSONObject obj = new JSONObject();
        JSONObject patrolTaskResult = new JSONObject();
        // An update targets the existing result by taskResultId, whereas creating one uses the
        // task id.
        patrolTaskResult.put("taskResultId", patrolTaskInfo.taskResultInfo.taskResultId);
        patrolTaskResult.put("resultScore", rating_bar.getCountSelected());
        patrolTaskResult.put("resultRemark", et_write_comment.getText().toString().trim());
        obj.put("patrolTaskResult", patrolTaskResult);
        obj.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.update.patroltaskresult", obj.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String action, String result) {
        // Base handling runs first. Each branch matches one of the four action strings sent above;
        // any parse or view exception is printed and dropped, leaving the screen as it was.
        super.onHandleResponse(action, result);
        try {
            if ("app.get.patroltask.details".equals(action)) {
                PatrolTaskDetailBean patrolTaskDetailBean = JSON.parseObject(result, PatrolTaskDetailBean.class);
                if (patrolTaskDetailBean != null) {
                    this.patrolTaskInfo = patrolTaskDetailBean.patrolTaskInfo;
                    if (this.patrolTaskInfo != null) {
                        fillData(patrolTaskInfo);
                    }
                }
            } else if ("app.update.patroltaskstopstate".equals(action)) {
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean != null) {
                    // Only the exact string "INVOKE_SUCCESS" counts as success; any other result
                    // shows invoke_message in a toast.
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        Intent intent = new Intent(this, StartPatrolActivity.class);
                        // The current location list goes with the intent, and the details are
                        // requested again so that this screen shows the new stop state when the
                        // user comes back.
                        intent.putExtra("tunnelList", (Serializable) locationTask);
                        intent.putExtra("patrolTaskId", taskID);
                        startActivity(intent);
                        //重新获取任务详情
                        onRequestTaskDetails();
                    } else {
                        T.showShort(this, baseBean.invoke_message);
                    }
                }
            } else if ("app.add.patroltaskresult".equals(action)) {
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        Intent intent = new Intent();
                        // This action differs from ACTION_REFRESH_TASK_DETAIL, so this activity's
                        // own receiver does not react before finish closes it.
                        intent.setAction("action_refresh_task_list");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        T.showShort(this, baseBean.invoke_message);
                    }
                }
            } else if ("app.update.patroltaskresult".equals(action)) {
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        Intent intent = new Intent();
                        intent.setAction("action_refresh_task_list");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        T.showShort(this, baseBean.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillData(PatrolTaskDetailInfo patrolTaskInfo) {
        tv_task_name.setText(patrolTaskInfo.patrolTaskInfoName);
        imageLoader.displayImage(patrolTaskInfo.taskLineImg, iv_patrol_route_pic);
        if (patrolTaskInfo.patrolTaskInfoState == 1) { //任务进行中
            iv_task_state.setImageResource(R.drawable.patrol_state_1);
            ll_comment_container.setVisibility(View.GONE);
            // Stop state 1 switches the button to the resume style and text; stop state 0 changes
            // only the text.
            if (1 == patrolTaskInfo.patrolTaskStopState) {
                btn_issue.setBackgroundResource(R.drawable.btn_finish_patrol_selector);
                btn_issue.setText("继续观察");
            } else {
                btn_issue.setText("开始观察");
            }
            canEdit = true;
        } else if (patrolTaskInfo.patrolTaskInfoState == 2) { //任务完成
            iv_task_state.setImageResource(R.drawable.patrol_state_2);
            setCommentVisibility();
            canEdit = false;
        } else if (patrolTaskInfo.patrolTaskInfoState == 3) { //已评论
            iv_task_state.setImageResource(R.drawable.patrol_state_3);
            setEditCommentVisivility();
            // State 3 reads taskResultInfo directly. If it is null, this line throws, and the
            // catch in onHandleResponse skips the rest of fillData, leaving the route, time,
            // person and list unfilled.
            imageLoader.displayImage(patrolTaskInfo.taskResultInfo.farmerImg, iv_examiner_avatar, options);
            tv_examiner_name.setText(patrolTaskInfo.taskResultInfo.farmerName);
            tv_time.setText(DateManager.getYearDataFormat(patrolTaskInfo.taskResultInfo.patrolTaskTime));
            et_write_comment.setText(patrolTaskInfo.taskResultInfo.taskResultRemark);
            et_write_comment.setHint("");
            rating_bar.setCountSelected(patrolTaskInfo.taskResultInfo.taskResultScore);
            canEdit = false;
        }
        tv_patrol_route.setText(patrolTaskInfo.taskLineName);
        tv_patrol_time.setText(DateManager.getYearDataFormat(patrolTaskInfo.patrolTaskInfoTime));
        tv_patrol_person.setText(patrolTaskInfo.patrolTaskFarmerName);
        // A null list leaves the previous adapter and rows on screen.
        locationTask = patrolTaskInfo.locationTask;
        if (locationTask != null) {
            adapter = null;
            refreshUI();
        }
    }

    private void resgistCustomReceiver() {
        // 动态注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_TASK_DETAIL);
        refreshBroadReceiver = new RefreshBroadReceiver();
        registerReceiver(refreshBroadReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshBroadReceiver);
    }

    private void setCommentVisibility() {
        // For a finished task, only users whose role key contains "role_patroll_line" get the
        // comment form and the submit button; everyone else sees neither.
        if (SharedPreferenceUtil.getRoleKey().contains("role_patroll_line")) {
            ll_comment_container.setVisibility(View.VISIBLE);
            // The examiner avatar, name and time are hidden because no result exists yet in state
            // 2.
            iv_examiner_avatar.setVisibility(View.GONE);
            tv_examiner_name.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            btn_issue.setVisibility(View.VISIBLE);
            btn_issue.setText("提交");
        } else {
            ll_comment_container.setVisibility(View.GONE);
            btn_issue.setVisibility(View.GONE);
        }
    }

    private void setEditCommentVisivility() {
        ll_comment_container.setVisibility(View.VISIBLE);
        iv_examiner_avatar.setVisibility(View.VISIBLE);
        tv_examiner_name.setVisibility(View.VISIBLE);
        tv_time.setVisibility(View.VISIBLE);
        rating_bar.setCanEdit(false);//不可编辑评分
        // The remark is locked here and unlocked only by the edit branch in onClick.
        et_write_comment.setFocusable(false);
        btn_issue.setText("编辑评论");
    }

    //刷新详情列表广播
    public class RefreshBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRequestTaskDetails();
        }
    }
}
