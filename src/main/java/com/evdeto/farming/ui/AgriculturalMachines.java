/*
 * Shows a paged list of live broadcasts and recorded videos, fetched from the hot-list API with
 * category "4", inside a pull-to-refresh frame, and opens a player when a row is tapped. initView
 * sets up the refresh header and calls autoRefresh, whose onRefreshBegin resets pageNum and the
 * shared databean list before initData fetches the first page. Scrolling to the bottom while idle
 * calls loadMoreListItem, and the loadMore flag lets only one such request run at a time. Both
 * fetch paths append to databean, advance pageNum and hand the list to refreshList, while
 * refreshGeneration lets a refresh invalidate a page load still in flight.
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

public class AgriculturalMachines extends BaseActivity implements AdapterView.OnItemClickListener {

  private ListView mLvCultivationAgricultualAgricultual;
  private ItemPlayShowInfoAdapter adapter;
  private PtrClassicFrameLayout mRotateHeaderListViewFrameAgricultual;
  /**
   * Zero-based index of the next page to request; it rises by one after each non-empty page and
   * goes back to 0 when a refresh begins.
   */
  private int pageNum = 0;
  /**
   * Rows per request, sent to the API as a string.
   */
  private int pageSize = 20;
  /**
   * Both fetch paths pass this same field to refreshList, so its reassignment there keeps the
   * field pointing at this one list instance.
   */
  private List<HomePageLiveVideoListInfo.DataBean> databean = new ArrayList<>();
  /**
   * True while a load-more may start; it is cleared before a request and set again after any
   * success or error, including empty or dropped pages.
   */
  private View footView;  private boolean loadMore = true;
  /**
   * Example: a load-more starts at generation 2, the user pulls to refresh (now 3), and the old
   * page then arrives; 2 != 3, so it is not appended after the new first page.
   */
  private int refreshGeneration = 0;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_agricultural_machines);
    // initView must run before initListener, because the listeners are attached to the ListView
    // that initView looks up.
    initToolBar();
    initView();
    initListener();
  }

  private void initToolBar() {
    setCustomTitle("农业机器");
    setCustomActionBarButtonVisible(View.GONE, View.GONE);
    setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
    iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
    iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

  }

  private void initListener() {
    mLvCultivationAgricultualAgricultual.setOnItemClickListener(this);
    mLvCultivationAgricultualAgricultual.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView absListView, int i) {
        // getCount() counts the footer row while it is attached, so with the footer present the
        // last visible position is the footer's.
        if (i == SCROLL_STATE_IDLE
            && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
          View v = absListView.getChildAt(absListView.getChildCount() - 1);
          // Matching bottoms means the last row is fully shown, not just partly on screen.
          if (absListView.getBottom() == v.getBottom()) {
            if (loadMore) {
              // The flag is cleared before the request, so further idle events cannot start a
              // duplicate request while this one is pending.
              loadMore = false;
              loadMoreListItem();
            }
          }
        }
      }

      @Override
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // When every row fits on screen, the loading footer is removed. The footer is added only in
        // initView.
        if (visibleItemCount >= totalItemCount) {
          if (mLvCultivationAgricultualAgricultual.getFooterViewsCount() > 0) {
            mLvCultivationAgricultualAgricultual.removeFooterView(footView);
          }
        }
      }
    });
  }

  /**
   * Requests the page at pageNum. pageNum advances only when a non-empty page arrives, so an empty
   * page or an error asks for the same page next time. A page that answers after a pull to refresh
   * has begun is dropped.
   */
  private void loadMoreListItem() {
    // The generation is captured when the request is made and compared when the response arrives.
    final int generation = refreshGeneration;
    RequestUtils.<HomePageLiveVideoListInfo>rxUtils(
        RequestUtils.getApi(UserApi.class).getHotListInfo("4", String.valueOf(pageNum),
            String.valueOf(pageSize))).subscribe(
        new BaseObserver<HomePageLiveVideoListInfo>() {
          @Override public void handleSucceed(
              HomePageLiveVideoListInfo homePageLiveVideoListInfo) {
            // A stale, null or empty response leaves both the list and pageNum unchanged.
            if (generation == refreshGeneration && homePageLiveVideoListInfo != null && !homePageLiveVideoListInfo.getData()
                .isEmpty()) {
              for (HomePageLiveVideoListInfo.DataBean data : homePageLiveVideoListInfo.getData()) {

                databean.add(data);
              }
              pageNum++;

              refreshList(databean);
            }
            // Reset even when the page was dropped or empty, so the next scroll to the bottom can
            // try again.
            loadMore = true;
          }

          @Override public void handleError(Throwable throwable) {
            super.handleError(throwable);
            loadMore = true;
          }
        });
  }

  /**
   * 获取数据
   */
  private void initData() {

    RequestUtils.<HomePageLiveVideoListInfo>rxUtils(
        RequestUtils.getApi(UserApi.class).getHotListInfo("4", String.valueOf(pageNum),
            String.valueOf(pageSize))).subscribe(
        new BaseObserver<HomePageLiveVideoListInfo>() {
          @Override public void handleSucceed(
              HomePageLiveVideoListInfo homePageLiveVideoListInfo) {

            // A non-empty first page is appended and advances pageNum to 1; refreshList then
            // closes the refresh header.
            if (homePageLiveVideoListInfo != null && !homePageLiveVideoListInfo.getData()
                .isEmpty()) {
              for (HomePageLiveVideoListInfo.DataBean data : homePageLiveVideoListInfo.getData()) {

                databean.add(data);
              }
              pageNum++;

              refreshList(databean);
            } else {
              // 刷新完成
              mRotateHeaderListViewFrameAgricultual.refreshComplete();
            }
          }

          // On error the header is closed here, since refreshList is not reached.
          @Override public void handleError(Throwable throwable) {
            super.handleError(throwable);
            // 刷新完成
            mRotateHeaderListViewFrameAgricultual.refreshComplete();
          }
        });
  }

  /**
   * The first call creates the adapter and attaches it; later calls only notify it. Each call ends
   * the refresh header, including calls from load-more.
   */
  private void refreshList(List<HomePageLiveVideoListInfo.DataBean> databean) {

    this.databean = databean;

    if (adapter == null) {

      adapter = new ItemPlayShowInfoAdapter(this, databean);
      mLvCultivationAgricultualAgricultual.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }

    // 刷新完成
    mRotateHeaderListViewFrameAgricultual.refreshComplete();
  }

  private void initView() {
    mRotateHeaderListViewFrameAgricultual =
        (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame_agricultual);
    mLvCultivationAgricultualAgricultual = (ListView) findViewById(R.id.lv_cultivation_agricultual);

    // Inflated without a parent; it is attached once as the list footer further down.
    footView = View.inflate(this, R.layout.main_listview_loadmore_footer, null);
    final StoreHouseHeader header = new StoreHouseHeader(this);
    header.setPadding(0, SizeUtils.dp2px(this, 15), 0, 0);
    header.setTextColor(Color.BLACK);
    // The header animates the text "Farming" while the frame is pulled.
    header.initWithString("Farming");

    mRotateHeaderListViewFrameAgricultual.addPtrUIHandler(header);
    mRotateHeaderListViewFrameAgricultual.setHeaderView(header);
    mRotateHeaderListViewFrameAgricultual.addPtrUIHandler(header);
    // resistance 阻力; ratio 比例
    mRotateHeaderListViewFrameAgricultual.setResistance(1.7f);
    // The pull must reach 1.2 times the header height for a release to start a refresh.
    mRotateHeaderListViewFrameAgricultual.setRatioOfHeaderHeightToRefresh(1.2f);

    // Durations are in milliseconds: 200 to close the content, 1000 to close the header.
    mRotateHeaderListViewFrameAgricultual.setDurationToClose(200);
    mRotateHeaderListViewFrameAgricultual.setDurationToCloseHeader(1000);
    // With false, the refresh starts on release rather than while still pulling.
    mRotateHeaderListViewFrameAgricultual.setPullToRefresh(false);
    mRotateHeaderListViewFrameAgricultual.setKeepHeaderWhenRefresh(true);
    mRotateHeaderListViewFrameAgricultual.setPtrHandler(new PtrHandler() {
      @Override public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content,
          View header) {
        // A refresh may start only when the content is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
      }

      @Override public void onRefreshBegin(PtrFrameLayout frame) {

        //清空原有数据，重新拉取第一页数据进行显示
        refreshGeneration++;
        // The generation bump above comes first, so any pending load-more is dropped; then the
        // page is reset and the old rows vanish before the first page arrives.
        pageNum = 0;
        databean.clear();
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
        initData();
      }
    });
    // The guard keeps the footer from being added twice; the false argument makes the footer row
    // unselectable, so tapping it does not reach onItemClick.
    if (mLvCultivationAgricultualAgricultual.getFooterViewsCount() == 0) {

      mLvCultivationAgricultualAgricultual.addFooterView(footView, null, false);
    }
    // autoRefresh runs onRefreshBegin, which makes the first data load of the screen.
    mRotateHeaderListViewFrameAgricultual.autoRefresh();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int key, long id) {
    final HomePageLiveVideoListInfo.DataBean DataBean = adapter.getItem(key);
    DataBean.getLiveVideo();
    DataBean.getAnchor();

    //判断视频还是直播 0：直播 1：视频
    if (DataBean.getLiveVideo().getVideoOrBroadcast() == 1) {

      String playUrl = DataBean.getLiveVideo().getPlayUrl();

      Intent intent = new Intent();
      String video = DataBean.getLiveVideo().getVideoUrl();
      String title = DataBean.getLiveVideo().getVideoName();
      String synopsis = DataBean.getLiveVideo().getVideoSynopsis();
      String liveVideoId =
          String.valueOf(DataBean.getLiveVideo().getLiveVideoId());
      String videoCoverUrl =
          DataBean.getLiveVideo().getVideoCoverUrl();
      // 获取转码地址：为空时提示视频正在处理中
      String newUrl = DataBean.getLiveVideo().getConvertVideoUrl();

      // Without a converted URL a "processing" toast is shown and no activity starts.
      if (newUrl == null || newUrl.length() == 0) {
        Toast.makeText(this, "视频正在处理中...", Toast.LENGTH_SHORT).show();
        return;
      }
      // 播放次数
      final int viewingTimes =
          DataBean.getLiveVideo().getViewingTimes();

      // The player gets the converted URL under "url"; the original play URL goes separately under
      // "playUrl".
      intent.putExtra("url", newUrl);
      intent.putExtra("videoName", title);
      intent.putExtra("videoSynopsis", synopsis);
      intent.putExtra("viewingTimes", viewingTimes);
      intent.putExtra("playUrl", playUrl);
      intent.putExtra("liveVideoId", liveVideoId);
      intent.putExtra("videoCoverUrl", videoCoverUrl);

      intent.setClass(this, JcVideoPlayerNormal.class);
      startActivity(intent);
    } else if (DataBean.getLiveVideo().getVideoOrBroadcast() == 0) {

      Intent intent = new Intent(this, PlayShowActivity.class);
      intent.putExtra("videoUrl", DataBean.getLiveVideo().getPlayUrl());
      intent.putExtra("nickname", DataBean.getAnchor().getNickname());
      intent.putExtra("liveBroadcastCategoryIds",
          DataBean.getLiveVideo().getLiveBroadcastCategoryId());
      intent.putExtra("videoSynopsis", DataBean.getAnchor().getDirectSeedingNotice());
      intent.putExtra("headPortraitUrl", DataBean.getAnchor().getHeadPortraitUrl());
      // Here liveVideoId is passed as returned by the getter, while the video branch passes it as
      // a String, so each receiver must read it with its matching getter.
      intent.putExtra("liveVideoId", DataBean.getLiveVideo().getLiveVideoId());
      intent.putExtra("videoName", DataBean.getLiveVideo().getVideoName());
      intent.putExtra("title", DataBean.getAnchor().getDirectSeedingRoom());
      intent.putExtra("sharepic", DataBean.getLiveVideo().getVideoCoverUrl());
      startActivity(intent);
    }
  }
}
