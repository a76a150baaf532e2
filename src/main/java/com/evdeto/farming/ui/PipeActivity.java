/*
 * Shows a paged list of patrol tasks, requested through BaseActivity's executeRequest and answered
 * in onHandleResponse. The list is loaded when the screen opens, on a swipe refresh, and when an
 * "action_refresh_task_list" broadcast arrives. Each of these resets the page to 0, and stopping
 * at the bottom of the list requests the next page. A page-0 response replaces the rows and later
 * pages append to them. Tapping a row opens PatrolTaskDetailActivity with that task's id.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ManualPatrolLvAdapter;
import com.evdeto.farming.bean.ArtificialPatrolTaskArrInfo;
import com.evdeto.farming.bean.PatrolArrBean;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class PipeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the current page index, not a size. onHandleResponse reads this field to decide
     * whether to clear the list, so it must match the page last requested.
     */
    private int pageSize = 0;
    private SwipeRefreshLayout swipeRefreshView;

    private ListView lv_patrol_task;
    /**
     * Shared with the adapter and changed in place; the adapter is never given a new list.
     */
    private ArrayList<ArtificialPatrolTaskArrInfo> list = new ArrayList<>();
    private ManualPatrolLvAdapter adapter;
    private RefreshBroadReceiver refreshBroadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pipe);

        initView();
        setListener();
        autoRefresh();
        resgistCustomReceiver();
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);

        lv_patrol_task.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount minus 1 is the last row. Each stop at the bottom requests the next
                // page. Example: stopping twice from page 0 requests pages 1 and then 2.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view
                        .getLastVisiblePosition() == view.getCount() - 1) {
                    // 加载更多功能的代码
                    loadMoreItem();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        lv_patrol_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PipeActivity.this, PatrolTaskDetailActivity
                        .class);
                // There are no header rows, so the position indexes list directly.
                intent.putExtra("taskID", list.get(position).patrolTaskInfoId);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        setCustomTitle("田间观察");
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);

        lv_patrol_task = (ListView) findViewById(R.id.lv_patrol_task);

        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays on until onHandleResponse turns it off.
                swipeRefreshView.setRefreshing(true);
                pageSize = 0;
                onRequestList(0, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void autoRefresh() {
        swipeRefreshView.setRefreshing(true);
        onRequestList(0, null);
    }

    protected void loadMoreItem() {
        pageSize++;
        onRequestList(pageSize, null);
    }

    /**
     * The parameter shadows the field. Callers set the field to the same value first, because the
     * response handler reads the field and not this argument.
     */
    private void onRequestList(int pageSize, String search) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("baseId", SharedPreferenceUtil.getBaseID());
        jsonObject.put("pageSize", pageSize);
        jsonObject.put("search", search);
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.get.artificialpatroltask.arr", jsonObject
                .toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String UrlStr, String response) {
        try {
            // Only this action's responses are handled; others pass through untouched.
            if ("app.get.artificialpatroltask.arr".equals(UrlStr)) {
                PatrolArrBean patrolArrBean = JSON.parseObject(response,
                        PatrolArrBean.class);
                if (patrolArrBean != null) {
                    // Any result other than INVOKE_SUCCESS shows the server's invoke_message and
                    // leaves the list as it is.
                    if (patrolArrBean.invoke_result.equals("INVOKE_SUCCESS")) {
                        // Clearing only on page 0 makes a refresh replace the rows while later
                        // pages append.
                        if (pageSize == 0) {
                            if (list != null && !list.isEmpty()) {
                                list.clear();
                            }
                        }
                        if (patrolArrBean.artificialPatrolTaskArr != null && patrolArrBean.artificialPatrolTaskArr.size() != 0) {
                            list.addAll(patrolArrBean.artificialPatrolTaskArr);
                            refresh();
                        } else if (pageSize != 0) {
                            T.showShort(this, "没有数据了");
                        } else {
                            T.showShort(this, "暂无数据");
                        }

                        // 更新数据
                        refresh();
                    } else {
                        T.showShort(this,
                                patrolArrBean.invoke_message);
                    }
                }
                // Stops the spinner after any parsed response for this action, whether it
                // succeeded or not.
                swipeRefreshView.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            swipeRefreshView.setRefreshing(false);
            T.showShort(this, "数据解析失败");
        }
    }

    /**
     * The adapter is built once around list; after that, changes only notify it.
     */
    private void refresh() {
        if (adapter == null) {
            adapter = new ManualPatrolLvAdapter(this, list);
            lv_patrol_task.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void resgistCustomReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("action_refresh_task_list");//刷新列表的广播
        refreshBroadReceiver = new RefreshBroadReceiver();
        // Registered in onCreate and paired with the unregister call in onDestroy.
        registerReceiver(refreshBroadReceiver, iFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != refreshBroadReceiver) {
            unregisterReceiver(refreshBroadReceiver);
        }
    }

    public class RefreshBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The field is reset first so the page-0 response clears the old rows before adding
            // new ones.
            pageSize = 0;
            onRequestList(0, null);
        }
    }

}
