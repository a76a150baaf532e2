/*
 * Lists the harvest records of one goods item and level for a given time, optionally filtered by
 * search text. onCreate binds the views and the pull-to-refresh frame and reads the search text,
 * the HarvestAccountBookDateVoListInfo and the time from the intent. It then starts an automatic
 * refresh that runs onRequest. A successful response replaces the contents of plantList, which the
 * adapter shares. Tapping a row clears its red-point flag, reports it as read when it has an id,
 * and opens HarvestBillDetailShowActivity with that record.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.NoData;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.acsmretrofit.ShowSpacesApi;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.HarvestBillPlantAdapter;
import com.evdeto.farming.bean.HarvestAccountBookDateVoListInfo;
import com.evdeto.farming.bean.HarvestBillDayDetailBean;
import com.evdeto.farming.bean.HarvestBillDayDetailInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.Serializable;
import java.util.ArrayList;

public class HarvestBillPlantListActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_harvest_bill_plant;
    //定义一个下拉刷新装载数据的主布局
    private PtrClassicFrameLayout ptr_header_list_view_harvest_bill_plant;
    /**
     * Search filter from the intent; a null or empty value is sent to the server as null.
     */
    private String searchContent;
    /**
     * Supplies goodsInfoId and level for every request, so the intent must carry it under
     * "HarvestGoodsInfo".
     */
    private HarvestAccountBookDateVoListInfo harvestGoodsInfo;
    /**
     * Rows shown by the adapter. The list is created on the first response, then cleared and
     * refilled so the adapter's reference stays current. Click positions index it directly,
     * because the list has no header view.
     */
    private ArrayList<HarvestBillDayDetailInfo> plantList;
    private HarvestBillPlantAdapter adapter;
    /**
     * Time sent with each request; it is -1 when the intent has no "HarvestExamineTime" extra.
     */
    private long examineTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harvest_bill_plant_list);
        initView();
        setCustomTitle("采收账单");
        setCustomActionBarButtonVisible(View.GONE,View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        searchContent = getIntent().getStringExtra("HarvestBillDayDetailSearch");
        harvestGoodsInfo = (HarvestAccountBookDateVoListInfo) getIntent().getSerializableExtra("HarvestGoodsInfo");
        examineTime = getIntent().getLongExtra("HarvestExamineTime",-1);
        firsrRefresh();
    }

    /**
     * 加载自动刷新
     */
    private void firsrRefresh() {
        // Posting defers autoRefresh by 100 ms until after onCreate has returned; the frame's
        // handler then calls onRequest.
        ptr_header_list_view_harvest_bill_plant.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr_header_list_view_harvest_bill_plant.autoRefresh();
            }
        },100);
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        lv_harvest_bill_plant = (ListView) findViewById(R.id.lv_harvest_bill_plant);
        ptr_header_list_view_harvest_bill_plant = (PtrClassicFrameLayout) findViewById(R.id.ptr_header_list_view_harvest_bill_plant);
        // Same pull settings as the home screen: resistance 1.7, threshold 1.2 times the header
        // height, and close durations of 200 ms and 1000 ms.
        ptr_header_list_view_harvest_bill_plant.setResistance(1.7f);
        ptr_header_list_view_harvest_bill_plant.setRatioOfHeaderHeightToRefresh(1.2f);
        ptr_header_list_view_harvest_bill_plant.setDurationToClose(200);
        ptr_header_list_view_harvest_bill_plant.setDurationToCloseHeader(1000);
        ptr_header_list_view_harvest_bill_plant.setPullToRefresh(false);// 是否能来回切换，是否支持释放后直接切换到刷新模式
        ptr_header_list_view_harvest_bill_plant.setKeepHeaderWhenRefresh(true);// 刷新头保持在屏幕
        final StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        ptr_header_list_view_harvest_bill_plant.setHeaderView(header);
        ptr_header_list_view_harvest_bill_plant.addPtrUIHandler(header); //事件的监听
        ptr_header_list_view_harvest_bill_plant. setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the list is scrolled to its top.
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
     * 设置事件的监听
     */
    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        lv_harvest_bill_plant.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is cleared locally and the row redrawn at once, whatever the outcome of
                // the read request.
                plantList.get(position).wetherShowRedPoint = false;
                adapter.notifyDataSetChanged();
                // Rows without productRecordTimesId skip the read request but still open the
                // detail screen.
                if(plantList.get(position).productRecordTimesId != null){
                    onRequestSetRead(plantList.get(position).productRecordTimesId); //发送请求设置为已读状态
                }
                Intent intent = new Intent(HarvestBillPlantListActivity.this,HarvestBillDetailShowActivity.class);
                // This key must match the one HarvestBillDetailShowActivity reads in onCreate.
                intent.putExtra("HarvestBillDetailInfoShow",(Serializable)plantList.get(position));
                startActivity(intent);
            }

        });
    }

    /**
     * 设置已读状态请求
     * @param productRecordTimesId
     */
    private void onRequestSetRead(Integer productRecordTimesId) {
        // The success body is empty, and other outcomes fall to BaseObserver's defaults; the red
        // point has already been cleared in the click handler.
        RequestUtils.rxUtils(RequestUtils.getApi(ShowSpacesApi.class).setHarvestBillReadType(productRecordTimesId))
                .subscribe(new BaseObserver<NoData>() {
                    @Override
                    public void handleSucceed(NoData noData) {

                    }
                });
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {
        // The adapter is created once with plantList; later refreshes only notify it.
        if(adapter == null){
            adapter = new HarvestBillPlantAdapter(this,plantList,imageLoader,new AnimateFirstDisplayListener());
            lv_harvest_bill_plant.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        //控制刷新的状态
        ptr_header_list_view_harvest_bill_plant.refreshComplete();
    }


    /**
     * 请求网络的方法
     */
    private void onRequest(){
        // Sends the base ID, the time from the intent, the search text (empty becomes null), and
        // the goods id and level of harvestGoodsInfo.
        RequestUtils.rxUtils(RequestUtils.getApi(ShowSpacesApi.class).getPlantDetailHarvestBill(SharedPreferenceUtil.getBaseID(),examineTime,TextUtils.isEmpty(searchContent) ? null : searchContent,harvestGoodsInfo.goodsInfoId,harvestGoodsInfo.level))
                .subscribe(new BaseObserver<HarvestBillDayDetailBean>() {
                    @Override
                    public void handleSucceed(HarvestBillDayDetailBean harvestBillDayDetailBean) {
                        if(plantList == null) plantList = new ArrayList<HarvestBillDayDetailInfo>();
                        else plantList.clear();
                        // A null or empty data list leaves plantList empty, so the screen shows no
                        // rows after the refresh.
                        if(harvestBillDayDetailBean.data != null && harvestBillDayDetailBean.data.size() > 0){
                            plantList.addAll(harvestBillDayDetailBean.data);
                        }
                        refreshUI();
                    }

                    // On this path and in onError the indicator is closed after BaseObserver's
                    // handling, because refreshUI is not reached.
                    @Override
                    public void handlerOther(HarvestBillDayDetailBean harvestBillDayDetailBean) {
                        super.handlerOther(harvestBillDayDetailBean);
                        //控制刷新的状态
                        ptr_header_list_view_harvest_bill_plant.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        //控制刷新的状态
                        ptr_header_list_view_harvest_bill_plant.refreshComplete();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled here; it closes the screen.
        switch (v.getId()){
            case R.id.iv_actionbar_back:
                finish();
                break;
        }
    }
}
