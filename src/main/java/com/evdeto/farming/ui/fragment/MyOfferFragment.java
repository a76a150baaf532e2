/*
 * Shows the current user's quotes as a paged list inside a SupplyAndDemandActivity, with
 * pull-to-refresh and load-more on reaching the bottom. A pull resets allPage to 0 and a scroll to
 * the last row raises it by one; both paths go through onRequest, which has the parent activity
 * run "app.get.my.quote.list" with the stored verify code and the page. The parent then calls
 * onHandleResponse, onFailure or onInvokeFailure, which clear or extend myOffersList, build or
 * notify the adapter, end the refresh header and clear isFilling. isFilling stays set while a
 * request is out so load-more does not stack requests, and the first load is an automatic refresh
 * posted one second after the view is built and again whenever the fragment is shown.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.MyOfferAdapter;
import com.evdeto.farming.bean.MyOffer;
import com.evdeto.farming.bean.MyOfferBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.MyOfferDetailsActivity;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 我的报价列表
 */
public class MyOfferFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Sent as the tag of every request this fragment makes.
     */
    public final static String MYTAG = "MyOfferFragment";
    private View rootView;
    public static final String EXTRA_MYOFFER_LIST = "extra_myoffer_list";
    private View footView;
    /**
     * 报价列表头
     */
    private LinearLayout ll_myoffer, ll_myoffer_empty;
    private ListView lv_myoffer;
    private boolean canLoadMore;
    private  MyOfferAdapter myAdapter;
    private MyOfferBean myOfferBean;
    /**
     * allPage is the zero-based page last requested: a pull sets it to 0, load-more adds 1, and an
     * empty or failed later page steps it back.
     */
    private int allPage, myselfPage;
    /**
     * Set in onRequest and cleared by each response or failure callback; loadMoreListItem does
     * nothing while it is true.
     */
    private boolean isFilling = false;
    private ArrayList<MyOffer> myOffersList;
    private int visibleItemCount;
    public static PtrFrameLayout ptrFrame;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 从XML中加载布局
        rootView = getPersistentView(inflater, container, savedInstanceState, R.layout.activity_myoffer);

        return rootView;


    }
    /**
     * Keeps one root view across view recreations: the first call inflates it without attaching,
     * later calls detach it from its old parent so the new container can add it. In both cases the
     * footer is inflated again and initView runs again, so listeners, the header and the delayed
     * auto refresh are set up on every call.
     */
    public View getPersistentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState, int layoutResId) {
        if (rootView == null) {
            rootView = inflater.inflate(layoutResId, container, false);

        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        footView = inflater.inflate(R.layout.main_listview_loadmore_footer, null);
        initView(rootView);

        return rootView;
    }


    private void initActionBar() {
        setCustomTitle("我的报价");
        setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
        btn_actionbar_back.setText("返回");
        btn_actionbar_back.setOnClickListener(this);
    }

    private void initData() {

    }


    private void initView(View rootView) {

        // Starts a new empty list that responses fill and that refreshUI hands to the adapter.
        myOffersList = new ArrayList<>();

        ptrFrame = (PtrFrameLayout) rootView.findViewById(R.id.ptr_header_list_view_frame);
        ll_myoffer = (LinearLayout) rootView.findViewById(R.id.ll_myoffer);
        ll_myoffer.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));

        lv_myoffer = (ListView) rootView.findViewById(R.id.lv_myoffer);
        ll_myoffer_empty = (LinearLayout) rootView.findViewById(R.id.ll_myoffer_empty);

        ptrFrame.setResistance(1.7f);// 阻尼系数，越大，感觉下拉时越吃力
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);// 触发刷新时移动的位置比例
        ptrFrame.setDurationToClose(200);// 回弹到刷新高度所用时间
        ptrFrame.setDurationToCloseHeader(1000);// 头部回弹时间
        ptrFrame.setPullToRefresh(false);// 释放后刷新
        ptrFrame.setKeepHeaderWhenRefresh(true);// 刷新时保持头部
        // The header animates the string "Farming" while refreshing; the 15dp top padding pushes
        // it down from the edge.
        StoreHouseHeader header = new StoreHouseHeader(getParentActivity());
        header.setPadding(0, DisplayUtils.dp2px(getParentActivity(), 15), 0, 0);
        header.setTextColor(Color.BLACK);// 设置header的颜色
        header.initWithString("Farming");
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        // The first load comes from this delayed automatic refresh rather than a direct request.
        firstRefresh();
        lv_myoffer.setOnItemClickListener(this);

        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A pull always restarts at page 0, so onHandleResponse clears the old rows before
                // adding the new ones.
                allPage = 0;

                onRequest();

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list cannot scroll further up, using the
                // library's default test.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        lv_myoffer.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs once scrolling stops with the last row showing; with 10 rows getCount is
                // 10, so a last visible position of 9 triggers load-more.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1)
                // 当滑到底部的时候
                {
                    L.i("log", "view.getLastVisiblePosition():" + view.getLastVisiblePosition() + ",view.getCount() - 1:" + (view.getCount() - 1));
                    loadMoreListItem();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // When every row already fits on screen there is nothing to load by scrolling, so
                // the footer is dropped.
                if (visibleItemCount >= totalItemCount && lv_myoffer.getFooterViewsCount() > 0) {
                    lv_myoffer.removeFooterView(footView);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing under this name; onPause ends it with the same name.
        MobclickAgent.onPageStart("我的报价>MyOfferFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的报价>MyOfferFragment");
    }
    @Override
    public void onClick(View v) {


    }

    /**
     * Nothing is sent, and isFilling is left unchanged, when the fragment is not attached to a
     * SupplyAndDemandActivity.
     */
    protected void onRequest() {
        SupplyAndDemandActivity parentActivity = getParentActivity();
        if (null == parentActivity) {
            return;
        }

        isFilling = true;
        JSONObject joParam = new JSONObject();
        //带用户校验码去获取列表
        joParam.put("verify", SharedPreferenceUtil.getVerify());
        // The page comes from allPage, which the caller sets before calling: 0 for a pull, the
        // next page for load-more.
        joParam.put("pages", allPage);
        parentActivity.executeRequest("app.get.my.quote.list", joParam.toJSONString(), false,MYTAG,-1);

    }

    public void onHandleResponse(String requestMethod, String response, String tag) {
        SupplyAndDemandActivity parentActivity = getParentActivity();
        if (null == parentActivity) {
            return;
        }
        try {
            if ("app.get.my.quote.list".equals(requestMethod)) {

                // fastjson returns null for null or empty text, handled just below by ending the
                // refresh.
                MyOfferBean myOfferBean = JSON.parseObject(response, MyOfferBean.class);

                if (null == myOfferBean) {
                    ptrFrame.refreshComplete();
                    isFilling = false;
                    return;
                }
                if ("INVOKE_SUCCESS".equals(myOfferBean.invoke_result)) {//报价列表请求成功
                    ll_myoffer_empty.setVisibility(View.GONE);

                    ArrayList<MyOffer> myOfferList = myOfferBean.my_quote_List;
                    // A page-0 result replaces the list, so the old rows are cleared and shown
                    // cleared before new ones are added.
                    if (allPage == 0) {
                        if (myOffersList != null && !myOffersList.isEmpty()) {
                            myOffersList.clear();
                            refreshUI();
                        }
                    }
                    if (myOfferList != null) {
                        // An empty page ends paging: the footer goes, page 0 shows the empty
                        // layout and a later page a toast. allPage is then decremented, so if page
                        // 2 comes back empty it returns to 1 and the next load-more asks for page
                        // 2 again; an empty page 0 leaves it at -1, and the next load-more asks
                        // for page 0.
                        if (myOfferList.isEmpty()) {
                            if (myAdapter != null && lv_myoffer.getFooterViewsCount() != 0)
                                lv_myoffer.removeFooterView(footView);
                            if (allPage == 0) {
                                ll_myoffer_empty.setVisibility(View.VISIBLE);
                            }
                            if (allPage != 0) {
                                T.showShort(parentActivity, "没有数据了");
                            }
                            allPage--;
                        } else {
                            myOffersList.addAll(myOfferList);

                        }
                        // refreshUI also ends the refresh header and closes the parent's dialog.
                        refreshUI();
                    }
                } else {//报价列表请求失败
                        ptrFrame.refreshComplete();
                        // A non-success result ends the refresh and passes the server's result
                        // code and message to the parent; allPage is left as it was.
                        parentActivity.onRequestUnSuccess(myOfferBean.invoke_result, myOfferBean.invoke_message, "");

                }
                isFilling = false;
            }

        } catch (Exception e) {
            // Any exception while parsing or updating the list ends the refresh, frees isFilling
            // and shows a toast, leaving allPage unchanged.
            ptrFrame.refreshComplete();
            isFilling = false;
            T.showShort(parentActivity, "获取数据失败，请稍后重试！");
            return;
        }

    }

    /**
     * Stops the refresh header and releases isFilling so later load-more calls can run. A refresh
     * always asks for page 0, so a page above 0 means a failed load-more, whose step is undone.
     */
    public void onFailure(String tag, String tag2, String requestId) {
        ptrFrame.refreshComplete();
        if (allPage > 0) {
            allPage--;
        }
        isFilling = false;

    }

    /**
     * Ends the refresh, closes the parent's dialog and frees isFilling, without stepping allPage
     * back as onFailure does.
     */
    public void onInvokeFailure(String s, String s2, String requestId) {
        ptrFrame.refreshComplete();
        SupplyAndDemandActivity parentActivity = getParentActivity();
        if (null != parentActivity) {
            parentActivity.closeDialog();
        }
        isFilling = false;
    }

    /**
     * 刷新页面
     */
    private void refreshUI() {
        SupplyAndDemandActivity parentActivity = getParentActivity();
        if (null == parentActivity) {
            return;
        }
        // The first call builds the adapter with the parent's image loader and a first-display
        // animation listener and attaches it; later calls only ask it to redraw.
        if (myAdapter == null) {
            AnimateFirstDisplayListener loadingListener = new AnimateFirstDisplayListener();
            myAdapter = new MyOfferAdapter(parentActivity, myOffersList, parentActivity.imageLoader, loadingListener);
            lv_myoffer.setAdapter(myAdapter);
        } else {

            myAdapter.notifyDataSetChanged();
        }

        ptrFrame.refreshComplete();
        parentActivity.closeDialog();

    }
    /**
     * After one second autoRefresh opens the header and calls onRefreshBegin, which resets to page
     * 0 and sends the request.
     */
    private void firstRefresh() {
        ptrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 1000);
    }

    /**
     * 加载更多item项
     */
    protected void loadMoreListItem() {
        if (isFilling)
            return;

        // The page is raised before the request goes out; onFailure lowers it again if the request
        // fails.
        allPage++;
        onRequest();
    }
    /**
     * Returns null both when detached and when the host is another activity type; callers then
     * return without doing anything.
     */
    private SupplyAndDemandActivity getParentActivity() {
        if (null == getActivity()) {
            return null;
        }
        if (getActivity() instanceof SupplyAndDemandActivity) {
            return (SupplyAndDemandActivity) getActivity();
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转到报价详情
        Intent intent = new Intent(getActivity(), MyOfferDetailsActivity.class);
        // The position indexes myOffersList directly, and the quote's info id goes to the details
        // screen under EXTRA_MYOFFER_LIST.
        intent.putExtra(EXTRA_MYOFFER_LIST, myOffersList.get(position).purchase_quote_info_id);

        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again the list reloads from page 0.
        if (!hidden) {
            firstRefresh();
        }
    }
}
