/*
 * Shows one patrol route: its image, its name and the observation point tasks fetched by route id.
 * Tapping a task opens PatrolPointDetailActivity in edit mode. After that screen saves a route
 * task it broadcasts ACTION_REFRESH_ROUTE_DETAIL; the receiver registered in onCreate answers by
 * requesting the detail again, and onDestroy unregisters it. The delete button asks for
 * confirmation and sends a remove request; on success it broadcasts a route list refresh and
 * closes. The issue button opens the task release screen once the detail has loaded.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PatrolRouteDetailLvAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.LocationTaskArrInfo;
import com.evdeto.farming.bean.PatrolRouteDetailBean;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.NoScrollListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class PatrolRouteDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast by PatrolPointDetailActivity after a successful route task update. The receiver
     * registered here answers it by reloading the route detail.
     */
    public static final String ACTION_REFRESH_ROUTE_DETAIL = "action_refresh_route_detail";             //更新路线详情
    private static final String TAG = "PatrolRouteDetailActivity";

    /**
     * Set from every detail reply, even a failed one. The issue button checks it and its
     * patrollLineInfo before use.
     */
    private PatrolRouteDetailBean patrolRouteDetailBean;    //路线详情实体类
    /**
     * Points at the loaded route's task list. The list adapter and the row click handler both read
     * it, so row positions match its indices.
     */
    private List<LocationTaskArrInfo> locationTaskArr;      //观察点任务列表数据

    private NoScrollListView lv_route_detail;                //观察点任务列表
    private Button btn_delete_route;
    private Button btn_issue_task;
    private ImageView iv_patrol_route_pic;                  //路线图片
    private PatrolRouteDetailLvAdapter adapter;
    private RefreshBroadReceiver refreshBroadReceiver;      //刷新广播

    private String routeImg;
    /**
     * Set to -1 when the "routeID" extra is missing, and in that case no detail is requested.
     */
    private int routeID;    //观察路线id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_route_detail);

        routeID = getIntent().getIntExtra("routeID", -1);
        routeImg = getIntent().getStringExtra("routeImg");
        initView();
        setListener();
        if (-1 != routeID) {
            onRequestRouteDetail();
        }
        // Registered after the first request is sent. Replies arrive through onHandleResponse, and
        // the receiver stays registered until onDestroy.
        resgistCustomReceiver();
    }

    private void initView() {
        setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        btn_actionbar_right.setText("保存");

        lv_route_detail = (NoScrollListView) findViewById(R.id.lv_route_detail);
        btn_delete_route = (Button) findViewById(R.id.btn_delete_route);
        btn_issue_task = (Button) findViewById(R.id.btn_issue_task);
        iv_patrol_route_pic = (ImageView) findViewById(R.id.iv_patrol_route_pic);
        // The image comes straight from the "routeImg" extra and is not reloaded with the detail.
        imageLoader.displayImage(routeImg, iv_patrol_route_pic);
    }

    private void setListener() {
        btn_delete_route.setOnClickListener(this);
        btn_issue_task.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
        // Rows exist only after a detail load has set locationTaskArr, so position indexes that
        // list. The chosen task is passed with canEdit true so the point screen can submit route
        // updates.
        lv_route_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PatrolRouteDetailActivity.this, PatrolPointDetailActivity.class);
                intent.putExtra("routeTaskList", (Serializable) locationTaskArr.get(position));
                intent.putExtra("canEdit", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 删除路线
            case R.id.btn_delete_route: {
                // Nothing is sent until the user confirms. The positive button sends the remove
                // request and then dismisses the dialog.
                final MyAlertDialog alertDialog = new MyAlertDialog(this, false);
                alertDialog.setMessageViewVisibility(View.GONE);
                alertDialog.setTitleColor("#686868");
                alertDialog.setTitleViewSize(25);
                alertDialog.setTitleViewPadding(30, 0, 30, 40);

                alertDialog.setTitle("您确认要删除该观察路线吗？");
                alertDialog.setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onRequestDeleteRoute();
                        alertDialog.dismiss();
                    }
                });
            }
            break;
            // 布置任务
            case R.id.btn_issue_task: {
                // The route name comes from the loaded detail, so before the detail arrives,
                // tapping does nothing.
                if (null != patrolRouteDetailBean && null != patrolRouteDetailBean.patrollLineInfo) {
                    Intent intent = new Intent(PatrolRouteDetailActivity.this, PatrolTaskReleaseActivity.class);
                    intent.putExtra("routeID", routeID);
                    intent.putExtra("routeName", patrolRouteDetailBean.patrollLineInfo.patrollLineName);
                    intent.putExtra("comeFrom", "PatrolRouteDetailActivity");
                    intent.putExtra("routeImg", routeImg);
                    startActivity(intent);
                }
            }
            break;
            case R.id.iv_actionbar_back://返回
            // Save and back both just close this screen; task edits are sent from the point
            // screen.
            case R.id.btn_actionbar_right: { //保存
                finish();
            }
            break;

        }
    }

    /**
     * 请求 路线详情
     */
    private void onRequestRouteDetail() {
        JSONObject object = new JSONObject();
        // The reply comes back under "app.get.patrolllineinfo". The same call is repeated whenever
        // the refresh broadcast arrives.
        object.put("patrollLineId", routeID);
        object.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.get.patrolllineinfo", object.toJSONString(),false);
    }

    /**
     * 请求 删除路线
     */
    private void onRequestDeleteRoute() {
        JSONObject object = new JSONObject();
        object.put("patrollLineId", routeID);
        object.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.remove.patrolllineinfo", object.toJSONString(),false);
    }

    @Override
    public void onHandleResponse(String requestName, String result) {
        super.onHandleResponse(requestName, result);
        try {
            // The reply is kept in patrolRouteDetailBean whatever its result. The title and list
            // change only on INVOKE_SUCCESS with line info and a non-null task list. On failure
            // the server message is shown; on success without line info or tasks, the old list
            // stays.
            if ("app.get.patrolllineinfo".equals(requestName)) {
                patrolRouteDetailBean = JSON.parseObject(result, PatrolRouteDetailBean.class);
                if (null != patrolRouteDetailBean) {
                    if ("INVOKE_SUCCESS".equals(patrolRouteDetailBean.invoke_result)) {

                        if (null != patrolRouteDetailBean.patrollLineInfo) {
                            setCustomTitle(patrolRouteDetailBean.patrollLineInfo.patrollLineName);
                            if (null != patrolRouteDetailBean.patrollLineInfo.locationTaskArr) {
                                // Re-points the field on every successful load. The adapter is
                                // rebuilt with the new list.
                                locationTaskArr = patrolRouteDetailBean.patrollLineInfo.locationTaskArr;
                                refreshUI();
                            }
                        }
                    } else {
                        T.showShort(this, patrolRouteDetailBean.invoke_message);
                    }
                }
            } else if ("app.remove.patrolllineinfo".equals(requestName)) {
                BaseBean bean = JSON.parseObject(result, BaseBean.class);
                if (null != bean) {
                    // A successful delete broadcasts "action_refresh_route_list" so a listening
                    // list screen can reload, then closes this screen.
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {

                        // 更新列表数据
                        Intent intent = new Intent();
                        intent.setAction("action_refresh_route_list");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        T.showShort(this, bean.invoke_message);
                    }
                }
            }
        } catch (Exception ex) {
            // Parse errors are printed and otherwise ignored, leaving the screen as it was.
            ex.printStackTrace();
        }
    }

    private void refreshUI() {
        // The null check does not change the outcome: either way a new adapter over the current
        // locationTaskArr is bound and the old one is dropped.
        if (null == adapter) {
            adapter = new PatrolRouteDetailLvAdapter(this, locationTaskArr);
            lv_route_detail.setAdapter(adapter);
        } else {
            adapter = new PatrolRouteDetailLvAdapter(this, locationTaskArr);
            lv_route_detail.setAdapter(adapter);
        }
    }

    //注册刷新广播
    private void resgistCustomReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_ROUTE_DETAIL);
        refreshBroadReceiver = new RefreshBroadReceiver();
        registerReceiver(refreshBroadReceiver, intentFilter);
    }

    //刷新广播接收器
    public class RefreshBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each refresh broadcast triggers a new detail request for the same routeID.
            onRequestRouteDetail();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive this activity.
        unregisterReceiver(refreshBroadReceiver);
    }
}
