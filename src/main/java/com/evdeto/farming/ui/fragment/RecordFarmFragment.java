/*
 * Shows a paged, pull-to-refresh list of farm records inside a RecordFarmContainerActivity, saves
 * the pages to a local database and opens a screen for a tapped record based on its status.
 * Requests go out through the container's executeRequest, and replies come back through
 * onHandleResponse, onInvokeFailure and onFailure. The record-list reply fills recordsList, which
 * the RecordAdapter is built over, and refreshUI then redraws it. Creating the view also starts a
 * chain of requests for plant info, then farmers, then operation types, each sent from the
 * previous reply. Offline, fillData reads saved and cached records instead. A stored set of plan
 * IDs, also given to the adapter, is pruned on load and on tap, and each change is broadcast,
 * cancels a notification and updates the launcher badge.
 */
package com.evdeto.farming.ui.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.RecordAdapter;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.FarmScreenInfo;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.FarmerListInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.OperationTypeBean;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.PlantInfoBean;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.RecordBean;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.db.dao.RecordCacheDao;
import com.evdeto.farming.db.dao.RecordDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.AlreadyCompleted;
import com.evdeto.farming.ui.AwaitAssessmentActivity;
import com.evdeto.farming.ui.CustomAddFarmActivity;
import com.evdeto.farming.ui.FinishedFarmWorkActivity;
import com.evdeto.farming.ui.PendingExamination;
import com.evdeto.farming.ui.RecordFarmContainerActivity;
import com.evdeto.farming.ui.RecordScreenActivity;
import com.evdeto.farming.ui.ShareFarmRecordActivity;
import com.evdeto.farming.ui.UnfinishedFarmWorkActivity;
import com.evdeto.farming.util.BadgeUtil;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.StringUtils;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener of both title icons. The public onHandleResponse, onInvokeFailure,
 * onFailure and onRepeatRequest are the entry points for request results; nothing in this class
 * calls them.
 */
