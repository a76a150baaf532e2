/*
 * Shows a pull-to-refresh list of recorded and live video entries fetched from UserApi, with a
 * search box inflated as the list's first header row. initView ends with autoRefresh, and the
 * refresh handler resets pageNum, clears databean and calls initData. initData and requestSearch
 * append server results to databean and pass it to refreshList, which copies it into
 * databeanRefresh, the list the adapter holds, and ends the refresh animation. Tapping a row opens
 * a video player or a live-broadcast screen, chosen by the entry's videoOrBroadcast flag.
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
 * 植保
 */
public class PestPrevention extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Lives inside the list's header view, not the activity layout, so it scrolls with the rows.
     */
    private EditText mEditActivityAliyunSearch;
    private View mHeadViewSearch;
    private PtrClassicFrameLayout mRotateHeaderListViewFrameAgricultual;
    private ListView mLvCultivationAgricultualAgricultual;
    /**
     * Page index sent with each request; every pull-to-refresh resets it to 0.
     */
    private int pageNum = 0;
    private  String pageSize = null;
    /**
     * Accumulates fetched entries; cleared before each refresh and each search so new results
     * replace the old ones.
     */
    private List<HomePageLiveVideoListInfo.DataBean> databean = new ArrayList<>();
    private boolean loadMore = true;
    private View footView;
    /**
     * The list the adapter was built with. refreshList clears and refills this same instance, so
     * the adapter's reference stays valid and notifyDataSetChanged sees the new rows.
     */
    private List<HomePageLiveVideoListInfo.DataBean> databeanRefresh;
    /**
     * Created lazily by the first refreshList call.
     */
    private ItemPlayShowInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pest_prevention);
        initToolBar();
        // initView must run before initListener, which attaches listeners to the EditText and
        // ListView that initView looks up.
        initView();
        initListener();
    }

    /**
     * Shows only the left image view, used as a back button that closes the screen.
     */
    private void initToolBar() {
        setCustomTitle("植保");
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
        setEditListener(mEditActivityAliyunSearch);
        //列表项点击
        mLvCultivationAgricultualAgricultual.setOnItemClickListener(this);

        // onScrollStateChanged shows a toast when scrolling stops at the very end; onScroll drops
        // the footer once every row fits on screen.
        mLvCultivationAgricultualAgricultual.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged( AbsListView view,  int scrollState) {

                // getCount includes the header and footer rows. Example: header, 10 entries and
                // footer give a count of 12, so the last visible position must be 11.
                if( scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition
                        () == view.getCount() - 1 ){
                    // listview 已经停止滚动，而且最后一条在屏幕最底部时候，

                    View lastVisibleItemView = view.getChildAt( view.getChildCount() - 1 );
                    if(view.getBottom() == lastVisibleItemView.getBottom()){
                        // 是listview的底部
                        Toast.makeText(PestPrevention.this,"已经到底啦",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int count) {
                // i1 is the visible row count and count the total. Example: 5 rows in all with 5
                // visible means no scrolling is possible, so the footer is removed; the
                // footer-count check makes the removal happen once.
                if (i1 >= count) {
                    if (mLvCultivationAgricultualAgricultual.getFooterViewsCount() > 0)
                        mLvCultivationAgricultualAgricultual.removeFooterView(footView);
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name; both refer to the header's search box.
     */
    private void setEditListener(final EditText mEditActivityAliyunSearch) {
        mEditActivityAliyunSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP makes one Enter press run one search rather than one
                // for the key-down and one for the key-up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    String searche = mEditActivityAliyunSearch.getText().toString().trim();
                    requestSearch(searche);
                }
                // Returning false lets the EditText still process the key itself.
                return false;
            }
        });
    }

    /**
     * databean is cleared before the request, and the current pageNum is sent unchanged.
     */
    private void requestSearch(String search) {
        if (databean != null){
            databean.clear();
        }
        UserApi api = RequestUtils.getApi(UserApi.class);
        RequestUtils.rxUtils(api.getHomePageListInfoSearch("7",String.valueOf(pageNum), pageSize,search)).subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
            @Override
            public void handleSucceed(HomePageLiveVideoListInfo data) {

                mRotateHeaderListViewFrameAgricultual.refreshComplete();

                if (data != null && !data.getData().isEmpty()){
                    for (HomePageLiveVideoListInfo.DataBean d: data.getData()) {
                        databean.add(d);
                    }
                    refreshList(databean);
                    System.out.println("search suc");
                } else {
                    // An empty result still goes through refreshList, so the cleared databean
                    // empties the shown list.
                    refreshList(databean);
                }
                mRotateHeaderListViewFrameAgricultual.refreshComplete();
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                // On failure databean is already cleared, but databeanRefresh keeps the old rows,
                // so the screen still shows them until the next refreshList.
                mRotateHeaderListViewFrameAgricultual.refreshComplete();
            }
        });
    }

    /**
     * Appends page pageNum and advances pageNum only when that page had entries, so an empty page
     * is requested again on the next call.
     */
    private void loadMoreListItem() {
        UserApi api = RequestUtils.getApi(UserApi.class);
        RequestUtils.rxUtils(api.getHotListInfo("7",String.valueOf(pageNum), String.valueOf(pageSize))).subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
            @Override
            public void handleSucceed(HomePageLiveVideoListInfo data) {

                if (data != null && !data.getData().isEmpty()) {
                    for (HomePageLiveVideoListInfo.DataBean d: data.getData()) {
                        databean.add(d);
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
     * Loads page pageNum and appends it. With entries, refreshList ends the animation. Otherwise
     * it is ended directly, and since refreshList is not called the adapter keeps showing its
     * previous rows.
     */
    private void initData() {
        UserApi api = RequestUtils.getApi(UserApi.class);
        RequestUtils.rxUtils(api.getHotListInfo("7",String.valueOf(pageNum), pageSize)).subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
            @Override
            public void handleSucceed(HomePageLiveVideoListInfo data) {

                if (data != null && !data.getData().isEmpty()){
                    for (HomePageLiveVideoListInfo.DataBean d: data.getData()) {
                        databean.add(d);
                    }
                    refreshList(databean);
                } else {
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
     * Every caller passes the databean field itself, so the assignment below keeps the same list;
     * the copy into databeanRefresh is what the adapter sees.
     */
    private void refreshList(List<HomePageLiveVideoListInfo.DataBean> databean) {
        if (databeanRefresh == null) {
            databeanRefresh = new ArrayList<>();
        } else {
            databeanRefresh.clear();
        }
        this.databean=databean;
        databeanRefresh.addAll(databean);
        // The adapter is built once around databeanRefresh; later updates mutate that list and
        // notify.
        if (adapter == null) {
            adapter = new ItemPlayShowInfoAdapter(PestPrevention.this,databeanRefresh);
            mLvCultivationAgricultualAgricultual.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Ends the pull-to-refresh animation after every list update.
        mRotateHeaderListViewFrameAgricultual.refreshComplete();
    }

    private void initView() {
        //搜索框作为HeaderView
        mHeadViewSearch = LayoutInflater.from(this).inflate(R.layout.item_activity_aliyun_zb_search, null);
        mEditActivityAliyunSearch = (EditText) mHeadViewSearch.findViewById(R.id.edit_activity_aliyun_search);
        //设置SearchEdittext搜索图标位置，大小
        Drawable drawable=getResources().getDrawable(R.mipmap.search_gray_icon);//获取资源文件中的图片
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first: here 35
        // px wide and 40 px tall, starting 25 px from the left edge.
        drawable.setBounds(25, 0, 60, 40);//左、上、右、下边界
        mEditActivityAliyunSearch.setCompoundDrawables(drawable,null , null, null);//画出图形位置
        //刷新动画
        mRotateHeaderListViewFrameAgricultual = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame_agricultual);
        //构造列表
        mLvCultivationAgricultualAgricultual = (ListView) findViewById(R.id.lv_cultivation_agricultual);
        // Inflated once here and attached at the end of initView.
        footView = View.inflate(this, R.layout.main_listview_loadmore_footer, null);
        // The header takes adapter position 0, which is why onItemClick ignores position 0 and
        // subtracts 1 from the others.
        mLvCultivationAgricultualAgricultual.addHeaderView(mHeadViewSearch, null, true);
        //隐藏HeaderView和ListView之间的分割线
        mLvCultivationAgricultualAgricultual.setHeaderDividersEnabled(false);

        // header
        final StoreHouseHeader header = new StoreHouseHeader(this);
        // StoreHouseHeader draws the given string as an animated outline, with 15 dp of space
        // above it.
        header.setPadding(0, SizeUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        mRotateHeaderListViewFrameAgricultual.addPtrUIHandler(header);
        // The same header object is both the visible pull header and a UI handler that receives
        // the pull progress.
        mRotateHeaderListViewFrameAgricultual.setHeaderView(header);
        mRotateHeaderListViewFrameAgricultual.addPtrUIHandler(header);

        // Resistance 1.7 makes the header move less than the finger. Refresh needs a pull beyond
        // 1.2 times the header height, fires on release because pull-to-refresh is off, and the
        // header stays visible while loading.
        mRotateHeaderListViewFrameAgricultual.setResistance(1.7f);
        mRotateHeaderListViewFrameAgricultual.setRatioOfHeaderHeightToRefresh(1.2f);
        mRotateHeaderListViewFrameAgricultual.setDurationToClose(200);
        mRotateHeaderListViewFrameAgricultual.setDurationToCloseHeader(1000);
        mRotateHeaderListViewFrameAgricultual.setPullToRefresh(false);
        mRotateHeaderListViewFrameAgricultual.setKeepHeaderWhenRefresh(true);
        mRotateHeaderListViewFrameAgricultual.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a refresh only when the list cannot scroll further up, so a downward drag
                // in mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset and clear before initData so the first page replaces the old entries
                // rather than appending to them.
                pageNum = 0;
                databean.clear();
                initData();
            }
        });
        //添加listview封底
        if(mLvCultivationAgricultualAgricultual.getFooterViewsCount()==0){
            mLvCultivationAgricultualAgricultual.addFooterView(footView,null,false);
        }
        // Starts the refresh animation in code, which calls onRefreshBegin and loads the first
        // page when the screen opens.
        mRotateHeaderListViewFrameAgricultual.autoRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the search header, so taps on it are ignored; position 1 maps to adapter
        // item 0.
        if (position < 1) {
            return;
        }
        HomePageLiveVideoListInfo.DataBean dataBean = adapter.getItem(position-1);

        // A flag of 1 opens the recorded-video player, 0 opens the live-broadcast screen, and any
        // other value does nothing.
        if (dataBean.getLiveVideo().getVideoOrBroadcast() == 1){
            String playUrl = dataBean.getLiveVideo().getPlayUrl();
            Intent intent = new Intent();
            String videoUrl = dataBean.getLiveVideo().getVideoUrl();
            String videoName = dataBean.getLiveVideo().getVideoName();
            String videoSynopsis = dataBean.getLiveVideo().getVideoSynopsis();
            String liveVideoId = String.valueOf(dataBean.getLiveVideo().getLiveVideoId());
            String videoCoverUrl = dataBean.getLiveVideo().getVideoCoverUrl();
            String url = dataBean.getLiveVideo().getConvertVideoUrl();
            // An empty or null converted URL shows a "processing" toast and does not navigate.
            if (url == null || url.length() == 0) {

                Toast.makeText(this, "视频正在处理中...", Toast.LENGTH_SHORT).show();
            } else {
                int viewingTimes = dataBean.getLiveVideo().getViewingTimes();
                intent.putExtra("url", url);
                intent.putExtra("videoName", videoName);
                intent.putExtra("videoSynopsis", videoSynopsis);
                intent.putExtra("viewingTimes", viewingTimes);
                intent.putExtra("playUrl", playUrl);
                intent.putExtra("liveVideoId", liveVideoId);
                intent.putExtra("videoCoverUrl", videoCoverUrl);
                intent.setClass(PestPrevention.this, JcVideoPlayerNormal.class);
                startActivity(intent);
            }
        } else if (dataBean.getLiveVideo().getVideoOrBroadcast() == 0){
            Intent intent = new Intent(this, PlayShowActivity.class);
            intent.putExtra("videoUrl", dataBean.getLiveVideo().getPlayUrl());
            intent.putExtra("nickname", dataBean.getAnchor().getNickname());
            intent.putExtra("liveBroadcastCategoryIds", dataBean.getLiveVideo().getLiveBroadcastCategoryId());
            intent.putExtra("videoSynopsis", dataBean.getAnchor().getDirectSeedingNotice());
            intent.putExtra("headPortraitUrl", dataBean.getAnchor().getHeadPortraitUrl());
            intent.putExtra("liveVideoId", dataBean.getLiveVideo().getLiveVideoId());
            String title = dataBean.getAnchor().getDirectSeedingRoom();
            intent.putExtra("title", title);
            intent.putExtra("sharepic", dataBean.getLiveVideo().getVideoCoverUrl());
            intent.putExtra("whetherStartBroadcast", dataBean.isWhetherStartBroadcast());
            // Uses the most specific non-null category name. Example: level 3 null and level 2 set
            // gives level 2; if all three are null, the fixed fallback text is used.
            String typeNameLevel = "";
            if (dataBean.getTypeNameLevel3() != null){
                typeNameLevel = dataBean.getTypeNameLevel3();
            } else {
                if (dataBean.getTypeNameLevel2() != null){
                    typeNameLevel = dataBean.getTypeNameLevel2();
                } else {
                    if (dataBean.getTypeNameLevel1() != null){
                        typeNameLevel = dataBean.getTypeNameLevel1();
                    } else {
                        typeNameLevel = "其它作物";
                    }
                }
            }
            intent.putExtra("typeNameLevel", typeNameLevel);
            startActivity(intent);
        }
    }
}
