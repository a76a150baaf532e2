package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.QuestionAndAnswerMineAdapter;
import com.evdeto.farming.bean.QuestionAndAnswerBean;
import com.evdeto.farming.bean.QuestionAndAnwserInfo;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.VolleyManager;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

public class QuestionAndAnswerHisActivity extends BaseActivity {
    private String user_id;
    private PtrFrameLayout refreshFrame;
    private RelativeLayout rl_empty;
    private QuestionAndAnswerMineAdapter adapter;
    private ArrayList<QuestionAndAnwserInfo> list;
    private View footView;
    private boolean isFilling = false;
    private ListView lv_ask_answer;
    private boolean isRefresh = false;
    private static final int REQUESTCODE_ANSWER_HELP_INFO = 5413;
    public static final String ACTION_FOR_DIRECT_ANSWER_MINE = "action_for_direct_answer_mine";
    private ImageLoadingListener animateFirstListener;
    private int page;
    private int help_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_and_answer_his);
        initView();
        // Read before the first request; initView's automatic refresh is posted with a one-second
        // delay, so it also runs after this value is set.
        user_id = getIntent().getStringExtra("user_id");
        onRequest();

    }

    /**
     * 初始化一个view
     */
    private void initView() {
        setCustomTitle("他的问答");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = new ArrayList<QuestionAndAnwserInfo>();
        //查找一个view之后，然后开始去初始化相应的view
        lv_ask_answer = (ListView) findViewById(R.id.lv_ask_answer);
        refreshFrame = (PtrFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
        footView = LayoutInflater.from(QuestionAndAnswerHisActivity.this).inflate(R.layout.main_listview_loadmore_footer, null);
        final StoreHouseHeader mStoreHouseHeader = new StoreHouseHeader(this);
        mStoreHouseHeader.setPadding(0, DisplayUtils.dp2px(QuestionAndAnswerHisActivity.this, 15), 0, 0);
        mStoreHouseHeader.setTextColor(Color.BLACK);
        mStoreHouseHeader.initWithString("Farming");
        refreshFrame.addPtrUIHandler(mStoreHouseHeader);
        refreshFrame.setHeaderView(mStoreHouseHeader);
        refreshFrame.addPtrUIHandler(mStoreHouseHeader);
        refreshFrame.setResistance(1.7f);//阻尼，也就是在下拉的时候所产生的阻隔作用，这里设置为1.7
        // A refresh starts once the header is pulled to 1.2 times its own height.
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(1000);
        // With this set to false, the refresh starts when the finger is released, not as soon as
        // the threshold is crossed.
        refreshFrame.setPullToRefresh(false);
        refreshFrame.setKeepHeaderWhenRefresh(true);
        if (NetUtil.checkNet(QuestionAndAnswerHisActivity.this)) {
            firstRefresh();
        }
        initOnClickListener();
    }


    private void initOnClickListener() {

        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the page to 0 makes the response clear the old rows instead of
                // appending to them. A page still on its way is cancelled first, so its reply is not
                // taken for page 0.
                page = 0;
                VolleyManager.cancelAll(QuestionAndAnswerHisActivity.this, "app.he.help.replyinfo.list");
                onRequest();
                isRefresh = true;
                Handler handler = new Handler();
                // isRefresh is cleared after 5 seconds whether or not a response has arrived.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isRefresh = false;

                    }
                }, 5000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

                // A pull only starts a refresh when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        if (lv_ask_answer.getFooterViewsCount() == 0) {
            // Added as not selectable, so taps on the footer never reach the item click listener.
            lv_ask_answer.addFooterView(footView, null, false);
        }
        lv_ask_answer.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Load more only when scrolling has stopped, the last row (the footer when
                    // present) is visible, and its bottom lines up with the list's bottom, meaning
                    // the list is scrolled fully to the end.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        View v = view.getChildAt(view.getChildCount() - 1);

                        if (view.getBottom() == v.getBottom()) {
                            //load more
                            loadMoreListItem();
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When every row fits on screen there is nothing to scroll, so the load-more
                // footer is dropped; it comes back once the rows overflow the screen.
                if (visibleItemCount >= totalItemCount) {

                    if (lv_ask_answer.getFooterViewsCount() > 0) {

                        lv_ask_answer.removeFooterView(footView);
                    }


                } else {
                    if (lv_ask_answer.getFooterViewsCount() == 0) {
                        lv_ask_answer.addFooterView(footView, null, false);
                    }
                }

            }

        });

        lv_ask_answer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks that arrive before any data has loaded are ignored.
                if (list.size() == 0) {
                    return;
                }
                // There are no header views, so the clicked position indexes straight into the
                // list.
                QuestionAndAnwserInfo info = list.get(position);
                if (info == null) {
                    return;
                }
                onRequestVisit(info);
                Intent answerIntent = new Intent(QuestionAndAnswerHisActivity.this, IssuesDetailsActivity.class);
                answerIntent.putExtra("extra_to_issue_details", info);
                answerIntent.putExtra("extra_to_issue_pages", page);
                startActivityForResult(answerIntent, REQUESTCODE_ANSWER_HELP_INFO);

            }
        });

    }

    private void onRequest() {
        JSONObject message = new JSONObject();
        message.put("verify", SharedPreferenceUtil.getVerify());
        message.put("user_id", user_id);
        message.put("pages", page);
        if (TextUtils.isEmpty(null)) {
            message.put("search", null);
        } else {
            message.put("search", null);
        }
        executeRequest("app.he.help.replyinfo.list", message.toJSONString(), false);
    }

    protected void onRequestVisit(QuestionAndAnwserInfo info) {
        JSONObject message = new JSONObject();
        message.put("verify", SharedPreferenceUtil.getVerify());
        message.put("help_id", info.help_id);
        executeRequest("app.help.by.visit", message.toJSONString());
    }

    /**
     * *** json解析
     *
     * @param action
     * @param result
     */
    @Override
    public void onHandleResponse(String action, String result) {
        try {
            if (action.equals("app.he.help.replyinfo.list")) {
                QuestionAndAnswerBean info = JSON.parseObject(result, QuestionAndAnswerBean.class);
                if (info != null) {//*****服务器回传过来的信息有内容。
                    rl_empty.setVisibility(View.GONE);
                    refreshFrame.setVisibility(View.VISIBLE);
                    ArrayList<QuestionAndAnwserInfo> mlist = info.help_infos;
                    if (mlist == null || mlist.isEmpty()) {
                        // An empty first page shows the empty view; an empty later page means the
                        // end was reached, so the footer is removed and a short message is shown.
                        if (page == 0) {
                            list.clear();
                            rl_empty.setVisibility(View.VISIBLE);
                        } else if (page != 0) {
                            if (adapter != null) {
                                if (lv_ask_answer.getFooterViewsCount() != 0) {
                                    lv_ask_answer.removeFooterView(footView);
                                    lv_ask_answer.removeHeaderView(refreshFrame);
                                }
                            }
                            T.showShort(QuestionAndAnswerHisActivity.this, "没有数据");

                        }
                    } else {
                        // Page 0 replaces the current rows; any other page appends to them.
                        if (page == 0 && list != null && !list.isEmpty()) {//是否需要清空
                            list.clear();
                        }
                        list.addAll(mlist);
                    }
                    // Also runs for empty results, so refreshComplete always ends the pull
                    // animation.
                    refreshUI(list);
                } else {//没有查询到数据
                    rl_empty.setVisibility(View.VISIBLE);
                }
                isFilling = false;
            }
        } catch (Exception e) {
            // Any error while parsing or applying the response hides the list and shows the empty
            // view.
            rl_empty.setVisibility(View.VISIBLE);
            refreshFrame.setVisibility(View.INVISIBLE);
            refreshFrame.refreshComplete();
            isFilling = false;
            e.printStackTrace();
        }
    }

    private void refreshUI(ArrayList<QuestionAndAnwserInfo> list) {

        if (adapter == null) {
            // The adapter keeps this same list instance, so later pages and refreshes must change
            // the list in place and then notify; assigning a new list to the field would leave the
            // adapter showing stale rows.
            adapter = new QuestionAndAnswerMineAdapter(QuestionAndAnswerHisActivity.this, list, imageLoader, animateFirstListener);
            lv_ask_answer.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        refreshFrame.refreshComplete();
    }

    @Override
    public void onFailure(String action, String error) {
        // Ends the pull animation and unlocks load-more so a later scroll can request again.
        refreshFrame.refreshComplete();
        if ("app.he.help.replyinfo.list".equals(action) && isFilling && page > 0) {
            page--;
        }
        isFilling = false;
    }

    /**
     * 第一次进入
     */
    private void firstRefresh() {
        // autoRefresh goes through onRefreshBegin, which resets the page to 0 and sends the list
        // request.
        refreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFrame.autoRefresh();
            }
        }, 1000L);
    }

    protected void loadMoreListItem() {

        // Skips the request while a fill is in progress; isFilling is cleared when a response or a
        // failure comes back.
        if (isFilling) {
            return;
        }
        isFilling = true;
        page++;
        onRequest();
    }
}
