/*
 * Shows the user's farm bases from the server, lets the user make one the default base, and checks
 * a server-side farm limit before opening the add-farm screen. onResume schedules an automatic
 * pull-to-refresh, whose handler resets pages to 0 and calls onRequest. The reply comes back
 * through onHandleResponse under the action name "app.get.base.info.list". There it is stored
 * through BaseInfoDao, merged into list, and shown by refreshUI, which also closes the refresh
 * header. The add icon sends "app.get.farm.limit" and stays disabled until that reply or a failure
 * arrives. Tapping a row asks for confirmation, saves that base as the default, broadcasts a
 * refresh and finishes.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmInfoAdapter;
import com.evdeto.farming.bean.FarmInformation;
import com.evdeto.farming.bean.FarmLimitBean;
import com.evdeto.farming.bean.FarmLimitInfo;
import com.evdeto.farming.bean.FarmListInfoBean;
import com.evdeto.farming.db.dao.BaseInfoDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.fragment.HomePageFragment;
import com.evdeto.farming.ui.fragment.RecordFarmFragment;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

public class FarmInformationActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Log tag passed to L.e when onHandleResponse catches an exception.
     */
    private String TAG = "FarmInformationActivity";
    /**
     * Page index of the list request: 0 means a fresh load that replaces the list. The pull
     * handler resets it, loadMoreListItem increments it, and an empty non-first page steps it
     * back.
     */
    private int pages;
    public static final String BACK_FARM_ITEM = "back_farm_item";
    public static final String BACK_FARM_ITEM_BUNDLE = "back_farm_item_bundle";
    /**
     * Image size handed to FarmInfoAdapter, filled by setHeighImageview before the adapter is
     * built.
     */
    float ivHeight;
    int ivwidth;
    /**
     * Checked by loadMoreListItem to skip a request; set back to false after each handled list
     * reply and after every failure.
     */
    private boolean isFilling = false;
    private Context context;
    private ArrayList<FarmInformation> list;
    /**
     * Passed unchanged to FarmInfoAdapter when refreshUI first builds it.
     */
    private boolean isEdit = true;
    private FarmInfoAdapter adapter;
    private ListView lv_farm_information;
    /**
     * Load-more footer, removed whenever every row fits on screen or a page comes back empty.
     */
    private View footView;
    private PtrClassicFrameLayout ptrFrame;
    private int farmLimit;
    private boolean isCanAddFarm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_information);
        context = this;
        initActionBar();
        initView();
    }


    /**
     * The add icon appears only when the stored role key contains "role_add_or_update_base";
     * otherwise only the back icon is shown.
     */
    private void initActionBar() {
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(this);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        tv_actionbar_title.setText("农场信息");
        if (SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_base")) {
            setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
            iv_actionbar_right.setVisibility(View.VISIBLE);
            iv_actionbar_right.setImageResource(R.drawable.add_land_pic);
            iv_actionbar_right.setOnClickListener(this);
        } else {
            setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        }
    }


    /**
     * Width is the screen width less 30, and height is half that width, computed in int arithmetic
     * before it is stored as a float. Example: SCREENWIDE 1081 gives ivwidth 1051 and 1051*300/600
     * = 315300/600 = 525, so the .5 is dropped.
     */
    public float setHeighImageview() {
        ivHeight = (SCREENWIDE - 30) * 300 / 600;
        ivwidth = SCREENWIDE - 30;
        return ivHeight;
    }


    private void initView() {
        // Runs before setHeighImageview, which reads SCREENWIDE.
        getScreenInfo();
        setHeighImageview();

        list = new ArrayList<FarmInformation>();
        lv_farm_information = (ListView) findViewById(R.id.lv_farm_information);
        lv_farm_information.setOnItemClickListener(this);

        // Inflated with no parent because it is only ever used as a ListView footer.
        footView = getLayoutInflater().inflate(R.layout.main_listview_loadmore_footer, null);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_header_list_view_frame);
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the library starts a refresh when the finger is released past
        // the threshold rather than as soon as the threshold is reached.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        // header
        final StoreHouseHeader header = new StoreHouseHeader(context);
        header.setPadding(0, DisplayUtils.dp2px(context, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setHeaderView(header);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always reloads from the first page, so the reply replaces the list
                // instead of appending to it.
                pages = 0;
                onRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        lv_farm_information.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last adapter position on screen; the
                // toast appears only if that row is fully visible.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    L.i("log", "view.getLastVisiblePosition():" + view.getLastVisiblePosition() + ",view.getCount() - 1:" + (view.getCount() - 1));
                    if (isLastItemVisible()) {
                        T.showShort(context, "没有数据了");
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the visible rows cover the whole count there is nothing more to load, so
                // the footer is dropped.
                if (visibleItemCount >= totalItemCount) {
                    if (lv_farm_information.getFooterViewsCount() > 0) {
                        lv_farm_information.removeFooterView(footView);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so a farm added in AddFarmerActivity shows up
        // on return.
        firstRefresh();
    }

    /*
     *   延迟1秒后自动下拉刷新，请求数据，请求结束后关闭下拉。
     */
    private void firstRefresh() {
        // The one-second delay lets the layout finish before the header is pulled down
        // programmatically.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 1000);
    }


    /**
     * ****************************************************************************************************************
     * 刷新时各种事件逻辑处理
     */
    protected void loadMoreListItem() {// 加载更多
        // A request already in flight blocks another page bump.
        if (isFilling) {
            return;
        }
        pages++;
        onRequest();
    }

    /**
     * The request body carries only the verify token from preferences; the reply is routed back by
     * the action name.
     */
    private void onRequest() {
        if (context == null) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.get.base.info.list", json.toJSONString(), false);
    }


    //检查农场限制数量
    private void onLimitRequest() {
        if (context == null) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.get.farm.limit", json.toJSONString(), false);
    }

    /**
     * *************************************************************************
     * 网络请求数据回调
     */

    @Override
    public void onHandleResponse(String action, String response) {
        super.onHandleResponse(action, response);
        try {
            if (context == null) {
                return;
            }
            if ("app.get.base.info.list".equals(action)) {
                // A null parse result returns early, and isFilling is left as it was.
                FarmListInfoBean result = JSONObject.parseObject(response, FarmListInfoBean.class);
                if (result == null) {
                    return;
                }
                if ("INVOKE_SUCCESS".equals(result.invoke_result)) {
                    isCanAddFarm = true;
                    ArrayList<FarmInformation> farmInformations = result.base_info_list;
                    //添加后台获得的基地信息到数据库
                    BaseInfoDao baseInfoDao = new BaseInfoDao(this);
                    if (result.base_info_list != null) {
                        baseInfoDao.insertBaseInfo(result.base_info_list);
                    }
                    // An empty first page means the account has no bases, so a stored default base
                    // is cleared from preferences.
                    if (result.base_info_list != null && result.base_info_list.size() == 0 && pages == 0) {
                        if (SharedPreferenceUtil.getBaseName() != null) {
                            SharedPreferenceUtil.clearData();
                        }
                    }
                    // On a first-page load, old rows are cleared and shown empty before the new
                    // ones are added.
                    if (pages == 0 && (this.list != null && !this.list.isEmpty())) {
                        this.list.clear();
                        refreshUI();
                    }
                    if (farmInformations != null) {
                        if (farmInformations.isEmpty()) {
                            if (adapter != null && lv_farm_information.getFooterViewsCount() != 0) {
                                lv_farm_information.removeFooterView(footView);
                            }
                            if (pages != 0) {
                                if (isLastItemVisible()) {
                                    T.showShort(context, "没有数据了");
                                }
                            } else {
                                T.showShort(context, "没有查询到相应的数据");
                            }
                            // Steps the page back so the next load-more asks for the same page
                            // again; for example, an empty page 2 sets pages to 1, and the next
                            // bump requests 2 again.
                            pages--;
                        } else {
                            list.addAll(farmInformations);
                        }
                        refreshUI();
                        //如果当前首页List只有1个数据，直接设置为默认基地
                        if (result.base_info_list.size() == 1 && pages == 0) {
                            setDefaultBase(0);
                        }
                    } else {
                        refreshUI();
                    }
                } else {
                    onRequestUnSuccess(result.invoke_result, result.invoke_message, "请求失败");
                }
                isFilling = false;
                return;
            } else if ("app.get.farm.limit".equals(action)) {
                FarmLimitBean farmLimitBean = JSONObject.parseObject(response, FarmLimitBean.class);
                // A successful reply re-enables the add icon before the limit values are checked.
                if ("INVOKE_SUCCESS".equals(farmLimitBean.invoke_result)) {
                    iv_actionbar_right.setEnabled(true);
                    FarmLimitInfo farm_num = farmLimitBean.farm_num;
                    if (farm_num == null) {
                        T.showShort(context, "农场数量上限获取失败！");
                        return;
                    }
                    if (farm_num != null) {
                        // A reply without a limit value shows a setup notice instead of opening
                        // the add screen.
                        if (farm_num.farm_num == null) {
                            final MyAlertDialog ad = new MyAlertDialog(this, false);
                            ad.setTitle("提示");
                            ad.setMessage("请先登陆农场云平台（farm.example）完成初始化信息。如有问题，请咨询全国服务热线 400－0000－000！");
                            ad.setPositiveButton("知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    iv_actionbar_right.setEnabled(true);
                                    ad.dismiss();
                                }
                            });
                            return;
                        }
                    }
                    // A new farm is allowed only while the limit is strictly greater than the
                    // count already created; for example, limit 3 with 2 existing opens
                    // AddFarmerActivity, while 3 with 3 shows the limit notice.
                    if (farm_num.farm_num.intValue() > farm_num.farm_exist_num.intValue()) {
                        Intent intent = new Intent(context, AddFarmerActivity.class);
                        intent.putExtra("add_farm_information", 8);
                        startActivity(intent);
                    } else {
                        final MyAlertDialog ad = new MyAlertDialog(this, false);
                        ad.setTitle("提示");
                        ad.setMessage("抱歉，您可以创建的农场数量已达上限！如果继续创建，请联系我们 400－0000－000！");
                        ad.setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                iv_actionbar_right.setEnabled(true);
                                ad.dismiss();
                            }
                        });
                    }
                } else {
                    iv_actionbar_right.setEnabled(true);
                    T.showShort(context, farmLimitBean.invoke_message);
                }
            }
        } catch (Exception t) {
            L.e(TAG, t);
        }
    }


    /**
     * Returns true when there is no adapter or it is empty. Otherwise the last visible position
     * must be at least the second-to-last item, and the matching child's bottom must not exceed
     * the list's bottom. Example: with 10 items and last visible position 8, 8 >= 9 - 1 passes.
     * The child index is then clamped to getChildCount() - 1 so getChildAt stays in range.
     */
    protected boolean isLastItemVisible() {
        final Adapter adapter = lv_farm_information.getAdapter();
        if (adapter != null && !adapter.isEmpty()) {
            final int lastItemPosition = adapter.getCount() - 1;
            final int lastVisiblePosition = lv_farm_information.getLastVisiblePosition();
            if (lastVisiblePosition >= lastItemPosition - 1) {
                final int childIndex = lastVisiblePosition
                        - lv_farm_information.getFirstVisiblePosition();
                final int childCount = Math.min(lv_farm_information.getChildCount() - 1, childIndex);
                final View lastVisibleChild = lv_farm_information.getChildAt(childCount);
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= lv_farm_information.getBottom() ? true
                            : false;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * ****************************************************************************************************************
     * 用户各种点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:// 返回
                finish();
                break;
            case R.id.iv_actionbar_right:
                // The icon is disabled before the limit request so repeated taps cannot fire
                // duplicates; the response and failure paths enable it again.
                if (NetUtil.checkNet(context)) {
                    iv_actionbar_right.setEnabled(false);
                    onLimitRequest();
                } else {
                    T.showShort(context, "请检查您的网络");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onRepeatRequest(String action, String msg) { // 重新请求
        onRequest();
    }

    @Override
    public void onFailure(String action, String message) {
        super.onFailure(action, message);
        // Closes the refresh header and clears isFilling so the list can be pulled or paged again
        // after an error.
        ptrFrame.refreshComplete();
        isFilling = false;
        if ("app.get.farm.limit".equals(action)) {
            iv_actionbar_right.setEnabled(true);
        }

    }


    /**
     * The adapter is built once around the same list object, so later changes to list only need
     * notifyDataSetChanged. Every call also closes the refresh header and the dialog.
     */
    public void refreshUI() {
        if (context == null) {
            return;
        }
        if (adapter == null) {
            AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
            adapter = new FarmInfoAdapter(context, this.list, imageLoader, animateFirstDisplayListener,
                    ivHeight, ivwidth, isEdit);
            lv_farm_information.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        ptrFrame.refreshComplete();
        closeDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // position indexes list directly, which matches because the list has no header views.
        if (list.get(position).base_id.equals(SharedPreferenceUtil.getBaseID())) {
            T.showShort(context, "已经是默认的基地");
        } else {
            final MyAlertDialog dialog = new MyAlertDialog(context, false);
            dialog.setTitle("确定设置为默认基地吗？");
            dialog.setTitleColor("#686868");
            dialog.setTitleViewSize(20);
            dialog.setTitleViewPadding(40, 35, 40, 35);
            dialog.setMessageViewVisibility(View.GONE);
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Marks both fragments' first-page flags before the new default is saved; the
                    // broadcast then tells listeners to refresh and this screen closes.
                    RecordFarmFragment.booFirstPage = true;
                    HomePageFragment.booFirstPage = true;
                    setDefaultBase(position);
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.setAction("action_to_plantation_refresh_ui");
                    sendBroadcast(intent);
                    finish();

                }
            });
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Stores the whole FarmInformation at position as the default base; position must be a valid
     * index into list.
     */
    public void setDefaultBase(final int position) {
        SharedPreferenceUtil.setBaseInfo(list.get(position));
    }


}
