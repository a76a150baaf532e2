/*
 * Shows a list of recorded videos and live broadcasts with a search box as the list header and a
 * pull-to-refresh frame around it. The list is first loaded by autoRefresh in initView, whose
 * refresh handler resets the page counter and calls initData. Pressing Enter in the search box
 * replaces the list with search results. Every response is funnelled through refreshList, which
 * copies the data into a second list that the adapter is bound to. A row tap opens either a video
 * player or a live broadcast screen, depending on the item's type flag.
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

public class CultivationTechniques extends BaseActivity implements AdapterView.OnItemClickListener {

    private View mHeadViewSearch;
    private EditText mEditActivityAliyunSearch;
    private PtrClassicFrameLayout mRotateHeaderListViewFrameAgricultual;
    private ListView mLvCultivationAgricultualAgricultual;
    private View footView;
    private ItemPlayShowInfoAdapter adapter;
    /**
     * Page index sent with every request; it resets to 0 on pull-to-refresh and advances only
     * after a non-empty load-more page.
     */
    private int pageNum = 0;
    private String pageSize = null;
    /**
     * Accumulated items; refreshList reassigns this to whatever list it is given.
     */
    private List<HomePageLiveVideoListInfo.DataBean> databean = new ArrayList<>();
    /**
     * The list the adapter is bound to; it is cleared and refilled rather than replaced, so the
     * adapter keeps seeing the same instance.
     */
    private List<HomePageLiveVideoListInfo.DataBean> databeanRefresh;
    /**
     * Set back to true after each successful load-more response.
     */
    private boolean loadMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cultivation_techniques);

        initToolBar();

        initView();

        initListener();
    }

    private void initListener() {

        setEditListener(mEditActivityAliyunSearch);

        mLvCultivationAgricultualAgricultual.setOnItemClickListener(this);

        // Only used to show a bottom-reached toast and to drop the footer, not to fetch further
        // pages.
        mLvCultivationAgricultualAgricultual.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The toast fires only when the last row is visible and its bottom edge lines
                    // up with the list's bottom, meaning the list has been scrolled fully to the
                    // end.
                    if (absListView.getLastVisiblePosition() == absListView.getCount() -1) {
                        View childView = absListView.getChildAt(absListView.getChildCount() - 1);
                        if (absListView.getBottom() == childView.getBottom()) {
                            Toast.makeText(CultivationTechniques.this, "已经到底啦", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the visible count is at least the total, everything fits on screen. The
                // load-more footer then serves no purpose and is removed.
                if (visibleItemCount >= totalItemCount) {
                    if (mLvCultivationAgricultualAgricultual.getFooterViewsCount() > 0) {
                        //如果已经加载完毕全部数据项，就没必要显示footview, 这里移除footView
                        mLvCultivationAgricultualAgricultual.removeFooterView(footView);
                    }
                }
            }
        });

    }

    private void setEditListener(final EditText mEditActivityAliyunSearch) {

        mEditActivityAliyunSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key events arrive for both down and up, so matching only ACTION_UP runs one
                // search per Enter press.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    String str = mEditActivityAliyunSearch.getText().toString().trim();
                    requestSearch(str);
                }
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // key normally.
                return false;
            }
        });

    }

    private void requestSearch(String str) {

        // Clearing first makes the search replace the current list rather than append to it.
        if (databean != null) {
            databean.clear();
        }

        // The search reuses the current pageNum, so after a load-more it asks for that later page
        // rather than the first.
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getHomePageListInfoSearch("1", String.valueOf(pageNum),
                pageSize, str)).subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
            @Override
            public void handleSucceed(HomePageLiveVideoListInfo homePageLiveVideoListInfo) {
                mRotateHeaderListViewFrameAgricultual.refreshComplete();
                // An empty result still calls refreshList with the just-cleared list, so the
                // screen shows no rows instead of the previous results.
                if (homePageLiveVideoListInfo == null || homePageLiveVideoListInfo.getData().isEmpty()) {

                    refreshList(databean);
                } else {

                    List<HomePageLiveVideoListInfo.DataBean> data = homePageLiveVideoListInfo.getData();
                    for (HomePageLiveVideoListInfo.DataBean dataBean : data) {

                        databean.add(dataBean);

                    }
                    refreshList(databean);
                    System.out.println("search suc");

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
     * Fetches the page at pageNum and appends it to databean; empty responses leave the list and
     * pageNum untouched.
     */
    private void loadMoreListItem() {
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class)
                .getHotListInfo("1", String.valueOf(pageNum), String.valueOf(pageSize)))
                .subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {

                    @Override
                    public void handleSucceed(HomePageLiveVideoListInfo homePageLiveVideoListInfo) {

                        if (homePageLiveVideoListInfo == null || homePageLiveVideoListInfo.getData().isEmpty()) {

                        }else {

                            List<HomePageLiveVideoListInfo.DataBean> data = homePageLiveVideoListInfo.getData();
                            for (HomePageLiveVideoListInfo.DataBean dataBean : data) {
                                databean.add(dataBean);

                            }
                            // Incremented only here, so a page index advances just when data
                            // actually came back.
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
     * Loads the page at pageNum into databean; it is called from onRefreshBegin, which has already
     * cleared the list and zeroed the page index.
     */
    private void initData() {

        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getHotListInfo("1", String.valueOf(pageNum),
                pageSize)).subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {

            @Override
            public void handleSucceed(HomePageLiveVideoListInfo homePageLiveVideoListInfo) {

                // The non-empty path does not call refreshComplete itself because refreshList does
                // it after updating the adapter.
                if (homePageLiveVideoListInfo == null || homePageLiveVideoListInfo.getData().isEmpty()) {
                    mRotateHeaderListViewFrameAgricultual.refreshComplete();
                }else {

                    List<HomePageLiveVideoListInfo.DataBean> data = homePageLiveVideoListInfo.getData();
                    for (HomePageLiveVideoListInfo.DataBean dataBean : data) {
                        databean.add(dataBean);

                    }
                    refreshList(databean);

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
     * Every load path ends here: the adapter is created once on the first call and afterwards only
     * notified, because it holds databeanRefresh by reference.
     */
    private void refreshList(List<HomePageLiveVideoListInfo.DataBean> data) {
        if (databeanRefresh == null) {
            databeanRefresh = new ArrayList<>();
        }else {
            databeanRefresh.clear();
        }
        // When data is databean itself, as in every call here, this assignment leaves the field
        // unchanged.
        this.databean = data;
        databeanRefresh.addAll(data);
        if (adapter == null) {
            adapter = new ItemPlayShowInfoAdapter(CultivationTechniques.this, databeanRefresh);
            mLvCultivationAgricultualAgricultual.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }

        mRotateHeaderListViewFrameAgricultual.refreshComplete();
    }

    private void initView() {
        // The search box lives in a list header, so it scrolls with the rows and takes adapter
        // position 0.
        mHeadViewSearch = LayoutInflater.from(this).inflate(R.layout.item_activity_aliyun_zb_search, null);

        mEditActivityAliyunSearch = mHeadViewSearch.findViewById(R.id.edit_activity_aliyun_search);
        Drawable leftDrawable = getResources().getDrawable(R.mipmap.search_gray_icon);
        // setCompoundDrawables uses the drawable's own bounds, so these fixed bounds set the
        // icon's size and left inset.
        leftDrawable.setBounds(25, 0, 60, 40);
        mEditActivityAliyunSearch.setCompoundDrawables(leftDrawable, null, null, null);

        mRotateHeaderListViewFrameAgricultual = findViewById(R.id.rotate_header_list_view_frame_agricultual);
        mLvCultivationAgricultualAgricultual = findViewById(R.id.lv_cultivation_agricultual);

        footView = View.inflate(this, R.layout.main_listview_loadmore_footer, null);

        // Because of this header, every row index the ListView reports is one higher than the
        // adapter's index.
        mLvCultivationAgricultualAgricultual.addHeaderView(mHeadViewSearch, null, true);
        mLvCultivationAgricultualAgricultual.setHeaderDividersEnabled(false); // 分隔线

        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, SizeUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        mRotateHeaderListViewFrameAgricultual.addPtrUIHandler(header);
        mRotateHeaderListViewFrameAgricultual.setHeaderView(header);
        mRotateHeaderListViewFrameAgricultual.addPtrUIHandler(header);

        // Resistance slows the pull, and a ratio of 1.2 means the header must be pulled 1.2 times
        // its height before a refresh triggers.
        mRotateHeaderListViewFrameAgricultual.setResistance(1.7f);
        mRotateHeaderListViewFrameAgricultual.setRatioOfHeaderHeightToRefresh(1.2f);
        mRotateHeaderListViewFrameAgricultual.setDurationToClose(200);
        mRotateHeaderListViewFrameAgricultual.setDurationToCloseHeader(1000);
        // With false, the refresh starts when the finger is released past the threshold, not while
        // still pulling.
        mRotateHeaderListViewFrameAgricultual.setPullToRefresh(false);
        // keep header when refresh
        mRotateHeaderListViewFrameAgricultual.setKeepHeaderWhenRefresh(true);

        mRotateHeaderListViewFrameAgricultual.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Resetting the page index and clearing the list before initData makes a
                // pull-to-refresh start again from page 0.
                pageNum = 0;
                databean.clear();
                initData();
            }
        });

        // The guard stops a second footer from being added; the footer is not selectable, so taps
        // on it produce no item click.
        if (mLvCultivationAgricultualAgricultual.getFooterViewsCount() == 0) {
            mLvCultivationAgricultualAgricultual.addFooterView(footView, null, false);
        }
        // Triggers onRefreshBegin programmatically, which performs the first data load.
        mRotateHeaderListViewFrameAgricultual.autoRefresh();

    }

    /**
     * Shows only the back icon in the action bar, and the icon closes the screen.
     */
    private void initToolBar() {

        setCustomTitle("栽培技术");
        setCustomActionBarButtonVisible(View.GONE,View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);

        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the search header, so taps there, or before any data has arrived, are
        // ignored.
        if (position < 1 || adapter == null) {
            return;
        }
        // The header offset is removed here: a tap at list position 3 reads adapter item 2.
        HomePageLiveVideoListInfo.DataBean item = adapter.getItem(position - 1);

        HomePageLiveVideoListInfo.DataBean.LiveVideoBean liveVideo = item.getLiveVideo();
        HomePageLiveVideoListInfo.DataBean.AnchorBean anchor = item.getAnchor();
        // A flag of 1 opens the video player with the converted URL, 0 opens the live screen with
        // anchor details, and any other value does nothing.
        if (liveVideo.getVideoOrBroadcast() == 1){

            //判断是否是视频
            String playUrl = item.getLiveVideo().getPlayUrl();
            Intent intent = new Intent();
            String videoUrl = item.getLiveVideo().getVideoUrl();
            String videoName = item.getLiveVideo().getVideoName();
            String videoSynopsis = item.getLiveVideo().getVideoSynopsis();
            String liveVideoId = String.valueOf(item.getLiveVideo().getLiveVideoId());
            String videoCoverUrl = item.getLiveVideo().getVideoCoverUrl();
            String convertVideoUrl = item.getLiveVideo().getConvertVideoUrl();
            // Without a converted URL the video is treated as still processing, so a toast is
            // shown and no player starts.
            if (convertVideoUrl == null || convertVideoUrl.length() == 0) {
                Toast.makeText(this, "视频正在处理中...", Toast.LENGTH_SHORT).show();
                return;
            }else {
                int viewingTimes = item.getLiveVideo().getViewingTimes();

                intent.putExtra("url", convertVideoUrl);
                intent.putExtra("videoName", videoName);
                intent.putExtra("videoSynopsis", videoSynopsis);
                intent.putExtra("viewingTimes", viewingTimes);
                intent.putExtra("playUrl", playUrl);
                intent.putExtra("liveVideoId", liveVideoId);
                intent.putExtra("videoCoverUrl", videoCoverUrl);
                intent.setClass(this, JcVideoPlayerNormal.class);
                startActivity(intent);

            }


        }else if (liveVideo.getVideoOrBroadcast() == 0){
            //视频直播
            Intent intentListItem = new Intent(this, PlayShowActivity.class);
            intentListItem.putExtra("videoUrl", liveVideo.getPlayUrl());
            intentListItem.putExtra("nickname", anchor.getNickname());
            intentListItem.putExtra("liveBroadcastCategoryIds", liveVideo.getLiveBroadcastCategoryId());
            intentListItem.putExtra("videoSynopsis", anchor.getDirectSeedingNotice());
            intentListItem.putExtra("headPortraitUrl", anchor.getHeadPortraitUrl());
            intentListItem.putExtra("liveVideoId", liveVideo.getLiveVideoId());
            intentListItem.putExtra("title", anchor.getDirectSeedingRoom());
            intentListItem.putExtra("sharepic", liveVideo.getVideoCoverUrl());
            intentListItem.putExtra("whetherStartBroadcast", item.isWhetherStartBroadcast());
            // Picks the most specific category present: level 3 if non-null, else level 2, else
            // level 1, else a fixed fallback label.
            intentListItem.putExtra("typeNameLevel", item.getTypeNameLevel3() != null ? item.getTypeNameLevel3() :
                    (item.getTypeNameLevel2() != null ? item.getTypeNameLevel2() :
                            (item.getTypeNameLevel1() != null ? item.getTypeNameLevel1() : "其它作物")));

            startActivity(intentListItem);
        }


    }


}
