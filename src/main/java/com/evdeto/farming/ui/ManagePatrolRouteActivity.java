/*
 * Shows a paged, searchable list of patrol routes loaded with the
 * "app.get.artificialpatrollline.arr" request. A pull refresh reloads page 0 with the current
 * search word. Scrolling to the bottom while idle asks for the next page. Pressing Enter in the
 * search box sets the word and refreshes, and emptying the box restores the unfiltered list.
 * Page-0 replies replace the list and later pages append to it. A list tap either returns the
 * route to the caller, when comeFrom is "PatrolTaskReleaseActivity", or opens the route's detail
 * screen. An ACTION_REFRESH_ROUTE_LIST broadcast reloads page 0.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ManagePatrolRouteLvAdapter;
import com.evdeto.farming.bean.ManagePatrolRouteBean;
import com.evdeto.farming.bean.ManagePatrolRouteInfo;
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

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 观察路线管理界面
 */
public class ManagePatrolRouteActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_patrol_route;
    private ManagePatrolRouteLvAdapter adapter;  //绑定adapter
    /**
     * Holds the page number sent as "pageSize": 0 for a refresh, incremented by each load-more.
     */
    private int pageSize = 0;
    /**
     * Mutated in place by clear and addAll, then shown through refreshUI; item positions from the
     * ListView index into it.
     */
    private ArrayList<ManagePatrolRouteInfo> list = new ArrayList<>();  /**listview信息集合*/
    private PtrClassicFrameLayout refreshFrame;  //下拉刷新布局
    /**
     * True only from an Enter-key search until the next response, where it selects the "not found"
     * text.
     */
    private boolean isSearch = false;
    private EditText query;
    private ImageButton search_clear;
    /**
     * null means no filter; it is sent as the "search" field of every request.
     */
    private String search=null;  //检索词
    private String comeFrom;
    public static final String ACTION_REFRESH_ROUTE_LIST = "action_refresh_route_list";
    private RefreshBroadReceiver refreshBroadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_patrol_route);
        // The receiver is registered here and unregistered in onDestroy.
        resgistCustomReceiver();
        // Read before initView, because the title depends on it.
        comeFrom = getIntent().getStringExtra("comeFrom");
        initView();
        setListener();
        firstRefresh();

    }

    private void initView() {

        query = (EditText) findViewById(R.id.query);
        search_clear = (ImageButton) findViewById(R.id.search_clear);
        lv_patrol_route = (ListView) findViewById(R.id.lv_patrol_route);
        refreshFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        //actionbar 部分。
        if ("PatrolTaskReleaseActivity".equals(comeFrom)) {
            setCustomTitle("选择观察路线");
        } else {
            setCustomTitle("观察路线管理");
        }
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        iv_actionbar_right.setImageResource(R.drawable.add_land_pic);
//        下拉刷新部分。
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        // The pull header draws the text "Farming".
        header.initWithString("Farming");
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setResistance(1.7f);
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(1000);
        refreshFrame.setPullToRefresh(false);
        refreshFrame.setKeepHeaderWhenRefresh(true);
        refreshFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh, whether pulled, auto-started or triggered by search, restarts at
                // page 0 with the current search word.
                pageSize = 0;
                onRequest(pageSize, search);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });

    }

    private void setListener() {
        search_clear.setOnClickListener(this);

        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty box shows the clear button. An empty box, whether typed away or set
                // by the clear button, drops the filter and reloads.
                if (s.length() > 0) {
                    search_clear.setVisibility(View.VISIBLE);
                } else {
                    search_clear.setVisibility(View.INVISIBLE);
                    search = null;
                    refreshFrame.autoRefresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        query.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts to the key-down only, so one Enter press starts one search.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == MotionEvent.ACTION_DOWN) {
                    isSearch = true;
                    search = query.getText().toString().trim();
                    refreshFrame.autoRefresh();
                }
                // Returning false leaves the key event to the EditText's own handling.
                return false;
            }
        });
        //滑动到底部加载更多，点击条目查看详情。
        lv_patrol_route.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // For example, with 20 rows, stopping with position 19 visible requests the
                    // next page.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadMoreItem();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv_patrol_route.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("PatrolTaskReleaseActivity".equals(comeFrom)) {
                    // Picker mode hands back the tapped ManagePatrolRouteInfo as a Serializable
                    // extra "route", so that class must be Serializable or the cast fails.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("route", (Serializable) list.get(position)));
                    finish();
                } else {
                    Intent intent = new Intent(ManagePatrolRouteActivity.this, PatrolRouteDetailActivity.class);
                    // Outside picker mode, the detail screen gets the route's id and image.
                    intent.putExtra("routeID", list.get(position).patrollLineInfoId);
                    intent.putExtra("routeImg", list.get(position).patrollLineImg);
                    startActivity(intent);
                }
            }
        });

    }

    protected void loadMoreItem() {
        // Skipped while a refresh runs, so a page-0 reload and a next-page request are not both
        // pending.
        if (refreshFrame.isRefreshing()) {
            return;
        }
        pageSize++;
        onRequest(pageSize, search);
    }

    public void firstRefresh() {
        // The first refresh runs 500 ms after being posted on the refresh frame, which then shows
        // the header and calls onRefreshBegin.
        refreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFrame.autoRefresh();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear:
                query.setText("");
                search = null;
                refreshFrame.autoRefresh();
                break;

            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.iv_actionbar_right:
                startActivity(new Intent(this, AddPatrolMissionsActivity.class));
                break;
        }
    }


    private void refreshUI() {
        // The adapter is created on the first response that reaches here, wrapping the shared
        // list; later calls only notify it.
        if (adapter == null) {
            adapter = new ManagePatrolRouteLvAdapter(ManagePatrolRouteActivity.this, list);
            lv_patrol_route.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the passed values are what gets sent.
     */
    private void onRequest(int pageSize, String search) {
        JSONObject object = new JSONObject();
        object.put("baseId", SharedPreferenceUtil.getBaseID());
        object.put("pageSize", pageSize);
        object.put("search",search);
        object.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.get.artificialpatrollline.arr", object.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String type, String json) {
        try {
            if ("app.get.artificialpatrollline.arr".equals(type)) {
                ManagePatrolRouteBean bean = JSON.parseObject(json, ManagePatrolRouteBean.class);
                if (bean != null) {

                    // A page-0 reply clears old rows first, so a refresh or search replaces rather
                    // than appends.
                    if (pageSize == 0 && list != null && !list.isEmpty()) {
                        list.clear();
                    }
                    if (bean.artificialPatrollLineArr == null || bean.artificialPatrollLineArr.size() == 0) {
                        // The text passed to T.showShort depends on the case: a page past 0 gets
                        // "没有数据了", a search gets "没有找到相关数据", and anything else gets "暂无数据".
                        if (pageSize != 0) {
                            T.showShort(this, "没有数据了");
                        } else if (isSearch) {
                            T.showShort(this, "没有找到相关数据");
                        } else {
                            T.showShort(this, "暂无数据");
                        }
                    } else {
                        list.addAll(bean.artificialPatrollLineArr);
                        refreshUI();
                    }
                    // Runs for empty replies too, so a page 0 that cleared the list is redrawn
                    // empty.
                    refreshUI();
                }

                // Both this path and the catch path reset isSearch and close the refresh header,
                // so a failed parse does not leave it spinning.
                isSearch = false;
                refreshFrame.refreshComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSearch = false;
            refreshFrame.refreshComplete();
        }
    }
    private void resgistCustomReceiver(){
        IntentFilter filter=new IntentFilter();
        filter.addAction(ACTION_REFRESH_ROUTE_LIST);
        refreshBroadReceiver=new RefreshBroadReceiver();
        registerReceiver(refreshBroadReceiver,filter);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshBroadReceiver);
    }

    /**
     * 广播接收者类
     */
    public class RefreshBroadReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads page 0 directly, without the pull-header animation, and drops any search
            // word.
            pageSize=0;
            search = null;
            onRequest(pageSize, null);
        }
    }
}
