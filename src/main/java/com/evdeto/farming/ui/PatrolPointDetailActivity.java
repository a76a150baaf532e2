/*
 * Shows the monitoring requirements of one observation point and lets a user with the patrol-line
 * role edit and submit them. It is started with either a point task ("taskList") or a route point
 * task ("routeTaskList"). Route rows are copied into LocationTaskInfoArrBean objects in list, so
 * both kinds share one adapter and one set of handlers. Edits change the row objects in place: a
 * classify click resets a row's soil and air indicator lists to defaults, and a result with
 * request code 2 replaces one of them. Each change refreshes the adapter. Submitting serializes
 * the adapter's edit map into the point or route update request; on INVOKE_SUCCESS the activity
 * broadcasts a refresh action and closes.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PatrolPointTaskLvAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.LocationTaskArrBean;
import com.evdeto.farming.bean.LocationTaskArrInfo;
import com.evdeto.farming.bean.LocationTaskGrowBean;
import com.evdeto.farming.bean.LocationTaskInfoArrBean;
import com.evdeto.farming.bean.LocationTaskInfoArrInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 观察点任务详情页面
 * 实现观察点监测要求的编辑
 */
public class PatrolPointDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Point task passed as "taskList". When it is present it takes precedence over the route task
     * in fillData, the classify handler and onActivityResult, and the adapter shows and edits its
     * own locationTaskInfoArr.
     */
    private LocationTaskArrBean locationTaskArrBean;        //观察点任务实体类
    /**
     * Route point task passed as "routeTaskList". Its rows are copied into list, and whenever it
     * is non-null, submitting sends the route update request.
     */
    private LocationTaskArrInfo locationTaskArrInfo;        //路线观察点任务实体类

    private TextView tv_patrol_address;                     //当前位置
    private Button btn_submit;                              //提交按钮
    private ListView lv_point_task_detail;
    private PatrolPointTaskLvAdapter adapter;

    /**
     * Adapter rows for the route path only. The adapter keeps this exact object, so the list is
     * cleared and refilled in place rather than replaced.
     */
    private List<LocationTaskInfoArrBean> list = new ArrayList<>();
    /**
     * Replaced on submit by the adapter's map, and only its values are serialized. Because it is a
     * HashMap, the order of the sent array is not defined.
     */
    private Map<Integer, LocationTaskInfoArrBean> editMap = new HashMap<>(); //编辑

    /**
     * Read from the "canEdit" extra, default false. It is handed to the adapter and, together with
     * the role check, decides whether the submit button shows.
     */
    private boolean canEdit;    //是否可以编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_point_detail);

        locationTaskArrBean = (LocationTaskArrBean) getIntent().getSerializableExtra("taskList");
        locationTaskArrInfo = (LocationTaskArrInfo) getIntent().getSerializableExtra("routeTaskList");
        canEdit = getIntent().getBooleanExtra("canEdit", false);
        // initView must run before setListener and fillData, because both use the views it looks
        // up. canEdit must be read before initView, since the submit button's visibility depends
        // on it.
        initView();
        setListener();
        fillData();
    }

    //填充数据
    private void fillData() {
        if (null != locationTaskArrBean) {
            tv_patrol_address.setText(locationTaskArrBean.locationTunnelName);
            if (null != locationTaskArrBean.locationTaskInfoArr) {
                refreshUI(locationTaskArrBean.locationTaskInfoArr);
            }
        } else if (null != locationTaskArrInfo) {
            tv_patrol_address.setText(locationTaskArrInfo.locationTunnelName);
            if (null != locationTaskArrInfo.locationTaskInfoArr) {

                // Clearing first keeps a repeated call from appending duplicate rows to the list
                // the adapter holds.
                if (list.size() != 0) {
                    list.clear();
                }
                // Each field of the route record is copied one to one into a new row (for example,
                // locationTaskId becomes taskDemandId), so the adapter and the submit code treat
                // both kinds alike. The grow lists are assigned by reference, not copied.
                for (int i = 0; i < locationTaskArrInfo.locationTaskInfoArr.size(); i++) {
                    LocationTaskInfoArrInfo arrInfo = locationTaskArrInfo.locationTaskInfoArr.get(i);
                    LocationTaskInfoArrBean arrBean = new LocationTaskInfoArrBean();
                    arrBean.taskDemandClassify = arrInfo.locationTaskClassify;
                    arrBean.taskDemandDemand = arrInfo.locationTaskDemand;
                    arrBean.taskDemandId = arrInfo.locationTaskId;
                    arrBean.taskDemandName = arrInfo.locationTaskName;
                    arrBean.taskDemandState = arrInfo.locationTaskState;
                    arrBean.taskDemandGrowSoil = arrInfo.locationTaskGrowSoil;
                    arrBean.taskDemandGrowAir = arrInfo.locationTaskGrowAir;
                    list.add(arrBean);
                }
                refreshUI(list);
            }
        }
    }

    private void initView() {
        setCustomTitle("观察点任务详情");

        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);

        tv_patrol_address = (TextView) findViewById(R.id.tv_patrol_address);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        lv_point_task_detail = (ListView) findViewById(R.id.lv_point_task_detail);

        // Submit shows only when the stored role key contains "role_patroll_line" and the caller
        // allowed editing.
        String verify = SharedPreferenceUtil.getRoleKey();
        if (verify.contains("role_patroll_line") && canEdit) {
            btn_submit.setVisibility(View.VISIBLE);
        } else {
            btn_submit.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        btn_submit.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                // With no adapter no task list was passed and there are no rows to edit, so submit
                // just closes.
                if (null != adapter) {
                    editMap = adapter.getMap();
                    // Route info decides the request: if it was passed, the route update is sent
                    // even when a point task was passed as well.
                    if (null != locationTaskArrInfo) {
                        onRequestEditRouteTask();
                    } else {
                        onRequestEditTask();
                    }
                } else {
                    finish();
                }
            }
            break;
            case R.id.iv_actionbar_back: {
                finish();
            }
            break;
        }
    }

    /**
     * Invoked by the adapter with a row position. That row's soil and air lists are replaced with
     * fresh defaults (4 soil entries, 3 air entries), dropping earlier choices. The row is changed
     * in place, so the adapter still holds the same list object.
     */
    PatrolPointTaskLvAdapter.OnClassifyClickListener onClassifyClickListener = new PatrolPointTaskLvAdapter.OnClassifyClickListener() {
        @Override
        public void onItemClick(int position) {

            if (null != locationTaskArrBean) {
                locationTaskArrBean.locationTaskInfoArr.get(position).taskDemandGrowSoil = initSoilList();
                locationTaskArrBean.locationTaskInfoArr.get(position).taskDemandGrowAir = initAirList();
                locationTaskArrBean.locationTaskInfoArr.set(position, locationTaskArrBean.locationTaskInfoArr.get(position));

                refreshUI(locationTaskArrBean.locationTaskInfoArr);
            } else if (null != locationTaskArrInfo) {
                list.get(position).taskDemandGrowSoil = initSoilList();
                list.get(position).taskDemandGrowAir = initAirList();
                list.set(position, list.get(position));

                refreshUI(list);
            }
        }
    };

    /**
     * Only the first call uses the argument: it builds the adapter over that list and hooks up the
     * classify listener. Later calls only notify, so they rely on rows having been changed inside
     * that same list object.
     */
    private void refreshUI(List<LocationTaskInfoArrBean> list) {
        if (null == adapter) {
            adapter = new PatrolPointTaskLvAdapter(this, list, canEdit);
            lv_point_task_detail.setAdapter(adapter);
            adapter.setOnClassifyClickListener(onClassifyClickListener); //分类点击
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    //土壤类型设置数据
    private ArrayList<LocationTaskGrowBean> initSoilList() {
        // A new list is returned on each call, so rows never share entries. The order is
        // temperature, water, EC, PH; every entry has add false, and PH has an empty unit.
        ArrayList<LocationTaskGrowBean> soilArr = new ArrayList<>();

        LocationTaskGrowBean temperatureBean = new LocationTaskGrowBean();
        temperatureBean.setName("温度");
        temperatureBean.setCompany("℃");
        temperatureBean.setAdd(false);
        LocationTaskGrowBean waterBean = new LocationTaskGrowBean();
        waterBean.setName("水分");
        waterBean.setCompany("%");
        waterBean.setAdd(false);
        LocationTaskGrowBean ecBean = new LocationTaskGrowBean();
        ecBean.setName("EC");
        ecBean.setCompany("us/cm");
        ecBean.setAdd(false);
        LocationTaskGrowBean phBean = new LocationTaskGrowBean();
        phBean.setName("PH");
        phBean.setCompany("");
        phBean.setAdd(false);
        soilArr.add(temperatureBean);
        soilArr.add(waterBean);
        soilArr.add(ecBean);
        soilArr.add(phBean);
        return soilArr;
    }

    //空气类型设置数据
    private ArrayList<LocationTaskGrowBean> initAirList() {
        // Like initSoilList, this builds a new list per call. It holds three entries in order
        // (light, temperature, humidity), each with add false.
        ArrayList<LocationTaskGrowBean> airArr = new ArrayList<>();

        LocationTaskGrowBean lightBean = new LocationTaskGrowBean();
        lightBean.setName("光照");
        lightBean.setCompany("Lux");
        lightBean.setAdd(false);
        LocationTaskGrowBean temperatureBean = new LocationTaskGrowBean();
        temperatureBean.setName("温度");
        temperatureBean.setCompany("℃");
        temperatureBean.setAdd(false);
        LocationTaskGrowBean humidityBean = new LocationTaskGrowBean();
        humidityBean.setName("湿度");
        humidityBean.setCompany("%");
        humidityBean.setAdd(false);
        airArr.add(lightBean);
        airArr.add(temperatureBean);
        airArr.add(humidityBean);
        return airArr;
    }

    /**
     * 编辑 观察点监测要求
     */
    private void onRequestEditTask() {
        // The request is tagged "app.update.patroltaskdemand", and onHandleResponse matches that
        // name to process the reply.
        JSONObject object = new JSONObject();
        JSONArray mosaicJsonArray = mosaicJsonArray();
        object.put("patrolTaskDemandArr", mosaicJsonArray);
        object.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.update.patroltaskdemand", object.toJSONString(),false);
    }

    /**
     * 编辑 路线的观察点监测要求
     */
    private void onRequestEditRouteTask() {
        // Same shape as onRequestEditTask but with route field names and the
        // "app.update.patrolllocationtask" name. A successful reply makes the route detail screen
        // reload.
        JSONObject object = new JSONObject();
        JSONArray mosaicJsonArray = mosaicRouteJsonArray();
        object.put("patrollLocationTaskArr", mosaicJsonArray);
        object.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.update.patrolllocationtask", object.toJSONString(),false);
    }

    //拼接json array
    private JSONArray mosaicJsonArray() {
        JSONArray mosaicArray = new JSONArray();
        // Builds one JSON object per edited row. For classify 6, a row with the default lists gets
        // taskDemandGrowSoil with 4 entries of type "1" and taskDemandGrowAir with 3 entries of
        // type "2". Other classifies send only the five base fields.
        for (LocationTaskInfoArrBean value : editMap.values()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("taskDemandId", value.taskDemandId);
            jsonObject.put("taskDemandName", value.taskDemandName);
            jsonObject.put("taskDemandState", value.taskDemandState);
            jsonObject.put("taskDemandClassify", value.taskDemandClassify);
            jsonObject.put("taskDemandDemand", value.taskDemandDemand);
            if (value.taskDemandClassify == 6) {
                //土壤要求
                JSONArray growthSoilArray = mosaicGrowthArr(value.taskDemandGrowSoil, "1");
                jsonObject.put("taskDemandGrowSoil", growthSoilArray);
                //空气要求
                JSONArray growthAirArray = mosaicGrowthArr(value.taskDemandGrowAir, "2");
                jsonObject.put("taskDemandGrowAir", growthAirArray);
            }
            mosaicArray.add(jsonObject);
        }
        return mosaicArray;
    }

    //拼接json array (编辑路线task)
    private JSONArray mosaicRouteJsonArray() {
        JSONArray mosaicArray = new JSONArray();
        // Mirrors mosaicJsonArray key for key, renaming each taskDemand key to its locationTask
        // form for the route update request.
        for (LocationTaskInfoArrBean value : editMap.values()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("locationTaskId", value.taskDemandId);
            jsonObject.put("locationTaskName", value.taskDemandName);
            jsonObject.put("locationTaskState", value.taskDemandState);
            jsonObject.put("locationTaskClassify", value.taskDemandClassify);
            jsonObject.put("locationTaskDemand", value.taskDemandDemand);
            if (value.taskDemandClassify == 6) {
                //土壤要求
                JSONArray growthSoilArray = mosaicGrowthArr(value.taskDemandGrowSoil, "1");
                jsonObject.put("locationTaskGrowSoil", growthSoilArray);
                //空气要求
                JSONArray growthAirArray = mosaicGrowthArr(value.taskDemandGrowAir, "2");
                jsonObject.put("locationTaskGrowAir", growthAirArray);
            }
            mosaicArray.add(jsonObject);
        }
        return mosaicArray;
    }

    //拼接生长指标 json array
    private JSONArray mosaicGrowthArr(ArrayList<LocationTaskGrowBean> growBeanArr, String type) {
        // Keeps list order and writes the name, unit (company) and given type for each entry.
        // detailsValue is always sent empty.
        JSONArray arr = new JSONArray();
        for (int i = 0; i < growBeanArr.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("name", growBeanArr.get(i).getName());

            object.put("company", growBeanArr.get(i).getCompany());

            object.put("type", type);

            object.put("detailsValue", "");
            arr.add(object);
        }
        return arr;
    }

    @Override
    public void onHandleResponse(String requestName, String result) {
        super.onHandleResponse(requestName, result);
        // Any exception while parsing or handling is caught and printed, so a malformed reply
        // leaves the screen open with no message.
        try {
            if ("app.update.patroltaskdemand".equals(requestName)) {
                BaseBean bean = JSON.parseObject(result, BaseBean.class);
                if (null != bean) {
                    // On success the refresh broadcast is sent before finish, so a listening
                    // screen can reload. On failure the server's invoke_message is shown and the
                    // edits stay on screen.
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {

                        // 更新列表数据
                        Intent intent = new Intent();
                        intent.setAction("action_refresh_task_detail");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        T.showShort(this, bean.invoke_message);
                    }
                }
            } else if ("app.update.patrolllocationtask".equals(requestName)) { //路线任务更新
                BaseBean bean = JSON.parseObject(result, BaseBean.class);
                if (null != bean) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {

                        // 更新列表数据
                        Intent intent = new Intent();
                        // PatrolRouteDetailActivity listens for this action and requests its route
                        // detail again.
                        intent.setAction(PatrolRouteDetailActivity.ACTION_REFRESH_ROUTE_DETAIL);
                        sendBroadcast(intent);
                        finish();
                    } else {
                        T.showShort(this, bean.invoke_message);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK is handled. The result names the row (position; -1
        // when absent, which is ignored), which list to replace ("soil" or "air") and the new
        // growthList.
        if (RESULT_OK == resultCode && 2 == requestCode) {
            int position = data.getIntExtra("position", -1);
            String whichClick = data.getStringExtra("whichClick");
            ArrayList<LocationTaskGrowBean> growList = (ArrayList<LocationTaskGrowBean>) data.getSerializableExtra("growthList");
            if (-1 != position) {
                if (null != locationTaskArrBean) {
                    if ("soil".equals(whichClick)) {
                        locationTaskArrBean.locationTaskInfoArr.get(position).taskDemandGrowSoil = growList;
                    } else if ("air".equals(whichClick)) {
                        locationTaskArrBean.locationTaskInfoArr.get(position).taskDemandGrowAir = growList;
                    }

                    // Any whichClick value other than "soil" or "air" replaces nothing but still
                    // refreshes the list.
                    refreshUI(locationTaskArrBean.locationTaskInfoArr);
                } else if (null != locationTaskArrInfo) {

                    if ("soil".equals(whichClick)) {
                        list.get(position).taskDemandGrowSoil = growList;
                    } else if ("air".equals(whichClick)) {
                        list.get(position).taskDemandGrowAir = growList;
                    }

                    refreshUI(list);
                }
            }
        }
    }
}
