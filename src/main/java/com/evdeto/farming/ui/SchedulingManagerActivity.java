/*
 * Shows the scheduled and planted crops of one tunnel as a paged list with pull-to-refresh, and
 * lets permitted users add, edit or delete entries. The tunnel comes from the launching intent.
 * Each refresh resets pages to 0 and calls onRequest, while scrolling to the end raises pages and
 * asks for the next page, with isFilling blocking overlapping loads. onHandleResponse merges each
 * page into the lists field, and refreshUI binds or notifies the adapter and then closes the
 * refresh header. Item clicks open the crop or scheduling editor according to plant_stauts, and a
 * successful delete triggers a delayed reload from page 0.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SchedulingManagerAdapter;
import com.evdeto.farming.bean.ScheduleHarvest;
import com.evdeto.farming.bean.ScheduleHarvestListBean;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 排产管理
 */

public class SchedulingManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read here for the tunnel and reused as keys when this screen starts
     * CropAddActivity and SchedulingAddActivity.
     */
    public static final String EXTRA_TUNNEL_INFO = "tunnel_info";
    public static final String EXTRA_CROP_MANAGER = "crop_manager";
    public static final String EXTRA_SCHEDULING_MANAGER = "scheduling_manager";

    private Context context;
    private LinearLayout rl_container;
    private ListView lv_scheduling_manager;
    private View footView;
    /**
     * Holds only the most recent page from the server; lists below accumulates all pages and is
     * what the adapter and the click handlers index.
     */
    private ArrayList<ScheduleHarvest> scheduleHarvestLists;
    private ArrayList<ScheduleHarvest> lists;
    private PtrClassicFrameLayout ptrFrame;
    private SchedulingManagerAdapter adapter; // 排产管理适配器
    private TunnelInfo tunnelInfo;

    /**
     * Set when a list request goes out and cleared on its response or failure; loadMoreListItem
     * returns early while it is true.
     */
    private boolean isFilling = false;//正在加载中
    /**
     * Zero-based page index sent as "pages": a refresh sets it to 0 and each load-more adds 1.
     */
    private int pages = 0;// 默认加载为第一页，从0开始

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduling_manager);
        context = this;
        // Created before initView because the listeners installed there read it.
        lists = new ArrayList<>();
        initView();
        initData();//初始化数据源

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list every time the screen comes to the front, for example after returning
        // from the add or edit screens.
        ptrFrame.autoRefresh();
    }

    private void initView() {
        setCustomTitle("排产管理");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        iv_actionbar_right.setImageResource(R.drawable.add_land_pic);
        lv_scheduling_manager = (ListView) findViewById(R.id.lv_scheduling_manager);

        rl_container = (LinearLayout) findViewById(R.id.rl_container);
        rl_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        // Inflated without a parent; initClickListener attaches it to the list.
        footView = getLayoutInflater().inflate(R.layout.main_listview_loadmore_footer, null);

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_header_list_view_frame);

        // Pulls meet a resistance of 1.7; the refresh fires only when the pull passes 1.2 times
        // the header height. With pull-to-refresh off it starts on release rather than as soon as
        // that distance is reached, and the header stays visible while the request runs.
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        StoreHouseHeader header = new StoreHouseHeader(context);
        header.setPadding(0, DisplayUtils.dp2px(context, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setHeaderView(header);

        initClickListener();
        // Schedules an autoRefresh one second later, in addition to the one onResume starts.
        firstRefresh();
    }

    private void initClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        //如果是1599 企业，不显示添加。
        UserInfo mUserInfo = SharedPreferenceUtil.getUserInfo();
        // A missing user turns into the string "null" here, so it never equals "1599" and only the
        // role-key substring check decides whether the add button works.
        if (!"1599".equals("" + (mUserInfo != null ? mUserInfo.fk_community_id : null))
                && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_edit_real_plant")) {
            // app: 企业大棚 编辑 种植信息（app_ns_manager_edit_real_plant）
            iv_actionbar_right.setOnClickListener(this);
        } else
            iv_actionbar_right.setVisibility(View.GONE);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 0 makes the response handler replace the old rows instead of
                // appending.
                pages = 0;//变成第一页
                onRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // The guard keeps a second footer from being added; passing false makes the footer
        // unselectable, so taps on it are not item clicks.
        if (lv_scheduling_manager.getFooterViewsCount() == 0)
            lv_scheduling_manager.addFooterView(footView, null, false);
        lv_scheduling_manager.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // getCount includes the footer, so with 10 rows the count is 11 and the next
                    // page loads once position 10 is visible and scrolling has stopped.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadMoreListItem();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When every row fits on screen the footer is removed. From then on getCount
                // covers only the rows, so reaching the last row itself triggers load-more.
                if (visibleItemCount >= totalItemCount && lv_scheduling_manager.getFooterViewsCount() > 0) {
                    lv_scheduling_manager.removeFooterView(footView);
                }
            }
        });

        lv_scheduling_manager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight onto lists because there are no header views and the
                // footer cannot be clicked.
                ScheduleHarvest scheduleHarvest = lists.get(position);
                // Status 1 opens the crop editor and status 2 opens the scheduling editor; other
                // statuses do nothing on tap.
                if (scheduleHarvest.plant_stauts == 1) {
                    // 跳转到种植添加：编辑
                    Intent cropIntent = new Intent(SchedulingManagerActivity.this, CropAddActivity.class);
                    cropIntent.putExtra("flag", "edit_crop");
                    cropIntent.putExtra(EXTRA_CROP_MANAGER, (Serializable) lists.get(position));
                    cropIntent.putExtra(EXTRA_TUNNEL_INFO, tunnelInfo);
                    startActivity(cropIntent);
                } else if (0 != scheduleHarvest.plant_stauts && 2 == scheduleHarvest.plant_stauts) {
                    // 跳转到排产添加：编辑
                    Intent cropIntent = new Intent(SchedulingManagerActivity.this, SchedulingAddActivity.class);
                    cropIntent.putExtra("flag", "edit_scheduling");
                    cropIntent.putExtra(EXTRA_SCHEDULING_MANAGER, (Serializable) lists.get(position));
                    cropIntent.putExtra(EXTRA_TUNNEL_INFO, tunnelInfo);
                    startActivity(cropIntent);
                }
            }
        });

        // 长按删除 app_ns_manager_edit_real_plant
        lv_scheduling_manager.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //如果是1599 企业，不允许删除。
                UserInfo mUserInfo = SharedPreferenceUtil.getUserInfo();
                // Applies the same community and role rule as the add button.
                if (!"1599".equals("" + (mUserInfo != null ? mUserInfo.fk_community_id : null))
                        && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_edit_real_plant")) {
                    // app: 企业大棚 编辑 种植信息（app_ns_manager_edit_real_plant）
                    if (lists.get(position).plant_stauts == 1 || lists.get(position).plant_stauts == 2) {
                        showDeleteDialog(lists.get(position).real_plant_id);
                    }
                }
                return true;
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // onRequest reads tunnelInfo.tunnel_info_id, so this extra must be present before the
        // first refresh runs.
        tunnelInfo = (TunnelInfo) intent.getSerializableExtra(EXTRA_TUNNEL_INFO);
    }

    private void onRequest() {
        // Set before the asynchronous request so that scroll events cannot start a second load
        // meanwhile.
        isFilling = true;
        JSONObject jo = new JSONObject();
        jo.put("verify", SharedPreferenceUtil.getVerify());
        jo.put("pages", pages);

        jo.put("tunnel_info_id", tunnelInfo.tunnel_info_id);
        executeRequest("app.get.schedule.harvest.list", jo.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String method, String response) {
        super.onHandleResponse(method, response);
        try {

            if ("app.get.schedule.harvest.list".equals(method)) {
                // Cleared before parsing, so a parse exception below still lets later loads run.
                isFilling = false;
                ScheduleHarvestListBean scheduleHarvestListBean = JSONObject.parseObject(response, ScheduleHarvestListBean.class);
                if (null != scheduleHarvestListBean) {
                    String invoke_result = scheduleHarvestListBean.invoke_result;
                    if (!"INVOKE_SUCCESS".equals(invoke_result)) {
                        // On a failed result the header closes and the rows already shown stay in
                        // place.
                        ptrFrame.refreshComplete();
                        onRequestUnSuccess(invoke_result, scheduleHarvestListBean.invoke_message, "获取排产信息失败");
                        return;
                    }
                    scheduleHarvestLists = scheduleHarvestListBean.schedule_harvest_list;
                    if (null != scheduleHarvestLists) {
                        //第一页时清空原有的数据
                        if (pages == 0 && !lists.isEmpty()) {
                            lists.clear();
                        }
                        if (scheduleHarvestLists.size() != 0) {
                            lists.addAll(scheduleHarvestLists);
                        }
                        refreshUI(lists);
                    } else {
                        // A missing list leaves the current rows unchanged; refreshUI still closes
                        // the header.
                        T.showShort(context, "没有数据");
                        refreshUI(lists);
                    }

                } else {
                    closeDialog();
                    ptrFrame.refreshComplete();
                    T.showShort(context, "获取排产信息失败");
                }
            } else if ("app.schedule.plant.info.delete".equals(method)) {
                //删除
                JSONObject jo = JSON.parseObject(response);
                String invoke_result = jo.getString("invoke_result");
                String invoke_message = jo.getString("invoke_message");
                if ("INVOKE_SUCCESS".equals(invoke_result)) {
                    // A successful delete reloads from page 0 after the one-second delay.
                    firstRefresh();
                } else {
                    closeDialog();
                    onRequestUnSuccess(invoke_result, invoke_message, null);
                }
            }
        } catch (Exception ex) {
            // Any parse or handling error closes the dialog and the refresh header so the screen
            // does not stay in a loading state.
            ex.printStackTrace();
            closeDialog();
            ptrFrame.refreshComplete();
            T.showShort(context, "数据请求失败");
        }
    }


    private void firstRefresh() {
        // Posted on the frame with a 1000 ms delay rather than run directly.
        ptrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 1000);
    }

    /**
     * Every call passes the lists field itself. The adapter is built once, and later pages change
     * that same list in place, so only a notify is needed afterwards.
     */
    private void refreshUI(ArrayList<ScheduleHarvest> lists) {
        if (adapter == null) {
            AnimateFirstDisplayListener listener1 = new AnimateFirstDisplayListener();
            adapter = new SchedulingManagerAdapter(context, lists, imageLoader, listener1);
            lv_scheduling_manager.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();

        ptrFrame.refreshComplete();
    }


    /**
     * 滚动到最底部
     */
    protected void loadMoreListItem() {
        // While a request is in flight, load-more is ignored; otherwise, for example, page 0
        // becomes 1 and that page is requested.
        if (isFilling)
            return;
        pages += 1;
        this.onRequest();
    }

    private void showDeleteDialog(String real_plant_id) {
        final MyAlertDialog dialog = new MyAlertDialog(context, false);
        dialog.setTitle("确定删除吗？");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        // The checkbox state is sent as "flag" in the delete request.
        dialog.setCheckBoxContent("同时删除农事计划与记录");
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent before the dialog closes; its result arrives in
                // onHandleResponse.
                onRequestDeleteItem(real_plant_id, dialog.getCheckBoxState());
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void onRequestDeleteItem(String real_plant_id, boolean checkBoxState) {
        JSONObject jo = new JSONObject();
        jo.put("verify", SharedPreferenceUtil.getVerify());
        // real_plant_id must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        jo.put("real_plant_id", Integer.parseInt(real_plant_id));
        jo.put("flag", checkBoxState);
        executeRequest("app.schedule.plant.info.delete", jo.toJSONString());
    }

    /**
     * 处理响应错误
     */
    @Override
    public void onFailure(String method, String message) {
        super.onFailure(method, message);
        if ("app.get.schedule.harvest.list".equals(method)) {
            T.showShort(SchedulingManagerActivity.this, "数据请求失败");
            ptrFrame.refreshComplete();
            // Clearing the flag lets a later refresh or load-more run again.
            isFilling = false;
        }
    }

    /**
     * 响应信息为重复响应的情况
     */
    @Override
    public void onRepeatRequest(String method, String message) {
        super.onRepeatRequest(method, message);
        if ("app.get.schedule.harvest.list".equals(method)) {
            // A repeat response re-sends the list request with the current pages value.
            this.onRequest();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            // This case only fires for permitted users, because initClickListener hides the button
            // for everyone else.
            case R.id.iv_actionbar_right:
                // 添加排产
                Intent schedulingIntent = new Intent(SchedulingManagerActivity.this, SchedulingAddActivity.class);
                schedulingIntent.putExtra(EXTRA_TUNNEL_INFO, tunnelInfo);
                startActivity(schedulingIntent);

                break;
            default:
                break;
        }
    }

    /**
     * Fades an image in only the first time its URI finishes loading. The static synchronized list
     * is shared by every instance, so later loads of the same URI are shown without animation for
     * the life of the process.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
