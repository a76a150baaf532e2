/*
 * Shows paged search results for the mutual-help channel, fetched from the server by keyword,
 * plant id and help-info type taken from the launching intent. The pull-to-refresh frame drives
 * loading: a refresh sets page to 0 and calls onRequest, and stopping a scroll at the bottom calls
 * loadMoreListItem, which raises page and requests again while isFilling blocks overlapping calls.
 * Search responses arrive in onHandleResponse, which clears the shared list on page 0 or appends
 * to it on later pages, then refreshUI builds or notifies the adapter and closes the header.
 * Typing clears the plant and type filters; the search button stores the keyword, drops the
 * adapter and triggers a delayed automatic refresh. Tapping a row sends a visit request and opens
 * the detail screen.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.MutualSearchResultAdapter;
import com.evdeto.farming.bean.QuestionAndAnswerBean;
import com.evdeto.farming.bean.QuestionAndAnwserInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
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

/**
 * 互助搜索结果页面
 */
public class MutualQuestionSearchResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView iv_mutual_result_back;
    private EditText et_mutual_result;
    private ImageView iv_mutual_result;
    private ImageView iv_mutual_del;
    private ListView lv_mutual_result;
    private int three_floristics_id = -1;//互助频道的三级分类id
    private PtrFrameLayout refreshRespond;
    /**
     * Zero-based page index sent as "pages": set to 0 by a pull refresh, raised by load more, and
     * lowered again by onFailure so a failed page is asked for again.
     */
    private int page;
    /**
     * Results collected across pages; it is handed to the adapter when the adapter is built, and
     * afterwards cleared or appended to in place before the adapter is notified.
     */
    private ArrayList<QuestionAndAnwserInfo> list;
    private MutualSearchResultAdapter adapter;
    /**
     * Keyword sent to the server; an empty or null value goes out as JSON null.
     */
    private String search;
    /**
     * The value -1 means no type filter and is sent as null; the text watcher resets it to -1.
     */
    private int harmful_help_info_type;
    /**
     * The value -1 means no plant filter and is sent as null; the text watcher resets it to -1.
     */
    private int plant_id;
    private View footView;
    /**
     * True from the moment onRequest sends a search until a search response or failure comes back,
     * so load more cannot start a second request meanwhile.
     */
    private boolean isFilling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutual_search_result);
        three_floristics_id = getIntent().getIntExtra("extra_to_result_is_ids", -1);
        search = getIntent().getStringExtra("extra_to_search_result_string");
        //互助频道分类
        harmful_help_info_type = getIntent().getIntExtra("extra_to_search_result_harmful_help_info_type", -1);
        //植物id
        plant_id = getIntent().getIntExtra("extra_to_search_result_plant_id", -1);
        // Load-more footer inflated without a parent; onScroll removes it once every row fits on
        // screen.
        footView = getLayoutInflater().inflate(R.layout.main_listview_loadmore_footer, null);
        initView();
        // Needs refreshRespond, so it has to run after initView.
        firstShowRefresh();
        // Creates the list before the delayed auto refresh fires, so the response handler always
        // has a list to fill.
        initData();
    }

    private void initData() {
        list = new ArrayList<>();
        //模拟手动刷新
        firstRefresh();
    }

    private void firstRefresh() {
        // After 1000 ms autoRefresh runs the PtrHandler below, which resets page to 0 and sends
        // the search request.
        refreshRespond.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshRespond.autoRefresh();
            }
        }, 1000);
    }

    private void initView() {
        refreshRespond = (PtrFrameLayout) findViewById(R.id.mutual_header_list_view_frame);

        // 下拉刷新支持参数设定
        refreshRespond.setResistance(1.7f);
        // The header has to be pulled to 1.2 times its own height before a refresh is accepted.
        refreshRespond.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshRespond.setDurationToClose(200);
        refreshRespond.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than as soon as the pull
        // passes the threshold.
        refreshRespond.setPullToRefresh(false);

        refreshRespond.setKeepHeaderWhenRefresh(true);

        refreshRespond.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Page 0 makes onHandleResponse replace the old results instead of appending to
                // them.
                page = 0;
                onRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull refresh is only allowed while the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        iv_mutual_result_back = (ImageView) findViewById(R.id.iv_mutual_result_back);
        iv_mutual_result = (ImageView) findViewById(R.id.iv_mutual_result);
        iv_mutual_del = (ImageView) findViewById(R.id.iv_mutual_del);
        et_mutual_result = (EditText) findViewById(R.id.et_mutual_result);
        et_mutual_result.setHint(R.string.course_search_hint);
        lv_mutual_result = (ListView) findViewById(R.id.lv_mutual_result);
        lv_mutual_result.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部

                    if (view.getLastVisiblePosition() == view.getCount() - 1) {

                        //加载更多功能的代码
                        View lastVisibleItemView = view.getChildAt(view.getChildCount() - 1);

                        // Fires only when the last child's bottom lines up with the list's bottom
                        // edge, meaning the last row is fully shown.
                        if (view.getBottom() == lastVisibleItemView.getBottom()) {

                            loadMoreListItem();

                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 所有条目都可见时移除加载更多的底部视图
                if (visibleItemCount >= totalItemCount) {
                    if (lv_mutual_result.getFooterViewsCount() > 0) {
                        lv_mutual_result.removeFooterView(footView);
                    }
                }
            }
        });
        setListener();
    }

    private void firstShowRefresh() {
        final StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);

        // The header animates these letters while it is pulled and while it refreshes.
        header.initWithString("Farming");
        refreshRespond.addPtrUIHandler(header);
        refreshRespond.setHeaderView(header);
        refreshRespond.addPtrUIHandler(header);
    }

    protected void loadMoreListItem() {
        // Ignores bottom hits while a search request is still pending.
        if (isFilling){
            return ;
        }
        // The page is raised before the request; if the request fails, onFailure lowers it again.
        page++;
        onRequest();
    }

    private void setListener() {
        iv_mutual_result_back.setOnClickListener(this);
        iv_mutual_result.setOnClickListener(this);
        lv_mutual_result.setOnItemClickListener(this);
        iv_mutual_del.setOnClickListener(this);

        et_mutual_result.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入关键字的时候，去除之前的植物id
                plant_id = -1;
                harmful_help_info_type = -1;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so the delete button is hidden.
                if (TextUtils.isEmpty(et_mutual_result.getText().toString().trim())) {
                    iv_mutual_del.setVisibility(View.GONE);
                    et_mutual_result.setHint(R.string.course_search_hint);
                } else {
                    iv_mutual_del.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //请求网络数据
    private void onRequest() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("pages", page);
        // WriteMapNullValue in the call below keeps null keys in the JSON instead of dropping
        // them; for example plant_id -1 is sent as "plant_id":null.
        jsonObject.put("search", TextUtils.isEmpty(search) ? null : search);//搜索内容  若搜索项为空 传null
        jsonObject.put("plant_id", plant_id == -1 ? null : plant_id);//植物分类id  若分类项为空  传null
        jsonObject.put("harmful_help_info_type", harmful_help_info_type == -1 ? null : harmful_help_info_type);
        isFilling = true;
        executeRequest("app.search.helpinfo.list.v.1.9", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue), false);
    }

    //请求网络数据,互助信息的访问量+1
    protected void onRequestVisit(QuestionAndAnwserInfo questionAndAnwserInfo) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        // Only the help id and the verify token are sent; the response to this tag is not handled
        // in onHandleResponse.
        jsonObject.put("help_id", questionAndAnwserInfo.help_id);

        executeRequest("app.help.by.visit", jsonObject.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String requestTag, String responseString) {
        try {
            // Only the search tag is handled here; other tags, such as the visit request, fall
            // through with no action.
            if ("app.search.helpinfo.list.v.1.9".equals(requestTag)) {
                QuestionAndAnswerBean questionAndAnswerBean = JSON.parseObject(responseString, QuestionAndAnswerBean.class);
                if (questionAndAnswerBean != null) {

                    if ("INVOKE_SUCCESS".equals(questionAndAnswerBean.invoke_result)) {
                        //刷新页面
                        ArrayList<QuestionAndAnwserInfo> help_infos = questionAndAnswerBean.help_infos;
                        if (help_infos != null && !help_infos.isEmpty()) {
                            //在这里加载更多应该是把页面加一，然后去请求网络之后页面不清空只需在后面追加即可
                            if (page == 0 && list != null && !list.isEmpty()) {
                                list.clear();
                            }
                            list.addAll(help_infos);
                            refreshUI(list);

                        } else {
                            //清空数据
                            if (page == 0 && list != null && !list.isEmpty()) {
                                list.clear();
                                refreshUI(list);
                            }
                            refreshRespond.refreshComplete();
                            T.showShort(getApplicationContext(), "没有相关问题");
                        }
                    } else {
                        // A non-success result closes the dialog and passes the result code and
                        // message to the base class handler.
                        closeDialog();
                        onRequestUnSuccess(questionAndAnswerBean.invoke_result, questionAndAnswerBean.invoke_message, null);
                    }
                }
                // Reached for any parsed search response, even a null bean, so load more works
                // again; an exception thrown earlier skips it.
                isFilling = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInvokeFailure(String requestTag, String responseString, String message, String error) {
        super.onInvokeFailure(requestTag, responseString, message, error);
        // Closes the refresh header for a failed call of any tag.
        refreshRespond.refreshComplete();
    }

    @Override
    public void onFailure(String method, String ext) {
        super.onFailure(method, ext);
        if ("app.search.helpinfo.list.v.1.9".equals(method)) {
            // Undoes the increment from loadMoreListItem, so a retry asks for the same page; page
            // 0 stays at 0.
            if (page > 0) {
                page--;
            }
            isFilling = false;
            refreshRespond.refreshComplete();
        }
    }

    private void refreshUI(ArrayList<QuestionAndAnwserInfo> list) {
        // The adapter is null on the first load and after each new search from onClick, so a new
        // adapter is bound; otherwise the current one is only notified.
        if (adapter == null) {
            AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
            adapter = new MutualSearchResultAdapter(this, list, imageLoader, animateFirstDisplayListener);
            lv_mutual_result.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        refreshRespond.refreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the shared list directly.
        QuestionAndAnwserInfo itemBean = list.get(position);//每个item的数据对象
        if (itemBean == null) {
            return;
        }
        // The visit count request is sent before the detail screen opens, and its result is not
        // awaited.
        onRequestVisit(itemBean);//访问量+1
        Intent intent = new Intent(this, IssuesDetailsActivity.class);
        intent.putExtra("extra_to_issue_details",itemBean);
        startActivity(intent);
    }

    /**
     * 隐藏搜有输入法
     */
    private void hintKb() {
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard only if the input method is active and a focused view has a window
        // token.
        if (inputmanger.isActive()) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputmanger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mutual_result_back:
                finish();
                break;
            case R.id.iv_mutual_result:
                //点击搜索按钮
                String searchString = et_mutual_result.getText().toString().trim();
                hintKb();
                // An empty keyword shows a toast and returns, leaving the previous search and
                // results unchanged.
                if (TextUtils.isEmpty(searchString)){
                    T.showShort(this,"请输入您要搜索的关键字");
                    return;
                }
                search = searchString;
                // Clearing the adapter makes refreshUI bind a new one; firstRefresh then starts a
                // page 0 search after 1000 ms.
                adapter = null;
                firstRefresh();
                break;
            case R.id.iv_mutual_del:
                // Clearing the text fires the watcher, which resets both filters and hides this
                // delete button.
                et_mutual_result.setText("");
                break;
        }
    }
}
