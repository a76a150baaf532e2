/*
 * Shows one planting's growth periods, each with its farming tasks, lets the user open or add a
 * task, and saves the plan. Each onResume requests the period data for the realPlantId passed in.
 * onHandleResponse parses it, fills the header views through setUIData and builds the group list.
 * setData then flattens each period's pushed and custom tasks into mGroupFarmPushInfos before a
 * new adapter is built, and mExpendOpenGroups keeps which groups the user opened so reloads can
 * reopen them. Saving chains two requests, a save and then a batch query, which either offers
 * batch planning or broadcasts and finishes. Two receivers are registered in onCreate and
 * unregistered in onDestroy.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.commonsdk.utils.ToastUtil;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.DevelopProductionExpandableAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.BatchPlant;
import com.evdeto.farming.bean.BatchPlantsBean;
import com.evdeto.farming.bean.DevelopProductionBean;
import com.evdeto.farming.bean.DevelopProductionFarmMethodPlan;
import com.evdeto.farming.bean.DevelopProductionInfo;
import com.evdeto.farming.bean.DevelopProductionPeriodFarmwordInfo;
import com.evdeto.farming.bean.DevelopProductionPeriodInfo;
import com.evdeto.farming.bean.FarmingPushGroupInfo;
import com.evdeto.farming.bean.RealPlantYearInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 制作生产计划页
 *
 */
