/*
 * Runs a keyword search over tutorial courses. It shows the stored search history until a search
 * is made, then shows paged results in a pull-to-refresh list. A search from the button or a
 * history row saves the keyword, drops the adapter and schedules autoRefresh, whose refresh
 * handler resets page to 0 and calls onRequest. Scrolling to the very bottom calls
 * loadMoreListItem, which raises page and requests again. onHandleResponse replaces list on page 0
 * and appends on later pages, then refreshUI binds or notifies the adapter. isFilling is set while
 * a request is outstanding and cleared by the response and failure callbacks, so load-more cannot
 * stack requests.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CourseSearchAdapter;
import com.evdeto.farming.bean.CourseBean;
import com.evdeto.farming.bean.CourseInfo;
import com.evdeto.farming.bean.SearchInfo;
import com.evdeto.farming.db.dao.HistorySearchDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类入口:通用CourseSearchActivity搜索页面
 */
public class CourseSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key under which the tapped CourseInfo is handed to CourseDetailActivity.
     */
    public static final String EXTRA_TO_COURSE_VIDEO_DETAIL = "extra_to_course_video_detail";
    private static final String TAG = "CourseSearchActivity";
    private CourseSearchAdapter adapter;
    private ListView lv_mutual_result;
    private EditText et_mutual_result;
    private Button btn_course_history_del;
    private ImageView iv_mutual_result_back, iv_mutual_result, iv_mutual_del;
    private ListView lv_course_history; //历史搜索ListView
    private LinearLayout ll_course_history_container; //历史搜索LinearLayout
    /**
     * Zero-based result page sent to the server as "pages"; every refresh sets it to 0 and each
     * load-more raises it by one.
     */
    private int page;
    private View footView, history_footView;
    /**
     * Keyword of the last submitted search; it stays null until one is made, and onRequest will
     * not send while it is empty.
     */
    private String search = null; //条件
    /**
     * Set by onRequest when it sends and cleared by the response and failure callbacks;
     * loadMoreListItem returns early while it is true.
     */
    private boolean isFilling = false;
    //ptr
    private PtrFrameLayout refreshRespond;

    // list
    private ArrayList<CourseInfo> list = new ArrayList<>();
    /**
     * Distinct history keywords backing the history ListView, in the order the DAO returned them,
     * capped at 10 by initData.
     */
    private List<String> history_list = new ArrayList<>();//历史搜索列表

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mutual_search_result);
        LayoutInflater inflater = getLayoutInflater();
        footView = inflater.inflate(
                R.layout.main_listview_loadmore_footer, null); //listview 底部添加
        history_footView = inflater.inflate(R.layout.course_footview,null);
        // The clear-history button lives in the history footer, so it is looked up on that
        // inflated view rather than through the activity.
        btn_course_history_del = (Button) history_footView.findViewById(R.id.btn_course_history_del);
        this.initView();
        this.setListener();

        // Only installs the refresh header; nothing is requested until a search starts a refresh.
        this.firstShowRefresh();
    }


    /**
     * 绑定组件
     */
    private void initView() {
        // 绑定布局
        refreshRespond = (PtrFrameLayout) findViewById(R.id.mutual_header_list_view_frame);
        // 拖动距离与移动距离的比例
        refreshRespond.setResistance(1.7f);
        // 拉动距离超过头部高度的1.2倍时刷新
        refreshRespond.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshRespond.setDurationToClose(200);
        refreshRespond.setDurationToCloseHeader(1000);
        // 松手后才触发刷新
        refreshRespond.setPullToRefresh(false);
        // 设置是否在刷新时头部浮现
        refreshRespond.setKeepHeaderWhenRefresh(true);
        // Each refresh, whether pulled by hand or started by autoRefresh, passes through
        // onRefreshBegin, so this is the one place where page returns to 0 and the first page is
        // requested.
        refreshRespond.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 0;
                onRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Allows the pull only when the content cannot scroll further up, so dragging down
                // in the middle of the results scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        //退出
        iv_mutual_result_back = (ImageView) findViewById(R.id.iv_mutual_result_back);
        //搜索确认
        iv_mutual_result = (ImageView) findViewById(R.id.iv_mutual_result);
        //删除Edittext内容
        iv_mutual_del = (ImageView) findViewById(R.id.iv_mutual_del);
        //搜索内容
        et_mutual_result = (EditText) findViewById(R.id.et_mutual_result);
        //搜索结果ListView
        lv_mutual_result = (ListView) findViewById(R.id.lv_mutual_result);
        //历史搜索布局
        ll_course_history_container = (LinearLayout) findViewById(R.id.ll_course_history_container);
        //历史搜索ListView
        lv_course_history = (ListView) findViewById(R.id.lv_course_history);
        //历史搜索列表尾部View
        lv_course_history.addFooterView(history_footView);

        lv_mutual_result.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        //加载更多功能的代码
                        View v = view.getChildAt(view.getChildCount() - 1);
                        // Reaching the last position is not enough because that row may be cut
                        // off; more is loaded only when the last child's bottom equals the list's
                        // bottom.
                        int lastRowBottom = v.getBottom();
                        int listBottom = view.getBottom();
                        if (lastRowBottom == listBottom) {
                            loadMoreListItem();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // When every item fits on screen there is nothing further to scroll to, so the
                // load-more footer is taken off.
                if (visibleItemCount >= totalItemCount) {
                    if (lv_mutual_result.getFooterViewsCount() > 0) {
                        lv_mutual_result.removeFooterView(footView);
                    }
                }
            }
        });

        this.initData();
    }

    private void initData() {
        HistorySearchDao dao = new HistorySearchDao(this);
        // Type 0 is the type this page writes in addSearchContentToDao, so only its own history is
        // read back.
        ArrayList<SearchInfo> list = dao.queryHistorySearch(0);
        if (list!=null){
            // With history present, the history panel is shown and the results area stays hidden
            // until a search runs.
            ll_course_history_container.setVisibility(View.VISIBLE); //历史搜索框显示
            refreshRespond.setVisibility(View.GONE);//搜索结果刷新框隐藏
            List<String> stringList = new ArrayList<String>();
            for (SearchInfo searchInfo:
                 list) {
                String search_content = searchInfo.search_content;
                stringList.add(search_content);
            }
            // 去重，最多保留10条
            int i = 0;
            // Keeps the first occurrence of each keyword and stops at 10 distinct ones; for
            // example a, b, a, c gives a, b, c.
            do {
                if(!history_list.contains(stringList.get(i))){
                    history_list.add(stringList.get(i));
                }
                i++;
            } while (i < stringList.size() && history_list.size() < 10);
            if (history_list!=null){
                ArrayAdapter historyAdapter = new ArrayAdapter<>(this,R.layout.spinner_item_dropdown,history_list);
                lv_course_history.setAdapter(historyAdapter);
            }
        }
    }


    // 加载更多
    protected void loadMoreListItem() {
        if (isFilling) {
            return;
        }
        // The page is raised before the request; onFailure lowers it again so that a failed page
        // is asked for once more.
        this.page++;
        this.onRequest();
    }


    private void refreshUI() {
        // 显示搜索结果
        if (adapter == null) {
            // 为课程列表界面绑定适配器
            AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
            // The adapter wraps the list field itself, so later responses only change list and
            // notify; a new search sets adapter to null so that a fresh one is bound here.
            adapter = new CourseSearchAdapter(getApplicationContext(), list, imageLoader, animateFirstListener);
            lv_mutual_result.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Closes the refresh header for both the first page and a load-more page.
        refreshRespond.refreshComplete();
    }

    /**
     * 绑定监听事件
     */
    private void setListener() {
        this.iv_mutual_result_back.setOnClickListener(this);
        this.iv_mutual_result.setOnClickListener(this);
        lv_mutual_result.setOnItemClickListener(this);
        lv_course_history.setOnItemClickListener(this);
        this.iv_mutual_del.setOnClickListener(this);
        btn_course_history_del.setOnClickListener(this);
        et_mutual_result.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only for non-empty trimmed text, so input that is only
                // whitespace leaves it hidden.
                if (TextUtils.isEmpty(et_mutual_result.getText().toString().trim())) {
                    iv_mutual_del.setVisibility(View.GONE);
                } else {
                    iv_mutual_del.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void firstShowRefresh() {
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        refreshRespond.addPtrUIHandler(header);
        refreshRespond.setHeaderView(header);
        refreshRespond.addPtrUIHandler(header);
    }

    private void firstRefresh() {
        // Waits one second after a search before autoRefresh, which then runs the refresh handler
        // and the request.
        refreshRespond.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshRespond.autoRefresh();
            }
        }, 1000);
    }

    private void onRequest() {
        // With no keyword, as in a pull-down before any search, it only warns and ends the refresh
        // so the header does not stay open.
        if (!TextUtils.isEmpty(search)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());
            jsonObject.put("pages", this.page);
            jsonObject.put("search", search);
            isFilling = true;
            executeRequest("app.get.tutorial.video.list",
                    JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue), true);
        } else {
            T.showShort(getApplicationContext(), "请输入您要搜索的关键字");
            refreshRespond.refreshComplete();
        }
    }

    @Override
    public void onHandleResponse(String method, String response) {
        super.onHandleResponse(method, response);
        // Cleared first, so any outcome below, including a parse error, lets load-more run again.
        isFilling = false;
        try {
            if ("app.get.tutorial.video.list".equals(method)) {
                CourseBean base = JSON.parseObject(response, CourseBean.class);
                if (base != null) {
                    if ("INVOKE_SUCCESS".equals(base.invoke_result)) {
                        List<CourseInfo> course_list = base.course_list;
                        // An empty page shows a notice but still falls through, so page 0 clears
                        // the old results and refreshUI runs.
                        if (course_list != null && course_list.isEmpty()) {
                            this.refreshRespond.refreshComplete();
                            T.showShort(getApplicationContext(), "没有相关教程");
                        }
                        // For example, page 0 with 10 courses gives 10 rows, then page 1 with 10
                        // more gives 20.
                        if (this.page == 0 && list != null && !list.isEmpty()) { //第一页清空list
                            list.clear();
                        }
                        if (course_list != null) {
                            list.addAll(course_list);
                        }
                        this.refreshUI();
                    } else {
                        closeDialog();
                        // A non-success result goes to onRequestUnSuccess, which clears isFilling
                        // and closes the refresh header.
                        this.onRequestUnSuccess(base.invoke_result, base.invoke_message, null);
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e.toString());
            T.showShort(getApplicationContext(), "获取数据失败，请稍后重试！");
        }
    }

    @Override
    public void onInvokeFailure(String unSuccessCode, String msg,
                                String ext, String channel) {
        super.onInvokeFailure(unSuccessCode, msg, ext, channel);
        isFilling = false;
        this.refreshRespond.refreshComplete();
    }

    @Override
    public void onFailure(String method, String ext) {
        super.onFailure(method, ext);
        // 网络错误：加载失败的页下次滑到底部时重新请求
        if (this.page > 0) {
            this.page--;
        }
        isFilling = false;
        this.refreshRespond.refreshComplete();
    }

    @Override
    public void onRequestUnSuccess(String unSuccessCode, String msg,
                                   String ext) {
        super.onRequestUnSuccess(unSuccessCode, msg, ext);
        isFilling = false;
        this.refreshRespond.refreshComplete();
    }


    private void hintKb() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only when an input method is active and the focused view exists and
        // has a window token.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mutual_result_back: //退出
                this.finish();
                break;
            case R.id.iv_mutual_result: //搜索
                // The history panel is swapped for the results area before the keyword is checked,
                // so even an empty search hides the history.
                ll_course_history_container.setVisibility(View.GONE);
                refreshRespond.setVisibility(View.VISIBLE);
                String search = et_mutual_result.getText().toString().trim();
                this.hintKb();
                if (!TextUtils.isEmpty(search)) {
                    addSearchContentToDao(search); //保存历史搜索
                    this.search = search;
                    // Dropping the adapter makes refreshUI bind a new one to the list view for
                    // this search.
                    adapter = null;
                    this.firstRefresh();
                } else {
                    T.showShort(this, "请输入您要搜索的关键字");
                }
                break;
            case R.id.iv_mutual_del:
                et_mutual_result.setText("");
                break;
            case R.id.btn_course_history_del:
                // Clears both the in-memory keywords and the stored type-0 history, then shows the
                // results area in place of the now empty panel.
                history_list.clear();
                HistorySearchDao historySearchDao = new HistorySearchDao(this);
                historySearchDao.deletHistroySearch(0);
                ll_course_history_container.setVisibility(View.GONE);
                refreshRespond.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void addSearchContentToDao(String searchString) {
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.search_type = 0;
        searchInfo.search_content = searchString;
        HistorySearchDao historySearchDao = new HistorySearchDao(this);
        historySearchDao.insertHistorySearch(searchInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_mutual_result:
                // position is used directly as the index into list; courses without videos are not
                // opened.
                if (list.get(position).videos!=null&&!list.get(position).videos.isEmpty()){
                    Intent courseDetailIntent = new Intent(getApplicationContext(), CourseDetailActivity.class);
                    courseDetailIntent.putExtra(EXTRA_TO_COURSE_VIDEO_DETAIL, list.get(position));
                    startActivity(courseDetailIntent);
                }else{
                    T.showLong(getApplicationContext(),"很抱歉，该教程暂未提供视频。");
                }
                break;
            case R.id.lv_course_history:
                // The history ListView has a footer holding the clear button, so a tap on it
                // reports a position one past the last keyword and is ignored.
                if (position >= history_list.size()) {
                    break;
                }
                String str = history_list.get(position);
                if(!TextUtils.isEmpty(str)){
                    et_mutual_result.setText(str);
                    search = str;
                    adapter = null;
                    ll_course_history_container.setVisibility(View.GONE);
                    refreshRespond.setVisibility(View.VISIBLE);
                    // Picking a history row saves the keyword again and starts the same delayed
                    // refresh as the search button.
                    addSearchContentToDao(str);
                    firstRefresh();
                }
                break;
        }
    }
}
