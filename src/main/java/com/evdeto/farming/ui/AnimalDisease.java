/*
 * Shows a paged, pull-to-refresh list of videos and broadcasts fetched with getHotListInfo, and
 * opens a player screen when an item is tapped. The pull-to-refresh handler starts each reload: it
 * resets the page counter, clears the shared list and calls initData. Scrolling to the exact
 * bottom calls loadMoreListItem, which appends the next page. Both paths append into the same
 * databean list and render it through refreshList. The loadMore flag and the refreshGeneration
 * counter keep load-more requests from overlapping, and keep a reload and an older load-more from
 * mixing their pages.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

/**
 * Title: AnimalDisease.java
 * Description:动物病害页面
 */
public class AnimalDisease extends BaseActivity implements AdapterView.OnItemClickListener{
    private PtrClassicFrameLayout mRotateHeaderListViewFrameAgricultual;
    private ListView mLvCultivationAgricultualAgricultual;
    private ItemPlayShowInfoAdapter adapter;
    private View footView;
    /**
     * Zero-based page index sent with the next request; it only advances after a non-empty page,
     * so with pageSize 20 the first load asks for page "0" and the next load-more asks for page
     * "1".
     */
    private int pageNum = 0;
    private int pageSize = 20;
    /**
     * Backing list handed to the adapter; both request paths append to it and a pull refresh
     * clears it in place, so the adapter sees every change through this one instance.
     */
    private List<HomePageLiveVideoListInfo.DataBean> databean = new ArrayList<>();
    /**
     * Gate for load-more: it is cleared before a request starts and set again on every outcome, so
     * at most one load-more request is in flight at a time.
     */
    private boolean loadMore = true;
    /**
     * Incremented on every pull refresh; a load-more remembers the value it started with, so it
     * can tell that a reload happened while it was waiting.
     */
    private int refreshGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animal_disease);
        initToolBar();
        initView();
        initListener();
    }

    private void initToolBar() {
        setCustomTitle("动物病害");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListener() {
        mLvCultivationAgricultualAgricultual.setOnItemClickListener(this);
        mLvCultivationAgricultualAgricultual.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only once scrolling has stopped, so a fling does not fire repeated
                // requests.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // The last adapter position, which includes the footer, must be visible, and
                    // its bottom must line up with the list's bottom edge, so a request starts
                    // only when the list is scrolled fully to the end.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        View lastChildView = view.getChildAt(view.getChildCount() - 1);
                        int lastChildBottom = lastChildView.getBottom();
                        int listBottom = view.getBottom();
                        if (lastChildBottom == listBottom && loadMore) {
                            loadMore = false;
                            loadMoreListItem();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When every row already fits on screen, the footer is removed; nothing can be
                // scrolled into view, so a loading footer would stay visible with no load-more to
                // follow.
                if (visibleItemCount >= totalItemCount) {
                    int footerViewsCount = mLvCultivationAgricultualAgricultual.getFooterViewsCount();
                    if (footerViewsCount > 0)
                        mLvCultivationAgricultualAgricultual.removeFooterView(footView);
                }
            }
        });
    }

    private void loadMoreListItem() {
        // Captures the reload counter. Example: a load-more starts at generation 0, the user pulls
        // to refresh, and the counter becomes 1. When the old page arrives, 0 != 1, so it is
        // dropped instead of being appended after the fresh first page.
        final int generation = refreshGeneration;
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class)
                .getHotListInfo("3", String.valueOf(pageNum), String.valueOf(pageSize)))
                .subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
                    @Override
                    public void handleSucceed(HomePageLiveVideoListInfo homePageLiveVideoListInfo) {
                        if (generation != refreshGeneration) {
                            loadMore = true;
                            return;
                        }
                        // An empty or null response leaves pageNum unchanged, so the next scroll
                        // to the bottom asks for the same page again.
                        if (homePageLiveVideoListInfo == null || homePageLiveVideoListInfo.getData().isEmpty()) {
                            loadMore = true;
                            return;
                        }
                        List<HomePageLiveVideoListInfo.DataBean> dataList = homePageLiveVideoListInfo.getData();
                        for (HomePageLiveVideoListInfo.DataBean dt : dataList
                                ) {
                            databean.add(dt);
                        }
                        // Advance only after the items are added, so the next request continues
                        // from the page that follows this one.
                        pageNum++;
                        refreshList(databean);
                        loadMore = true;
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        super.handleError(throwable);
                        loadMore = true;
                    }
                });
    }

    /**
     * First-page load triggered by the pull-to-refresh handler. Every outcome ends the refresh
     * animation: the early returns call refreshComplete directly, and the success path reaches it
     * through refreshList. This path does not change loadMore.
     */
    private void initData() {
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class)
                .getHotListInfo("3", String.valueOf(pageNum), String.valueOf(pageSize)))
                .subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
                    @Override
                    public void handleSucceed(HomePageLiveVideoListInfo homePageLiveVideoListInfo) {
                        if (homePageLiveVideoListInfo == null || homePageLiveVideoListInfo.getData().isEmpty()) {
                            mRotateHeaderListViewFrameAgricultual.refreshComplete();
                            return;
                        }
                        List<HomePageLiveVideoListInfo.DataBean> dataList = homePageLiveVideoListInfo.getData();
                        for (HomePageLiveVideoListInfo.DataBean dt : dataList
                                ) {
                            databean.add(dt);
                        }
                        pageNum++;
                        refreshList(databean);
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        super.handleError(throwable);
                        mRotateHeaderListViewFrameAgricultual.refreshComplete();
                    }
                });
    }

    /**
     * Creates and attaches the adapter on the first call only; after that it just notifies the
     * existing adapter. It always ends the header animation, which covers both the reload and the
     * load-more paths.
     */
    private void refreshList(List<HomePageLiveVideoListInfo.DataBean> beanList) {
        databean = beanList;
        if (adapter == null) {
            adapter = new ItemPlayShowInfoAdapter(this, beanList);
            mLvCultivationAgricultualAgricultual.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        mRotateHeaderListViewFrameAgricultual.refreshComplete();
    }

    private void initView() {
        mRotateHeaderListViewFrameAgricultual = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame_agricultual);
        mLvCultivationAgricultualAgricultual = (ListView) findViewById(R.id.lv_cultivation_agricultual);
        footView = View.inflate(AnimalDisease.this, R.layout.main_listview_loadmore_footer, null);
        // Pull header that draws the given text; the 15dp top padding is converted to pixels for
        // the current screen density.
        final StoreHouseHeader header1 = new StoreHouseHeader(this);
        header1.setPadding(0, SizeUtils.dp2px(this, 15), 0, 0);
        header1.setTextColor(Color.BLACK);
        header1.initWithString("Farming");

        mRotateHeaderListViewFrameAgricultual.addPtrUIHandler(header1);
        mRotateHeaderListViewFrameAgricultual.setHeaderView(header1);
        mRotateHeaderListViewFrameAgricultual.addPtrUIHandler(header1);
        mRotateHeaderListViewFrameAgricultual.setResistance(1.7f);
        mRotateHeaderListViewFrameAgricultual.setRatioOfHeaderHeightToRefresh(1.2f);
        mRotateHeaderListViewFrameAgricultual.setDurationToClose(200);
        mRotateHeaderListViewFrameAgricultual.setDurationToCloseHeader(1000);
        // With pull-to-refresh set to false, a refresh starts on release rather than as soon as
        // the pull reaches the threshold (1.2 times the header height).
        mRotateHeaderListViewFrameAgricultual.setPullToRefresh(false);
        mRotateHeaderListViewFrameAgricultual.setKeepHeaderWhenRefresh(true);
        mRotateHeaderListViewFrameAgricultual.setPtrHandler(new PtrHandler() {
            @Override   //这里的意思是listview如果滑动到顶部了就可以开始刷新
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                // Bumping the generation first makes any load-more still in flight discard its
                // result. The page counter and the list are then reset before the first page is
                // requested.
                refreshGeneration++;
                pageNum = 0;
                databean.clear();
                if (adapter != null) {
                    // Notifies the adapter right away so the list does not keep drawing rows whose
                    // data was just cleared.
                    adapter.notifyDataSetChanged();
                }
                initData();
            }
        });
        if (mLvCultivationAgricultualAgricultual.getFooterViewsCount() == 0) {
            // The footer is added as not selectable, so the list does not treat it as a clickable
            // item, and the count check keeps it from being added twice.
            mLvCultivationAgricultualAgricultual.addFooterView(footView, null, false);
        }
        // Called last, after the handler is set, so the automatic refresh runs onRefreshBegin and
        // performs the first load.
        mRotateHeaderListViewFrameAgricultual.autoRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomePageLiveVideoListInfo.DataBean data = adapter.getItem(position);
        // A value of 1 opens the recorded-video player and 0 opens the live broadcast screen; any
        // other value does nothing.
        if (data.getLiveVideo().getVideoOrBroadcast() == 1) {
            String playUrl = data.getLiveVideo().getPlayUrl();
            Intent itt = new Intent();
            String url = data.getLiveVideo().getVideoUrl();
            String videoName = data.getLiveVideo().getVideoName();
            String videoSynopsis = data.getLiveVideo().getVideoSynopsis();
            String liveVideoId = String.valueOf(data.getLiveVideo().getLiveVideoId());
            String videoImgUrl = data.getLiveVideo().getVideoCoverUrl();
            // The "url" extra holds the converted video URL; if it is empty, the item is not ready
            // to play, so only a toast is shown.
            url = data.getLiveVideo().getConvertVideoUrl();
            if (url == null || url.length() == 0) {
                Toast.makeText(AnimalDisease.this, "视频正在处理中...", Toast.LENGTH_SHORT).show();
                return;
            }
            int viewingTimes = data.getLiveVideo().getViewingTimes();
            itt.putExtra("url", url);
            itt.putExtra("videoName", videoName);
            itt.putExtra("videoSynopsis", videoSynopsis);
            itt.putExtra("viewingTimes", viewingTimes);
            itt.putExtra("playUrl", playUrl);
            itt.putExtra("liveVideoId", liveVideoId);
            itt.putExtra("videoCoverUrl", videoImgUrl);
            itt.setClass(AnimalDisease.this, JcVideoPlayerNormal.class);
            startActivity(itt);
        } else if (data.getLiveVideo().getVideoOrBroadcast() == 0) {
            Intent ditt = new Intent(AnimalDisease.this, PlayShowActivity.class);
            ditt.putExtra("videoUrl", data.getLiveVideo().getPlayUrl());
            ditt.putExtra("nickname", data.getAnchor().getNickname());
            ditt.putExtra("liveBroadcastCategoryIds", data.getLiveVideo().getLiveBroadcastCategoryId());
            ditt.putExtra("videoSynopsis", data.getAnchor().getDirectSeedingNotice());
            ditt.putExtra("headPortraitUrl", data.getAnchor().getHeadPortraitUrl());
            ditt.putExtra("liveVideoId", data.getLiveVideo().getLiveVideoId());
            ditt.putExtra("title", data.getAnchor().getDirectSeedingRoom());
            ditt.putExtra("sharepic", data.getLiveVideo().getVideoCoverUrl());
            startActivity(ditt);
        }
    }
}