public class MakingProductionPlanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Value written into isCreate for tasks that already exist; onRequestDevelopPlan leaves tasks
     * carrying this value out of the id list it sends.
     */
    public static final String IS_CREATED = "1";
    /**
     * In setData, a push entry whose isCreate equals this becomes one placeholder child; any other
     * value, null included, expands its createFarmingPushIdArr instead.
     */
    private static final String UN_CREATE = "0";
    private TextView tv_production_tunnel_name, tv_production_plant_breed, tv_production_plant_time;
    private TextView tv_production_plant_period, tv_product_plant_grow_date;
    private TextView tv_no_data, tv_no_data_1;
    private ImageView iv_production_icon;
    private ExpandableListView elv_production_plant_period;
    private ImageView iv_develop_production_add;
    private CheckBox cb_develop_production_check;
    private Button btn_develop_production_save;
    private DevelopProductionExpandableAdapter mAdapter;
    /**
     * Both come from intent extras and are -1 when absent; they go into requests and are forwarded
     * to every child screen.
     */
    private int mRealPlantId, mBaseId;
    /**
     * Group list backing the adapter; it is cleared and refilled on every successful period
     * response, so its indices match group positions and the keys of mGroupFarmPushInfos.
     */
    private ArrayList<DevelopProductionPeriodInfo> mPeriodInfos;
    /**
     * Scratch list that setData reassigns once per period; after the loop it refers only to the
     * last period's children.
     */
    private ArrayList<DevelopProductionFarmMethodPlan> mFarmPushInfos;
    /**
     * Group index to child rows; recreated in setListUI right before setData fills it.
     */
    private HashMap<Integer, ArrayList<DevelopProductionFarmMethodPlan>> mGroupFarmPushInfos;
    private FinishLibraryBroadcast broadcast;
    private BatchMakingBroadcast mBatchBroadcast;
    /**
     * The year list and the group list below are filled only when the response has both, and are
     * handed to MyStandardLibraryActivity.
     */
    private ArrayList<RealPlantYearInfo> mRealPlantYearInfos;
    private ArrayList<FarmingPushGroupInfo> mFarmingPushGroupInfos;
    private AnimateFirstDisplayListener animateListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.logo).showImageForEmptyUri(R.drawable.logo)
            .showImageOnFail(R.drawable.logo).cacheInMemory(true).cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(10)).build();
    /**
     * Latest parsed period response; FinishLibraryBroadcast reads its realPlantPeriodInfo to
     * re-expand the current period.
     */
    private DevelopProductionBean productionBean;
    /**
     * Group positions the user has expanded, kept across onResume reloads so a refresh reopens the
     * same groups.
     */
    private ArrayList<Integer> mExpendOpenGroups;
    /**
     * Similar plantings returned by the batch query, passed to BatchMakingDevelopPlanActivity.
     */
    private ArrayList<BatchPlant> mBatchPlants;
    private int mTunnelId;
    /**
     * Formatted plant start and end dates set by setUIData and forwarded to
     * PlantingMethodActivity; they stay null until the first response is shown.
     */
    private String mBeginTime;
    private String mEndTime;
    /**
     * Set true once a period response arrives, even a failed one, and gates the add button.
     */
    private boolean dataLoaded = false; //判断数据是否加载完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_develop_production);
        mPeriodInfos = new ArrayList<>();
        mBatchPlants = new ArrayList<>();
        mRealPlantYearInfos = new ArrayList<>();
        mFarmingPushGroupInfos = new ArrayList<>();
        mExpendOpenGroups = new ArrayList<>();
        // Missing extras fall back to -1, and that value is still sent in requests.
        mRealPlantId = getIntent().getIntExtra("realPlantId", -1);
        mBaseId = getIntent().getIntExtra("baseId", -1);
        mTunnelId = getIntent().getIntExtra("tunnelId", -1);
        // Each registration here is paired with an unregisterReceiver in onDestroy; dropping one
        // side leaks the receiver or makes the unregister throw.
        broadcast = new FinishLibraryBroadcast();
        IntentFilter filter = new IntentFilter("library_detail_broadcast");
        registerReceiver(broadcast, filter);
        mBatchBroadcast = new BatchMakingBroadcast();
        IntentFilter batchFilter = new IntentFilter("action.batch.making.develop.plan");
        registerReceiver(mBatchBroadcast, batchFilter);
        initActionBar();
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume makes changes made on child screens show when the user comes
        // back.
        onRequest();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * 初始化标题栏
     */
    private void initActionBar() {
        setCustomTitle("制定生产计划");
        // Hides the text buttons and shows the back and settings icons inherited from
        // BaseActivity.
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_right.setImageResource(R.drawable.custom_farm_setting);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        iv_production_icon = (ImageView) this.findViewById(R.id.iv_production_icon);
        tv_production_tunnel_name = (TextView) this.findViewById(R.id.tv_production_tunnel_name);
        tv_production_plant_breed = (TextView) this.findViewById(R.id.tv_production_plant_breed);
        tv_production_plant_time = (TextView) this.findViewById(R.id.tv_production_plant_time);
        tv_production_plant_period = (TextView) this.findViewById(R.id.tv_production_plant_period);
        tv_product_plant_grow_date = (TextView) this.findViewById(R.id.tv_product_plant_grow_date);
        elv_production_plant_period = (ExpandableListView) this.findViewById(R.id.elv_production_plant_period);
        iv_develop_production_add = (ImageView) this.findViewById(R.id.iv_develop_production_add);
        cb_develop_production_check = (CheckBox) this.findViewById(R.id.cb_develop_production_check);
        btn_develop_production_save = (Button) this.findViewById(R.id.btn_develop_production_save);
        tv_no_data = (TextView) this.findViewById(R.id.tv_no_data);
        tv_no_data_1 = (TextView) this.findViewById(R.id.tv_no_data_1);
        // Removes the default expand arrow so only the adapter's own group views show.
        elv_production_plant_period.setGroupIndicator(null);

    }

    /**
     * 设置各控件监听
     */
    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
        iv_develop_production_add.setOnClickListener(this);
        btn_develop_production_save.setOnClickListener(this);
        // Opening a child passes its period id and the child's id, isPush and isCreate flags, plus
        // the planting ids and dates; returning false leaves the click unconsumed.
        elv_production_plant_period.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView v, View view, int groupPosition, int childPosition, long id) {
                // mAdapter is non-null here because groups exist only after setListUI has set an
                // adapter.
                String periodId = mAdapter.getGroup(groupPosition).periodId;
                DevelopProductionFarmMethodPlan farmMethodPlan = mAdapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent(MakingProductionPlanActivity.this, PlantingMethodActivity.class);
                intent.putExtra("periodId", periodId);
                intent.putExtra("periodFarmwordInfoId", farmMethodPlan.id);
                intent.putExtra("isPush", farmMethodPlan.isPush);
                intent.putExtra("isCreate", farmMethodPlan.isCreate);
                intent.putExtra("baseId", mBaseId);
                intent.putExtra("realPlantId", mRealPlantId);
                intent.putExtra("tunnelId", mTunnelId);
                intent.putExtra("beginTime", mBeginTime);
                intent.putExtra("endTime", mEndTime);
                startActivity(intent);
                return false;
            }
        });

        elv_production_plant_period.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // The contains check keeps each position once, so expendStatus never expands the
                // same group twice.
                if (!mExpendOpenGroups.contains(groupPosition)) {
                    mExpendOpenGroups.add(groupPosition);
                }
            }
        });

        elv_production_plant_period.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                // remove(int) removes by index, not by value, so the loop finds the index of the
                // collapsed position first; the group is then not reopened on the next refresh.
                if (mExpendOpenGroups.contains(groupPosition)) {
                    for (int i = 0; i < mExpendOpenGroups.size(); i++) {
                        if (groupPosition == mExpendOpenGroups.get(i)) {
                            mExpendOpenGroups.remove(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取开发数据
     */
    private void onRequest() {
        // The body carries the stored verify token and realPlantId; the reply comes back to
        // onHandleResponse under the same action name.
        JSONObject jobject = new JSONObject();
        jobject.put("verify", SharedPreferenceUtil.getVerify());
        jobject.put("realPlantId", mRealPlantId);

        executeRequest("app.get.realplant.periodinfo.arr", jobject.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String action, String response) {
        // Three actions are handled; a parse error or a null list throws into the catch below.
        super.onHandleResponse(action, response);
        try {
            if ("app.get.realplant.periodinfo.arr".equals(action)) {
                // Set before the success check, so the add button unlocks even when the server
                // returns an error message.
                dataLoaded = true;
                productionBean = JSON.parseObject(response, DevelopProductionBean.class);
                if (productionBean != null) {
                    if ("INVOKE_SUCCESS".equals(productionBean.invoke_result)) {
                        setUIData(productionBean.realPlantPeriodInfo);
                        // Groups come from periodInfoArr if it is non-empty; otherwise custom
                        // tasks are wrapped in one synthetic period with no periodId, which
                        // setData marks "2"; with neither, the empty-state views replace the list.
                        mPeriodInfos.clear();
                        // 添加自定义生产计划
                        if (productionBean.realPlantPeriodInfo.periodInfoArr.size() > 0) {
                            elv_production_plant_period.setVisibility(View.VISIBLE);
                            tv_no_data.setVisibility(View.GONE);
                            tv_no_data_1.setVisibility(View.GONE);
                            mPeriodInfos.addAll(productionBean.realPlantPeriodInfo.periodInfoArr);
                        } else if (productionBean.realPlantPeriodInfo.customFarmingArr.size() > 0) {
                            elv_production_plant_period.setVisibility(View.VISIBLE);
                            tv_no_data.setVisibility(View.GONE);
                            tv_no_data_1.setVisibility(View.GONE);
                            DevelopProductionPeriodInfo customPeriodInfo = new DevelopProductionPeriodInfo();
                            customPeriodInfo.customFarmingArr = productionBean.realPlantPeriodInfo.customFarmingArr;
                            mPeriodInfos.add(customPeriodInfo);
                        } else {
                            elv_production_plant_period.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                            tv_no_data_1.setVisibility(View.VISIBLE);
                        }
                        // 自定义标准库获取实际种植年以及成长期组列表
                        if (productionBean.realPlantPeriodInfo.farmingPushGroupArr.size() > 0 &&
                                productionBean.realPlantPeriodInfo.realPlantYearArr.size() > 0) {
                            mRealPlantYearInfos.clear();
                            mFarmingPushGroupInfos.clear();
                            mRealPlantYearInfos.addAll(productionBean.realPlantPeriodInfo.realPlantYearArr);
                            // 塞值成长期组
                            mFarmingPushGroupInfos.addAll(productionBean.realPlantPeriodInfo.farmingPushGroupArr);
                            View headerView = LayoutInflater.from(this).inflate(R.layout.header_develop_production, null);
                            if (elv_production_plant_period.getHeaderViewsCount() == 0) {
                                elv_production_plant_period.addHeaderView(headerView);
                                elv_production_plant_period.setChildDivider(getResources().getDrawable(R.drawable.pop_listview_diver));
                                // headerView点击事件监听
                                LinearLayout ll_change_develop_plan = (LinearLayout) headerView.findViewById(R.id.ll_change_develop_plan);
                                // The header's row routes to the ll_change_develop_plan case in
                                // onClick, which asks before switching the standard library.
                                ll_change_develop_plan.setOnClickListener(this);

                            }
                        }

                        // Nulling the adapter makes setListUI build a fresh one on every response
                        // instead of calling notifyDataSetChanged.
                        mAdapter = null;
                        setListUI(mPeriodInfos);
                        // If the user has opened nothing yet, the current period is expanded;
                        // otherwise the groups recorded earlier are reopened.
                        if (mExpendOpenGroups.size() == 0) {
                            //没有展开过的组时展开当前期id对应的组
                            expendPeriod(productionBean.realPlantPeriodInfo);
                        } else {
                            //直接打开展开过的组
                            expendStatus();
                        }

                    } else {
                        T.showShort(this, productionBean.invoke_message);
                    }
                }
            } // 保存配置数据
            else if ("app.save.notset.farmpushinfo".equals(action)) {
                // On success the batch query is chained; on failure the save button, disabled in
                // onClick, is enabled again.
                BaseBean saveBean = JSON.parseObject(response, BaseBean.class);
                if (saveBean != null) {
                    if ("INVOKE_SUCCESS".equals(saveBean.invoke_result)) {
                        // 查询是否能批量制定发育查询计划
                        onRequestBatch();

                    } else {
                        T.showShort(this, saveBean.invoke_message);
                        btn_develop_production_save.setEnabled(true);
                    }
                }
            } else if ("app.batch.plantinfo.arr".equals(action)) {
                // 接受是否能批量制定的数据
                BatchPlantsBean batchPlantsBean = JSON.parseObject(response, BatchPlantsBean.class);
                if (batchPlantsBean != null) {
                    if ("INVOKE_SUCCESS".equals(batchPlantsBean.invoke_result)) {
                        // A non-empty list keeps the plantings and asks about batch planning; an
                        // empty one sends both refresh broadcasts and closes this screen.
                        if (batchPlantsBean.realPlantInfoArr.size() > 0) {
                            // 需要进入批量制定生产计划,将实际园list传递过去
                            mBatchPlants.clear();
                            mBatchPlants.addAll(batchPlantsBean.realPlantInfoArr);
                            showBatchMakingDevelopPlanDialog();
                        } else {
                            // 不需要批量制定生产计划,直接结束页面
                            Intent broadCastIntent = new Intent();
                            broadCastIntent.setAction("action_batch_production_no");
                            sendBroadcast(broadCastIntent);
                            Intent broadCastIntent1 = new Intent();
                            broadCastIntent1.setAction("action_custom_refreshui");
                            sendBroadcast(broadCastIntent1);
                            finish();
                        }
                    } else {
                        btn_develop_production_save.setEnabled(true);
                        T.showShort(this, batchPlantsBean.invoke_message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the save and batch actions re-enable the button and show the retry toast; a
            // failed period parse just prints the trace.
            if ("app.save.notset.farmpushinfo".equals(action) || "app.batch.plantinfo.arr".equals(action)) {
                btn_develop_production_save.setEnabled(true);
                T.showShort(this, "保存失败，请重试");
            }
        }
    }

    /**
     * 设置数据
     */
    private void setUIData(DevelopProductionInfo realPlantPeriodInfo) {
        // Shows the plant name followed by the tunnel name in brackets.
        tv_production_tunnel_name.setText(realPlantPeriodInfo.plantName + "(" + realPlantPeriodInfo.tunnelName + ")");
        tv_production_plant_breed.setText(realPlantPeriodInfo.breedName);
        // Times are parsed as long before formatting; a non-numeric value throws into the caller's
        // catch, skipping the rest of the update.
        mBeginTime = DateManager.getYearDataFormat2(Long.parseLong(realPlantPeriodInfo.plantBeginTime));
        mEndTime = DateManager.getYearDataFormat2(Long.parseLong(realPlantPeriodInfo.plantEndTime));
        tv_production_plant_time.setText(mBeginTime + "-" + mEndTime);
        tv_production_plant_period.setText(realPlantPeriodInfo.plantPeriodInfoName);
        String days;
        // An empty days value displays as "(第-天)".
        if (TextUtils.isEmpty(realPlantPeriodInfo.days)) {
            days = "-";
        } else {
            days = realPlantPeriodInfo.days;
        }
        tv_product_plant_grow_date.setText("(第" + days + "天)");
        imageLoader.displayImage(realPlantPeriodInfo.plantImg, iv_production_icon, options, animateListener);
    }

    /**
     * 设置生产计划列表
     */
    private void setListUI(ArrayList<DevelopProductionPeriodInfo> periodInfos) {
        // 设置数据
        mGroupFarmPushInfos = new HashMap<>();
        setData();
        if (mAdapter == null) {
            mAdapter = new DevelopProductionExpandableAdapter(this, periodInfos, mGroupFarmPushInfos, mBaseId, mTunnelId, mRealPlantId);
            elv_production_plant_period.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 展开当前条目
     */
    private void expendPeriod(DevelopProductionInfo realPlantPeriodInfo) {
        // Compares each periodId with plantPeriodInfoId, e.g. ids a, b, c with current b expands
        // group 1 and collapses 0 and 2; for the synthetic custom group periodInfoArr is empty, so
        // nothing is expanded.
        for (int i = 0; i < realPlantPeriodInfo.periodInfoArr.size(); i++) {
            if (realPlantPeriodInfo.periodInfoArr.get(i).periodId.equals(realPlantPeriodInfo.plantPeriodInfoId)) {
                elv_production_plant_period.expandGroup(i);
            } else {
                elv_production_plant_period.collapseGroup(i);
            }
        }

    }

    /**
     * 展开原来的组
     */
    private void expendStatus() {
        for (int i = 0; i < mExpendOpenGroups.size(); i++) {
            // Skips positions beyond the current list, e.g. saved [0, 4] with three periods
            // expands only group 0.
            if (mExpendOpenGroups.get(i) < mPeriodInfos.size()) {
                elv_production_plant_period.expandGroup(mExpendOpenGroups.get(i));
            }
        }
    }

    /**
     * 设置数据
     */
    public void setData() {
        // Builds the child list for period i and stores it under key i, matching the adapter's
        // group position.
        for (int i = 0; i < mPeriodInfos.size(); i++) {
            DevelopProductionPeriodInfo developProductionPeriodInfo = mPeriodInfos.get(i);
            mFarmPushInfos = new ArrayList<>();
            if (developProductionPeriodInfo.plantPeriodFarmingPushArr != null && developProductionPeriodInfo.plantPeriodFarmingPushArr.size() > 0) {
                for (int j = 0; j < developProductionPeriodInfo.plantPeriodFarmingPushArr.size(); j++) {
                    // Entries not marked UN_CREATE contribute all their created plans, each forced
                    // to IS_CREATED with isPush "0".
                    if (!UN_CREATE.equals(developProductionPeriodInfo.plantPeriodFarmingPushArr.get(j).isCreate)) {
                        for (DevelopProductionFarmMethodPlan plan : developProductionPeriodInfo.plantPeriodFarmingPushArr.get(j).createFarmingPushIdArr) {
                            plan.isCreate = IS_CREATED;
                            plan.isPush = "0";
                        }
                        mFarmPushInfos.addAll(developProductionPeriodInfo.plantPeriodFarmingPushArr.get(j).createFarmingPushIdArr);
                    } else {
                        // An uncreated entry becomes one placeholder copying id, name, time and
                        // demand, keeping isCreate "0" and marked isPush "1".
                        DevelopProductionFarmMethodPlan developProductionFarmMethodPlan = new DevelopProductionFarmMethodPlan();
                        developProductionFarmMethodPlan.id = developProductionPeriodInfo.plantPeriodFarmingPushArr.get(j).farmingPushId;
                        developProductionFarmMethodPlan.name = developProductionPeriodInfo.plantPeriodFarmingPushArr.get(j).farmingPushName;
                        developProductionFarmMethodPlan.isCreate = developProductionPeriodInfo.plantPeriodFarmingPushArr.get(j).isCreate;
                        developProductionFarmMethodPlan.operateTime = developProductionPeriodInfo.plantPeriodFarmingPushArr.get(j).operateTime;
                        developProductionFarmMethodPlan.farmingDemand = developProductionPeriodInfo.plantPeriodFarmingPushArr.get(j).farmingDemand;
                        developProductionFarmMethodPlan.isPush = "1";
                        mFarmPushInfos.add(developProductionFarmMethodPlan);
                    }
                }
            }
            // Custom tasks are appended after pushed ones; they get IS_CREATED when the period has
            // an id and "2" in the synthetic custom group, whose periodId is empty.
            if (developProductionPeriodInfo.customFarmingArr != null && developProductionPeriodInfo.customFarmingArr.size() > 0) {
                for (DevelopProductionFarmMethodPlan plan : developProductionPeriodInfo.customFarmingArr) {
                    if (!TextUtils.isEmpty(developProductionPeriodInfo.periodId)) {
                        plan.isCreate = IS_CREATED;
                        plan.isPush = "0";
                    } else {
                        plan.isCreate = "2";
                        plan.isPush = "0";
                    }
                }
                mFarmPushInfos.addAll(developProductionPeriodInfo.customFarmingArr);
            }
            mGroupFarmPushInfos.put(i, mFarmPushInfos);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back: // 返回
                finish();
                break;
            case R.id.iv_actionbar_right: // 自定义标准库
                Intent intent = new Intent(this, CustomPlanSetActivity.class);
                intent.putExtra("baseId", mBaseId);
                startActivity(intent);
                break;
            case R.id.iv_develop_production_add: // 自定义生产计划
                // Adding a task needs mBeginTime and mEndTime, which are set only after a response
                // has been shown.
                if(!dataLoaded){
                    ToastUtil.show("数据加载中请稍后重试");
                    return;
                }
                intent = new Intent(this, PlantingMethodActivity.class);
                intent.putExtra("baseId", mBaseId);
                intent.putExtra("realPlantId", mRealPlantId);
                intent.putExtra("tunnelId", mTunnelId);
                intent.putExtra("beginTime", mBeginTime);
                intent.putExtra("endTime", mEndTime);
                startActivity(intent);
                break;
            case R.id.btn_develop_production_save: // 保存至台地配置
                // The button stays disabled until the save or batch request fails, a handler
                // throws, or the batch dialog is answered.
                btn_develop_production_save.setEnabled(false);
                onRequestDevelopPlan();
                break;
            case R.id.ll_change_develop_plan:
                showChangeStandardLibraryDialog();
                break;
        }
    }

    /**
     * 批量制定之前查询
     */
    private void onRequestBatch() {
        // Same body as the period request plus baseId, used by the server to find similar
        // plantings.
        JSONObject jobject = new JSONObject();
        jobject.put("verify", SharedPreferenceUtil.getVerify());
        jobject.put("realPlantId", mRealPlantId);
        jobject.put("baseId", mBaseId);

        executeRequest("app.batch.plantinfo.arr", jobject.toJSONString(), false);
    }

    /**
     * 保存至台地配置
     */
    private void onRequestDevelopPlan() {
        JSONObject jobject = new JSONObject();
        jobject.put("verify", SharedPreferenceUtil.getVerify());
        jobject.put("realPlantId", mRealPlantId);

        // With the box checked, every push entry not marked IS_CREATED across all periods is sent,
        // e.g. entries "0", "1", "0" give two ids; unchecked, the request goes without
        // farmingPushIdArr.
        if (cb_develop_production_check.isChecked()) {
            ArrayList<String> farmIds = new ArrayList<>();
            for (DevelopProductionPeriodInfo info : mPeriodInfos) {
                if (info != null && info.plantPeriodFarmingPushArr != null && info.plantPeriodFarmingPushArr.size() > 0) {
                    for (DevelopProductionPeriodFarmwordInfo farmwordInfo : info.plantPeriodFarmingPushArr) {
                        if (!IS_CREATED.equals(farmwordInfo.isCreate)) {
                            farmIds.add(farmwordInfo.farmingPushId);
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (String farmId : farmIds) {
                jsonArray.add(farmId);
            }
            jobject.put("farmingPushIdArr", jsonArray);
        }

        executeRequest("app.save.notset.farmpushinfo", jobject.toJSONString(), false);
    }

    /**
     * 显示更换标准库dialog
     */
    private void showChangeStandardLibraryDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(this, false);
        dialog.setTitle("更换标准库后之前制定的生产计划将被放弃,是否更换?");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20f);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("是", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the year and group lists from the last response, so switching needs the
                // header, which only exists when both were returned.
                Intent intent = new Intent(MakingProductionPlanActivity.this, MyStandardLibraryActivity.class);
                intent.putExtra("realPlantId", mRealPlantId);
                intent.putExtra("farmingPushGroupInfos", mFarmingPushGroupInfos);
                intent.putExtra("realPlantYearInfos", mRealPlantYearInfos);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("否", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 弹出是否批量制定发育制定查询
     */
    private void showBatchMakingDevelopPlanDialog() {
        final MyAlertDialog dialog = new MyAlertDialog(this, false);
        dialog.setTitle("帮您找到相似地块,是否批量制定?");
        dialog.setTitleColor("#686868");
        dialog.setTitleViewSize(20f);
        dialog.setTitleViewPadding(40, 35, 40, 35);
        dialog.setMessageViewVisibility(View.GONE);
        dialog.setPositiveButton("是", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 进入批量制定发育计划页面
                Intent intent = new Intent(MakingProductionPlanActivity.this, BatchMakingDevelopPlanActivity.class);
                // Hands over the similar plantings and the current periods; this screen stays open
                // with its button enabled, and BatchMakingBroadcast can later finish it.
                intent.putExtra("batchPlants", mBatchPlants);
                intent.putExtra("periodInfos", mPeriodInfos);
                intent.putExtra("realPlantId", mRealPlantId);
                startActivity(intent);
                btn_develop_production_save.setEnabled(true);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("否", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 不需要进入批量制定页面，直接结束发育制作页
                Intent intent = new Intent();
                intent.setAction("action_batch_production_no");
                sendBroadcast(intent);

                Intent intent1 = new Intent();
                intent1.setAction("action_custom_refreshui");
                sendBroadcast(intent1);
                dialog.dismiss();
                btn_develop_production_save.setEnabled(true);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the two registerReceiver calls in onCreate.
        unregisterReceiver(broadcast);
        unregisterReceiver(mBatchBroadcast);
    }

    private class FinishLibraryBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-expands the current period from the latest parsed response.
            expendPeriod(productionBean.realPlantPeriodInfo);
        }
    }

    private class BatchMakingBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Receiving the batch action closes this screen.
            finish();
        }
    }
}
