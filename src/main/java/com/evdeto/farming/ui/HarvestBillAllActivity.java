/*
 * Shows a farm base's harvest bill for either a whole year or one chosen month, as a pinned-header
 * list with a header card of weight and cost totals. A pull-to-refresh frame drives every load:
 * its refresh callback calls onRequest, which asks the bill API for the base ID, the time in
 * currentTime and an optional search keyword. The reply is split into the parallel headers and
 * contents lists. refreshUI then binds them to the adapter and closes the refresh header. The date
 * picker and the search screen both change the query state and then call onRequest again.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.acsmretrofit.ShowSpacesApi;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.HarvestBillAllAdapter;
import com.evdeto.farming.bean.HarvestBillAllBean;
import com.evdeto.farming.bean.HarvestBillAllListInfo;
import com.evdeto.farming.bean.HarvestBillAllTimeInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.HarvestBillDatePickerDialog;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 全部账单
 *
 */
public class HarvestBillAllActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HarvestBillAllActivity";

    /**
     * 当前年
     */
    private int currentYear;

    /**
     * 当前月
     */
    private int currentMonth;

    /**
     * Millisecond instant sent as the query time. firstRefresh resets it to now, and the date
     * picker moves it to 00:01 on the first day of the chosen month, or of January in whole-year
     * mode. In month mode it is also formatted as yyyy-MM to pick out the matching group.
     */
    private long currentTime = System.currentTimeMillis();

    private PinnedHeaderListView lvPinnedHeaderListView;

    private PtrClassicFrameLayout ptr_header_list_view_harvest_bill_all;
    private View headerView;

    private TextView tv_harvest_bill_all_select_time;
    private TextView tv_harvest_bill_all_weight;
    private TextView tv_harvest_bill_all_cost_sum;
    private LinearLayout ll_harvest_bill_all_container;

    /**
     * headers and contents are parallel lists: contents at index i holds the items listed under
     * headers at index i, so both lists are always filled together.
     */
    private ArrayList<HarvestBillAllListInfo> headers;// 头部数据
    private ArrayList<ArrayList<HarvestBillAllTimeInfo>> contents;// 内容数据
    private HarvestBillAllAdapter adapter;

    /**
     * Request code that onActivityResult checks to recognise the search screen's reply.
     */
    private static final int REQUEST_TO_SEARCH = 1;
    /**
     * Keyword returned by the search screen; onRequest sends null instead when it is null or
     * empty.
     */
    public String searchContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harvest_bill_all);
        setCustomTitle("全部账单");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);// 返回，搜索
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_right.setImageResource(R.drawable.farm_technology_search);

        initView();
        headerView = View.inflate(this, R.layout.header_harvest_bill_all, null);
        // The header becomes a list header, so it takes AbsListView.LayoutParams; its height is
        // half the screen width.
        headerView.setLayoutParams(new AbsListView.LayoutParams(SCREENWIDE, SCREENWIDE / 2));// 设置头部大小，使其能跟随listview滚动
        if (headerView != null) {
            initHeaderView();
            lvPinnedHeaderListView.addHeaderView(headerView);
        }
        setListener();
        firstRefresh();// 第一次刷新
    }

    /**
     * Month 13 is the whole-year value, the same one the date picker reports as "13", so the first
     * load covers the current year.
     */
    private void firstRefresh() {
        currentTime = System.currentTimeMillis();
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        currentMonth = 13;
        // autoRefresh runs the PtrHandler's onRefreshBegin, which calls onRequest, so the first
        // load shows the refresh animation. It is posted with a 100 ms delay so it runs after
        // onCreate has returned.
        ptr_header_list_view_harvest_bill_all.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr_header_list_view_harvest_bill_all.autoRefresh();
            }
        }, 100);
    }

    /**
     * The adapter is built once from the headers and contents lists. Later loads refill those same
     * list objects and only notify the adapter, which is why onRequest clears the lists instead of
     * replacing them.
     */
    private void refreshUI() {
        if (adapter == null) {
            adapter = new HarvestBillAllAdapter(HarvestBillAllActivity.this, headers, contents, imageLoader, new AnimateFirstDisplayListener());
            lvPinnedHeaderListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        ptr_header_list_view_harvest_bill_all.refreshComplete();
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
        tv_harvest_bill_all_select_time.setOnClickListener(this);
    }

    /**
     * Needs headerView to be inflated already; onCreate calls this only after inflating it.
     */
    private void initHeaderView() {
        tv_harvest_bill_all_select_time = (TextView) headerView.findViewById(R.id.tv_harvest_bill_all_select_time);
        tv_harvest_bill_all_weight = (TextView) headerView.findViewById(R.id.tv_harvest_bill_all_weight);
        tv_harvest_bill_all_cost_sum = (TextView) headerView.findViewById(R.id.tv_harvest_bill_all_cost_sum);
        ll_harvest_bill_all_container = (LinearLayout) headerView.findViewById(R.id.ll_harvest_bill_all_container);

        tv_harvest_bill_all_select_time.setOnClickListener(this);
        tv_harvest_bill_all_weight.setOnClickListener(this);
        tv_harvest_bill_all_cost_sum.setOnClickListener(this);
        ll_harvest_bill_all_container.setOnClickListener(this);
    }


    private void initView() {
        lvPinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.lvPinnedHeaderListView);
        ptr_header_list_view_harvest_bill_all = (PtrClassicFrameLayout) findViewById(R.id.ptr_header_list_view_harvest_bill_all);
        //Ptr配置
        ptr_header_list_view_harvest_bill_all.setResistance(1.7f);// 阻力
        ptr_header_list_view_harvest_bill_all.setRatioOfHeaderHeightToRefresh(1.2f);// 比率
        ptr_header_list_view_harvest_bill_all.setDurationToClose(200);// 回弹时间
        ptr_header_list_view_harvest_bill_all.setDurationToCloseHeader(1000);// 头部回弹时间
        ptr_header_list_view_harvest_bill_all.setPullToRefresh(false);// 释放时刷新
        ptr_header_list_view_harvest_bill_all.setKeepHeaderWhenRefresh(true);// 刷新时，保持头部
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");

        ptr_header_list_view_harvest_bill_all.setHeaderView(header);
        ptr_header_list_view_harvest_bill_all.addPtrUIHandler(header);

        // A refresh starts only when checkContentCanBePulledDown reports that the list is scrolled
        // to its top.
        ptr_header_list_view_harvest_bill_all.setPtrHandler(new PtrHandler() {
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRequest();
            }

            //判断内容是否可以下拉刷新
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back: {
                finish();
            }
            break;

            case R.id.iv_actionbar_right: {
                toSearch();
            }
            break;

            case R.id.tv_harvest_bill_all_select_time: {
                final HarvestBillDatePickerDialog dialog = new HarvestBillDatePickerDialog(HarvestBillAllActivity.this);
                // The dialog opens on the year and month currently in use, which may be 13 for the
                // whole year.
                dialog.setDialogMode(1);
                dialog.setDate(currentYear, currentMonth);
                dialog.show();

                dialog.setDatePickListener(new HarvestBillDatePickerDialog.OnDatePickListener() {
                    @Override
                    public void onClick(String year, String month) {
                        currentYear = Integer.parseInt(year);
                        currentMonth = Integer.parseInt(month);

                        StringBuffer monthBuffer = new StringBuffer();
                        // Builds the label, for example year Y with month "12" gives "Y 十二月", and
                        // month "13" gives "Y 全年".
                        if (TextUtils.equals("13", month)) {
                            monthBuffer.append(" ").append("全年");
                        } else {
                            monthBuffer.append(" ").append(toChinese(month)).append("月");
                        }
                        tv_harvest_bill_all_select_time.setText(year + monthBuffer.toString());
                        // Builds the query start, for example month 3 gives "Y-3-1 00:01" and
                        // whole-year mode gives "Y-1-1 00:01".
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(currentYear).append("-");
                        if (currentMonth == 13) {
                            stringBuffer.append("1");
                        } else {
                            stringBuffer.append(currentMonth);
                        }
                        stringBuffer.append("-1").append(" ").append("00:01");
                        String selectDate = stringBuffer.toString();
                        currentTime = DateManager.string2DateByType(selectDate, "yyyy-MM-dd HH:mm").getTime();
                        // Reloads directly, without the pull-to-refresh animation.
                        onRequest();
                    }
                });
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
        Intent intent = new Intent(HarvestBillAllActivity.this, HarvestBillSearchActivity.class);
        startActivityForResult(intent, REQUEST_TO_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply replaces the keyword and reloads; a cancelled search keeps the
        // previous keyword and data.
        if (requestCode == REQUEST_TO_SEARCH) {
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
        RequestUtils.rxUtils(RequestUtils.getApi(ShowSpacesApi.class).getYearHarvestBill(SharedPreferenceUtil.getBaseID(), currentTime, (TextUtils.isEmpty(searchContent)) ? (null) : (searchContent)))
                .subscribe(new BaseObserver<HarvestBillAllBean>() {
                    @Override
                    public void handleSucceed(HarvestBillAllBean s) {
                        // Cleared in place so the adapter keeps seeing the same list objects. When
                        // the reply has no data, both lists stay empty and the list shows nothing.
                        if (headers == null) {
                            headers = new ArrayList<HarvestBillAllListInfo>();
                        } else {
                            headers.clear();
                        }

                        if (contents == null) {
                            contents = new ArrayList<ArrayList<HarvestBillAllTimeInfo>>();
                        } else {
                            contents.clear();
                        }
                        if (s != null) {
                            if (s.getData() != null) {
                                if (s.getData().list != null && s.getData().list.size() > 0) {
                                    // Whole-year mode keeps every group that has items. A group
                                    // that is null or has no items adds neither a header nor a
                                    // contents entry, so the two lists stay the same length.
                                    if (currentMonth == 13) {
                                        // 加入头部数据
                                        for (int i = 0; i < s.getData().list.size(); i++) {
                                            if (s.getData().list.get(i) != null && s.getData().list.get(i).harvestAccountBookYearVoList != null && s.getData().list.get(i).harvestAccountBookYearVoList.size() > 0) {
                                                headers.add(s.getData().list.get(i));
                                                // 加入内容数据
                                                contents.add(s.getData().list.get(i).harvestAccountBookYearVoList);
                                            }
                                        }
                                    } else {
                                        // Month mode keeps only the group for the selected month
                                        // and totals that group's items itself.
                                        Double weightSum = 0.0;// 总公斤数
                                        Double costSum = 0.0;// 总费用
                                        for (int i = 0; i < s.getData().list.size(); i++) {
                                            // A group matches when the yyyy-MM text of currentTime
                                            // contains its yearMonth. For example, with month 3
                                            // selected the text is "Y-03", so a group whose
                                            // yearMonth is "Y-03" matches. This is a substring
                                            // test, not an equality test.
                                            if (s.getData().list.get(i) != null && s.getData().list.get(i).yearMonth != null && DateManager.date2String(new Date(currentTime), "yyyy-MM").contains(s.getData().list.get(i).yearMonth)) {
                                                if (s.getData().list.get(i) != null && s.getData().list.get(i).harvestAccountBookYearVoList != null && s.getData().list.get(i).harvestAccountBookYearVoList.size() > 0) {
                                                    // 加入头部数据
                                                    headers.add(s.getData().list.get(i));
                                                    // 加入内容数据
                                                    contents.add(s.getData().list.get(i).harvestAccountBookYearVoList);

                                                    // 筛选出一个月内的总费用和总公斤数
                                                    HarvestBillAllTimeInfo item = null;
                                                    // A null cost or weight counts as 0. For example,
                                                    // costs 10.5, null and 4 sum to 14.5.
                                                    for (int j = 0; j < s.getData().list.get(i).harvestAccountBookYearVoList.size(); j++) {
                                                        item = s.getData().list.get(i).harvestAccountBookYearVoList.get(j);
                                                        // 计算每日总费用
                                                        costSum += (item.cost == null ? 0 : item.cost);
                                                        // 计算每日总公斤数
                                                        weightSum += (item.weight == null ? 0 : item.weight);
                                                    }
                                                }
                                            }
                                        }
                                        // Replaces the totals in the reply with these sums before
                                        // they are displayed. otherUnitTotal is set to 0, so month
                                        // mode never shows the "+" extra-unit part.
                                        s.getData().weightTotal = weightSum;
                                        s.getData().costTotal = costSum;
                                        s.getData().otherUnitTotal = Double.valueOf(0);
                                    }
                                }
                            }
                        }
                        // The header card is updated only when the reply has data; otherwise it
                        // keeps the previous totals. The list is still refreshed below.
                        if (s != null && s.getData() != null) {
                            setHeaderDataToView(s);
                        }
                        refreshUI();
                    }

                    @Override
                    public void handlerFail() {
                        // Each failure path closes the refresh header before the base handling
                        // runs, so the pull-down animation does not stay open.
                        ptr_header_list_view_harvest_bill_all.refreshComplete();
                        super.handlerFail();
                    }

                    @Override
                    public void handlerOther(HarvestBillAllBean baseBean) {
                        ptr_header_list_view_harvest_bill_all.refreshComplete();
                        super.handlerOther(baseBean);
                    }

                    @Override
                    public void handlerNotResource() {
                        ptr_header_list_view_harvest_bill_all.refreshComplete();
                        super.handlerNotResource();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ptr_header_list_view_harvest_bill_all.refreshComplete();
                        super.onError(e);
                    }
                });
    }

    private void setHeaderDataToView(HarvestBillAllBean s) {
        // A null total shows as 0, otherwise as the two-decimal formatted value. For example,
        // costTotal 12.5 shows "12.5 元" if the helper drops trailing zeros.
        tv_harvest_bill_all_cost_sum.setText((s.getData().costTotal == null ? 0 : NumberHelper.doubleFormatTwoNoZero(s.getData().costTotal)) + " 元");
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append((s.getData().weightTotal == null ? 0 : NumberHelper.doubleFormatTwoNoZero(s.getData().weightTotal)) + " 公斤");
        // Amounts in other units are appended only when positive, after " + " and with no unit of
        // their own.
        if (s.getData().otherUnitTotal != null && s.getData().otherUnitTotal > 0) {
            stringBuffer.append(" + " + NumberHelper.doubleFormatTwoNoZero(s.getData().otherUnitTotal));
        }
        tv_harvest_bill_all_weight.setText(stringBuffer.toString());
    }

    // 阿拉伯数字转汉字
    private String toChinese(String str) {
        // A non-final nonzero digit emits only its place unit and not the digit itself, a final
        // nonzero digit emits its numeral, and zeros emit nothing. Tracing "12": n is 2, so i=0
        // adds units[0] "十" and i=1 adds digits[2] "二", giving "十二". "10" gives "十" and "7" gives
        // "七", which covers months 1 to 12.
        String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] units = {"十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String result = "";
        int n = str.length();
        for (int i = 0; i < n; i++) {
            int num = str.charAt(i) - '0';
            if (i != n - 1 && num != 0) {
                result += units[n - 2 - i];
            } else if (num > 0) {
                result += digits[num];
            }
            System.out.println("  " + result);
        }
        return result;
    }


}
