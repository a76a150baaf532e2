/*
 * Shows a feed of live rooms and recorded videos in a list with two header rows, a search box and
 * a horizontal gallery of category shortcuts, and lets the user open an item, search, pull down to
 * reload, or start the anchor upload flow. onCreate wires the views in a fixed order.
 * initVideoInfo and requestSearch then fetch items from UserApi through RequestUtils and pass them
 * to refreshList, which copies them into the list the adapter shows. The databean field is shared
 * working state: each fetch clears it, appends results and hands it back to refreshList. The
 * apply-anchor button runs getAnchorToUpdate, which checks the user's anchor authentication and,
 * when it is approved, opens the system video picker.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.acsmretrofit.UserApi;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AliyunZbPlayInfoListAdapter;
import com.evdeto.farming.adapter.ItemPlayShowInfoAdapter;
import com.evdeto.farming.bean.AliyunZbPlayInfo;
import com.evdeto.farming.bean.AnchorAuthenticationInfo;
import com.evdeto.farming.bean.HomePageLiveVideoListInfo;
import com.jimmy.common.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for the gallery items and the item-click listener for the list, so
 * both kinds of tap route back into this activity.
 */
public class AliyunZbActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private Uri fileUri; // file url to store image/video

    private LinearLayout mLlActivityAliyunzbPopMine;
    private LinearLayout mLlPopAliyunzbRoot;
    private LinearLayout mLlActivityAliyunzbPopApplyanchor;
    private LayoutInflater mInflater;
    private PopupWindow popupWindow;
    private boolean isVisible = false;
    private boolean isAnchor = false;
    /**
     * Working list that each fetch clears and refills; refreshList reassigns it to whatever list
     * it is given.
     */
    private List<HomePageLiveVideoListInfo.DataBean> databean;
    /**
     * Separate copy that the adapter is bound to, so clearing databean before a fetch leaves the
     * visible rows in place until refreshList copies the new results in.
     */
    private List<HomePageLiveVideoListInfo.DataBean> databeanRefresh;
    private SwipeRefreshLayout mRefresh;
    private ItemPlayShowInfoAdapter adapter;
    /**
     * Page index sent with every list and search request; the shown code never changes it from 0.
     */
    private int pageNum = 0;
    /**
     * Passed as is to both requests; nothing here assigns it, so it stays null.
     */
    private String pageSize = null;
    private ImageView mBtnZbSc;
    private ImageView mBtnZbLz;
    private ImageView mBtnZbBtn;
    private ImageView mBtnZbZb;
    /**
     * Filled from the anchor authentication record by getAnchorToUpdate; NewLiveBroadcast holds
     * the category labels built from Ids.
     */
    private String anchorId;
    private boolean hasApply = false;
    private String[] Ids;
    private String liveBroadcastCategoryIds;
    private String NewLiveBroadcast;
    private String liveBroadcastCategoryId;
    private String acquisitionUrl;
    private String headPortraitUrl;
    private String liveVideoId;
    private View headView;
    private EditText mEditActivityAliyunSearch;
    private View mHeadViewSearch;
    private ListView mLvActivityAliyun;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mGallery;
    /**
     * 图片资源的id
     */
    private int[] mImgIds;
    /**
     * Raw screen coordinates recorded on ACTION_DOWN, used to compare horizontal and vertical
     * travel on later moves.
     */
    private int lastX = 0;
    private int lastY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliyun_zb);
        initToolBar();
        mInflater = LayoutInflater.from(this);
        // initData must run before initView, which builds one gallery item per entry of mImgIds.
        // setListener needs the list and search field that initView finds. initVideoInfo comes
        // last because its callbacks stop the refresh spinner that initView looks up.
        initData();
        initView();
        setListener();
        initVideoInfo();
    }

    private void initToolBar() {
        setCustomTitle("直播");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
        // The right action-bar icon opens the user's own broadcast list, and the back icon simply
        // finishes this screen.
        iv_actionbar_right.setImageResource(R.drawable.show_space_more);
        // 设置右侧事件
        iv_actionbar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AliyunZbActivity.this, MyLiveBroadcastActivity.class);
                startActivity(intent);
            }

        });
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        iv_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads the feed: clears the working list, requests page pageNum with pageSize, appends
     * every returned item and redraws. It runs at startup and from the pull-to-refresh listener.
     */
    private void initVideoInfo() {

        if (databean != null) {
            databean.clear();
        }
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getHomePageListInfo(String.valueOf(pageNum), pageSize))
                .subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
                    @Override
                    public void handleSucceed(HomePageLiveVideoListInfo bean) {
                        mRefresh.setRefreshing(false);
                        // Both branches call refreshList, so a missing or empty result still
                        // redraws the list, which is then empty after the clear above.
                        if (bean != null && !bean.getData().isEmpty()) {
                            for (HomePageLiveVideoListInfo.DataBean dataBean : bean.getData()) {
                                databean.add(dataBean);
                            }
                            refreshList(databean);
                        } else {
                            refreshList(databean);
                        }
                    }

                    @Override
                    public void handlerOther(HomePageLiveVideoListInfo bean) {
                        super.handlerOther(bean);
                        ToastUtils.showShortToast(AliyunZbActivity.this, bean.getMsg());
                        mRefresh.setRefreshing(false);
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        super.handleError(throwable);
                        // On error databean stays cleared, but the adapter's copy is not
                        // refreshed, so the rows shown before the request remain on screen.
                        mRefresh.setRefreshing(false);
                    }
                });
    }


    //// 显示Listview数据
    private void refreshList(List<HomePageLiveVideoListInfo.DataBean> lst) {
        if (databeanRefresh == null) {
            databeanRefresh = new ArrayList<>();
        } else {
            // Clearing before addAll keeps the adapter's list equal to lst rather than piling
            // earlier results on top.
            databeanRefresh.clear();
        }
        this.databean = lst;
        databeanRefresh.addAll(lst);
        if (adapter == null) {
            adapter = new ItemPlayShowInfoAdapter(AliyunZbActivity.this, databeanRefresh);
            mLvActivityAliyun.setAdapter(adapter);
        } else adapter.notifyDataSetChanged();
    }

    private void refreshHeader() {
        if (adapter == null) {
            adapter = new ItemPlayShowInfoAdapter(AliyunZbActivity.this, null);
            mLvActivityAliyun.setAdapter(adapter);
        } else adapter.notifyDataSetChanged();
    }

    private void initAnchorInfo() {
        databean = new ArrayList<>();
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getAnchorAuthenticationInfo())
                .subscribe(new BaseObserver<AnchorAuthenticationInfo>() {
                    @Override
                    public void handleSucceed(final AnchorAuthenticationInfo bean) {
                        initVideoInfo();
                        if (bean.getData() == null) {
                            anchorId = null;
                            hasApply = false;
                        } else {
                            hasApply = true;
                            anchorId = bean.getData().getAnchorId();
                            liveBroadcastCategoryIds = bean.getData().getLiveBroadcastCategoryIds();
                            String[] num = {"栽培技术", "病虫害预防", "动物病害", "农业机器", "土壤肥料", "其它"};
                            // 将ids拆分成字符串数组
                            Ids = liveBroadcastCategoryIds.split(",");
                            headPortraitUrl = bean.getData().getHeadPortraitUrl();
                            if (Ids.length > 1) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int j = 0; j < Ids.length; j++) {
                                    stringBuilder.append(num[Integer.parseInt(Ids[j]) - 1] + " ");
                                }
                                NewLiveBroadcast = stringBuilder.substring(0, stringBuilder.length());
                                System.out.println(NewLiveBroadcast);
                            } else if (Ids.length == 1) {
                                NewLiveBroadcast = num[Integer.parseInt(liveBroadcastCategoryIds) - 1];
                            }
                            if (bean.getData().getAuthenticationStatus().equals("1")) {
                                isAnchor = true;
                            }
                        }
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        mRefresh.setRefreshing(false);
                        super.handleError(throwable);
                    }
                });
    }

    private void setListener() {
        mLvActivityAliyun.setOnItemClickListener(this);
        setEditListener(mEditActivityAliyunSearch);
    }

    private void setEditListener(final EditText mEditActivityAliyunSearch) {
        // One Enter press sends both a down and an up event; acting only on ACTION_UP sends one
        // search per press, with the trimmed field text as the query.
        mEditActivityAliyunSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                //用户按下回车键并抬起时
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    String toString = mEditActivityAliyunSearch.getText().toString().trim();
                    //发起搜索
                    requestSearch(toString);
                }
                // Returning false lets the key event continue to the field's default handling.
                return false;
            }
        });
    }

    /**
     * Follows the same flow as initVideoInfo but uses the search endpoint, passing null as the
     * first argument and the query text last; the results replace the list through refreshList. An
     * empty query is still sent.
     */
    private void requestSearch(String toString) {
        if (databean != null) {
            databean.clear();
        }
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getHomePageListInfoSearch(null, String.valueOf(pageNum), pageSize, toString))
                .subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
                    @Override
                    public void handleSucceed(HomePageLiveVideoListInfo bean) {
                        mRefresh.setRefreshing(false);
                        if (bean != null && !bean.getData().isEmpty()) {
                            for (HomePageLiveVideoListInfo.DataBean dataBean : bean.getData()) {
                                databean.add(dataBean);
                            }
                            refreshList(databean);
                            System.out.println("search suc");
                        } else {
                            refreshList(databean);
                        }
                        mRefresh.setRefreshing(false);
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        super.handleError(throwable);
                        mRefresh.setRefreshing(false);
                    }
                });
    }

    private void initData() {
        // Gallery images in display order; each image's index becomes its item view's id, which
        // onClick maps to a category screen.
        mImgIds = new int[]{R.mipmap.activity_zb_hot_zpjs, R.mipmap.activity_zb_hot_bch, R.mipmap.activity_zb_hot_trfl, R.mipmap.activity_zb_hot_qt};
    }

    private void initView() {
        headView = LayoutInflater.from(this).inflate(R.layout.activity_aliyun_zb_header, null);
        mHorizontalScrollView = (HorizontalScrollView) headView.findViewById(R.id.horizontalScrollView);

        mHeadViewSearch = LayoutInflater.from(this).inflate(R.layout.item_activity_aliyun_zb_search, null);
        mEditActivityAliyunSearch = (EditText) mHeadViewSearch.findViewById(R.id.edit_activity_aliyun_search);
        Drawable drawable = getResources().getDrawable(R.mipmap.search_gray_icon);
        // 设置搜索图标的显示范围
        drawable.setBounds(25, 0, 60, 40);
        // setCompoundDrawables draws with the bounds set above rather than the drawable's own
        // size, so the icon spans 35 by 40 pixels starting 25 pixels from the left edge.
        mEditActivityAliyunSearch.setCompoundDrawables(drawable, null, null, null);

        mGallery = (LinearLayout) headView.findViewById(R.id.id_gallery);
        mLvActivityAliyun = (ListView) findViewById(R.id.lv_activity_aliyun);

        // Each item is inflated with attachToRoot false and then added explicitly; setId(i) gives
        // the four items ids 0 to 3, the cases onClick switches on.
        for (int i = 0; i < mImgIds.length; i++) {
            View view = mInflater.inflate(R.layout.activity_index_gallery_item,
                    mGallery, false);
            ImageView image = (ImageView) view
                    .findViewById(R.id.id_index_gallery_item_image);
            image.setImageResource(mImgIds[i]);
            view.setId(i);
            view.setOnClickListener(this);
            mGallery.addView(view);
        }
        // Header order fixes list positions: the search row is position 0 and the gallery row is
        // position 1, so feed items start at position 2, which onItemClick relies on.
        mLvActivityAliyun.addHeaderView(mHeadViewSearch, null, true);
        mLvActivityAliyun.addHeaderView(headView);
        mLvActivityAliyun.setHeaderDividersEnabled(false);

        // Creates the adapter now with an empty list, so the headers show before the first fetch
        // returns.
        databean = new ArrayList<>();
        refreshList(databean);
        mLlActivityAliyunzbPopApplyanchor = (LinearLayout) findViewById(R.id.ll_activity_aliyunzb_pop_applyanchor);
        mLlActivityAliyunzbPopApplyanchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnchorToUpdate();
            }
        });
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.rotate_header_list_view_frame_agricultual);
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.btn_green_noraml));
        // Pulling down reloads the feed; each of initVideoInfo's callbacks clears the spinner
        // again.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initVideoInfo();
            }
        });

        /**
         * 解决listView与SwipeRefreshLayout的下拉刷新的冲突
         */
        mLvActivityAliyun.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each event first stops the parent from intercepting; on ACTION_MOVE this is
                // reversed when the travel since ACTION_DOWN is mostly vertical. Example: moving
                // from (100,200) to (110,260) gives offsetX 10 and offsetY 60, so the parent may
                // take the gesture for pull-to-refresh; a move to (160,210) keeps the parent out.
                mLvActivityAliyun.getParent().requestDisallowInterceptTouchEvent(true);

                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int offsetX = x - lastX;
                        int offsetY = y - lastY;
                        if (Math.abs(offsetX) < Math.abs(offsetY)) {
                            mLvActivityAliyun.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            mLvActivityAliyun.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }
                // Returning false leaves scrolling and item clicks to the ListView's own handling.
                return false;
            }
        });
    }

    // 画廊条目的id即其在mImgIds中的下标
    @Override
    public void onClick(View v) {
        // The case order follows mImgIds, so reordering that array also changes which screen each
        // image opens.
        switch (v.getId()) {
            case 0:
                Intent in4 = new Intent(this, CultivationTechniques.class);
                startActivity(in4);
                break;
            case 1:
                Intent in2 = new Intent(this, PestPrevention.class);
                startActivity(in2);
                break;
            case 2:
                Intent in3 = new Intent(this, SoilFertilizerActivity.class);
                startActivity(in3);
                break;
            case 3:
                Intent in = new Intent(this, Other.class);
                startActivity(in);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the user's anchor authentication record and stores the anchor id, head portrait and
     * category labels, then acts on its status string. "1" opens the system picker for
     * external-storage videos under request code 100. "0" and "2" show pending or rejected
     * notices. Any other value, or a missing record, reports that the user has no anchor rights.
     */
    private void getAnchorToUpdate() {
        // Replaces the working list with a new empty one; the adapter's own copy is untouched, so
        // the visible rows stay.
        databean = new ArrayList<>();
        RequestUtils.rxUtils(RequestUtils.getApi(UserApi.class).getAnchorAuthenticationInfo())
                .subscribe(new BaseObserver<AnchorAuthenticationInfo>() {
                    @Override
                    public void handleSucceed(final AnchorAuthenticationInfo bean) {
                        if (bean.getData() == null) {
                            anchorId = null;
                            hasApply = false;
                            Toast.makeText(AliyunZbActivity.this, "您还没有主播权限呢", Toast.LENGTH_SHORT).show();
                        } else {
                            hasApply = true;
                            anchorId = bean.getData().getAnchorId();
                            liveBroadcastCategoryIds = bean.getData().getLiveBroadcastCategoryIds();
                            String[] num = {"栽培技术", "病虫害预防", "动物病害", "农业机器", "土壤肥料", "其它"};
                            // 将ids拆分成字符串数组
                            Ids = liveBroadcastCategoryIds.split(",");
                            headPortraitUrl = bean.getData().getHeadPortraitUrl();
                            // Category ids are 1-based indexes into num. For "2,5" the loop
                            // appends the second and fifth labels, each followed by a space, and
                            // the substring keeps the whole text, trailing space included. A
                            // single id maps straight to one label with no space. Each id must
                            // parse as an integer from 1 to 6 to land inside num.
                            if (Ids.length > 1) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int j = 0; j < Ids.length; j++) {
                                    stringBuilder.append(num[Integer.parseInt(Ids[j]) - 1] + " ");
                                }
                                NewLiveBroadcast = stringBuilder.substring(0, stringBuilder.length());
                                System.out.println(NewLiveBroadcast);
                            } else if (Ids.length == 1) {
                                NewLiveBroadcast = num[Integer.parseInt(liveBroadcastCategoryIds) - 1];
                            }
                            if (bean.getData().getAuthenticationStatus().equals("1")) {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 100);
                            } else if (bean.getData().getAuthenticationStatus().equals("0")) {
                                Toast.makeText(AliyunZbActivity.this, "您还是待认证状态呢", Toast.LENGTH_LONG).show();
                            } else if (bean.getData().getAuthenticationStatus().equals("2")) {
                                Toast.makeText(AliyunZbActivity.this, "对不起，认证没通过", Toast.LENGTH_LONG).show();
                            } else if (!bean.getData().getAuthenticationStatus().equals("0") && !bean.getData().getAuthenticationStatus().equals("1") && !bean.getData().getAuthenticationStatus().equals("2")) {
                                Toast.makeText(AliyunZbActivity.this, "您还没有主播权限呢", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        mRefresh.setRefreshing(false);
                        super.handleError(throwable);
                    }
                });
    }

    private void refreshUI(ArrayList<AliyunZbPlayInfo> playList) {
        AliyunZbPlayInfoListAdapter listAdapter = new AliyunZbPlayInfoListAdapter(this, playList);
        mLvActivityAliyun.setAdapter(listAdapter);
    }

    /**
     * Create a File for saving a video
     */
    private File createMediaFile() throws IOException {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), "CameraDemo");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }

        // Create a media file name
        String timeStamp = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir + File.separator + timeStamp + ".mp4");
    }

    //跳转到视频播放
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表前有两个头部视图
        if (position > 1) {
            // Subtracting the two header rows maps list positions to adapter items: position 2 is
            // item 0 and position 5 is item 3.
            HomePageLiveVideoListInfo.DataBean dataBean = adapter.getItem(position - 2);
            // videoOrBroadcast 1 marks a recorded video played by JcVideoPlayerNormal and 0 marks
            // a live room opened in PlayShowActivity; any other value opens nothing.
            if (dataBean.getLiveVideo().getVideoOrBroadcast() == 1) {
                String playUrl = dataBean.getLiveVideo().getPlayUrl();

                Intent intent = new Intent();
                String videoUrl = dataBean.getLiveVideo().getVideoUrl();
                String videoName = dataBean.getLiveVideo().getVideoName();
                String urls = dataBean.getLiveVideo().getConvertVideoUrl();
                String videoSynopsis = dataBean.getLiveVideo().getVideoSynopsis();
                String liveVideoId = String.valueOf(dataBean.getLiveVideo().getLiveVideoId());
                String videoCoverUrl = dataBean.getLiveVideo().getVideoCoverUrl();
                // The converted URL is the one handed to the player as "url". While it is null or
                // empty the item cannot play, so a processing notice is shown and nothing opens.
                if(urls == null || urls.length() == 0)
                {
                    Toast.makeText(AliyunZbActivity.this,"视频正在处理中...",Toast.LENGTH_SHORT).show();
                    return;
                }
                int viewingTimes = dataBean.getLiveVideo().getViewingTimes();
                intent.putExtra("url", urls);
                intent.putExtra("videoName", videoName);
                intent.putExtra("videoSynopsis", videoSynopsis);
                intent.putExtra("viewingTimes", viewingTimes);
                intent.putExtra("playUrl", playUrl);
                intent.putExtra("liveVideoId", liveVideoId);
                intent.putExtra("videoCoverUrl", videoCoverUrl);
                intent.setClass(this, JcVideoPlayerNormal.class);
                startActivity(intent);
            } else if (dataBean.getLiveVideo().getVideoOrBroadcast() == 0) {
                //跳转到直播页面
                Intent intent = new Intent(AliyunZbActivity.this, PlayShowActivity.class);
                intent.putExtra("videoUrl", dataBean.getLiveVideo().getPlayUrl());
                intent.putExtra("nickname", dataBean.getAnchor().getNickname());
                intent.putExtra("liveBroadcastCategoryIds", dataBean.getLiveVideo().getLiveBroadcastCategoryId());
                intent.putExtra("videoSynopsis", dataBean.getAnchor().getDirectSeedingNotice());
                intent.putExtra("headPortraitUrl", dataBean.getAnchor().getHeadPortraitUrl());
                // Unlike the recorded-video branch, the id is put into the intent as the getter
                // returns it, not converted to a String.
                intent.putExtra("liveVideoId", dataBean.getLiveVideo().getLiveVideoId());
                intent.putExtra("title", dataBean.getAnchor().getDirectSeedingRoom());
                intent.putExtra("sharepic", dataBean.getLiveVideo().getVideoCoverUrl());
                intent.putExtra("whetherStartBroadcast", dataBean.isWhetherStartBroadcast());
                // Passes the most specific category name present, checking level 3, then 2, then
                // 1, and a single space when all three are null.
                intent.putExtra("typeNameLevel", dataBean.getTypeNameLevel3() != null ? dataBean.getTypeNameLevel3() : dataBean.getTypeNameLevel2() != null ? dataBean.getTypeNameLevel2() : dataBean.getTypeNameLevel1() != null ? dataBean.getTypeNameLevel1() : " ");
                startActivity(intent);
            }
        }
    }
}
