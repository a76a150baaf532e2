/*
 * Shows the harvest bill for one day, as a pinned-header list of grouped entries under a header
 * card with cost and weight totals. The day comes from the "HarvestBillMonthDay" extra as
 * yyyy-MM-dd and is fixed for the screen's life. An optional keyword comes from the
 * "HarvestBillAllSearch" extra or from the search screen. Every load goes through onRequest,
 * started either by the pull-to-refresh frame or by a search result. onRequest fills the parallel
 * headers and contents lists, writes the reply's totals into the header card and rebinds the
 * adapter through refreshUI.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.acsmretrofit.ShowSpacesApi;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.HarvestBillHomeAdapter;
import com.evdeto.farming.bean.HarvestAccountBookDateVoListInfo;
import com.evdeto.farming.bean.HarvestBillHomeBean;
import com.evdeto.farming.bean.HarvestBillHomeListInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 采收账单日详情
 *
 */
public class HarvestBillDayDetailActivity extends BaseActivity implements View.OnClickListener {

    private PinnedHeaderListView lvPinnedHeaderListView;

    private PtrClassicFrameLayout ptr_header_list_view_frame;
    private View headerView;
    private TextView tv_harvest_bill_day_detail_weight;
    private TextView tv_harvest_bill_day_detail_cost_sum;

    /**
     * Midnight of the detail day in milliseconds. It is sent with every request and also passed to
     * the adapter.
     */
    private long monthDate;// 详情界面的日期

    /**
     * headers and contents are parallel lists: contents at index i holds the entries under headers
     * at index i.
     */
    private ArrayList<HarvestBillHomeListInfo> headers;// 头部数据
    private ArrayList<ArrayList<HarvestAccountBookDateVoListInfo>> contents;// 内容数据
    private HarvestBillHomeAdapter adapter;

    private static final int REQUEST_TO_SEARCH_FOR_RESULT = 1;
    /**
     * When this starts non-empty from the intent, the search icon stays hidden, so the keyword
     * cannot be changed on this screen.
     */
    public String searchContent;// 采收账单全部历史搜索的数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harvest_bill_home);
        String stringDate = getIntent().getStringExtra("HarvestBillMonthDay");
        searchContent = getIntent().getStringExtra("HarvestBillAllSearch");

        setCustomTitle("采收账单");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        // With a keyword from the caller, only the back icon is shown and the right icon gets no
        // click listener. Otherwise the search icon is shown and wired to onClick.
        if (!TextUtils.isEmpty(searchContent)) {
            setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        } else {
            setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
            iv_actionbar_right.setImageResource(R.drawable.farm_technology_search);
            iv_actionbar_right.setOnClickListener(HarvestBillDayDetailActivity.this);
        }

        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        // The extra must be in yyyy-MM-dd form, because this is the only way monthDate gets set.
        monthDate = DateManager.string2DateByType(stringDate, "yyyy-MM-dd").getTime();

        initView();
        setListener();

        headerView = View.inflate(this, R.layout.header_harvest_bill_day_detail, null);
        // The header becomes a list header, so it takes AbsListView.LayoutParams; its height is
        // half the screen width.
        headerView.setLayoutParams(new AbsListView.LayoutParams(SCREENWIDE, SCREENWIDE / 2));// 设置头部大小，使其能跟随listview滚动
        if (headerView != null) {
            initHeaderView();
            lvPinnedHeaderListView.addHeaderView(headerView);
        }

