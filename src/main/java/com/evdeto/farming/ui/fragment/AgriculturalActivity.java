/*
 * Shows a paged, pull-to-refresh list of agrotechnique entries and opens a detail screen for a
 * tapped entry. A refresh resets pages to 0 and requests the first page through
 * BaseActivity.executeRequest; scrolling to the last item while idle requests the next page, with
 * isFilling letting only one load run at a time. Responses arrive in onHandleResponse, which
 * clears the data on page 0, appends each entry to list and its image URLs to allImage, and calls
 * refreshUI. Failures and empty pages step pages back so the same page is asked for again.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AgriculturalAdapter;
import com.evdeto.farming.bean.AgriculturalBean;
import com.evdeto.farming.bean.AgriculturalInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.AgriculturallSearchActivity;
import com.evdeto.farming.ui.AgricultureDetailsActivity;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

public class AgriculturalActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {


    private Context context;

    private String TAG = "AgriculturalActivity";
    private ImageView iv_agriculture_search, iv_agriculture_back;
    private ListView lv_agricultural;
    /**
     * Entries shown by the adapter; allImage holds one URL list per entry at the same index, and
     * both lists are handed to the adapter by reference.
     */
    private ArrayList<AgriculturalInfo> list;
    private ArrayList<ArrayList<String>> allImage;//全部的图片
    private AgriculturalAdapter adapter;
    private boolean isFilling = false;//是否正在上拉加载
    private View footView;
    /**
     * Zero-based page index sent with each request; 0 means a fresh load that replaces the current
     * data.
     */
    private int pages;
    private LinearLayout ll_title_container;
    private TextView tv_agriculture_service;
    private PtrClassicFrameLayout ptrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        list = new ArrayList<>();
        setContentView(R.layout.main_agricultural);
        initView();

    }

    private void initView() {
        ll_title_container = (LinearLayout) findViewById(R.id.ll_title_container);
        ll_title_container.setBackgroundColor(
                Resources.getSystem().getColor(android.R.color.white));
        iv_agriculture_search = (ImageView) findViewById(R.id.iv_agriculture_search);//搜索
        iv_agriculture_back = (ImageView) findViewById(R.id.iv_agriculture_back);//返回键
        lv_agricultural = (ListView) findViewById(R.id.lv_agricultural);
        tv_agriculture_service = (TextView) findViewById(R.id.tv_agriculture_service);
        tv_agriculture_service.setText("农技服务");
        iv_agriculture_back.setOnClickListener(this);
        iv_agriculture_search.setOnClickListener(this);
        lv_agricultural.setOnItemClickListener(this);
        footView = getLayoutInflater().inflate(R.layout.main_listview_loadmore_footer, null);
        allImage = new ArrayList<>();
        initPtrFrame();

        //第一次登进来刷新
        firstRefresh();
    }

    private void initPtrFrame() {
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_header_list_view_frame);
        //设置回弹的阻力系数
        ptrFrame.setResistance(1.7f);
        //设置触发刷新时候滑动到的距离与header的比例
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        //松开刷新后，header返回时候的动画时间
        ptrFrame.setDurationToClose(200);
        //松开刷新后head停留的时间
        ptrFrame.setDurationToCloseHeader(1000);
        //下拉到位时不立即刷新，松开后才刷新
        ptrFrame.setPullToRefresh(false);
        //刷新时保持header
        ptrFrame.setKeepHeaderWhenRefresh(true);
        //添加自定义的UI
        StoreHouseHeader header = new StoreHouseHeader(context);
        // The header draws the given text as its pull animation; it is registered both as a UI
        // handler, to receive pull progress, and as the header view.
        header.setPadding(0, DisplayUtils.dp2px(context, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setHeaderView(header);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the list content is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 0 makes onHandleResponse clear list and allImage before adding the
                // new first page.
                pages = 0;
                onRequest();
            }
        });

        lv_agricultural.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading more is checked only when scrolling stops with the last adapter position
                // visible, so a fling triggers one check, when it settles.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {//滑动到最后一个条目
                        L.i("log", "view.getLastVisiblePosition():" + view.getLastVisiblePosition() + ",view.getCount() - 1:" + (view.getCount() - 1));
                        loadMoreListItem();//加载更多
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (visibleItemCount >= totalItemCount) {//当lv中的item没用填充满页面时，移除页脚
                    if (lv_agricultural.getFooterViewsCount() > 0) {
                        lv_agricultural.removeFooterView(footView);
                    }
                }
            }
        });
    }

    /**
     * 判断lv是否滑到了最后
     */
    protected boolean isLastItemVisible() {
        final Adapter adapter = lv_agricultural.getAdapter();
        // With no adapter or no items the list counts as being at its end.
        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            int lastItemPosition = adapter.getCount() - 1;
            int lastVisiblePosition = lv_agricultural.getLastVisiblePosition();
            // The child view is checked only when the last or second-to-last item is visible, e.g.
            // with 10 items and positions 5 to 9 visible, childIndex is min(4, childCount - 1) and
            // that child's bottom is compared with the list's bottom.
            if (lastVisiblePosition >= lastItemPosition - 1) {
                final int childIndex = Math.min(lastVisiblePosition - lv_agricultural.getFirstVisiblePosition(),
                        lv_agricultural.getChildCount() - 1);
                final View lastVisibleChild = lv_agricultural.getChildAt(childIndex);
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= lv_agricultural.getBottom();
                }
            }
        }
        return false;
    }

    /**
     * 第一次登进来刷新
     */
    private void firstRefresh() {
        // autoRefresh runs one second later, after onCreate has finished setting up the layout,
        // rather than during onCreate.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_agriculture_back:
                finish();
                break;
            case R.id.iv_agriculture_search:
                //去农技搜索页面
                intent = new Intent(this, AgriculturallSearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void onRequest() {
        if (context != null) {
            JSONObject json = new JSONObject();
            json.put("verify", SharedPreferenceUtil.getVerify());
            json.put("pages", pages);
            // The request body carries the stored verify token and the current page; search is put
            // as null.
            json.put("search", null);
            ((BaseActivity) context).executeRequest("app.get.agrotechnique.list", json.toJSONString(), false);
        }
    }

    @Override
    public void onHandleResponse(String apiName, String param) {
        try {
            if (context != null) {

                if ("app.get.agrotechnique.list".equals(apiName)) {

                    // Parsing happens inside the try, so any exception jumps to the catch block,
                    // which repairs the shared state.
                    AgriculturalBean agriculturalBean = JSON.parseObject(param, AgriculturalBean.class);
                    if (agriculturalBean != null) {
                        if ("INVOKE_SUCCESS".equals(agriculturalBean.invoke_result)) {

                            ArrayList<AgriculturalInfo> agrotechnichl = agriculturalBean.agrotechnique_list;

                            // A page-0 response replaces the data: both lists are cleared together
                            // and the adapter notified before new rows are added.
                            if (pages == 0) {
                                if (list != null && !list.isEmpty()) {
                                    list.clear();
                                    allImage.clear();
                                    refreshUI();
                                }
                            }

                            // Inside this loop list is a local image list for one entry, shadowing
                            // the field; it collects product image URLs, then aptitude URLs, then
                            // every URL of each case image group, in that order.
                            for (int i = 0; agrotechnichl != null && i < agrotechnichl.size(); i++) {
                                ArrayList<String> list = new ArrayList<>();
                                for (int j = 0; j < agrotechnichl.get(i).product_images_array.size(); j++) {
                                    list.add(agrotechnichl.get(i).product_images_array.get(j).image_url);
                                }
                                list.addAll(agrotechnichl.get(i).aptitude_images_array);
                                for (int j = 0; j < agrotechnichl.get(i).case_images_array.size(); j++) {
                                    for (int k = 0; k < agrotechnichl.get(i).case_images_array.get(j).size(); k++) {
                                        list.add(agrotechnichl.get(i).case_images_array.get(j).get(k).image_url);
                                    }
                                }

                                // Images are added to allImage before the entries are added to
                                // list further down, so an exception in between leaves allImage
                                // longer than list.
                                allImage.add(list);

                            }

                            if (agrotechnichl != null) {
                                if (!agrotechnichl.isEmpty()) {
                                    // Here list is the field again.
                                    list.addAll(agrotechnichl);
                                } else {
                                    if (adapter != null) {// update fail, remove footer
                                        if (lv_agricultural.getFooterViewsCount() != 0) {
                                            lv_agricultural.removeFooterView(footView);
                                        }
                                    }
                                    if (pages != 0) {
                                        if (isLastItemVisible()) {
                                            T.showShort(context, "没有数据了");
                                        }
                                    } else {
                                        T.showShort(context, "没有查询到相应的数据");
                                    }
                                    // Stepping back makes the next load-more ask for this same
                                    // page, e.g. an empty page 3 sets pages to 2 and the next
                                    // scroll requests 3 again; on page 0 it becomes -1 and the
                                    // next load-more requests 0.
                                    pages--;
                                }
                            }
                            refreshUI();

                        } else {
                            onRequestUnSuccess(agriculturalBean.invoke_result, agriculturalBean.invoke_message, "");
                        }
                        // Cleared once a response has been parsed, which lets the next load-more
                        // through.
                        isFilling = false;
                    }
                }
            }
        } catch (Exception e) {
            L.e(TAG, e);
            // Trims allImage back to list's size so index i of both lists describes the same entry
            // again.
            while (allImage.size() > list.size()) {
                allImage.remove(allImage.size() - 1);
            }
            // Undoes the increment made by loadMoreListItem; page 0 is left as is.
            if (pages > 0) {
                pages--;
            }
            isFilling = false;
            ptrFrame.refreshComplete();
            closeDialog();
        }
    }

    @Override
    public void onRepeatRequest(String api, String param) {
        // Re-sends the request with the current pages value unchanged.
        onRequest();
    }

    protected void loadMoreListItem() {
        // Guards against overlapping loads; the flag is cleared when a response or failure is
        // handled.
        if (isFilling) return;
        isFilling = true;
        pages++;
        onRequest();
    }

    @Override
    public void onFailure(String api, String message) {
        // Same rollback as in the catch block, so a failed page is requested again on the next
        // scroll.
        if (pages > 0) {
            pages--;
        }
        ptrFrame.refreshComplete();
        isFilling = false;
    }

    public void refreshUI() {
        if (context != null) {
            // The adapter is built once around the same list and allImage objects; later calls
            // only notify it, since both lists are changed in place.
            if (adapter == null) {
                AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
                adapter = new AgriculturalAdapter(context, imageLoader, animateFirstDisplayListener, list, allImage);
                lv_agricultural.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // Ends the pull-to-refresh animation and closes the dialog whether the call came from
            // a refresh or a load-more.
            ptrFrame.refreshComplete();
            closeDialog();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AgricultureDetailsActivity.class);
        // position indexes list directly; the list only ever has a footer removed and no header
        // added.
        AgriculturalInfo agrotechnichl = list.get(position);
        Bundle bundle = new Bundle();
        // The entry is passed serialized under the key agrotechnichl for the detail screen.
        bundle.putSerializable("agrotechnichl", agrotechnichl);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
