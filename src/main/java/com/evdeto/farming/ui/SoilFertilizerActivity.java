/*
 * Shows a searchable, pull-to-refresh list of recorded videos and live broadcasts, and opens the
 * matching player when a row is tapped. onCreate sets up the title bar and then builds the list,
 * with a search field as its header row and a load-more footer. It ends with autoRefresh, whose
 * onRefreshBegin resets paging and calls initData to fetch the first page. Pressing Enter in the
 * search field runs requestSearch, which replaces the accumulated results. Every fetch merges into
 * databean and goes through refreshList, which copies the items into databeanRefresh (the list the
 * adapter holds) and closes the refresh animation.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.acsmretrofit.UserApi;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ItemPlayShowInfoAdapter;
import com.evdeto.farming.bean.HomePageLiveVideoListInfo;
import com.evdeto.farming.util.SizeUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

public class SoilFertilizerActivity extends BaseActivity implements  AdapterView.OnItemClickListener{
    private EditText mEditActivityAliyunSearch;
    private View mHeadViewSearch;
    private PtrClassicFrameLayout mRotateHeaderListViewFrameAgricultual;
    private ListView mLvCultivationAgricultualAgricultual;
    /**
     * Page index sent to the server as a string. onRefreshBegin resets it to 0, and
     * loadMoreListItem increments it only after receiving a non-empty page.
     */
    private int pageNum = 0;
    private String pageSize = null;
    /**
     * Accumulates every item received from the server; searches and refreshes clear it before
     * fetching.
     */
    private List<HomePageLiveVideoListInfo.DataBean> databean = new ArrayList<>();
    /**
     * The list instance handed to the adapter. refreshList refills this same object instead of
     * replacing it, so notifyDataSetChanged keeps working on the adapter's reference.
     */
    private List<HomePageLiveVideoListInfo.DataBean> databeanRefresh;
    private ItemPlayShowInfoAdapter adapter;
    private View footView;
    private boolean loadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soil_fertilizer);
        initToolBar();
        initView();
        initListener();
    }

    /**
     * 初始化标题栏
     */
    private void initToolBar() {
        // Sets the title, hides both text buttons and shows only the left image, which acts as a
        // back button that finishes the activity.
        setCustomTitle("土壤肥料");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoilFertilizerActivity.this.finish();
            }
        });
    }

    private void initListener(){
        setEditListener(mEditActivityAliyunSearch);
        mLvCultivationAgricultualAgricultual.setOnItemClickListener(this);
        mLvCultivationAgricultualAgricultual.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops at the last adapter position. Comparing the last
                // child's bottom with the list's bottom shows the toast only when that row is
                // fully in view, not just partly visible.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    View v = view.getChildAt(view.getChildCount() - 1);
                    //滑到底部时提示
                    if (view.getBottom() == v.getBottom()) {
                        Toast.makeText(SoilFertilizerActivity.this, "已经到底啦", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Removes the footer when every row fits on screen. The footer is added only in
                // initView, so here it can only be removed.
                if (visibleItemCount >= totalItemCount){
                    if (mLvCultivationAgricultualAgricultual.getFooterViewsCount()>0) {
                        mLvCultivationAgricultualAgricultual.removeFooterView(footView);
                    }
                }
            }
        });
    }

    /**
     * 初始化搜索栏的按键监听
     */
    private void setEditListener(final EditText mEditActivityAliyunSearch){
        mEditActivityAliyunSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the ACTION_UP of Enter, so one key press starts one search rather
                // than two. Returning false lets the EditText still process the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                    String keyword = mEditActivityAliyunSearch.getText().toString().trim();
                    requestSearch(keyword);
                }
                return false;
            }
        });
    }

    /**
     * 请求搜索数据的方法
     */
    private void requestSearch(String keyword){
        // Clearing first makes a search replace the list instead of appending to earlier results.
        // The current pageNum is sent unchanged.
        if (databean != null)
            databean.clear();
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getHomePageListInfoSearch("5",String.valueOf(pageNum),pageSize,keyword)).subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
            @Override
            public void handleSucceed(HomePageLiveVideoListInfo bean) {
                mRotateHeaderListViewFrameAgricultual.refreshComplete();
                // A null or empty result still goes through refreshList with the cleared list, so
                // the display empties to match the search.
                if (bean != null && !bean.getData().isEmpty()){
                    for (HomePageLiveVideoListInfo.DataBean data:bean.getData()) {
                        databean.add(data);
                    }
                    refreshList(databean);
                    System.out.println("search suc");
                }else{
                    refreshList(databean);
                }
                mRotateHeaderListViewFrameAgricultual.refreshComplete();
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                mRotateHeaderListViewFrameAgricultual.refreshComplete();
            }
        });
    }



    /**
     * Appends the next page to databean. pageNum advances only when the page has items, so an
     * empty reply leaves the same page to be requested again.
     */
    private void loadMoreListItem() {
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getHotListInfo("5", String.valueOf(pageNum), String.valueOf(pageSize))).subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
            @Override
            public void handleSucceed(HomePageLiveVideoListInfo bean) {
                if (bean != null && !bean.getData().isEmpty()){
                    for (HomePageLiveVideoListInfo.DataBean data:bean.getData()) {
                        databean.add(data);
                    }
                    pageNum++;
                    refreshList(databean);
                }
                loadMore = true;
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
            }
        });
    }

    /**
     * Fetches page pageNum and appends it. On an empty reply or an error it only closes the
     * refresh animation; databeanRefresh is not refilled, so the rows already shown remain.
     */
    private void initData() {
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getHotListInfo("5", String.valueOf(pageNum), pageSize)).subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
            @Override
            public void handleSucceed(HomePageLiveVideoListInfo bean) {
                if (bean != null && !bean.getData().isEmpty()) {
                    for (HomePageLiveVideoListInfo.DataBean data : bean.getData()) {
                        databean.add(data);
                    }
                    refreshList(databean);
                }else{
                    mRotateHeaderListViewFrameAgricultual.refreshComplete();
                }
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                mRotateHeaderListViewFrameAgricultual.refreshComplete();
            }
        });
    }

    /**
     * Every caller passes databean itself, so the assignment keeps the same list. For example,
     * after 10 items and then a further page of 10, databeanRefresh is cleared and refilled with
     * all 20. The adapter is created and attached on the first call only; later calls just notify
     * it.
     */
    private void refreshList(List<HomePageLiveVideoListInfo.DataBean> bean){
        if (databeanRefresh == null){
            databeanRefresh = new ArrayList<>();
        }else
            databeanRefresh.clear();
        databean = bean;
        databeanRefresh.addAll(bean);
        if (adapter == null){
            adapter = new ItemPlayShowInfoAdapter(this,databeanRefresh);
            mLvCultivationAgricultualAgricultual.setAdapter(adapter);
        }else
            adapter.notifyDataSetChanged();
        mRotateHeaderListViewFrameAgricultual.refreshComplete();
    }

    /**
     * 初始化相关控件
     */
    private void initView() {
        mHeadViewSearch = LayoutInflater.from(this).inflate(R.layout.item_activity_aliyun_zb_search,null);
        mEditActivityAliyunSearch = (EditText) mHeadViewSearch.findViewById(R.id.edit_activity_aliyun_search);
        Drawable drawable = getResources().getDrawable(R.mipmap.search_gray_icon);
        // setBounds takes left, top, right, bottom in pixels, so the icon is drawn 35×40 px,
        // shifted 25 px in from the field's left edge.
        drawable.setBounds(25, 0, 60, 40);
        mEditActivityAliyunSearch.setCompoundDrawables(drawable,null,null,null);
        mRotateHeaderListViewFrameAgricultual = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame_agricultual);
        mLvCultivationAgricultualAgricultual = (ListView) findViewById(R.id.lv_cultivation_agricultual);
        footView = View.inflate(this,R.layout.main_listview_loadmore_footer,null);
        //添加搜索栏
        mLvCultivationAgricultualAgricultual.addHeaderView(mHeadViewSearch,null,true);
        mLvCultivationAgricultualAgricultual.setHeaderDividersEnabled(false);


        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0,SizeUtils.dp2px(this,15),0,0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        mRotateHeaderListViewFrameAgricultual.addPtrUIHandler(header);
        mRotateHeaderListViewFrameAgricultual.setHeaderView(header);
        mRotateHeaderListViewFrameAgricultual.addPtrUIHandler(header);

        mRotateHeaderListViewFrameAgricultual.setResistance(1.7f);
        mRotateHeaderListViewFrameAgricultual.setRatioOfHeaderHeightToRefresh(1.2f);
        mRotateHeaderListViewFrameAgricultual.setDurationToClose(200);
        mRotateHeaderListViewFrameAgricultual.setDurationToCloseHeader(1000);
        mRotateHeaderListViewFrameAgricultual.setPullToRefresh(false);
        mRotateHeaderListViewFrameAgricultual.setKeepHeaderWhenRefresh(true);

        mRotateHeaderListViewFrameAgricultual.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from page 0 with an empty list before fetching.
                pageNum = 0;
                databean.clear();

                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The footer is added as non-selectable, so tapping it does not trigger onItemClick.
        if (mLvCultivationAgricultualAgricultual.getFooterViewsCount() == 0){
            mLvCultivationAgricultualAgricultual.addFooterView(footView,null,false);
        }
        // Starts a refresh programmatically, which runs onRefreshBegin, so the first page loads
        // without a pull.
        mRotateHeaderListViewFrameAgricultual.autoRefresh();

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the search header row; list position 3, for example, maps to adapter item
        // 2.
        if (position < 1) {
            return;
        }
        HomePageLiveVideoListInfo.DataBean data = adapter.getItem(position-1);
        // A value of 1 opens the recorded-video player and 0 opens the live activity; any other
        // value does nothing.
        if (data.getLiveVideo().getVideoOrBroadcast() == 1){
            String playUrl = data.getLiveVideo().getPlayUrl();
            Intent video_play = new Intent();
            String url = data.getLiveVideo().getVideoUrl();
            String videoName = data.getLiveVideo().getVideoName();
            String videoSynopsis = data.getLiveVideo().getVideoSynopsis();
            String liveVideoId = String.valueOf(data.getLiveVideo().getLiveVideoId());
            String videoCoverUrl = data.getLiveVideo().getVideoCoverUrl();
            String convertvidoUrl = data.getLiveVideo().getConvertVideoUrl();
            // Without a converted video URL the player is not started and a toast is shown
            // instead. The "url" extra carries this converted URL, not the value of getVideoUrl.
            if (convertvidoUrl == null || convertvidoUrl.length() == 0){
                Toast.makeText(this, "视频正在处理中...", Toast.LENGTH_SHORT).show();
                return;
            }
            int viewingTimes = data.getLiveVideo().getViewingTimes();
            video_play.putExtra("url",convertvidoUrl);
            video_play.putExtra("videoName",videoName);
            video_play.putExtra("videoSynopsis",videoSynopsis);
            video_play.putExtra("viewingTimes",viewingTimes);
            video_play.putExtra("playUrl",playUrl);
            video_play.putExtra("liveVideoId",liveVideoId);
            video_play.putExtra("videoCoverUrl",videoCoverUrl);
            video_play.setClass(this,JcVideoPlayerNormal.class);
            startActivity(video_play);

        }else if (data.getLiveVideo().getVideoOrBroadcast()==0){
            Intent live = new Intent(this, PlayShowActivity.class);
            live.putExtra("videoUrl",data.getLiveVideo().getPlayUrl());
            live.putExtra("nickname",data.getAnchor().getNickname());
            live.putExtra("liveBroadcastCategoryIds",data.getLiveVideo().getLiveBroadcastCategoryId());
            live.putExtra("videoSynopsis",data.getAnchor().getDirectSeedingNotice());
            live.putExtra("headPortraitUrl",data.getAnchor().getHeadPortraitUrl());
            live.putExtra("liveVideoId",data.getLiveVideo().getLiveVideoId());
            live.putExtra("title",data.getAnchor().getDirectSeedingRoom());
            live.putExtra("sharepic",data.getLiveVideo().getVideoCoverUrl());
            live.putExtra("whetherStartBroadcast",data.isWhetherStartBroadcast());
            // Passes the most specific category name that is not null, checking level 3, then
            // level 2, then level 1, and falls back to a fixed label.
            String vlide = null;
            if (data.getTypeNameLevel3() != null){
                vlide = data.getTypeNameLevel3();
            }else if (data.getTypeNameLevel2() != null){
                vlide = data.getTypeNameLevel2();
            }else if (data.getTypeNameLevel1() != null){
                vlide = data.getTypeNameLevel1();
            }else vlide = "其它作物";
            live.putExtra("typeNameLevel",vlide);
            startActivity(live);
        }
    }
}
