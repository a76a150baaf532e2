/*
 * Shows harvest totals and a grouped list of harvest entries for the base ID stored in
 * SharedPreferenceUtil, requested with the current time. onCreate measures the screen, sets up the
 * pull-to-refresh frame and the list, adds a summary header sized from the screen width, and then
 * triggers an automatic refresh. Each refresh calls onRequest. Its success handler refills the
 * shared headers and contents lists in place, writes the totals into the header and passes the
 * data to the adapter through refreshUI. Each failure callback only closes the refresh indicator.
 * The right title button opens HarvestBillAllActivity.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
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
 * 采收账单首页
 */
public class HarvestBillHomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HarvestBillHomeActivity";
    /**
     * Gets the summary header view in onCreate and, on the first successful response, the adapter
     * built from headers and contents.
     */
    private PinnedHeaderListView lvPinnedHeaderListView;
    //定义一个下拉刷新装载数据的主布局
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Summary panel inflated in onCreate and added as the list's header view; its labels are bound
     * in initHeaderView and filled by setHeaderDataToView.
     */
    private View headerView;
    private TextView tv_harvest_bill_home_weight_sum,tv_harvest_bill_home_cost_sum,tv_harvest_bill_home_num;
    private LinearLayout ll_harvest_bill_home_container;
    /**
     * headers and contents are parallel: contents.get(i) holds the entries of group
     * headers.get(i). Both lists are created once and then cleared and refilled, so the adapter,
     * which holds these same references, sees new data after notifyDataSetChanged.
     */
    private ArrayList<HarvestBillHomeListInfo> headers;
    private ArrayList<ArrayList<HarvestAccountBookDateVoListInfo>> contents;
    private HarvestBillHomeAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harvest_bill_home);
        // Has to run before the header is sized below, because the layout params read SCREENWIDE.
        getScreenInfo();
        setCustomTitle("采收账单");
        setCustomActionBarButtonVisible(View.GONE,View.VISIBLE);
        setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
        setCustomButtonText(null,"全部账单");
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        initView();
        setListener();
        headerView = View.inflate(this,R.layout.header_harvest_bill_home,null);
        // The header spans the full screen width and is half as tall, e.g. a 1080 px wide screen
        // gives 1080 x 540.
        headerView.setLayoutParams(new AbsListView.LayoutParams(SCREENWIDE, SCREENWIDE/2));
        // The header is added here, before any adapter exists; refreshUI sets the adapter only
        // after the first successful response.
        lvPinnedHeaderListView.addHeaderView(headerView);
        if(headerView != null){
            initHeaderView();
        }
        firstRequest();
    }

    /**
    * 自动刷新
    * */
    private void firstRequest() {
        // Posting defers autoRefresh by 100 ms until after onCreate has returned; the frame's
        // handler then calls onRequest from onRefreshBegin.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        },100);
    }

    /**
     * 获取手机屏幕宽度
     */
    @Override
    public void getScreenInfo() {
        // Stores the default display's pixel width in the inherited SCREENWIDE field, which
        // onCreate uses to size the header.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREENWIDE = dm.widthPixels; //获取屏幕宽度
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        // The adapter is built on the first successful response only, stamped with the current
        // time. Later responses reuse it and only notify it, which works because headers and
        // contents keep the same list objects.
        if(adapter == null){
            adapter = new HarvestBillHomeAdapter(this,headers,contents,System.currentTimeMillis(),imageLoader,new AnimateFirstDisplayListener());
            lvPinnedHeaderListView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        //控制刷新的状态
        mPtrFrame.refreshComplete();
    }

    /**
     * 初始化头视图
     *
     */
    private void initHeaderView() {
        tv_harvest_bill_home_weight_sum = (TextView) headerView.findViewById(R.id.tv_harvest_bill_home_weight_sum);
        tv_harvest_bill_home_cost_sum = (TextView) headerView.findViewById(R.id.tv_harvest_bill_home_cost_sum);
        tv_harvest_bill_home_num = (TextView) headerView.findViewById(R.id.tv_harvest_bill_home_num);
        ll_harvest_bill_home_container = (LinearLayout) headerView.findViewById(R.id.ll_harvest_bill_home_container);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.btn_actionbar_right:
                startActivity(new Intent(this,HarvestBillAllActivity.class));
                break;
        }
    }

    //初始化界面控件
    private void initView() {
        lvPinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.lvPinnedHeaderListView);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_header_list_view_frame);
        // Pull settings: resistance 1.7, refresh once pulled 1.2 times the header height, 200 ms
        // to close the pull and 1000 ms to close the header.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);// 是否能来回切换，是否支持释放后直接切换到刷新模式
        mPtrFrame.setKeepHeaderWhenRefresh(true);// 刷新头保持在屏幕
        // A StoreHouseHeader drawing "Farming" in black, padded 15 dp from the top, serves as the
        // refresh header. It is also registered as a UI handler so that it follows the pull and
        // refresh state.
        final StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header); //事件的监听
        mPtrFrame. setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content can be pulled down, that is when the
                // list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRequest();
            }
        });
        setListener();
    }

    /**
     * 刷新界面请求
     */
    private void onRequest() {
        // Requests the bill for the stored base ID and the current time, with null as the third
        // argument.
        RequestUtils.rxUtils(RequestUtils.getApi(ShowSpacesApi.class).getTodayHarvestBill(SharedPreferenceUtil.getBaseID(),System.currentTimeMillis(),null))
                .subscribe(new BaseObserver<HarvestBillHomeBean>() {
                    @Override
                    public void handleSucceed(HarvestBillHomeBean harvestBillHomeBean) {
                        // Old data is dropped first, so a null or empty response leaves both lists
                        // empty and the list shows no groups.
                        if(headers == null) headers = new ArrayList<>();
                        else headers.clear();
                        if(contents == null) contents = new ArrayList<>();
                        else contents.clear();
                        // The null checks run down the chain bean, data, list; a gap anywhere
                        // skips the filling, but the header totals below are still attempted.
                        if(harvestBillHomeBean != null && harvestBillHomeBean.getData() != null && harvestBillHomeBean.getData().list != null && harvestBillHomeBean.getData().list.size() > 0){
                            for(int i = 0; i < harvestBillHomeBean.getData().list.size(); i++){
                                // Only groups with a non-empty sub-list are added, as header and
                                // contents entry together, so the two lists stay the same length.
                                if(harvestBillHomeBean.getData().list.get(i) != null && harvestBillHomeBean.getData().list.get(i).harvestAccountBookDateVoList != null && harvestBillHomeBean.getData().list.get(i).harvestAccountBookDateVoList.size() > 0){
                                    headers.add(harvestBillHomeBean.getData().list.get(i));
                                    contents.add(harvestBillHomeBean.getData().list.get(i).harvestAccountBookDateVoList);
                                }
                            }
                        }
                        // The totals are written before refreshUI, which also ends the refresh
                        // indicator.
                        setHeaderDataToView(harvestBillHomeBean);
                        refreshUI();
                    }


                    @Override
                    public void handlerFail() {
                        // Each failure path closes the refresh indicator itself, because refreshUI
                        // is reached only on success, and then defers to BaseObserver's handling.
                        mPtrFrame.refreshComplete();
                        super.handlerFail();
                    }

                    @Override
                    public void handlerOther(HarvestBillHomeBean harvestBillHomeBean) {
                        mPtrFrame.refreshComplete();
                        super.handlerOther(harvestBillHomeBean);
                    }

                    @Override
                    public void handlerNotResource() {
                        mPtrFrame.refreshComplete();
                        super.handlerNotResource();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mPtrFrame.refreshComplete();
                        super.onError(e);
                    }
                });
    }

    /**
     * 设置数据到view
     * @param harvestBillHomeBean
     */
    private void setHeaderDataToView(HarvestBillHomeBean harvestBillHomeBean) {
        // A null bean or null data leaves the previous totals on screen.
        if(harvestBillHomeBean == null || harvestBillHomeBean.getData() == null) return;
        // A null cost shows "0 元"; otherwise NumberHelper.doubleFormatTwoNoZero formats the number
        // and " 元" is appended.
        tv_harvest_bill_home_cost_sum.setText(harvestBillHomeBean.getData().costTotal == null ? "0 元" : NumberHelper.doubleFormatTwoNoZero(harvestBillHomeBean.getData().costTotal) + " 元");
        tv_harvest_bill_home_num.setText((harvestBillHomeBean.getData().harvestTimesTotal == null ? "0" : harvestBillHomeBean.getData().harvestTimesTotal) + "");
        StringBuilder sb = new StringBuilder();
        sb.append(harvestBillHomeBean.getData().weightTotal == null ? "0 公斤" :  NumberHelper.doubleFormatTwoNoZero(harvestBillHomeBean.getData().weightTotal) + " 公斤");
        // The other-unit total is appended only when it is positive, giving "<weight> 公斤 +
        // <other>" with no unit after the second number; null, zero or negative values leave just
        // the weight part.
        if(harvestBillHomeBean.getData().otherUnitTotal != null && harvestBillHomeBean.getData().otherUnitTotal > 0){
            sb.append(" + ");
            sb.append(NumberHelper.doubleFormatTwoNoZero(harvestBillHomeBean.getData().otherUnitTotal));
        }
        tv_harvest_bill_home_weight_sum.setText(sb.toString());
    }

}
