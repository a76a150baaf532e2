/*
 * Lists the messages of one type, taken from the intent extra "extra_to_details_msg_type"; if that
 * extra is missing, the screen closes at once. Pages are fetched by index: pull-to-refresh resets
 * to 0 and replaces the rows, and stopping a scroll at the last row asks for the next index and
 * appends. The message type picks the title and one of three adapters, all reading the same
 * detailList. A load-more footer is added when the rows overflow the screen, and removed after
 * each fill or when all rows fit. Closing always returns RESULT_OK and sends a broadcast.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.MessageCenterDetailsAdapter;
import com.evdeto.farming.adapter.MessageCenterRemindAdapter;
import com.evdeto.farming.adapter.MessageCenterServeAdapter;
import com.evdeto.farming.bean.MsgDetailInfo;
import com.evdeto.farming.bean.MsgDetailsBean;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * @describe 消息中心
 */
public class MessageCenterDetailsListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "MessageCenterDetailsListActivity";
    /* 跳转至消息详情 */
    public static final String EXTRA_TO_SHOW_DETAIL = "extra_to_show_detail";
    private LinearLayout ll_msg_center_detail_container;
    private int msg_type;
    /**
     * True from onRequest until a reply, a failure or an exception. While it is true,
     * loadMoreListItem does nothing.
     */
    private boolean isFilling = false;
    /**
     * Inflated once and added with isSelectable false, so tapping it triggers no item click.
     */
    private View footView;
    /**
     * Zero-based page index, sent as "pageNum". It is 0 by default for the first request.
     */
    private int page;
    /**
     * Time of the last accepted item tap, in milliseconds, used for the 1500 ms debounce in
     * onItemClick.
     */
    private long last_click_time;
    private ListView lv_msg_center_detail;
    private MessageCenterDetailsAdapter detailsAdapter;
    private MessageCenterServeAdapter serveAdapter;
    private MessageCenterRemindAdapter remindAdapter;
    /**
     * The single data list behind whichever adapter msg_type selects. It is cleared for page 0 and
     * appended for later pages.
     */
    private ArrayList<MsgDetailInfo> detailList = new ArrayList<>();
    private PtrFrameLayout pcfl_refresh_frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center_detail);
        if (footView == null) {
            footView = View.inflate(this, R.layout.main_listview_loadmore_footer, null);
        }

        // -1 marks a missing extra. In that case nothing is built or requested, and finish() still
        // sends the broadcast below.
        msg_type = getIntent().getIntExtra("extra_to_details_msg_type", -1);
        if (msg_type != -1) {
            setTitleContent(msg_type);
            setCustomActionBarButtonVisible(View.GONE, View.GONE);
            setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
            iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
            initViews();
            // The first page is requested directly, so the refresh header is not shown for the
            // initial load.
            onRequest();
        } else {
            finish();
        }
    }

    private void setTitleContent(int msg_type) {
        // A type not listed here leaves the title unset, but the list still loads.
        switch (msg_type) {
            case 192:
                setCustomTitle("农场广播");
                break;
            case 193:
                setCustomTitle("农场重要事件");
                break;
            case 194:
                setCustomTitle("农场异常信息");
                break;
            case 196:
                setCustomTitle("服务提醒");
                break;
            case 197:
                setCustomTitle("关注提醒");
                break;
        }
    }

    private void initViews() {
        ll_msg_center_detail_container = (LinearLayout) findViewById(R.id.ll_msg_center_detail_container);
        ll_msg_center_detail_container.setBackgroundColor(Color.parseColor("#f2f2f2"));
        lv_msg_center_detail = (ListView) findViewById(R.id.lv_msg_center_detail);
        pcfl_refresh_frame = (PtrFrameLayout) findViewById(R.id.pcfl_refresh_frame);
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        pcfl_refresh_frame.addPtrUIHandler(header);
        pcfl_refresh_frame.setHeaderView(header);
        pcfl_refresh_frame.addPtrUIHandler(header);
        pcfl_refresh_frame.setResistance(1.7f);
        pcfl_refresh_frame.setRatioOfHeaderHeightToRefresh(1.2f);
        pcfl_refresh_frame.setDurationToClose(200);
        pcfl_refresh_frame.setDurationToCloseHeader(1000);
        pcfl_refresh_frame.setPullToRefresh(false);
        pcfl_refresh_frame.setKeepHeaderWhenRefresh(true);
        pcfl_refresh_frame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 0;
                onRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // 添加脚布局
        if (lv_msg_center_detail.getFooterViewsCount() == 0) {
            // The footer is added here, before any adapter is set by the refresh methods below.
            lv_msg_center_detail.addFooterView(footView, null, false);
        }
        setListener();
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        // 监听加载更多
        lv_msg_center_detail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount() includes the footer when it is attached, so this also fires when the
                // footer row is the last one visible.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    L.i("log", "view.getLastVisiblePosition():" + view.getLastVisiblePosition() + ",view.getCount() - 1:" + (view.getCount() - 1));
                    loadMoreListItem();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 5 rows that all fit, visibleItemCount 5 >= totalItemCount 5, so
                // the footer is removed. Once more rows than fit are loaded, the next check adds
                // it back.
                if (visibleItemCount >= totalItemCount && lv_msg_center_detail.getFooterViewsCount() > 0) {
                    lv_msg_center_detail.removeFooterView(footView);
                }
                // 若总条目数大于当前显示条目数，则为可上拉加载状态，添加脚布局
                if (totalItemCount > visibleItemCount && lv_msg_center_detail.getFooterViewsCount() == 0) {
                    lv_msg_center_detail.addFooterView(footView, null, false);
                }
            }
        });
        lv_msg_center_detail.setOnItemClickListener(this);
    }

    /* 加载更多消息 */
    protected void loadMoreListItem() {
        if (isFilling) {
            return;
        }
        // The index goes up before the request. If the page is rejected or fails, it is taken
        // back.
        page++;
        onRequest();
    }

    /* 消息中心详情联网 */
    private void onRequest() {
        // Set before the request is built, so a second scroll to the bottom is ignored until this
        // one ends.
        isFilling = true;       //正在填充 =true
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("site_news_type", msg_type);
        jsonObject.put("pageNum", page);
        executeRequest("app.site.news.typelistinfo", jsonObject.toJSONString(), true);
    }

    /* 联网回调处理 */
    @Override
    public void onHandleResponse(String flag, String message) {
        super.onHandleResponse(flag, message);
        try {
            if ("app.site.news.typelistinfo".equals(flag)) {
                MsgDetailsBean detailsBean = JSON.parseObject(message, MsgDetailsBean.class);
                if (detailsBean != null) {
                    if ("INVOKE_SUCCESS".equals(detailsBean.invoke_result)) {
                        if (detailsBean != null && detailsBean.site_news_typeArrinfo != null) {
                            // An empty page returns early: the adapter is not touched, the footer
                            // is removed and the header is closed. On a refresh the rows already
                            // shown stay.
                            if (detailsBean.site_news_typeArrinfo.size() == 0) {    //数据请求完毕
                                T.showShort(MessageCenterDetailsListActivity.this, "没有更多消息数据！");
                                setCompleteOnFinish();
                                isFilling = false;
                                return;
                            }
                            // Clearing only for page 0 makes a refresh replace the rows, while
                            // later pages append.
                            if (page == 0) {      //刷新 加载第一页数据
                                detailList.clear();
                            }
                            detailList.addAll(detailsBean.site_news_typeArrinfo);
                            // Type 197 uses the remind adapter and type 196 the serve adapter.
                            // Every other type uses the details adapter.
                            if (msg_type == 197) {
                                refreshRemind();
                            } else if (msg_type == 196) {
                                refreshServe();
                            } else {
                                refreshDetails();
                            }
                        }
                    } else {
                        // A rejected load-more gives back its index, so the next scroll to the
                        // bottom asks for the same page again.
                        if (page > 0) {
                            page--;
                        }
                        // Passes the result code as the flag. The override below closes the
                        // refresh header.
                        onRequestUnSuccess(detailsBean.invoke_result, detailsBean.invoke_message, null);
                    }
                }
                // An exception thrown above skips this line; the catch below then clears isFilling
                // and closes the refresh header.
                isFilling = false;      //正在填充 = false
            }
        } catch (Exception e) {
            L.e(TAG, e.toString());
            isFilling = false;
            pcfl_refresh_frame.refreshComplete();
        }
    }

    @Override
    public void onFailure(String flag, String message) {
        // Unlike the reply handler, this does not check the flag, so any failed request reaches
        // these steps.
        super.onFailure(flag, message);
        // 网络错误：加载失败的页下次滑到底部时重新请求
        if (page > 0) {
            page--;
        }
        isFilling = false;
        pcfl_refresh_frame.refreshComplete();
    }

    @Override
    public void onRequestUnSuccess(String flag, String callback, String message) {
        super.onRequestUnSuccess(flag, callback, message);
        pcfl_refresh_frame.refreshComplete();
    }

    private void refreshRemind() {
        // With an empty list the adapter is neither created nor notified, but the footer and
        // header are still cleared.
        if (detailList != null && detailList.size() > 0) {
            if (remindAdapter == null) {
                remindAdapter = new MessageCenterRemindAdapter(this, detailList);
                lv_msg_center_detail.setAdapter(remindAdapter);
            } else {
                remindAdapter.notifyDataSetChanged();
            }
        }
        setCompleteOnFinish();
    }

    /* 填充完毕结束 */
    private void setCompleteOnFinish() {
        // Loops until no footer remains. After each fill the footer is gone, and onScroll adds it
        // back once the rows overflow the screen.
        while (lv_msg_center_detail.getFooterViewsCount() > 0) {
            lv_msg_center_detail.removeFooterView(footView);
        }
        pcfl_refresh_frame.refreshComplete();
    }

    private void refreshServe() {
        if (detailList != null && detailList.size() > 0) {
            if (serveAdapter == null) {
                serveAdapter = new MessageCenterServeAdapter(this, detailList);
                lv_msg_center_detail.setAdapter(serveAdapter);
            } else {
                serveAdapter.notifyDataSetChanged();
            }
        }
        setCompleteOnFinish();
    }

    private void refreshDetails() {
        if (detailList != null && detailList.size() > 0) {
            if (detailsAdapter == null) {
                detailsAdapter = new MessageCenterDetailsAdapter(this, detailList);
                lv_msg_center_detail.setAdapter(detailsAdapter);
            } else {
                detailsAdapter.notifyDataSetChanged();
            }
        }
        setCompleteOnFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:        //返回按钮
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.lv_msg_center_detail) {      //跳转到消息详情界面
            // A tap less than 1500 ms after the last accepted one is ignored.
            if (System.currentTimeMillis() - last_click_time < 1500) {
                return;
            }
            last_click_time = System.currentTimeMillis();
            // Items of type 197 open nothing when tapped.
            if (msg_type != 197) {
                Intent intent = new Intent(this, MessageShowDetailsActivity.class);
                // The footer cannot be selected, so position is always a valid index into
                // detailList here.
                intent.putExtra(EXTRA_TO_SHOW_DETAIL, detailList.get(position).id);
                startActivity(intent);
            }
        }
    }

    @Override
    public void finish() {
        // Every close goes through here, including the back button and the early exit for a
        // missing type. Each one returns RESULT_OK and broadcasts "action.update_msg_state".
        setResult(RESULT_OK);
        sendBroadcast(new Intent("action.update_msg_state"));
        super.finish();
    }
}
