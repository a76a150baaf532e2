/*
 * Shows a pull-to-refresh list of live broadcasts and recorded videos fetched from UserApi, with a
 * search box placed as the list's first row. onCreate builds the views, and autoRefresh then fires
 * the pull handler, which resets paging and calls initData. Each network result is appended to
 * databean and passed through refreshList, which copies it into databeanRefresh, the list the
 * adapter holds, and ends the refresh header. Pressing Enter in the search box clears the rows and
 * loads matching results instead. Tapping a row opens either a video player or a live room,
 * depending on the row's videoOrBroadcast value.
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

/**
 * Every request passes the fixed argument "6" together with pageNum and pageSize, so these fields
 * are shared by the initial load, search and load-more paths.
 */
public class Other extends BaseActivity implements AdapterView.OnItemClickListener {
    // 分页查询参数
    // 设置数据条数
    private String pageSize = null;
    // 显示页
    private int pageNum = 0;
    // 显示Item数据
    private List<HomePageLiveVideoListInfo.DataBean> databean = new ArrayList<>();
    // 控制上拉加载
    private boolean loadMore = true;
    // 刷新且显示数据
    private List<HomePageLiveVideoListInfo.DataBean> databeanRefresh;
    // lv数据适配器
    private ItemPlayShowInfoAdapter adapter;
    // ListView
    private ListView mLvCultivationAgricultualAgricultual;
    // Loading等待提示
    private View footView;
    // 下拉刷新
    private PtrClassicFrameLayout mRotateHeaderListViewFrameAgricultual;
    // ListView添加第一个View
    private View mHeadViewSearch;
    // 输入框
    private EditText mEditActivityAliyunSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up the list and the
        // refresh frame with findViewById. initListener comes after initView because it uses the
        // list and the EditText that initView assigns.
        super.onCreate(savedInstanceState);
        // 设置main布局文件
        setContentView(R.layout.activity_other);
        initToolBar();
        initView();
        initListener();
    }

    private void initToolBar() {
        setCustomTitle("其它");// 标题
        // Hides both custom action-bar buttons and shows only the left image view, which becomes
        // the back arrow below.
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the activity is the only action of the back image.
                finish();
            }
        });
    }

    // 监听滑动和监听搜索
    private void initListener() {
        // The EditText lives in the inflated list header, so it can only be wired here, after
        // initView has inflated it.
        setEditListener(mEditActivityAliyunSearch);
        mLvCultivationAgricultualAgricultual.setOnItemClickListener(this);
        // The scroll listener does not load further pages. It only shows an end-of-list toast and
        // hides the loading footer when everything fits on one screen.
        mLvCultivationAgricultualAgricultual.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断是否到底部
                //先判断静止的时候
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //判断该列表最后显示的某个子view的位置和这个ListView底的位置是一样的
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // A child is checked only when the last adapter position is visible. The
                        // toast then needs that last child's bottom edge to equal the list's
                        // bottom, so it fires only when the list has fully settled at the end.
                        View bottomTab = view.getChildAt(view.getChildCount() - 1);//获取到当前listView可视的最后一个子View
                        if (view.getBottom() == bottomTab.getBottom()) {
                            Toast.makeText(Other.this, "已经到底啦", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the header and footer rows. For example, with a header,
                // three rows and a footer, the total is 5; if all 5 are visible, the footer is
                // removed because there is nothing more to scroll to.
                if (visibleItemCount >= totalItemCount) {//Listview中item的总数量不超过一页时
                    if (mLvCultivationAgricultualAgricultual.getFooterViewsCount() > 0) {
                        mLvCultivationAgricultualAgricultual.removeFooterView(footView);
                    }
                }
            }
        });
    }

    /**
     * 设置监听回车搜索
     */
    private void setEditListener(final EditText mEditActivityAliyunSearch) {
        // Returning false lets the EditText still handle the key itself. Reacting only on
        // ACTION_UP runs one search per Enter press instead of one on both the down and the up
        // event.
        mEditActivityAliyunSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // 获取EditText的文字
                    String title = mEditActivityAliyunSearch.getText().toString().trim();
                    // The query is trimmed, so "  rice " is sent as "rice". An empty box still
                    // sends a request, with an empty title.
                    requestSearch(title);
                }
                return false;
            }
        });
    }

    private void requestSearch(String title) {
        // The rows are cleared before the request is made, and pageNum is not reset, so the search
        // uses whatever page the list was on.
        if (databean != null) {
            databean.clear();
        }
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getHomePageListInfoSearch("6", String.valueOf(pageNum), pageSize, title))
                .subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
                    @Override
                    public void handleSucceed(HomePageLiveVideoListInfo homePageLiveListInfo) {
                        mRotateHeaderListViewFrameAgricultual.refreshComplete();
                        // Both branches call refreshList, so a search with no matches still
                        // replaces the shown rows with the now-empty databean.
                        if (homePageLiveListInfo != null && !homePageLiveListInfo.getData().isEmpty()) {
                            for (HomePageLiveVideoListInfo.DataBean dataBean : homePageLiveListInfo.getData()) {
                                databean.add(dataBean);
                            }
                            refreshList(databean);
                            System.out.println("search suc");
                        } else {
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

    // 上拉加载
    private void loadMoreListItem() {
        // Fetches the page at the current pageNum and appends it to the existing rows rather than
        // replacing them.
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getHotListInfo("6", String.valueOf(pageNum), String.valueOf(pageSize)))
                .subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
                    @Override
                    public void handleSucceed(HomePageLiveVideoListInfo homePageLiveListInfo) {
                        if (homePageLiveListInfo != null && !homePageLiveListInfo.getData().isEmpty()) {
                            for (HomePageLiveVideoListInfo.DataBean dataBean : homePageLiveListInfo.getData()) {
                                databean.add(dataBean);
                            }
                            // pageNum advances only after a non-empty page, so an empty reply
                            // leaves the same page to be asked for again.
                            pageNum++;
                            refreshList(databean);
                        }
                        // The flag is set back to true on every successful reply, empty or not.
                        loadMore = true;
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                    }
                });
    }

    // 初始化数据
    private void initData() {
        // Called from onRefreshBegin after pageNum is set to 0 and databean is cleared, so the
        // rows added here form the first page.
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getHotListInfo("6", String.valueOf(pageNum), pageSize))
                .subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
                    @Override
                    public void handleSucceed(HomePageLiveVideoListInfo homePageLiveListInfo) {
                        if (homePageLiveListInfo != null && !homePageLiveListInfo.getData().isEmpty()) {
                            for (HomePageLiveVideoListInfo.DataBean dataBean : homePageLiveListInfo.getData()) {
                                databean.add(dataBean);
                            }
                            // refreshList also calls refreshComplete, so each path through this
                            // callback closes the pull header.
                            refreshList(databean);
                        } else {
                            // With no data, only the header is closed. The adapter's copy in
                            // databeanRefresh is not rebuilt here.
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

    //刷新数据
    private void refreshList(List<HomePageLiveVideoListInfo.DataBean> databean) {
        // databeanRefresh is created lazily on the first call and cleared on later calls, so the
        // adapter always keeps the same list instance and notifyDataSetChanged is enough to show
        // new content.
        if (databeanRefresh == null) {
            databeanRefresh = new ArrayList<>();
        } else {
            if (this.databeanRefresh != null) {
                this.databeanRefresh.clear();
            }
        }
        // Callers pass this.databean, so this assignment keeps the field pointing at the
        // accumulated list. databeanRefresh is a separate copy, which means the adapter changes
        // only when this method runs.
        this.databean = databean;
        this.databeanRefresh.addAll(databean);
        // The adapter is created once, on the first result, with the header and footer already
        // added in initView. Later results only notify it.
        if (adapter == null) {
            adapter = new ItemPlayShowInfoAdapter(Other.this, databeanRefresh);
            mLvCultivationAgricultualAgricultual.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        mRotateHeaderListViewFrameAgricultual.refreshComplete();
    }

    //初始化控件
    private void initView() {
        // The search row is inflated with no parent because it is attached as a list header below,
        // not placed in the activity layout.
        mHeadViewSearch = LayoutInflater.from(Other.this).inflate(R.layout.item_activity_aliyun_zb_search, null);
        mEditActivityAliyunSearch = mHeadViewSearch.findViewById(R.id.edit_activity_aliyun_search);
        // 搜索图标
        Drawable drawable = getResources().getDrawable(R.mipmap.search_gray_icon);
        //设置EditText的显示图标大小
        drawable.setBounds(25, 0, 60, 40);
        //设置EditText内容前面的图标
        mEditActivityAliyunSearch.setCompoundDrawables(drawable, null, null, null);
        mRotateHeaderListViewFrameAgricultual = findViewById(R.id.rotate_header_list_view_frame_agricultual);
        mLvCultivationAgricultualAgricultual = findViewById(R.id.lv_cultivation_agricultual);
        // loading布局
        footView = View.inflate(Other.this, R.layout.main_listview_loadmore_footer, null);
        //添加头布局
        mLvCultivationAgricultualAgricultual.addHeaderView(mHeadViewSearch, null, true);
        mLvCultivationAgricultualAgricultual.setHeaderDividersEnabled(false);//去除上方阴影
        // 下拉头布局
        final StoreHouseHeader header = new StoreHouseHeader(Other.this);
        // The 15 dp top padding is converted to pixels for the current screen density.
        header.setPadding(0, SizeUtils.dp2px(Other.this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        mRotateHeaderListViewFrameAgricultual.addPtrUIHandler(header);
        mRotateHeaderListViewFrameAgricultual.setHeaderView(header);
        mRotateHeaderListViewFrameAgricultual.addPtrUIHandler(header);

        // Resistance 1.7 makes the header move more slowly than the finger. Ratio 1.2 means the
        // pull must reach 1.2 times the header's height before releasing starts a refresh.
        mRotateHeaderListViewFrameAgricultual.setResistance(1.7f);
        mRotateHeaderListViewFrameAgricultual.setRatioOfHeaderHeightToRefresh(1.2f);
        // Close durations are in milliseconds, so the frame takes 200 ms to spring back and 1000
        // ms to close the header after a refresh.
        mRotateHeaderListViewFrameAgricultual.setDurationToClose(200);
        mRotateHeaderListViewFrameAgricultual.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts when the finger is released past the
        // threshold, not as soon as it crosses it. The header stays in view while data loads.
        mRotateHeaderListViewFrameAgricultual.setPullToRefresh(false);
        mRotateHeaderListViewFrameAgricultual.setKeepHeaderWhenRefresh(true);
        mRotateHeaderListViewFrameAgricultual.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is accepted only when the list content cannot scroll further up, so
                // dragging down in the middle of the list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the page and clearing the rows before initData makes each pull or
                // autoRefresh reload from the first page instead of appending.
                pageNum = 0;
                databean.clear();
                //加载列表数据
                initData();
            }
        });

        //没有底部布局时添加加载布局
        if (mLvCultivationAgricultualAgricultual.getFooterViewsCount() == 0) {
            // Added as non-selectable, before any adapter is set, so the loading footer is part of
            // the list from the start. onScroll may remove it later.
            mLvCultivationAgricultualAgricultual.addFooterView(footView, null, false);
        }
        //自动刷新
        mRotateHeaderListViewFrameAgricultual.autoRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击的是头布局时没有对应的数据
        if (position < 1) {
            return;
        }
        // 专门拿出来因前面头文件占了一个，所以-1
        HomePageLiveVideoListInfo.DataBean dataBean = adapter.getItem(position - 1);// 减1是因为有头布局
        // A value of 1 opens the video player with the converted URL. A value of 0 opens the live
        // room. Any other value does nothing.
        if (dataBean.getLiveVideo().getVideoOrBroadcast() == 1) {
            String playUrl = dataBean.getLiveVideo().getPlayUrl();//推流地址
            Intent intent = new Intent();
            String videoUrl = dataBean.getLiveVideo().getVideoUrl();//视频文件地址
            String videoName = dataBean.getLiveVideo().getVideoName();//视频名称
            String videoSynopsis = dataBean.getLiveVideo().getVideoSynopsis();//视频简介
            String liveVideoId = String.valueOf(dataBean.getLiveVideo().getLiveVideoId());//视频ID
            String videoCoverUrl = dataBean.getLiveVideo().getVideoCoverUrl();//视频封面
            String convertVideoUrl = dataBean.getLiveVideo().getConvertVideoUrl();//转码地址
            // Without a converted URL the player is not started and only a processing message is
            // shown, so an empty string and null are treated the same.
            if (convertVideoUrl == null || convertVideoUrl.length() == 0) {
                Toast.makeText(this, "视频正在处理中...", Toast.LENGTH_SHORT).show();
                return;
            }
            // viewingTimes is put as an int extra, while liveVideoId was turned into a String
            // above, so the player must read the extras with these types.
            int viewingTimes = dataBean.getLiveVideo().getViewingTimes();
            intent.putExtra("url", convertVideoUrl);//转码播放地址
            intent.putExtra("videoName", videoName);//视频名称
            intent.putExtra("videoSynopsis", videoSynopsis);//视频简介
            intent.putExtra("viewingTimes", viewingTimes);//观看人数
            intent.putExtra("playUrl", playUrl);//推流地址
            intent.putExtra("liveVideoId", liveVideoId);//视频ID
            intent.putExtra("videoCoverUrl", videoCoverUrl);//视频封面
            intent.setClass(this, JcVideoPlayerNormal.class);
            startActivity(intent);
        } else if (dataBean.getLiveVideo().getVideoOrBroadcast() == 0) {//为0表示直播

            Intent intent = new Intent(Other.this, PlayShowActivity.class);
            intent.putExtra("videoUrl", dataBean.getLiveVideo().getPlayUrl());
            intent.putExtra("nickname", dataBean.getAnchor().getNickname());
            intent.putExtra("liveBroadcastCategoryIds", dataBean.getLiveVideo().getLiveBroadcastCategoryId());
            intent.putExtra("videoSynopsis", dataBean.getAnchor().getDirectSeedingNotice());
            intent.putExtra("headPortraitUrl", dataBean.getAnchor().getHeadPortraitUrl());
            // In this branch liveVideoId is put with its raw type rather than as a String, unlike
            // the video branch.
            intent.putExtra("liveVideoId", dataBean.getLiveVideo().getLiveVideoId());
            intent.putExtra("title", dataBean.getAnchor().getDirectSeedingRoom());
            intent.putExtra("sharepic", dataBean.getLiveVideo().getVideoCoverUrl());//视频分享封面
            intent.putExtra("whetherStartBroadcast", dataBean.isWhetherStartBroadcast());
            // The most specific non-null type name wins. For example, if level 3 is null and level
            // 2 is "Rice", "Rice" is sent; if all three are null, the fixed default "其它作物" is
            // used.
            intent.putExtra("typeNameLevel", dataBean.getTypeNameLevel3() != null ? dataBean.getTypeNameLevel3()
                    : dataBean.getTypeNameLevel2() != null ? dataBean.getTypeNameLevel2()
                    : dataBean.getTypeNameLevel1() != null ? dataBean.getTypeNameLevel1() : "其它作物");
            startActivity(intent);
        }
    }
}