public class RecordFarmFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /** 是否为首次进入农事列表界面 **/
    public static boolean booFirstPage;
    /**
     * Intent extra key under which a Record object is passed to the record screens.
     */
    public static final String EXTRA_TO_EDIT_FARMING = "extra_to_edit_farming";
    public static final String EXTRA_TO_ADD_PLAN_ISADDING = "extra_to_add_plan_isadding";
    public static final String EXTRA_TO_ADD_PLAN_EDITING = "extra_to_add_plan_editing";
    /**
     * Action that RefreshUiBroadReceiver listens for to reload rows and start a refresh.
     */
    public static final String ACTION_CUSTOM_REFRESHUI = "action_custom_refreshui";
    /**
     * Action that UpdateUIBroadcastReceiver listens for. MyHandler also sends it, with the count
     * of stored plan IDs as an extra.
     */
    public static final String ACTION_UPDATEUI = "action.updateUI";
    private static final int NOTICE_ID = 1;
    private static int NUM_OF_VISIBLE_LIST_ROWS;
    /** 请求代码 **/
    protected static final int REQUESTCODE_ADD_PLAN_ADDING = 4900;
    /**
     * Each request code selects one branch in onActivityResult. The values only need to differ
     * from each other and from REQUESTCODE_FARM_SCREEN.
     */
    protected static final int REQUESTCODE_ADD_PLAN_EDITING = 4901;
    protected static final int REQUESTCODE_ADD_PLAN_EDITING_UNCOMPLETED = 4903;
    protected static final int REQUESTCODE_FARM_SCREEN = 4983;
    protected static final int REQUESTCODE_ADD_RECORD_EDITING = 4902;

    /**
     * Result codes that the filter screen returns. result_back carries a FarmScreenInfo to apply
     * and reset_back clears the filter. They are compared only in the REQUESTCODE_FARM_SCREEN
     * branch.
     */
    private int result_back = 4984;
    private int reset_back = 4985;
    /**
     * While true, onRequest adds search_param built from screenInfo. A filter result sets it. A
     * reset result, or a refresh broadcast without isEdit_farm set, clears it.
     */
    private boolean isScreen = false;
    /**
     * onRequest reads this object's fields without a null check whenever isScreen is true, so it
     * has to be set before isScreen becomes true.
     */
    private FarmScreenInfo screenInfo;

    private static final String LAYOUT_INFLATER_SERVICE = Context.LAYOUT_INFLATER_SERVICE;
    /**
     * True while a record-list request is outstanding. loadMoreListItem ignores scroll-to-end
     * while it is set, so one request can't push page forward twice. The reply and failure
     * handlers clear it.
     */
    private boolean isFilling = false;
    /** 标记当前的页数 **/
    private int page = 0;
    /**
     * Not read anywhere in this class.
     */
    private int farming_record_flag = 0;
    /** 列表展示视图 **/
    private ListView mLv;
    private ListView lvPopupList;
    private PopupWindow pwMyPopWindow;
    private static List<Map<String, Object>> downMap;
    /** 标记点击列表项的实体类 **/
    private Record record;
    /** 标记列表项索引值 **/
    private int itemIndex;
    /**
     * Static so that the static firstRefresh can reach it. It holds the frame of whichever view
     * last ran initView.
     */
    public static PtrFrameLayout refreshFrame;
    private View rootView;
    private LinearLayout ll_farm_record_empty;
    private TextView tv_custom_title;
    private TextView tv_custom_title_right;
    private LinearLayout custom_title;
    private LinearLayout ll_record_list;
    private RelativeLayout rl_title_container;
    private ImageView iv_custom_title_left;
    private ImageView iv_custom_title_right;
    private ImageView iv_new_guys_create_land;
    /** 记录列表对象 **/
    private ArrayList<Record> recordsList;
    /**
     * Time of the last tap that was accepted. Taps within 500 ms of it are ignored.
     */
    private long lastOnClickTime;

    /**
     * Set in onSaveInstanceState and consumed in onResume, so the list refreshes once after the
     * screen comes back.
     */
    private Boolean back_desk = false;
    /**
     * Load-more footer, inflated once and reused. The scroll listener and refreshUI add and remove
     * it by reference.
     */
    private View footView;
    private RecordAdapter adapter;

    private boolean isDelete;
    UpdateUIBroadcastReceiver broadcastReceiver;

    /**
     * Reloads arryPlanId when ACTION_UPDATEUI arrives. This includes the broadcast that MyHandler
     * sends after the plan IDs are pruned.
     */
    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // for the notification ui must be update
            arryPlanId = SharedPreferenceUtil.getArrayPlanId();
        }
    }

    /**
     * Copy of the stored plan IDs. It is read in onCreateView and on each ACTION_UPDATEUI, handed
     * to the adapter when the adapter is first built, and captured by the load thread before
     * pruning.
     */
    private String[] arryPlanId = null;

    RefreshUiBroadReceiver customReceiver;

    /**
     * Reloads rows from storage at once, then starts a pull refresh to fetch from the server. A
     * broadcast without isEdit_farm set to true also drops any active filter, so the refresh
     * fetches the full list.
     */
    public class RefreshUiBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            fillData(getParentActivity());
            boolean isRefresh = intent.getBooleanExtra("isEdit_farm", false);
            if (!isRefresh) {
                isScreen = false;
            }
            refreshFrame.autoRefresh();
        }
    }

    private SharedPreferences sharedPreferences;
    /**
     * Plan ID stored under strPlanId in the pushPlanId preferences. The load thread checks it
     * against the whole list, and MyHandler case 1 parses it as an int and then clears it.
     */
    private String strPushPlanId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onCreateView runs, so initView creates recordsList and schedules the first
        // refresh.
        booFirstPage = true;// 标记为首次进入

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept across view recreation, so the same footer object can later be removed by
        // reference.
        if (footView == null) {
            footView = inflater.inflate(R.layout.main_listview_loadmore_footer, null);
        }
        sharedPreferences = getParentActivity().getSharedPreferences("pushPlanId", Context.MODE_PRIVATE);
        strPushPlanId = sharedPreferences.getString("strPlanId", null);

        // Both receivers are registered each time the view is created and unregistered in
        // onDestroyView, which keeps registrations and unregistrations paired.
        arryPlanId = SharedPreferenceUtil.getArrayPlanId();
        resgistCustomReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATEUI);
        broadcastReceiver = new UpdateUIBroadcastReceiver();
        getActivity().registerReceiver(broadcastReceiver, filter);

        // The root view is reused across view recreation. If it is still attached to the previous
        // container it is detached first, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_farm_record, container, false);
            initView(rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // 联网执行请求
        if (NetUtil.checkNet(getParentActivity())) {
            // Starts the plant, farmer and operation-type chain. Its replies are stored locally
            // and don't touch the list.
            onRequestRealPlant();
        }
        refreshUI();//此时刷新ui，显示没有数据。
        // When the first stored plan ID is non-empty, another refresh is scheduled one second
        // later. This is in addition to any refresh that initView scheduled for first entry.
        if (!TextUtils.isEmpty(arryPlanId[0]) && arryPlanId[0] != "") {
            firstRefresh();
        }
        return rootView;
    }


    /**
     * Finds the views and sets up the title, the pull header, the load-more scroll listener and
     * the refresh handler. On first entry it then loads stored rows and schedules the server
     * refresh.
     */
    private void initView(View view) {
        final RecordFarmContainerActivity activity = getParentActivity();
        /** 空数据的布局 **/
        ll_farm_record_empty = (LinearLayout) view.findViewById(R.id.ll_farm_record_empty);
        tv_custom_title = (TextView) view.findViewById(R.id.tv_custom_title);
        tv_custom_title_right = (TextView) view.findViewById(R.id.tv_custom_title_right);
        iv_custom_title_left = (ImageView) view.findViewById(R.id.iv_custom_title_left);
        iv_custom_title_right = (ImageView) view.findViewById(R.id.iv_custom_title_right);
        ll_record_list = (LinearLayout) view.findViewById(R.id.ll_record_list);
        ll_record_list.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        rl_title_container = (RelativeLayout) view.findViewById(R.id.rl_title_container);
        rl_title_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
        custom_title = (LinearLayout) view.findViewById(R.id.custom_title);
        iv_new_guys_create_land = (ImageView) view.findViewById(R.id.iv_new_guys_create_land);
        // Shows the create-land hint when the current base has no tunnels. onResume re-evaluates
        // it and also hides it when there is no user or help tips are off.
        if (SharedPreferenceUtil.getCurrentBaseTunnelTotal() == 0) {
            iv_new_guys_create_land.setVisibility(View.VISIBLE);
        } else {
            iv_new_guys_create_land.setVisibility(View.GONE);
        }
        UserInfo userInfo = SharedPreferenceUtil.getUserInfo();
        if (userInfo != null && userInfo.app_help_tips && SharedPreferenceUtil.getCurrentBaseTunnelTotal() == 0) {
            iv_new_guys_create_land.setVisibility(View.VISIBLE);
        }
        // Only first entry creates the list. Otherwise recordsList keeps whatever it already
        // holds.
        if (RecordFarmFragment.booFirstPage) {
            //首次进入列表界面将会创建空实例
            recordsList = new ArrayList<Record>();
        }
        refreshFrame = (PtrFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
        mLv = (ListView) view.findViewById(R.id.lvMainListView);// 获取ListView视图实例
        mLv.setDivider(null);
        // The title icons and the pull header are set up only when the host is a
        // RecordFarmContainerActivity.
        if (activity != null) {
            iv_custom_title_left.setVisibility(View.VISIBLE);
            iv_custom_title_left.setImageResource(R.drawable.farm_technology_search_back);
            iv_custom_title_left.setOnClickListener(RecordFarmFragment.this);
            iv_custom_title_right.setVisibility(View.VISIBLE);
            iv_custom_title_right.setImageResource(R.drawable.farm_technology_search);
            tv_custom_title_right.setVisibility(View.GONE);
            iv_custom_title_right.setOnClickListener(RecordFarmFragment.this);
            tv_custom_title.setText("全部农事");
            StoreHouseHeader header = new StoreHouseHeader(activity);
            // The header's top padding is 15 dp, converted to pixels for the screen density.
            int padding = DisplayUtils.dp2px(activity, 15);
            header.setPadding(0, padding, 0, 0);
            header.setTextColor(Color.BLACK);
            header.initWithString("Farming");

            refreshFrame.addPtrUIHandler(header);
            refreshFrame.setHeaderView(header);
            refreshFrame.addPtrUIHandler(header);

        }
        //设置实现loadMore监听
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滑动事件状态为 正常，非拖拽 与非fling

                        mLv.invalidateViews();// 重绘可见列表项

                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            L.i("log", "view.getLastVisiblePosition():" + view.getLastVisiblePosition() + ",view.getCount() - 1:" + (view.getCount() - 1));
                            loadMoreListItem();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The footer shows only when there is more content than fits on screen. If every
                // item is visible it is removed, and once the list overflows it is added back as
                // non-selectable.
                if (visibleItemCount >= totalItemCount && mLv.getFooterViewsCount() > 0) {
                    // 单页数据时，要去掉footview
                    mLv.removeFooterView(footView);
                }
                if (totalItemCount > visibleItemCount && mLv.getFooterViewsCount() == 0) {
                    // 多页数据时，添加footview
                    mLv.addFooterView(footView, null, false);
                }
            }

        });

        // Pull tuning: resistance 1.7, and a refresh triggers past 1.2 times the header height.
        // Because pullToRefresh is false, the refresh starts on release rather than while pulling.
        // The header stays visible until refreshComplete is called.
        refreshFrame.setResistance(1.7f);
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(1000);
        refreshFrame.setPullToRefresh(false);
        refreshFrame.setKeepHeaderWhenRefresh(true);
        // Every refresh, whether from the user or from autoRefresh, arrives here. Online it goes
        // back to page 0 and asks the server. Offline it only reloads stored rows.
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (NetUtil.checkNet(activity)) {
                    page = 0; //刷新时从第一页开始请求
                    onRequest();
                } else {
                    fillData(activity);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

            }
        });

        // Ensures the footer is present before the first scroll event decides whether to keep it.
        if (mLv.getFooterViewsCount() == 0) {
            mLv.addFooterView(footView, null, false);
        }

        // First entry: show stored rows now and schedule the server refresh. The flag is also
        // cleared here in case fillData left it set.
        if (RecordFarmFragment.booFirstPage) {

            fillData(activity);
            firstRefresh();
            RecordFarmFragment.booFirstPage = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        back_desk = true;
    }

    /**
     * 加载列表项
     **/
    protected void loadMoreListItem() {
        if (isFilling) return;
        page++;
        onRequest();
    }

    /**
     * 解析缓存数据
     **/
    private void fillData(RecordFarmContainerActivity activity) {
        if (NetUtil.checkNet(activity)) {
            //联网时，从本地获取FarmRecord数据
            RecordDao dao = new RecordDao(activity);
            ArrayList<Record> farmRecords = dao.queryRecords();
            // The DAO is closed right after its query; only the returned list is kept.
            dao.close();
            if (farmRecords != null) {
                if (recordsList != null) {
                    if (recordsList.isEmpty() == false) {
                        recordsList.clear();
                    }
                    recordsList.addAll(farmRecords);
                    refreshUI();
                    if (RecordFarmFragment.booFirstPage) {
                        firstRefresh();
                        RecordFarmFragment.booFirstPage = false;
                    }
                }
            } else if (RecordFarmFragment.booFirstPage) {
                firstRefresh();
                RecordFarmFragment.booFirstPage = false;
            }
        } else {
            //断网时，从本地获取存储的FarmRecord数据与RecordCache数据
            RecordCacheDao cacheDao = new RecordCacheDao(activity);
            ArrayList<Record> list = cacheDao.queryCache();
            cacheDao.close();
            RecordDao recordDao = new RecordDao(activity);
            ArrayList<Record> records = recordDao.queryRecords();
            recordDao.close();
            if (records != null && !records.isEmpty()) {
                if (list != null && !list.isEmpty()) {
                    if (recordsList != null) {
                        if (recordsList.isEmpty() == false) {
                            recordsList.clear();
                        }
                        recordsList.addAll(list);
                        recordsList.addAll(records);
                        refreshUI();
                        if (RecordFarmFragment.booFirstPage) {
                            firstRefresh();
                            RecordFarmFragment.booFirstPage = false;
                        }
                    }
                } else {
                    if (recordsList != null) {
                        if (recordsList.isEmpty() == false) {
                            recordsList.clear();
                        }
                        recordsList.addAll(records);
                        refreshUI();
                        if (RecordFarmFragment.booFirstPage) {
                            firstRefresh();
                            RecordFarmFragment.booFirstPage = false;
                        }
                    }
                }
            } else if (list != null && !list.isEmpty()) {
                if (recordsList != null) {
                    if (recordsList.isEmpty() == false) {
                        recordsList.clear();
                    }
                    recordsList.addAll(list);
                    refreshUI();
                    if (RecordFarmFragment.booFirstPage) {
                        firstRefresh();
                        RecordFarmFragment.booFirstPage = false;
                    }
                }
            } else if (RecordFarmFragment.booFirstPage) {
                firstRefresh();
                RecordFarmFragment.booFirstPage = false;
            }
        }
    }

    /**
     * Posts autoRefresh to the frame's queue with a one-second delay, so it runs after the current
     * view setup has finished. The delayed run goes through the PtrHandler above.
     */
    public static void firstRefresh() {
        refreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFrame.autoRefresh();
            }
        }, 1000);

    }

    /**
     * Returns null when the fragment is detached or hosted by another activity. Callers skip their
     * work when it is null.
     */
    private RecordFarmContainerActivity getParentActivity() {
        if (getActivity() == null) {
            return null;
        }
        if (!(getActivity() instanceof RecordFarmContainerActivity)) {
            return null;
        }
        return (RecordFarmContainerActivity) getActivity();
    }

    /**
     * Builds the record-list request. It carries the verify token, base_id, the zero-based page
     * and the app version name. While a filter is active it also carries a search_param object.
     * isFilling is set here, and the reply and failure handlers clear it.
     */
    private void onRequest() {
        final RecordFarmContainerActivity activity = getParentActivity();
        if (activity != null) {
            isFilling = true;
            JSONObject json = new JSONObject();
            json.put("verify", SharedPreferenceUtil.getVerify());
            // A stored base ID of -1 becomes null. fastjson's toJSONString leaves null values out
            // by default, so base_id is then absent from the body.
            json.put("base_id", SharedPreferenceUtil.getBaseID() != -1 ? SharedPreferenceUtil.getBaseID() : null);
            json.put("pages", page);
            if (isScreen) {
                JSONObject baseSearch = new JSONObject();
                // An empty search string becomes null and is therefore left out of search_param.
                baseSearch.put("search", !screenInfo.search.equals("") ? screenInfo.search : null);
                baseSearch.put("start_time", screenInfo.start_time);
                baseSearch.put("end_time", screenInfo.end_time);
                baseSearch.put("img_flag", screenInfo.img_flag);
                baseSearch.put("operate_type", screenInfo.operate_type);
                // A filter state of 4 is sent as reject_state 1 instead of as state. Any other
                // value, including null, goes into state.
                if (screenInfo.state != null && screenInfo.state == 4) {
                    baseSearch.put("reject_state", 1);
                } else {
                    baseSearch.put("state", screenInfo.state);
                }
                baseSearch.put("insert_user", screenInfo.insert_user);
                baseSearch.put("operate_user", screenInfo.operate_user);
                json.put("search_param", baseSearch);
            }
            try {
                // If the package info lookup fails, the stack trace is printed and the request
                // goes out without a version.
                json.put("version", getParentActivity().getPackageManager().getPackageInfo(getParentActivity().getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            activity.executeRequest("app.farm.record.list", json.toJSONString(), false);
        }

    }

    /**
     * 加载所有的种植信息
     **/
    private void onRequestRealPlant() {
        RecordFarmContainerActivity activity = getParentActivity();
        if (activity != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("verify", SharedPreferenceUtil.getVerify());
                // WriteMapNullValue keeps null values in the output, so the verify key is written
                // even when the token is null.
                activity.executeRequest("app.real.plant.info", JSON.toJSONString(json, SerializerFeature.WriteMapNullValue), false);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /** 加载所有农事类型 **/

    private void onRequestRfidType() {
        final RecordFarmContainerActivity activity = getParentActivity();
        if (activity != null) {
            JSONObject json = new JSONObject();
            json.put("verify", SharedPreferenceUtil.getVerify());
            json.put("base_id", SharedPreferenceUtil.getBaseID());
            activity.executeRequest("app.rfid.type.list", json.toJSONString(), false);
        }

    }

    /**
     * 获取农事操作人信息
     **/
    private void onRequestFarmer() {
        final RecordFarmContainerActivity activity = getParentActivity();
        if (activity != null) {
            JSONObject json = new JSONObject();
            json.put("verify", SharedPreferenceUtil.getVerify());
            activity.executeRequest("app.farmer.info.list", json.toJSONString(), false);
        }

    }


    /**
     * Dispatches on the api name. A ClassCastException is logged; any other exception shows a
     * generic failure toast. Either way a record-list request is ended.
     */
    public void onHandleResponse(String api, String result) {
        final RecordFarmContainerActivity activity = getParentActivity();
        if (activity != null) {
            try {
                // Record-list reply for the page stored in page. It is cleared and redrawn first
                // when page is 0, and appended otherwise.
                if ("app.farm.record.list".equals(api)) {
                    RecordBean info = JSON.parseObject(result, RecordBean.class);
                    if (info != null) {
                        if ("INVOKE_SUCCESS".equals(info.invoke_result)) {
                            // A successful reply hides the empty layout. It is shown again below
                            // only when page 0 comes back empty.
                            ll_farm_record_empty.setVisibility(View.GONE);
                            ArrayList<Record> records = info.farm_records;
                            // 有视频的记录，把视频作为第一张图片展示
                            for (int i = 0; i < records.size(); i++) {
                                AgriculturalOperate amAgriculturalVideo = records.get(i).getAmAgriculturalVideo();
                                // A videoId of null or 0 means the record has no video. Otherwise
                                // the video is added as an ImageInfo at index 0 of image_infos,
                                // with 00:00:00 when the duration is missing.
                                if (amAgriculturalVideo.videoId != null && amAgriculturalVideo.videoId != 0) {
                                    ImageInfo imageInfo = new ImageInfo();
                                    imageInfo.image_url = amAgriculturalVideo.thumbnailImageUrl;
                                    imageInfo.videoUrl = amAgriculturalVideo.fileFold;
                                    imageInfo.content = amAgriculturalVideo.videoName;
                                    imageInfo.videoTime = amAgriculturalVideo.videoDuration == null ? "00:00:00" : amAgriculturalVideo.videoDuration;
                                    Log.e("xiaoma", imageInfo.toString());
                                    records.get(i).image_infos.add(0, imageInfo);
                                }
                            }

                            // Page 0 replaces the rows. The old rows are cleared and redrawn
                            // before the new ones are added, so a refresh never appends to a
                            // previous list.
                            if (page == 0 && recordsList != null && !recordsList.isEmpty()) {
                                recordsList.clear();
                                refreshUI();
                            }
                            // Every non-empty page is also saved through RecordDao, which fillData
                            // reads back on later loads.
                            if (records != null && records.size() > 0) {
                                RecordDao dao = new RecordDao(activity);
                                dao.insertRecords(records);
                                dao.close();
                            }

                            if (records != null) {
                                // An empty page 0 shows the empty layout. An empty later page only
                                // shows a short toast.
                                if (records.isEmpty()) {
                                    if (page == 0) {
                                        ll_farm_record_empty.setVisibility(View.VISIBLE);
                                    } else {
                                        T.showShort(activity, "没有数据了");
                                    }
                                } else {
                                    // Appends this page. After a page 0 reply, the clear above has
                                    // already emptied the list.
                                    recordsList.addAll(records);
                                    // loadedRecords is a copy of all loaded rows, so later changes
                                    // to recordsList don't reach the thread. planIds points to the
                                    // current array.
                                    final ArrayList<Record> loadedRecords = new ArrayList<Record>(recordsList);
                                    final String[] planIds = arryPlanId;
                                    // A record missing from the rows is known gone only once the
                                    // whole unfiltered list is loaded: the earlier pages were full,
                                    // so a later page shorter than them is the last one.
                                    final boolean wholeList = !isScreen && page > 0
                                            && records.size() < (recordsList.size() - records.size()) / page;
                                    // Off the main thread, then sends message 2. Once the whole
                                    // list is loaded, keeps only the stored plan IDs that match a
                                    // loaded record: stored ["12","40"] with records 12 and 7
                                    // leaves ["12"]. Before that, IDs whose records are on pages
                                    // not loaded yet stay. Message 1 follows, on the whole list
                                    // only, when the pushed plan ID matches no loaded record.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ArrayList<String> list;
                                            list = new ArrayList<String>();
                                            // Compares every stored ID with every loaded row's
                                            // farm_record_id written as a string. An ID is added
                                            // once for each row it matches.
                                            for (int i = 0; i < planIds.length; i++) {
                                                for (int j = 0; j < loadedRecords.size(); j++) {
                                                    if (planIds[i].equals("" + loadedRecords.get(j).farm_record_id)) {
                                                        list.add(planIds[i]);
                                                    }
                                                }
                                            }
                                            // The pruned array is written back only when wholeList
                                            // is true. Message 2 is sent either way.
                                            if (wholeList) {
                                                SharedPreferenceUtil.setArrayPlanId(list.toArray(new String[0]));
                                            }
                                            // Message 2 goes to the handler, which broadcasts the
                                            // stored ID count, cancels a notification and updates
                                            // the badge.
                                            Message msg = Message.obtain();
                                            msg.what = 2;
                                            handler.sendMessage(msg);
                                            ArrayList<String> listLocalAllPlan = new ArrayList<String>();
                                            // Without a pushed plan ID there is nothing to look
                                            // for.
                                            if (strPushPlanId == null) {
                                            } else {
                                                for (int i = 0; i < loadedRecords.size(); i++) {
                                                    listLocalAllPlan.add("" + loadedRecords.get(i).farm_record_id);
                                                }
                                                if (wholeList && !listLocalAllPlan.contains(strPushPlanId)) {
                                                    Message msg_push = Message.obtain();
                                                    msg_push.what = 1;
                                                    handler.sendMessage(msg_push);
                                                }
                                            }
                                        }
                                    }).start();
                                }
                                // Redraws right away, without waiting for the thread above to
                                // finish.
                                refreshUI();
                            }
                        } else {
                            // A reply that isn't INVOKE_SUCCESS is handed to the container with
                            // its result and message. No fallback text is given for this request.
                            activity.onRequestUnSuccess(info.invoke_result, info.invoke_message, null);
                        }
                        isFilling = false;
                    }
                } else if ("app.real.plant.info".equals(api)) {
                    // The farmer request is sent before this reply is parsed, so the chain moves
                    // on even if parsing then fails.
                    onRequestFarmer();
                    PlantInfoBean info = JSON.parseObject(result, PlantInfoBean.class);
                    if (info != null) {
                        if ("INVOKE_SUCCESS".equals(info.invoke_result)) {
                            ArrayList<PlantInfo> plants = info.plant_infos;
                            if (plants != null) {
                                // Saves each plant's keeper_id in the app's default preferences
                                // under keeper_id followed by the tunnel_id. For example, tunnel 8
                                // with keeper 3 stores keeper_id8 = 3. commit writes
                                // synchronously.
                                SharedPreferences sharedPreferences = PreferenceManager
                                        .getDefaultSharedPreferences(MyApp
                                                .getInstance());
                                SharedPreferences.Editor editor = sharedPreferences
                                        .edit();
                                for (int i = 0; i < plants.size(); i++) {
                                    editor.putInt(
                                            "keeper_id" + plants.get(i).tunnel_id,
                                            plants.get(i).keeper_id);
                                }
                                editor.commit();
                            }
                            // Saves the plant list through PlantInfoDao.
                            new PlantInfoDao(activity).insertPlantInfo(plants);// 把得到的种植信息进行存储
                        } else {
                            activity.onRequestUnSuccess(info.invoke_result, info.invoke_message, "获取种植信息失败！");
                        }
                    }
                } else if ("app.rfid.type.list".equals(api)) {
                    // Reply to the last step of the chain; it sends no further request.
                    OperationTypeBean info = JSON.parseObject(result, OperationTypeBean.class);
                    if (info != null) {
                        if ("INVOKE_SUCCESS".equals(info.invoke_result)) {
                            ArrayList<OperationType> operationTypes = info.rfid_types;
                            new OperationTypeDao(activity).insertOperationTypes(operationTypes);
                        } else {
                            activity.onRequestUnSuccess(info.invoke_result, info.invoke_message, "获取操作类型失败！");
                        }
                    }
                } else if ("app.farmer.info.list".equals(api)) {
                    // Sends the operation-type request before this reply is parsed, which keeps
                    // the chain moving as in the plant branch.
                    onRequestRfidType();
                    FarmerListInfo info = JSON.parseObject(result, FarmerListInfo.class);// 解析数据

                    if (info != null) {
                        if ("INVOKE_SUCCESS".equals(info.invoke_result)) {
                            ArrayList<FarmerInfo> FarmerInfos = info.farmer_infos;

                            // Saves the farmer list through FarmerCacheDao.
                            new FarmerCacheDao(activity).insertFarmer(FarmerInfos);// 把农事操作人信息进行存储

                        } else {
                            activity.onRequestUnSuccess(info.invoke_result, info.invoke_message, "获取操作人信息失败！");
                        }
                    }
                }
            } catch (ClassCastException e) {
                L.e(e.toString());
                // Only the record-list request drives the pull header and isFilling, so only that
                // api resets them here.
                if ("app.farm.record.list".equals(api)) {
                    isFilling = false;
                    refreshFrame.refreshComplete();
                }
            } catch (Exception e) {
                T.showShort(activity, "获取数据失败，请稍后重试！");
                if ("app.farm.record.list".equals(api)) {
                    isFilling = false;
                    refreshFrame.refreshComplete();
                }
            }
        }
    }

    /**
     * The server returned a failure result. This ends the pull header, closes the container's
     * dialog and allows load-more again. The api isn't checked, so a failure of any request does
     * all three.
     */
    public void onInvokeFailure(String api, String invoke_result, String invoke_message) {
        refreshFrame.refreshComplete();
        RecordFarmContainerActivity container = getParentActivity();
        if (container != null) {
            container.closeDialog();
        }
        isFilling = false;
    }

    /**
     * Same steps as onInvokeFailure. The message isn't shown here.
     */
    public void onFailure(String api, String message) {
        refreshFrame.refreshComplete();
        RecordFarmContainerActivity container = getParentActivity();
        if (container != null) {
            container.closeDialog();
        }
        isFilling = false;
    }

    /**
     * Resends the record-list request for the current page and filter, whatever api is passed, but
     * only when online.
     */
    public void onRepeatRequest(String api, String message) {
        if (NetUtil.checkNet(getParentActivity())) {
            onRequest();
        }
    }

    /**
     * Builds the adapter over recordsList on the first call and only notifies it afterwards. Every
     * footer is then removed in a loop, since more than one may be attached. Finally the pull
     * header ends and the container's dialog closes. The scroll listener adds the footer back once
     * the list overflows.
     */
    private void refreshUI() {
        RecordFarmContainerActivity activity = getParentActivity();
        if (activity != null) {
            if (adapter == null) {
                AnimateFirstDisplayListener animateFirst = new AnimateFirstDisplayListener();
                adapter = new RecordAdapter(activity, recordsList, activity.imageLoader, animateFirst, arryPlanId);
                adapter.setOnAddClickListener(onAddClickListener);
                mLv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            while (mLv.getFooterViewsCount() > 0) {
                mLv.removeFooterView(footView);
            }
            refreshFrame.refreshComplete();
            activity.closeDialog();
        }
    }


    /**
     * Row tap handler given to the adapter. itemIndex is stored even for taps that are then
     * ignored, and onActivityResult uses it to redraw one row. farm_status 1 opens a record
     * screen, 2 opens the unfinished screen, and any other value opens a screen chosen by
     * reject_state and evaluateId.
     */
    RecordAdapter.OnAddClickListener onAddClickListener = new RecordAdapter.OnAddClickListener() {

        @Override
        public void onItemClick(int position) {

            itemIndex = position;

            // A tap within 500 ms of the last accepted one is dropped. Taps at 1000 ms and 1300 ms
            // open only one screen. A lastOnClickTime of 0 lets the first tap through.
            if (lastOnClickTime == 0 || System.currentTimeMillis() - lastOnClickTime > 500) {
                lastOnClickTime = System.currentTimeMillis();
                if (recordsList == null) {
                    return;
                }
                record = recordsList.get(position);
                if (record == null) {
                    return;
                }

                // Status 1 with examination enabled for the user: records without an evaluation or
                // without an evaluator open PendingExamination, and evaluated ones open
                // AlreadyCompleted. With examination off, online opens ShareFarmRecordActivity,
                // while offline opens CustomAddFarmActivity for a result.
                if (record.farm_status == 1) {
                    SharedPreferenceUtil.setRecordAndPlanUserId(record.user_id);
                    if (SharedPreferenceUtil.getUserInfo().agriculturalExamination != 0) {
                        if (record.agriculturalEvaluate == null) {
                            Intent intent = new Intent(getParentActivity(), PendingExamination.class);
                            intent.putExtra(EXTRA_TO_EDIT_FARMING, record);
                            L.i("volley", "点击了记录");
                            startActivity(intent);
                        } else if (record.agriculturalEvaluate.evaluateUserId == null) {

                            Intent intent = new Intent(getParentActivity(), PendingExamination.class);
                            intent.putExtra(EXTRA_TO_EDIT_FARMING, record);
                            L.i("volley", "点击了记录");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getParentActivity(), AlreadyCompleted.class);
                            intent.putExtra(EXTRA_TO_EDIT_FARMING, record);
                            L.i("volley", "点击了记录,已完成");
                            startActivity(intent);
                        }
                    } else {
                        if (NetUtil.checkNet(getParentActivity())) {

                            Intent intentRecord2Edit = new Intent(
                                    getParentActivity(),
                                    ShareFarmRecordActivity.class);
                            intentRecord2Edit.putExtra(EXTRA_TO_EDIT_FARMING, record);
                            L.i("volley", "点击了记录");
                            startActivity(intentRecord2Edit);
                        } else {
                            Intent intentRecord2Edit = new Intent(
                                    getParentActivity(),
                                    CustomAddFarmActivity.class);
                            intentRecord2Edit
                                    .putExtra(EXTRA_TO_EDIT_FARMING, record);
                            L.i("volley", "点击了记录");
                            startActivityForResult(
                                    intentRecord2Edit,
                                    REQUESTCODE_ADD_RECORD_EDITING);
                        }
                    }
                } else if (record.farm_status == 2) {

                    // Off the main thread, removes this record's ID from the stored plan IDs and
                    // then sends message 2. Nothing is written or sent if the ID isn't stored. The
                    // screen below opens without waiting for this.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (StringUtils.isHave(arryPlanId, "" + record.farm_record_id)) {
                                ArrayList<String> list = new ArrayList<String>();
                                for (String s : arryPlanId) {
                                    list.add(s);
                                }

                                // remove(Object) drops only the first string equal to the ID.
                                list.remove("" + record.farm_record_id);
                                SharedPreferenceUtil.setArrayPlanId(list.toArray(new String[0]));
                                Message msg = Message.obtain();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                    //farm_status为2，说明待完成。则需跳转到待完成界面
                    Intent intentPlan2Edit = new Intent(
                            getParentActivity(),
                            UnfinishedFarmWorkActivity.class);
                    // Passes the record ID and push state rather than the whole Record. The
                    // unfinished screen returns under its own request code, so onActivityResult
                    // always refreshes afterwards.
                    intentPlan2Edit.putExtra("farmInfoId", record.farm_record_id);
                    intentPlan2Edit.putExtra("pushState", record.pushState);
                    startActivityForResult(intentPlan2Edit, REQUESTCODE_ADD_PLAN_EDITING_UNCOMPLETED);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (StringUtils.isHave(arryPlanId, "" + record.farm_record_id)) {
                                ArrayList<String> list = new ArrayList<String>();
                                for (String s : arryPlanId) {
                                    list.add(s);
                                }

                                list.remove("" + record.farm_record_id);
                                SharedPreferenceUtil.setArrayPlanId(list.toArray(new String[0]));
                                Message msg = Message.obtain();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                    // Any other status: a record with a non-zero reject_state opens the unfinished
                    // screen. Otherwise an empty evaluateId opens AwaitAssessmentActivity and a
                    // set one opens FinishedFarmWorkActivity. All three use
                    // REQUESTCODE_ADD_PLAN_EDITING.
                    if (record.reject_state != 0) {
                        Intent intentPlan2Edit = new Intent(
                                getParentActivity(),
                                UnfinishedFarmWorkActivity.class);
                        intentPlan2Edit.putExtra("farmInfoId", record.farm_record_id);
                        intentPlan2Edit.putExtra("pushState", record.pushState);
                        startActivityForResult(intentPlan2Edit, REQUESTCODE_ADD_PLAN_EDITING);
                    } else if (TextUtils.isEmpty(record.evaluateId)) {
                        Intent intentPlan2Edit = new Intent(
                                getParentActivity(),
                                AwaitAssessmentActivity.class);
                        intentPlan2Edit.putExtra("farmInfoId", record.farm_record_id);
                        intentPlan2Edit.putExtra("pushState", record.pushState);
                        startActivityForResult(intentPlan2Edit, REQUESTCODE_ADD_PLAN_EDITING);
                    } else if (!TextUtils.isEmpty(record.evaluateId)) {
                        Intent intentPlan2Edit = new Intent(
                                getParentActivity(),
                                FinishedFarmWorkActivity.class);
                        intentPlan2Edit.putExtra("farmInfoId", record.farm_record_id);
                        intentPlan2Edit.putExtra("pushState", record.pushState);
                        startActivityForResult(intentPlan2Edit, REQUESTCODE_ADD_PLAN_EDITING);
                    }
                }
            }
        }
    };

    /**
     * Runs the UI work that the background threads hand off. Case 1 tells the user the pushed plan
     * was deleted, cancels its notification and forgets the ID. Case 2 broadcasts ACTION_UPDATEUI,
     * cancels the last tapped record's notification and updates the badge.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    T.showShort(getParentActivity(), "抱歉，该农事计划已被删除");
                    // The notification ID is the pushed plan ID parsed as an int.
                    cancleNotice(Integer.valueOf(strPushPlanId));
                    strPushPlanId = null;
                    break;
                case 2:
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setAction(ACTION_UPDATEUI);
                    // The count is read from storage, so it reflects any write-back made just
                    // before. This same broadcast also makes UpdateUIBroadcastReceiver reload
                    // arryPlanId.
                    intent.putExtra("count", SharedPreferenceUtil.getArrayPlanId().length);
                    getParentActivity().sendBroadcast(intent);
                    // record is the last tapped row, not a loaded one, so message 2 sent after a
                    // list load cancels that row's notification.
                    if (record != null) {
                        cancleNotice(record.farm_record_id);
                    }
                    cancleShortcut();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handler built with no looper argument, so it runs on the looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new MyHandler();

    /**
     * Always returns false, which leaves the event for other handlers.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RecordFarmContainerActivity activity = getParentActivity();
        if (requestCode == REQUESTCODE_ADD_PLAN_ADDING) {
            if (resultCode == Activity.RESULT_OK) {
                fillData(activity);
                refreshFrame.autoRefresh();
                updateView(itemIndex);
                // After adding a plan, the list scrolls to the top.
                mLv.setSelection(0);
            }
        } else if (requestCode == REQUESTCODE_ADD_RECORD_EDITING) {
            if (resultCode == Activity.RESULT_OK) {
                fillData(activity);
                refreshFrame.autoRefresh();
            }
        } else if (requestCode == REQUESTCODE_ADD_PLAN_EDITING_UNCOMPLETED) {
            if (resultCode == Activity.RESULT_OK) {
                fillData(activity);
                refreshFrame.autoRefresh();
            } else {
                refreshFrame.autoRefresh();
            }
            updateView(itemIndex);
        } else if (requestCode == REQUESTCODE_ADD_PLAN_EDITING) {
            if (resultCode == Activity.RESULT_OK) {
                fillData(activity);
                refreshFrame.autoRefresh();
            }
        } else if (requestCode == REQUESTCODE_FARM_SCREEN) {

            if (resultCode == result_back) {
                isScreen = true;
                Bundle info = data.getExtras();
                // The filter arrives nested: the extras hold a bundle under value, which holds the
                // FarmScreenInfo under farm_screen_info.
                screenInfo = (FarmScreenInfo) info.getBundle("value").getSerializable("farm_screen_info");
                // Jumps to the top so the filtered page 0 is shown from its first row.
                mLv.setSelection(0);
                refreshFrame.autoRefresh();
            } else if (resultCode == reset_back) {
                isScreen = false;
                refreshFrame.autoRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            if (adapter.broadcastReceiver != null) {
                getActivity().unregisterReceiver(adapter.broadcastReceiver);
            }
            adapter = null;
        }
        getActivity().unregisterReceiver(broadcastReceiver);
        getActivity().unregisterReceiver(customReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh runs only if the state was saved while the screen was away; here, after
        // onActivityResult, so it asks with a filter that has just come back.
        if (back_desk) {
            refreshFrame.autoRefresh();
            back_desk = false;
        }
        // Re-evaluated on every resume. With no user, or with help tips off, the hint is hidden
        // even when there are no tunnels.
        if (SharedPreferenceUtil.getCurrentBaseTunnelTotal() == 0) {
            iv_new_guys_create_land.setVisibility(View.VISIBLE);
        } else {
            iv_new_guys_create_land.setVisibility(View.GONE);
        }
        UserInfo userInfo = SharedPreferenceUtil.getUserInfo();
        if (userInfo != null) {
            if (userInfo.app_help_tips) {
                if (SharedPreferenceUtil.getCurrentBaseTunnelTotal() == 0) {
                    iv_new_guys_create_land.setVisibility(View.VISIBLE);
                }
            } else {
                iv_new_guys_create_land.setVisibility(View.GONE);
            }
        } else {
            iv_new_guys_create_land.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_custom_title_left:
                getActivity().finish();
                break;
            case R.id.iv_custom_title_right:
                Intent intent = new Intent(getActivity(), RecordScreenActivity.class);
                startActivityForResult(intent, REQUESTCODE_FARM_SCREEN);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.iv_custom_title_right:
                if (NetUtil.checkNet(getActivity()) || SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record") || "1599".equals("" + SharedPreferenceUtil.getUserInfo().fk_community_id)) {
                    Intent intentRecord2Edit = new Intent(getParentActivity(), CustomAddFarmActivity.class);
                    startActivity(intentRecord2Edit);
                } else {
                    T.showLong(getActivity(), "离线状态下，只能添加农事记录！");
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Cancels the notification that was posted with this ID and no tag.
     */
    private void cancleNotice(int id) {
        NotificationManager cancleManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        cancleManager.cancel(id);
    }

    /**
     * Sets the launcher badge from the stored plan IDs. It resets the badge when the first entry
     * is empty and otherwise sets it to the array length, so three IDs give a badge of 3. Only
     * five manufacturers, matched by name ignoring case, are handled; for any other device nothing
     * happens.
     */
    private void cancleShortcut() {
        String[] arrayPlanId = SharedPreferenceUtil.getArrayPlanId();
        if (TextUtils.isEmpty(arrayPlanId[0]) || arrayPlanId[0] == "") {
            if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                BadgeUtil.resetBadgeCount(getActivity(), R.drawable.logo);
            } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                BadgeUtil.resetBadgeCount(getActivity(), R.drawable.logo);
            } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("htc")) {
                BadgeUtil.resetBadgeCount(getActivity(), R.drawable.logo);
            } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("lg")) {
                BadgeUtil.resetBadgeCount(getActivity(), R.drawable.logo);
            } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("sony")) {
                BadgeUtil.resetBadgeCount(getActivity(), R.drawable.logo);
            }
        } else {
            if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                BadgeUtil.setBadgeCount(getActivity(), arrayPlanId.length, R.drawable.logo);
            } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                BadgeUtil.setBadgeCount(getActivity(), arrayPlanId.length, R.drawable.logo);
            } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("htc")) {
                BadgeUtil.setBadgeCount(getActivity(), arrayPlanId.length, R.drawable.logo);
            } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("lg")) {
                BadgeUtil.setBadgeCount(getActivity(), arrayPlanId.length, R.drawable.logo);
            } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("sony")) {
                BadgeUtil.setBadgeCount(getActivity(), arrayPlanId.length, R.drawable.logo);
            }

        }

    }

    /**
     * Maps a list index to its on-screen child, because children are counted from the first
     * visible row. Index 12 with row 10 first visible is child 2. An index above the first visible
     * row is skipped.
     */
    private void updateView(int index) {
        int visibleFirstPosi = mLv.getFirstVisiblePosition();
        int temp = index - visibleFirstPosi;
        if (temp >= 0) {
            View view = mLv.getChildAt(temp);
            adapter.updateView(view, index);
        }
    }


    /**
     * Registers on the host activity, so the receiver stays active until onDestroyView unregisters
     * it.
     */
    private void resgistCustomReceiver() {
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction(ACTION_CUSTOM_REFRESHUI);
        customReceiver = new RefreshUiBroadReceiver();
        getActivity().registerReceiver(customReceiver, refreshFilter);
    }


}
