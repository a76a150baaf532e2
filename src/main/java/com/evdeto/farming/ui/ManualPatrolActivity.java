/*
 * Shows a paged list of observation tasks for the user's base, fetched from the server through
 * executeRequest. The list can be filtered by text entered in the search box. Pull-to-refresh, an
 * Enter-key search, clearing the search box and a local broadcast all restart from page 0, and a
 * new page loads when scrolling stops at the last row. pageSize, search, isSearch and isLoading
 * are shared by these paths and by the reply and failure handlers. Each request carries its page
 * as a tag, and a reply or failure counts only if its tag matches the current pageSize.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ManualPatrolLvAdapter;
import com.evdeto.farming.bean.ArtificialPatrolTaskArrInfo;
import com.evdeto.farming.bean.PatrolArrBean;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

public class ManualPatrolActivity extends BaseActivity implements View.OnClickListener {
    private PtrClassicFrameLayout refreshFrame;  // 刷新
    /**
     * Despite the name, this is a zero-based page index, not a size. 0 means a load that replaces
     * the list, each load-more adds 1, and a rejected or failed load-more takes it back by 1.
     */
    private int pageSize = 0;
    private EditText query;
    private ImageButton search_clear;
    private ManualPatrolLvAdapter adapter;
    private ListView lv_patrol_task;
    private ImageView iv_issue_tasks;
    /**
     * The adapter is built on this same instance, so the list is cleared and appended in place and
     * never replaced.
     */
    private ArrayList<ArtificialPatrolTaskArrInfo> list = new ArrayList<>();
    /**
     * Only decides which toast shows when page 0 comes back empty. It is set by the Enter key and
     * reset after every reply to the latest request.
     */
    private boolean isSearch = false;
    /**
     * null means no filter. It is kept across load-more calls so later pages stay within the same
     * search.
     */
    private String search = null;
    /* 列表请求未返回时不再加载更多 */
    private boolean isLoading = false;
    /* 刷新任务列表的广播 */
    public static final String ACTION_REFRESH_TASK_LIST = "action_refresh_task_list";
    /**
     * Kept so onDestroy can unregister the same instance that was registered in onCreate.
     */
    private RefreshBroadReceiver refreshBroadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_patrol);
        initView();
        // The first refresh is posted 500 ms later, so setListener and the receiver registration
        // below are already done when it runs.
        firstRefresh();
        setListener();
        resgistCustomReceiver();
    }

    private void initView() {
        query = ((EditText) findViewById(R.id.query));
        search_clear = ((ImageButton) findViewById(R.id.search_clear));
        lv_patrol_task = (ListView) findViewById(R.id.lv_patrol_task);
        iv_issue_tasks = (ImageView) findViewById(R.id.iv_issue_tasks);
        refreshFrame = (PtrClassicFrameLayout) this.findViewById(R.id.rotate_header_list_view_frame);
        setCustomTitle("全部观察任务");
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        // The issue-task button and the route-management button appear only when the stored role
        // key contains this role; otherwise both are hidden.
        if (SharedPreferenceUtil.getRoleKey().contains("role_patroll_line")) { // 巡逻权限
            iv_issue_tasks.setVisibility(View.VISIBLE);
            setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
            btn_actionbar_right.setText("路线管理");
        } else {
            iv_issue_tasks.setVisibility(View.GONE);
            setCustomActionBarButtonVisible(View.GONE, View.GONE);
        }

        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setResistance(1.7f);
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, a refresh starts when the user releases the header past 1.2
        // times its height, not while still pulling.
        refreshFrame.setPullToRefresh(false);
        refreshFrame.setKeepHeaderWhenRefresh(true);
        // Every refresh path goes through this handler, including autoRefresh from the first load,
        // a search or a clear, so each one resets to page 0 with the current search.
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageSize = 0;
                onRequestList(pageSize, search);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows pulling only while the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void setListener() {
        search_clear.setOnClickListener(this);
        iv_issue_tasks.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
        // 回车搜索
        query.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN keeps one Enter press from searching twice.
                // Returning false lets the EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    isSearch = true;
                    search = query.getText().toString().trim();
                    // autoRefresh shows the header and calls onRefreshBegin, which requests page 0
                    // with the new search.
                    refreshFrame.autoRefresh();
                }
                return false;
            }
        });
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    search_clear.setVisibility(View.VISIBLE);
                } else {
                    // When the box becomes empty, by typing or by the clear button's setText, the
                    // filter is dropped and the unfiltered list reloads.
                    search_clear.setVisibility(View.INVISIBLE);
                    search = null;
                    refreshFrame.autoRefresh();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 加载更多
        lv_patrol_task.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // True when scrolling stops with the last row on screen. No footer is added to
                // this list, so getCount() is the number of tasks shown.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadMoreItem();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // 观察任务详情
        lv_patrol_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ManualPatrolActivity.this, PatrolTaskDetailActivity.class);
                // No header views are added to this list, so position indexes straight into list.
                intent.putExtra("taskID", list.get(position).patrolTaskInfoId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_right:  // 路线管理
                Intent manageIntent = new Intent(ManualPatrolActivity.this, ManagePatrolRouteActivity.class);
                startActivity(manageIntent);
                break;
            case R.id.iv_issue_tasks:   // 添加观察任务
                Intent intent = new Intent(ManualPatrolActivity.this, PatrolTaskReleaseActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.search_clear:
                query.setText("");
                search = null;
                refreshFrame.autoRefresh();
                break;
        }
    }

    /* 加载更多 */
    protected void loadMoreItem() {
        // The page index goes up before the request. Since it is then non-zero, the response is
        // appended instead of replacing the list. The next page keeps the active search. While a
        // page or refresh is on its way no further page is asked for.
        if (isLoading) {
            return;
        }
        // Example: after page 0 is shown, the first scroll to the bottom sends pageSize 1. If that
        // page fails, onFailure brings it back to 0, and the next scroll asks for 1 again.
        pageSize++;
        onRequestList(pageSize, search);
    }

    /* 首次刷新 */
    public void firstRefresh() {
        // Runs once, 500 ms after onCreate, and goes through the PtrHandler so the header animates
        // on first load.
        refreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFrame.autoRefresh();
            }
        }, 500);
    }

    /* 观察任务列表 */
    private void onRequestList(int pageSize, String search) {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("baseId", SharedPreferenceUtil.getBaseID());
        // The page index goes out under the key "pageSize".
        jsonObj.put("pageSize", pageSize);
        jsonObj.put("search", search);
        jsonObj.put("verify", SharedPreferenceUtil.getVerify());
        // Set before sending. It is cleared only by a reply or failure whose tag matches the
        // current page, which keeps loadMoreItem from stacking requests.
        isLoading = true;
        // The requested page goes along as the channel, so the reply is matched to its request.
        executeRequest("app.get.artificialpatroltask.arr", jsonObj.toJSONString(), String.valueOf(pageSize));
    }

    @Override
    public void onHandleResponse(String flag, String message, String page) {
        try {
            if ("app.get.artificialpatroltask.arr".equals(flag)) {
                // A reply to a page asked for before the latest refresh is dropped.
                if (!String.valueOf(pageSize).equals(page)) {
                    return;
                }
                PatrolArrBean data = JSON.parseObject(message, PatrolArrBean.class);
                if (data != null) {
                    if (data.invoke_result.equals("INVOKE_SUCCESS")) {
                        // pageSize, here the page of this reply, decides between replacing and
                        // appending. 0 means the list is rebuilt.
                        if (pageSize == 0 && list != null && !list.isEmpty()) { // 刷新
                            list.clear();
                        }
                        // An empty page changes no rows. On page 0 the clear above still applies,
                        // and the refresh below redraws the now empty list.
                        if (data.artificialPatrolTaskArr == null || data.artificialPatrolTaskArr.size() == 0) {    // 数据请求完毕
                            if (pageSize != 0) {    //加载更多，无更多数据时
                                T.showShort(ManualPatrolActivity.this, "没有数据了");
                            } else {    // 下拉刷新，无符合数据时
                                if (isSearch) {
                                    T.showShort(ManualPatrolActivity.this, "没有找到相关数据");
                                } else {
                                    T.showShort(ManualPatrolActivity.this, "暂无数据");
                                }
                            }
                        } else {    // 填入数据
                            list.addAll(data.artificialPatrolTaskArr);
                            refresh();
                        }
                        // Also runs for empty results, so a cleared page-0 list is drawn empty. On
                        // the very first reply this creates the adapter.
                        refresh();
                    } else {
                        // A rejected load-more gives back its page index, so the next scroll to
                        // the bottom asks for the same page. Page 0 stays at 0.
                        if (pageSize > 0) {
                            pageSize--;
                        }
                        T.showShort(ManualPatrolActivity.this, data.invoke_message);
                    }
                }
                // Runs after every reply to the latest request, successful or not. An exception
                // thrown above skips these lines, and the catch below runs them instead.
                isSearch = false;
                isLoading = false;
                refreshFrame.refreshComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSearch = false;
            isLoading = false;
            refreshFrame.refreshComplete();
        }
    }

    @Override
    public void onFailure(String method, String ext, String page) {
        super.onFailure(method, ext, page);
        // Only the failure of the request for the current page undoes the increment and ends
        // loading. Failures of other methods, or of superseded pages, are left to the base class.
        if ("app.get.artificialpatroltask.arr".equals(method) && String.valueOf(pageSize).equals(page)) {
            // 加载失败的页下次滑到底部时重新请求
            if (pageSize > 0) {
                pageSize--;
            }
            isSearch = false;
            isLoading = false;
            refreshFrame.refreshComplete();
        }
    }

    /* 刷新适配器 */
    private void refresh() {
        // The adapter is created on the first reply and bound to list. Later replies only notify
        // it, because list is changed in place.
        if (adapter == null) {  // 适配器
            adapter = new ManualPatrolLvAdapter(ManualPatrolActivity.this, list);
            lv_patrol_task.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 注册广播
     */
    private void resgistCustomReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_TASK_LIST);
        refreshBroadReceiver = new RefreshBroadReceiver();
        registerReceiver(refreshBroadReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshBroadReceiver);
    }

    /**
     * A broadcast of ACTION_REFRESH_TASK_LIST from another screen reloads page 0 with the
     * current search text and without showing the refresh header.
     */
    public class RefreshBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls onRequestList directly instead of autoRefresh, so the header is not shown. It
            // still sets isLoading and resets paging to page 0.
            pageSize = 0;
            onRequestList(pageSize, search);
        }
    }
}
