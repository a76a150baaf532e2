/*
 * Shows a searchable, paged list of collection tasks loaded from the server, with pull-to-refresh
 * and loading of the next page when the list stops scrolling at its last row. A refresh sets page
 * back to 1 and sends a request, while loadMoreItem raises page and asks for the next one.
 * onHandleResponse clears the shared list only for page 1, appends the returned rows and rebinds
 * the adapter. The current search text is sent with every page request. A broadcast receiver
 * registered in onCreate and unregistered in onDestroy re-runs the delayed first refresh.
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
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CollectionTaskListAdapter;
import com.evdeto.farming.bean.BaseBootBean;
import com.evdeto.farming.bean.CollectionTaskListBean;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionTaskListActivity extends BaseActivity implements View.OnClickListener {

    private EditText query;
    private RelativeLayout rl_list_empty;
    private PtrClassicFrameLayout refreshFrame;
    private ImageButton search_clear;
    private ListView lv_collection_task_list;
    /**
     * Filled with clear and addAll rather than replaced, because refreshUI binds the adapter to
     * this instance once and afterwards only calls notifyDataSetChanged.
     */
    private ArrayList<CollectionTaskListBean> list = new ArrayList<>();
    private CollectionTaskListAdapter adapter;
    /**
     * Sent as the "name" field of each request; it is null while the search box is empty.
     */
    private String search = null;
    /**
     * Holds the page number of the request in flight. onHandleResponse reads it to
     * decide whether to replace or append, so it must still match the page that was requested.
     */
    private int page = 1;
    /**
     * Intent action that the receiver registered in resgistCustomReceiver listens for; a matching
     * broadcast reloads the list from page 1.
     */
    public static final String ACTION_REFRESH_DUS_LIST = "action_refresh_dus_list";
    private RefreshBroadReceiver refreshBroadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_task_list);
        // The views must be looked up before setListener attaches listeners to them and before
        // firstRefresh uses refreshFrame.
        initView();
        setListener();
        firstRefresh();
        resgistCustomReceiver();
    }

    private void initView() {
        setCustomTitle("采集任务");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        query = (EditText) findViewById(R.id.query);
        rl_list_empty = (RelativeLayout) findViewById(R.id.rl_list_empty);
        refreshFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        search_clear = (ImageButton) findViewById(R.id.search_clear);
        lv_collection_task_list = (ListView) findViewById(R.id.lv_collection_task_list);

        final StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15.0f), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");

        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setResistance(1.7f);
        // The header has to be pulled to 1.2 times its own height before a release starts a
        // refresh.
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(1000);
        refreshFrame.setPullToRefresh(false);
        refreshFrame.setKeepHeaderWhenRefresh(true);
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes onHandleResponse clear the old rows instead of appending to
                // them.
                page = 1;
                onRequestList(page, search);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is only accepted while the list's content can be pulled down, which in
                // practice means it is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void setListener() {
        search_clear.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing text only shows the clear button; no search runs until the keyboard's
                // search action is pressed.
                if (s.length() > 0) {
                    search_clear.setVisibility(View.VISIBLE);
                } else {
                    search_clear.setVisibility(View.INVISIBLE);
                    // Emptying the box, whether by typing or through the clear button, drops the
                    // filter and reloads the unfiltered list.
                    search = null;
                    refreshFrame.autoRefresh();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed before sending, so "  abc " is searched as "abc"; input made only of
                    // spaces becomes "" here rather than null.
                    search = query.getText().toString().trim();
                    refreshFrame.autoRefresh();
                    InputMethodUtils.closeInputMethod(CollectionTaskListActivity.this, null);
                    return true;
                }
                return false;
            }
        });
        lv_collection_task_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    //当lv的高度小于屏幕的高度的时候，刷新一次，加载一次
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        //加载更多...
                        loadMoreItem();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        lv_collection_task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollectionTaskListActivity.this, CollectionTaskDetailActivity.class);
                // The position is used directly as an index into list. The bean must be
                // Serializable, or this cast fails.
                intent.putExtra("CollectionTask", (Serializable) list.get(position));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求首页列表
     *
     * @param search
     */
    private void onRequestList(int page, String search) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", search);
        jsonObject.put("page", page);
        // The base id is read from stored preferences on every request, so a change there applies
        // from the next page.
        jsonObject.put("baseId", SharedPreferenceUtil.getBaseID());
        executeTookenRequest("cn-acsm-farmeasy-dus/app/duslist", jsonObject, false, null, -1);
    }

    protected void loadMoreItem() {
        // While a page-1 refresh is still running, page must not be raised. Otherwise its response
        // would be read as page 2 and appended to the old rows instead of replacing them.
        if (refreshFrame.isRefreshing()) {
            return;
        }
        page++;
        onRequestList(page, search);
    }

    /**
     * 在组建initView之后被调用，实现首次刷新
     */
    public void firstRefresh() {
        // The 500 ms delay gives the layout time to finish before the header animates; the
        // broadcast receiver reuses the same delay.
        refreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFrame.autoRefresh();
            }
        }, 500);
    }

    @Override
    public void onHandleResponse(String url, String result) {
        if ("cn-acsm-farmeasy-dus/app/duslist".equals(url)) {
            BaseBootBean<ArrayList<CollectionTaskListBean>> baseBootBean =
                    JSON.parseObject(result, new TypeReference<BaseBootBean<ArrayList<CollectionTaskListBean>>>() {
                    });
            if (baseBootBean != null) {
                // Only the code "SYS_0000" is treated as success; any other code, with its
                // message, goes to onSpringBootUnSuccess.
                if ("SYS_0000".equals(baseBootBean.code)) {
                    if (page == 1) {
                        if (list != null && !list.isEmpty()) {
                            list.clear();
                        }
                    }
                    // An empty page 1 shows the empty-list view. An empty later page shows a short
                    // message and leaves the rows already loaded.
                    if (baseBootBean.data == null || baseBootBean.data.size() == 0) {
                        //无数据
                        if (page == 1) {
                            //顶部的无数据
                            rl_list_empty.setVisibility(View.VISIBLE);
                        } else {
                            T.showShort(this, "没有数据了");
                        }
                    } else {
                        list.addAll(baseBootBean.data);
                        rl_list_empty.setVisibility(View.GONE);
                    }
                    // Runs even when the response is empty, so a list cleared for page 1 also
                    // disappears from the screen.
                    refreshUI();
                } else {
                    onSpringBootUnSuccess(baseBootBean.code, baseBootBean.message, null);
                }
            }
            // Called for every response to this url, including one that fails to parse into a
            // bean, so the refresh header always closes.
            refreshFrame.refreshComplete();
        }
    }

    @Override
    public void onRepeatRequest(String url, String channel) {
        super.onRepeatRequest(url, channel);
        // A retry resends the request with the current page and search text.
        onRequestList(page, search);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back://返回按钮
                finish();
                break;
            case R.id.search_clear:
                // Clearing the text fires onTextChanged, which resets the search and starts a
                // refresh.
                query.setText("");
                break;
        }
    }


    private void refreshUI() {
        // The adapter is created on the first response and reused for every later one.
        if (adapter == null) {
            adapter = new CollectionTaskListAdapter(CollectionTaskListActivity.this, list);
            lv_collection_task_list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 注册自定义广播
     */
    private void resgistCustomReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_DUS_LIST);
        refreshBroadReceiver = new RefreshBroadReceiver();
        registerReceiver(refreshBroadReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(refreshBroadReceiver);
    }

    public class RefreshBroadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            firstRefresh();
        }
    }
}
