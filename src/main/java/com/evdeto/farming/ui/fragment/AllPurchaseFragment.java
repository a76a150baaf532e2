/*
 * Shows a paged, pull-to-refresh list of purchase entries that are fetched through the host
 * SupplyAndDemandActivity, sorted by publish time or by price, and optionally narrowed by filters
 * returned from the search screen. onRequest builds a JSON query from the current page and filter
 * fields and hands it to the parent's executeRequest. The public onHandleResponse and onFailure
 * methods take the reply: they append to the shared list and call refreshUI, which binds or
 * notifies the adapter and ends the refresh animation. The fields allPage, isFilling and
 * isLoadingMore coordinate full refreshes, scroll-to-bottom paging and the page rollback after an
 * empty or failed page.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AllPurchaseAdapter;
import com.evdeto.farming.bean.AllPurchase;
import com.evdeto.farming.bean.AllPurchaseBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.PurchaseDetailsActivity;
import com.evdeto.farming.ui.PurchaseSearchActivity;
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
 * 全部采购Fragment
 *
 */
public class AllPurchaseFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Used both as the request tag passed to executeRequest and as the extras key that the search
     * result uses to carry a starting page.
     */
    public static final String ALLTAG = "AllPurchaseFragment";

    private TextView tv_allpurchase_public_time, tv_allpurchase_public_price;
    private LinearLayout ll_all_purchase;

    private View rootView, footView;
    private ListView lv_allpurchase_fragment;
    private AllPurchaseAdapter adapter;
    private ArrayList<AllPurchase> list;
    /**
     * Static, so every instance shares whichever pull-to-refresh frame initView assigned last.
     */
    public static PtrFrameLayout ptrFrame;
    private Drawable drawable;

    // 默认是正序还是最新发布的1
    private int order_rule;
    // 默认最新价格排序2
    private int order_price;
    // 当用户点击搜索的时候，传参的变量
    private String breed_name, quality_name, orgin_name, searchTxt;
    /**
     * Request code for the search screen; onActivityResult only applies search filters when this
     * is 0.
     */
    private int back_ok;
    /**
     * Set when a load-more request starts and cleared by a response or failure, so scrolling to
     * the bottom again cannot stack duplicate page requests.
     */
    private boolean isFilling = false;
    /** 当前请求是否由加载更多发起 */
    private boolean isLoadingMore = false;
    private Boolean back_desk = false;
    /**
     * 当前页数
     */
    private int allPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return getPersistentView(inflater, container, savedInstanceState, R.layout.fragment_allpurchase);
    }

    /**
     * 动态的填充布局文件
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @param layoutResId
     * @return
     */
    public View getPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                                  int layoutResId) {
        // The root view is inflated once and reused; when the view is recreated it is detached
        // from its old parent first, because a view that still has a parent cannot be added to a
        // new container.
        if (rootView == null) {
            rootView = inflater.inflate(layoutResId, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        footView = inflater.inflate(R.layout.main_listview_loadmore_footer, null);
        // initView runs on every view creation, so it resets the list and the sort state and
        // schedules a fresh auto-refresh each time.
        initView(rootView);
        return rootView;
    }

    /**
     * 初始化界面中的控件
     *
     * @param v
     */
    private void initView(View v) {
        // order_rule 1 means publish-time order, and onClick switches it to 2 or 3 for price
        // order; order_price is a counter whose parity chooses between 2 and 3.
        order_rule = 1;
        order_price = 2;
        drawable = getResources().getDrawable(R.drawable.allpurchase_order_height);
        // Bounds must be set because setCompoundDrawables draws the drawable at its existing
        // bounds and does not measure it.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        list = new ArrayList<AllPurchase>();
        ptrFrame = (PtrFrameLayout) v
                .findViewById(R.id.ptr_header_list_view_frame);
        ptrFrame.setResistance(1.7f);
        // A pull must reach 1.2 times the header height to trigger a refresh; with pull-to-refresh
        // off, the refresh fires on release and the header stays visible until refreshComplete.
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        StoreHouseHeader header = new StoreHouseHeader(getParentActivity());
        header.setPadding(0, DisplayUtils.dp2px(getParentActivity(), 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setHeaderView(header);

        lv_allpurchase_fragment = (ListView) v
                .findViewById(R.id.lv_allpurchase_fragment);
        ll_all_purchase = (LinearLayout) v.findViewById(R.id.ll_all_purchase);

        ll_all_purchase.setBackgroundColor(Resources.getSystem().getColor(
                android.R.color.white));
        lv_allpurchase_fragment.setOnItemClickListener(this);

        tv_allpurchase_public_time = (TextView) v
                .findViewById(R.id.tv_allpurchase_public_time);
        tv_allpurchase_public_time.setOnClickListener(this);
        tv_allpurchase_public_price = (TextView) v
                .findViewById(R.id.tv_allpurchase_public_price);
        tv_allpurchase_public_price.setOnClickListener(this);
        tv_allpurchase_public_time.setTextColor(0xff1f92c8);
        tv_allpurchase_public_price.setTextColor(0xff333333);
        tv_allpurchase_public_price.setCompoundDrawables(null, null, drawable, null);
        // Set before the search icon listener is registered, so the request code it sends matches
        // the check in onActivityResult.
        back_ok = 0;
        getParentActivity().iv_supply_search
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                PurchaseSearchActivity.class);
                        startActivityForResult(intent, back_ok);

                    }
                });
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts at page 0, which makes onHandleResponse replace the existing
                // list instead of appending to it.
                allPage = 0;
                onRequest();

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Lets a pull start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        lv_allpurchase_fragment.setOnScrollListener(new AbsListView.OnScrollListener() {



						/**
						 * AbsListView view中有3个常量
						 * SCROLL_STATE_FLING (手指做了抛的动作)
						 * SCROLL_STATE_IDLE (闲置状态)
						 * SCROLL_STATE_TOUCH_SCROLL (手指触屏拉动)
						 */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (SCROLL_STATE_IDLE == scrollState) {
                    // Loads the next page once scrolling stops with the last row showing; for
                    // example, with 20 rows, a last visible position of 19 equals getCount() - 1.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        L.i("log", "view.getLastVisiblePosition():"
                                + view.getLastVisiblePosition() + ","+"view.getCount() - 1:"+(view.getCount() - 1));
                        loadMoreListItem();
                    }
                }
            }

						/**
						 *
						 * @param view
						 * @param firstVisibleItem
						 * @param visibleItemCount ListView中可见的条目数量
						 * @param totalItemCount Items的总数
						 */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // When every row fits on screen, the footer is removed.
                if (visibleItemCount >= totalItemCount
                        && lv_allpurchase_fragment.getFooterViewsCount() > 0) {
                    lv_allpurchase_fragment.removeFooterView(footView);
                }
            }
        });
        firstRefresh();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("全部采购>AllPurchaseFragment");
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("全部采购>AllPurchaseFragment");
    }

    protected void onRequest() {
        SupplyAndDemandActivity parent = getParentActivity();
        if (parent == null)
            return;
        JSONObject object = new JSONObject();
        object.put("verify", SharedPreferenceUtil.getVerify());
        object.put("pages", allPage);
        object.put("order_rule", order_rule);
        if (breed_name != null) {
            object.put("floristics_id", breed_name);
        }
        if (quality_name != null) {
            object.put("standard", quality_name);
        }
        // With no origin filter the area is sent as "whole"; the other filters are left out of the
        // query when they are null.
        if (orgin_name == null) {
            object.put("area", "whole");
        } else {
            object.put("area", orgin_name);
        }
        if (searchTxt != null) {
            object.put("searchTxt", searchTxt);
        }
        parent.executeRequest("app.get.all.purchase.query",
                object.toJSONString(), false, ALLTAG, -1);
    }

    public void onHandleResponse(String action, String result, String outObj) {
        SupplyAndDemandActivity parent = getParentActivity();
        if (parent == null)
            return;
        // Cleared before the result is parsed, so a later onFailure will not roll back a page that
        // has already been answered.
        isLoadingMore = false;
        try {
            if ("app.get.all.purchase.query".equals(action)) {
                AllPurchaseBean allPurchaseBean = JSON.parseObject(result, AllPurchaseBean.class);
                if (allPurchaseBean != null) {
                    if ("INVOKE_SUCCESS".equals(allPurchaseBean.invoke_result)) {
                        ArrayList<AllPurchase> allPurchase = allPurchaseBean.all_purchase;
                        // 请求的界面发生了变化，把原先的数据集合进行情空对应的数据
                        if (allPage == 0 && list != null && !list.isEmpty()) {
                            list.clear();
                            refreshUI();
                        }
                        if (allPurchase != null) {
                            if (allPurchase.isEmpty()) {
                                if (adapter != null && lv_allpurchase_fragment.getFooterViewsCount() != 0)
                                    lv_allpurchase_fragment.removeFooterView(footView);
                                if (allPage != 0) {
                                    T.showShort(parent, "没有数据了");
                                } else {
                                    T.showShort(parent, "没有查询到相应的数据");
                                }
                                // An empty page steps allPage back, so the next scroll asks for
                                // the same page again; for example, an empty page 3 leaves allPage
                                // at 2, and an empty page 0 leaves it at -1, so the next load-more
                                // asks for page 0.
                                allPage--;
                            } else {
                                list.addAll(allPurchase);
                            }
                            refreshUI();
                        }
                    } else {
                        ptrFrame.refreshComplete();
                        parent.onRequestUnSuccess(allPurchaseBean.invoke_result,
                                allPurchaseBean.invoke_message, "");
                    }
                    isFilling = false;
                } else {
                    ptrFrame.refreshComplete();
                    isFilling = false;
                }
            }
        } catch (Exception e) {
            ptrFrame.refreshComplete();
            isFilling = false;
            T.showShort(parent, "获取数据失败，请稍后重试！");
        }
    }

    /**
     * 第一次打开界面自动获取数据
     */
    private void firstRefresh() {
        // Waits one second before starting the auto-refresh, whose handler resets the page to 0
        // and sends the first request.
        ptrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 1000);
    }

    /**
     * Returns null when the fragment is detached or hosted by any other activity type; every
     * caller that receives null returns without doing anything.
     */
    private SupplyAndDemandActivity getParentActivity() {
        if (!(getActivity() == null)) {
            if (getActivity() instanceof SupplyAndDemandActivity) {
                return (SupplyAndDemandActivity) getActivity();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * isLoadingMore marks the request as a page advance, so onFailure knows to undo the increment.
     */
    protected void loadMoreListItem() {
        if (isFilling) {
            return;
        }
        isFilling = true;
        allPage++;
        isLoadingMore = true;
        onRequest();
    }

    /**
     * 获取服务器数据后，刷新界面
     */
    private void refreshUI() {
        SupplyAndDemandActivity parent = getParentActivity();
        if (parent == null)
            return;
        // The first call builds the adapter over the shared list; later calls only notify it,
        // because the adapter reads from that same list.
        if (adapter == null) {
            AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
            adapter = new AllPurchaseAdapter(parent, list, parent.imageLoader,
                    animateFirstListener);
            lv_allpurchase_fragment.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        ptrFrame.refreshComplete();
        parent.closeDialog();

    }

    /**
     * Sends the query again with the current page and filters; both parameters are ignored.
     */
    public void onRepeatRequest(String action, String result) {
        onRequest();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_allpurchase_public_time:
                order_rule = 1;
                tv_allpurchase_public_time.setTextColor(0xff1f92c8);
                tv_allpurchase_public_price.setTextColor(0xff333333);
                list.clear();
                if (allPage != 0) {
                    allPage = 0;
                }
                onRequest();
                break;
            case R.id.tv_allpurchase_public_price:
                // order_price starts at 2, so the first tap picks rule 2 with the high icon and
                // the counter becomes 3; the next tap sees an odd value and picks rule 3 with the
                // low icon.
                if (order_price % 2 == 0) {
                    order_rule = 2;
                    drawable = getResources().getDrawable(R.drawable.allpurchase_order_height);
                } else {
                    order_rule = 3;
                    drawable = getResources().getDrawable(R.drawable.allpurchase_order_low);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_allpurchase_public_price.setCompoundDrawables(null, null, drawable, null);
                tv_allpurchase_public_time.setTextColor(0xff333333);
                tv_allpurchase_public_price.setTextColor(0xff1f92c8);
                list.clear();
                if (allPage != 0) {
                    allPage = 0;
                }
                onRequest();
                order_price++;
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(), PurchaseDetailsActivity.class);
        intent.putExtra("purchase_id", list.get(position).purchase_id);
        startActivity(intent);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the search screen returns no data, the current query is sent again unchanged.
        if (data == null) {
            onRequest();
        } else {
            if (back_ok == 0) {
                breed_name = data.getExtras().getString("breed_tag");
                quality_name = data.getExtras().getString("quality_tag");
                orgin_name = data.getExtras().getString("orgin_tag");
                searchTxt = data.getExtras().getString("search_tag");
                // Bundle.getInt returns 0 when the key is missing, so a result without a page
                // starts from the first page.
                allPage = data.getExtras().getInt(ALLTAG);
                list.clear();
                onRequest();
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Filters and tab colours are reset on both hide and show; once the fragment is shown
        // again, firstRefresh starts a refresh whose handler replaces this page value with 0.
        breed_name = null;
        quality_name = null;
        orgin_name = null;
        searchTxt = null;
        allPage = 1;
        tv_allpurchase_public_time.setTextColor(0xff1f92c8);
        tv_allpurchase_public_price.setTextColor(0xff333333);
        if (!hidden) {
            firstRefresh();
        }

    }

    public void onFailure(String action, String result, String outObj) {
        ptrFrame.refreshComplete();
        // Only a failed load-more moves the page back; for example, a request for page 3 that
        // fails returns allPage to 2, while a failed refresh keeps page 0.
        if (isLoadingMore) {
            allPage--;
            isLoadingMore = false;
        }
        isFilling = false;

    }
}