        firstRefresh();// 第一次刷新
    }

    /**
     * Needs headerView to be inflated already; onCreate calls this only after inflating it.
     */
    private void initHeaderView() {
        tv_harvest_bill_day_detail_weight = (TextView) headerView.findViewById(R.id.tv_harvest_bill_day_detail_weight);
        tv_harvest_bill_day_detail_cost_sum = (TextView) headerView.findViewById(R.id.tv_harvest_bill_day_detail_cost_sum);
    }

    private void initView() {
        lvPinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.lvPinnedHeaderListView);
        ptr_header_list_view_frame = (PtrClassicFrameLayout) findViewById(R.id.ptr_header_list_view_frame);

        //Ptr配置
        ptr_header_list_view_frame.setResistance(1.7f);// 阻力
        ptr_header_list_view_frame.setRatioOfHeaderHeightToRefresh(1.2f);// 比率
        ptr_header_list_view_frame.setDurationToClose(200);// 回弹时间
        ptr_header_list_view_frame.setDurationToCloseHeader(1000);// 头部回弹时间
        ptr_header_list_view_frame.setPullToRefresh(false);// 释放时刷新
        ptr_header_list_view_frame.setKeepHeaderWhenRefresh(true);// 刷新时，保持头部
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");

        ptr_header_list_view_frame.setHeaderView(header);
        ptr_header_list_view_frame.addPtrUIHandler(header);

        // A pull triggers onRequest only when checkContentCanBePulledDown reports that the list is
        // scrolled to its top.
        ptr_header_list_view_frame.setPtrHandler(new PtrHandler() {
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRequest();
            }

            //判断内容是否可以下拉刷新
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        setListener();
    }

    private void firstRefresh() {
        // autoRefresh runs onRefreshBegin and therefore onRequest, so the first load shows the
        // refresh animation. It is posted with a 100 ms delay so it runs after onCreate has
        // returned.
        ptr_header_list_view_frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr_header_list_view_frame.autoRefresh();
            }
        }, 100);
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
    }

    private void refreshUI() {
        // The adapter is built once around the headers and contents lists. Later loads refill
        // those same lists and only notify it.
        if (adapter == null) {
            adapter = new HarvestBillHomeAdapter(HarvestBillDayDetailActivity.this, headers, contents, monthDate, imageLoader, new AnimateFirstDisplayListener());
            lvPinnedHeaderListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        ptr_header_list_view_frame.refreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back: {
                finish();
            }
            break;

            // Reached only when the search icon was wired in onCreate, that is, when the screen
            // opened without a keyword.
            case R.id.iv_actionbar_right: {
                toSearch();
            }
            break;

            default:
                break;
        }
    }

    /**
     * 跳转至搜索界面
     */
    private void toSearch() {
        Intent intent = new Intent(HarvestBillDayDetailActivity.this, HarvestBillSearchActivity.class);
        startActivityForResult(intent, REQUEST_TO_SEARCH_FOR_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TO_SEARCH_FOR_RESULT) {
            // Only a RESULT_OK reply replaces the keyword and reloads; a cancelled search keeps
            // the current one.
            if (resultCode == Activity.RESULT_OK) {
                searchContent = data.getStringExtra("search");
                onRequest();
            }
        }
    }

    /**
     * 网络请求
     */
    private void onRequest() {
        // An empty keyword is sent as null. Unlike the whole-bill screen, the totals in the reply
        // are shown as received and are not recomputed here.
        RequestUtils.rxUtils(RequestUtils.getApi(ShowSpacesApi.class).getDateHarvestBill(SharedPreferenceUtil.getBaseID(), monthDate, (TextUtils.isEmpty(searchContent)) ? (null) : (searchContent)))
                .subscribe(new BaseObserver<HarvestBillHomeBean>() {
                    @Override
                    public void handleSucceed(HarvestBillHomeBean s) {
                        // Cleared in place so the adapter keeps the same list objects. A reply
                        // with no data leaves both lists empty.
                        if (headers == null) {
                            headers = new ArrayList<HarvestBillHomeListInfo>();
                        } else {
                            headers.clear();
                        }

                        if (contents == null) {
                            contents = new ArrayList<ArrayList<HarvestAccountBookDateVoListInfo>>();
                        } else {
                            contents.clear();
                        }
                        if (s != null) {
                            if (s.getData() != null) {
                                if (s.getData().list != null && s.getData().list.size() > 0) {
                                    // 加入头部数据
                                    for (int i = 0; i < s.getData().list.size(); i++) {
                                        // A group that is null or has no items adds neither a
                                        // header nor a contents entry, so the two lists stay the
                                        // same length.
                                        if (s.getData().list.get(i) != null && s.getData().list.get(i).harvestAccountBookDateVoList != null && s.getData().list.get(i).harvestAccountBookDateVoList.size() > 0) {
                                            headers.add(s.getData().list.get(i));
                                            // 加入内容数据
                                            contents.add(s.getData().list.get(i).harvestAccountBookDateVoList);
                                        }
                                    }
                                }
                            }
                        }
                        // Totals are written only when the reply has data; otherwise the previous
                        // header text stays, while the list below is still refreshed.
                        if (s != null && s.getData() != null) {
                            setHeaderDataToView(s);
                        }
                        refreshUI();
                    }

                    @Override
                    public void handlerOther(HarvestBillHomeBean harvestBillHomeBean) {
                        // Both overridden failure paths close the refresh header after the base
                        // handling.
                        super.handlerOther(harvestBillHomeBean);
                        //控制刷新的状态
                        ptr_header_list_view_frame.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        //控制刷新的状态
                        ptr_header_list_view_frame.refreshComplete();
                    }
                });
    }


    private void setHeaderDataToView(HarvestBillHomeBean s) {
        // A null total shows as 0, otherwise as the two-decimal formatted value followed by the
        // unit.
        tv_harvest_bill_day_detail_cost_sum.setText((s.getData().costTotal == null ? 0 : NumberHelper.doubleFormatTwoNoZero(s.getData().costTotal)) + " 元");
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append((s.getData().weightTotal == null ? 0 : NumberHelper.doubleFormatTwoNoZero(s.getData().weightTotal)) + " 公斤");
        // Amounts in other units are appended only when positive, after " + " and with no unit of
        // their own.
        if (s.getData().otherUnitTotal != null && s.getData().otherUnitTotal > 0) {
            stringBuffer.append(" + " + NumberHelper.doubleFormatTwoNoZero(s.getData().otherUnitTotal));
        }
        tv_harvest_bill_day_detail_weight.setText(stringBuffer.toString());
    }
}
