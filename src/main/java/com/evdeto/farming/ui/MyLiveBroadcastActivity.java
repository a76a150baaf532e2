/*
 * Lists the user's collected live and recorded videos fetched through
 * LiveVideoApi.getCollectionList, with swipe-to-refresh, keyword filtering done on the device, and
 * a tap to play. requestData stores the full response in data and builds a new adapter each time.
 * The keyword watcher filters data by video name and hands the matches to adapter.setData. A tap
 * reads the row from the adapter and opens JcVideoPlayerNormal for videos with videoOrBroadcast
 * equal to 1 that already have a converted URL.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evdeto.acsmretrofit.BaseObserver;
import com.evdeto.acsmretrofit.LiveVideoApi;
import com.evdeto.acsmretrofit.RequestUtils;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AliyunZbPlayInfoListAdapter;
import com.evdeto.farming.adapter.ItemPlayShowInfoAdapter;
import com.evdeto.farming.bean.AliyunZbPlayInfo;
import com.evdeto.farming.bean.HomePageLiveVideoListInfo;

import java.util.ArrayList;
import java.util.List;

public class MyLiveBroadcastActivity extends BaseActivity {

    /**
     * Full, unfiltered response; the keyword filter always reads from here, not from the adapter.
     */
    public List<HomePageLiveVideoListInfo.DataBean> data;
    private SwipeRefreshLayout mRefresh;
    private ListView mListview;
    private ItemPlayShowInfoAdapter adapter;
    private AliyunZbPlayInfoListAdapter playAdapter;
    private EditText mKeywords;
    private RelativeLayout mNodata;
    private ArrayList<AliyunZbPlayInfo> infos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylive_broadcast);
        initToolBar();
        initView();
        initListener();
        // Data is loaded here once and again on each swipe refresh.
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void requestData() {
        LiveVideoApi api = RequestUtils.getApi(LiveVideoApi.class);
        RequestUtils
                .rxUtils(api.getCollectionList())
                .subscribe(new BaseObserver<HomePageLiveVideoListInfo>() {
                    @Override
                    public void handleSucceed(HomePageLiveVideoListInfo homePageLiveVideoListInfo) {
                        // Both branches call refreshList, so even an empty response replaces the
                        // list; the size only chooses which view is shown.
                        if (homePageLiveVideoListInfo.getData().size() > 0) {
                            //列表页面不展示没有数据界面
                            showNoData(false);
                            // 填充页面内容
                            refreshList(homePageLiveVideoListInfo.getData());
                        } else {
                            refreshList(homePageLiveVideoListInfo.getData());
                            //列表页面展示没有数据界面
                            showNoData(true);
                        }

                    }

                });
    }

    /**
     * Switches between the no-data layout and the list, so only one of them is visible.
     */
    public void showNoData(boolean isShow) {
        if (isShow == true) {
            mNodata.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.GONE);
        } else {
            mNodata.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new adapter is built on each load, so the full list is shown whatever keyword is in the
     * box.
     */
    private void refreshList(List<HomePageLiveVideoListInfo.DataBean> data) {
        this.data = data;
        adapter = new ItemPlayShowInfoAdapter(MyLiveBroadcastActivity.this, this.data);
        mListview.setAdapter(adapter);
    }


    private void initView() {
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        mListview = (ListView) findViewById(R.id.lv_listview);
        mKeywords = (EditText) findViewById(R.id.et_keyword);
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.main_bottom_text));
        //没有数据时展示的界面
        mNodata = (RelativeLayout) findViewById(R.id.rl_nodata);
    }

    private void initToolBar() {
        setCustomTitle("我的");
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
        //刷新
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped right away, before the request finishes.
                mRefresh.setRefreshing(false);
                requestData();
            }
        });

        //搜索
        mKeywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String search = String.valueOf(s);
                if (search == null) {
                    return;
                }
                 ArrayList<HomePageLiveVideoListInfo.DataBean> list = new ArrayList<>();
                // Before the first response there is nothing to filter.
                if (MyLiveBroadcastActivity.this.data == null) {
                    return;
                }
                if (MyLiveBroadcastActivity.this.data.size() > 0) {
                    for (int i = 0; i < MyLiveBroadcastActivity.this.data.size(); i++) {
                        // Entries without a live video or without a name are skipped and never
                        // match.
                        if (MyLiveBroadcastActivity.this.data.get(i).getLiveVideo() == null) {
                            continue;
                        }
                        String name = MyLiveBroadcastActivity.this.data.get(i).getLiveVideo().getVideoName();
                        if (name == null) {
                            continue;
                        }

                        // Case-sensitive substring match; an empty keyword matches every name, so
                        // clearing the box shows every named entry again.
                        if (name.contains(search)) {
                            list.add(MyLiveBroadcastActivity.this.data.get(i));
                        }
                    }
                    // When nothing matches, only the no-data view is shown; the adapter keeps its
                    // previous rows.
                    if (list.size() > 0 ) {
                        //列表页面不展示没有数据界面
                        showNoData(false);
                        // The adapter exists here because refreshList sets data and adapter
                        // together.
                        adapter.setData(list);
                    } else {
                        //列表页面展示没有数据界面
                        showNoData(true);
                    }
                }



            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading from the adapter keeps the position in step with the filtered rows on
                // screen.
                HomePageLiveVideoListInfo.DataBean dataBean = adapter.getItem(position);//数据源
                if (dataBean.getLiveVideo() == null) {
                    return;
                }
                // Only entries with videoOrBroadcast equal to 1 open the player; other values do
                // nothing on tap.
                if (dataBean.getLiveVideo().getVideoOrBroadcast() == 1) {
                    String playUrl = dataBean.getLiveVideo().getPlayUrl();
                    Intent intent = new Intent();
                    String videoUrl = dataBean.getLiveVideo().getVideoUrl();
                    String videoName = dataBean.getLiveVideo().getVideoName();
                    String videoSynopsis = dataBean.getLiveVideo().getVideoSynopsis();
                    String liveVideoId = String.valueOf(dataBean.getLiveVideo().getLiveVideoId());
                    String videoCoverUrl = dataBean.getLiveVideo().getVideoCoverUrl();
                    String convertVideoUrl = dataBean.getLiveVideo().getConvertVideoUrl();
                    // A missing or empty converted URL shows a processing toast and does not open
                    // the player.
                    if (convertVideoUrl == null || convertVideoUrl.length() == 0) {
                        Toast.makeText(MyLiveBroadcastActivity.this, "视频正在处理中...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int viewingTimes = dataBean.getLiveVideo().getViewingTimes();

                    // The player gets the converted URL under "url", along with the original
                    // playUrl and the video details.
                    intent.putExtra("url", convertVideoUrl);
                    intent.putExtra("videoName", videoName);
                    intent.putExtra("videoSynopsis", videoSynopsis);
                    intent.putExtra("viewingTimes", viewingTimes);
                    intent.putExtra("playUrl", playUrl);
                    intent.putExtra("liveVideoId", liveVideoId);
                    intent.putExtra("videoCoverUrl", videoCoverUrl);
                    // Passes the collection state so the player can show whether this video is
                    // collected.
                    intent.putExtra("isCollect", dataBean.isWhetherCollection());
                    intent.setClass(MyLiveBroadcastActivity.this, JcVideoPlayerNormal.class);
                    startActivity(intent);
                }
            }
        });
    }

}
