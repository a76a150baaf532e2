/*
 * Lists the alarm presets of one tunnel, whose id, partition name and tunnel name come from the
 * Intent. onRequest sends the stored verify token and the tunnel id to the list API.
 * onHandleResponse branches on the API name: a list result replaces `list` and rebuilds the
 * adapter or shows the empty view, a successful delete removes the row at delPosition, and a
 * failed enable toggle shows the server message. Tapping a row opens AddAlarmActivity in edit mode
 * with request code 4945. The add icon opens it for a new alarm with request code 4944, and
 * onActivityResult reloads the list when either returns its paired result code. Long-pressing a
 * row opens a confirmation dialog before deleting.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AlarmPresetAdapter;
import com.evdeto.farming.bean.AlarmTunnelBean;
import com.evdeto.farming.bean.AlarmTunnelInfo;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.DividerItemDecoration;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 报警预设信息
 *
 */
public class AlarmPresetActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_alarm_preset;//报警预警列表
    private String TAG = "AlarmPresetActivity";
    private ArrayList<AlarmTunnelInfo> list;
    /**
     * Holds -1 when the Intent lacks the extra, and is sent as-is in every request and forwarded
     * to AddAlarmActivity.
     */
    private Integer tunnel_info_id;
    private String partation_name;
    private String tunnel_name;
    private AlarmPresetAdapter adapter;
    private LinearLayout ll_alarm_nodata;
    /**
     * Holds -1 until a delete is confirmed, then holds the row index that onHandleResponse removes
     * on success.
     */
    private int delPosition = -1;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        setContentView(R.layout.activity_alarm_preset);
        context = this;
        initView();
    }

    private void initView() {
        // Reads the same three extras that are later forwarded unchanged to AddAlarmActivity.
        tunnel_info_id = getIntent().getIntExtra("extra_to_production", -1);//隧道Id
        partation_name = getIntent().getStringExtra("extra_partition_name");
        tunnel_name = getIntent().getStringExtra("plant_area_tunnel_name");
        setCustomTitle("环境监测报警预设");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);//返回按钮
        iv_actionbar_right.setImageResource(R.drawable.add_land_pic);//新增按钮
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
        rv_alarm_preset = (RecyclerView) findViewById(R.id.rv_alarm_preset);
        ll_alarm_nodata = (LinearLayout) findViewById(R.id.ll_alarm_nodata);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_alarm_preset.setLayoutManager(mLayoutManager);
        // The orientation is vertical, and the divider added below reads it back from the manager.
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //获取预警列表信息
        onRequest();
        rv_alarm_preset.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!recyclerView.canScrollVertically(1)) {
                        //表示加载到底部了
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!recyclerView.canScrollVertically(1)) {
                    //表示加载到底部了
                }
            }
        });
        //添加分割线
        rv_alarm_preset.addItemDecoration(new DividerItemDecoration(this, mLayoutManager.getOrientation(), Color.LTGRAY));
    }

    //请求数据
    public void onRequest() {
        // context is set in onCreate before initView, so this check passes for calls from initView
        // and later callbacks.
        if (context != null) {
            JSONObject obj = new JSONObject();
            obj.put("verify", SharedPreferenceUtil.getVerify());
            obj.put("tunnel_info_id", tunnel_info_id);
            // Passes false as the last argument here, while the delete and toggle requests pass
            // true.
            executeRequest("app.tunnel.info.alarm.tunnel.info.arr", obj.toJSONString(), false);
        }
    }

    //请求删除预警条目
    public void onRequestDel(int position) {
        if (context != null) {

            JSONObject obj = new JSONObject();
            obj.put("verify", SharedPreferenceUtil.getVerify());
            // position indexes the current `list`, so a list response must already have arrived.
            obj.put("alarm_tunnel_id", list.get(position).alarm_tunnel_id);
            executeRequest("app.del.alarm.tunnel.info", obj.toJSONString(), true);
        }
    }

    //设置预警条目状态
    public void onRequestOpen(int position, int available) {
        if (context != null) {
            JSONObject obj = new JSONObject();
            obj.put("verify", SharedPreferenceUtil.getVerify());
            obj.put("alarm_tunnel_id", list.get(position).alarm_tunnel_id);
            obj.put("available", available);
            executeRequest("app.isenable.alarm.tunnel.info", obj.toJSONString(), true);
        }
    }

    //设置预警条目状态
    public void setOpenStatu(int position, int available) {
        onRequestOpen(position, available);
    }

    //移除指定1个条目
    public void removeItem(AlarmTunnelInfo pos) {
        // indexOf finds the item by equals. Calling notifyItemRemoved with the same index lets the
        // RecyclerView drop only that row without rebinding the rest.
        int delItemPosition = list.indexOf(pos);
        list.remove(delItemPosition);
        adapter.notifyItemRemoved(delItemPosition);
    }

    @Override
    public void onHandleResponse(String apiName, String response) {
        // The base handler runs first for every response, before this switch on apiName.
        super.onHandleResponse(apiName, response);
        try {
            if ("app.tunnel.info.alarm.tunnel.info.arr".equals(apiName)) {//获取预警列表信息
                AlarmTunnelBean obj = JSON.parseObject(response, AlarmTunnelBean.class);
                String result = obj.invoke_result;
                if ("INVOKE_SUCCESS".equals(result)) {
                    ArrayList<AlarmTunnelInfo> alarm_tunnel_info_arr = obj.alarm_tunnel_info_arr;
                    // Each successful load builds a new list. The row clicks handled by refreshUI
                    // use the list passed to it at that time.
                    list = new ArrayList<>();
                    if(list != null && !list.isEmpty()){
                        list.clear();

                    }
                    list.addAll(alarm_tunnel_info_arr);
                    // The response array is cleared only after its items are copied into `list`.
                    alarm_tunnel_info_arr.clear();
                    // An empty result hides the RecyclerView and shows the no-data layout instead.
                    if (list != null && list.size() != 0) {
                        rv_alarm_preset.setVisibility(View.VISIBLE);
                        ll_alarm_nodata.setVisibility(View.GONE);
                        refreshUI(list);
                    } else {
                        rv_alarm_preset.setVisibility(View.GONE);
                        ll_alarm_nodata.setVisibility(View.VISIBLE);// 显示无数据界面
                    }
                }
            } else if ("app.del.alarm.tunnel.info".equals(apiName)) {//删除报警信息
                AlarmTunnelBean obj = JSON.parseObject(response, AlarmTunnelBean.class);
                String result = obj.invoke_result;
                if ("INVOKE_SUCCESS".equals(result)) {
                    // Relies on delPosition having been set by the dialog's confirm button for
                    // this delete.
                    removeItem(list.get(delPosition));
                } else {
                    T.showShort(context, obj.invoke_message);
                }

            } else if ("app.isenable.alarm.tunnel.info".equals(apiName)) {//设置警报状态
                AlarmTunnelBean obj = JSON.parseObject(response, AlarmTunnelBean.class);
                String result = obj.invoke_result;
                // A successful toggle changes nothing on screen; only a failure shows the returned
                // message.
                if (!"INVOKE_SUCCESS".equals(result)) {
                    T.showShort(context, obj.invoke_message);
                }

            }
        } catch (Exception e) {
            // Any exception thrown while parsing or updating the UI in these branches is only
            // logged, and the screen keeps its previous state.
            L.e(TAG, e);
        }

    }

    public void refreshUI(final ArrayList<AlarmTunnelInfo> alarm_tunnel_info_arr) {
        if (context != null) {
            // A new adapter and new listeners are created on each refresh, so the click handlers
            // always read the list passed in this call.
            adapter = new AlarmPresetAdapter(context, alarm_tunnel_info_arr);
            rv_alarm_preset.setAdapter(adapter);
            adapter.setOnItemClickListener(new AlarmPresetAdapter.OnRecyclerViewItemClickListener() {//添加点击事件
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(AlarmPresetActivity.this.context, AddAlarmActivity.class);
                    // The tapped item travels as a Serializable extra, together with the edit flag
                    // and the tunnel context extras.
                    intent.putExtra("alarm_list_position", (Serializable) alarm_tunnel_info_arr.get(position));
                    intent.putExtra("add_alarm_isEdit", true);
                    intent.putExtra("plant_area_tunnel_name",tunnel_name);
                    intent.putExtra("extra_partition_name",partation_name);
                    intent.putExtra("extra_to_production", tunnel_info_id);
                    // Request code 4945 is paired with result code 4947 in onActivityResult.
                    startActivityForResult(intent, 4945);
                }
            });
            adapter.setOnItemLongClickListener(new AlarmPresetAdapter.OnRecyclerItemLongListener() {
                @Override
                public void onItemLongClick(View view, int position) {
                    showDelete(position);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back://返回上一级
                finish();
                break;
            case R.id.iv_actionbar_right://跳转到新增预警界面
                Intent intent = new Intent(context, AddAlarmActivity.class);
                intent.putExtra("extra_to_production", tunnel_info_id);
                intent.putExtra("plant_area_tunnel_name",tunnel_name);
                intent.putExtra("extra_partition_name",partation_name);
                // Request code 4944 is paired with result code 4946 in onActivityResult.
                startActivityForResult(intent, 4944);
                break;
        }
    }

    //显示删除框
    public void showDelete(final int i) {
        final MyAlertDialog dialog = new MyAlertDialog(context, false);
        dialog.setTitle("您确定删除报警吗？");// 设置标题
        dialog.setTitleColor("#686868");// 设置标题颜色
        dialog.setTitleViewSize(20);// 设置标题字体大小
        dialog.setTitleViewPadding(40, 35, 40, 35);// 设置标题内容外边距
        dialog.setMessageViewVisibility(View.GONE);// 设置内容区域隐藏
        dialog.setPositiveButton("确定", new View.OnClickListener() {// 设置确认按钮
            @Override
            public void onClick(View v) {
                // The row index is stored right after the delete request is sent, and
                // onHandleResponse reads it when the delete succeeds.
                onRequestDel(i);
                delPosition = i;
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {// 设置取消按钮
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //获取新增页面传回的值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two exact request and result pairs trigger a reload; any other combination,
        // such as a cancel, leaves the list unchanged.
        if (requestCode == 4944 && resultCode == 4946) {//调用刷新数据
            onRequest();
        }
        if (requestCode == 4945 && resultCode == 4947) {//调用刷新数据
            onRequest();
        }

    }


}
