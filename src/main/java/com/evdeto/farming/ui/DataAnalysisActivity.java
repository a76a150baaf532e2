/*
 * Shows cost and review totals for farming work over a time range and optional filters. onCreate
 * sets a default range ending now, shows it, and requests the totals; onHandleResponse writes the
 * three costs and the review counts. The filter screen returns a new range, plant, farmer or plot
 * through onActivityResult, which updates the fields and the range text and requests again.
 * Tapping a cost or the review table opens a detail screen with the same five filter values, so
 * each detail screen works from the filters shown here.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.DataAnalysisInfoBean;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * 数据分析
 */

public class DataAnalysisActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the filter screen; only results with this code change the filters.
     */
    private static final int REQUEST_TO_SCREEN_SEARCH = 1;
    private TextView tv_data_analysis_time_select;
    private TextView tv_data_analysis_agricultural_resources_cost;
    private TextView tv_data_analysis_artificial_cost;
    private TextView tv_data_analysis_agricultural_machinery_cost;
    private TextView tv_data_analysis_all_review_num;
    private TextView tv_data_analysis_praise_num;
    private TextView tv_data_analysis_average_num;
    private TextView tv_data_analysis_bad_review_num;
    private LinearLayout activity_data_analysis;
    private TableLayout tl_data_analysis_review_container;       //评价容器

    /**
     * Epoch milliseconds; set in onCreate and assigned only from primitive longs afterwards, so it
     * is never null.
     */
    private Long beginTime;
    private Long endTime;

    /**
     * Null means no plant filter; onActivityResult sets it to null for any negative returned id.
     */
    private Integer plantId;
    /**
     * Null means no farmer filter, set the same way as plantId.
     */
    private Integer farmerId;
    /**
     * Null until the filter screen returns a positive plot id, then a single-element list that
     * later positive ids replace.
     */
    private ArrayList<Integer> tunnelInfoIds;


    /**
     * Extra keys shared with the detail screens; public so other classes can use the same keys.
     */
    public static final String EXTRA_TO_COST_DATA_BEGIN_TIME = "extra_to_cost_data_begin_time";
    public static final String EXTRA_TO_COST_DATA_END_TIME = "extra_to_cost_data_end_time";
    public static final String EXTRA_TO_COST_DATA_PLANT_ID = "extra_to_cost_data_plant_id";
    public static final String EXTRA_TO_COST_DATA_FARMER_ID = "extra_to_cost_data_farmer_id";
    public static final String EXTRA_TO_COST_DATA_TUNNEL_INFO_IDS = "extra_to_cost_data_tunnel_info_ids";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_analysis);

        //配置通用标题栏
        setCustomTitle("数据分析");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_right.setImageResource(R.drawable.data_analysis_setting_icon);

        //初始化值
        beginTime = DateManager.getBeforDayByDate(new Date(), 30).getTime();//默认一个月的数据
        // endTime is now, so the default window is the 30 days before the first request.
        endTime = System.currentTimeMillis();
        initView();


        // Must come after initView, which finds the text view it writes into.
        getTimeTextToShow();

        onRequest();               //请求数据
    }

    /**
     * Formats both ends with DateManager.getYearDate and joins them with a full-width tilde; it
     * runs again whenever the range changes.
     */
    private void getTimeTextToShow() {
        StringBuffer stringBuffer = new StringBuffer();
        String startTime = DateManager.getYearDate(beginTime);
        String endTime1 = DateManager.getYearDate(endTime);

        stringBuffer.append(startTime)
                .append("～")
                .append(endTime1);
        tv_data_analysis_time_select.setText(stringBuffer.toString());
    }

    private void initView() {

        tv_data_analysis_time_select = (TextView) findViewById(R.id.tv_data_analysis_time_select);
        tv_data_analysis_agricultural_resources_cost = (TextView) findViewById(R.id.tv_data_analysis_agricultural_resources_cost);
        tv_data_analysis_artificial_cost = (TextView) findViewById(R.id.tv_data_analysis_artificial_cost);
        tv_data_analysis_agricultural_machinery_cost = (TextView) findViewById(R.id.tv_data_analysis_agricultural_machinery_cost);

        tv_data_analysis_praise_num = (TextView) findViewById(R.id.tv_data_analysis_praise_num);
        tv_data_analysis_average_num = (TextView) findViewById(R.id.tv_data_analysis_average_num);
        tv_data_analysis_bad_review_num = (TextView) findViewById(R.id.tv_data_analysis_bad_review_num);
        tv_data_analysis_all_review_num = (TextView) findViewById(R.id.tv_data_analysis_all_review_num);
        activity_data_analysis = (LinearLayout) findViewById(R.id.activity_data_analysis);
        tl_data_analysis_review_container = (TableLayout) findViewById(R.id.tl_data_analysis_review_container);

        setListener();
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        iv_actionbar_right.setOnClickListener(this);
        tv_data_analysis_agricultural_resources_cost.setOnClickListener(this);
        tv_data_analysis_artificial_cost.setOnClickListener(this);
        tv_data_analysis_agricultural_machinery_cost.setOnClickListener(this);

        // The whole review table is one click target that opens the review detail screen.
        tl_data_analysis_review_container.setOnClickListener(this);              //评价点击事件

    }

    private void onRequest() {
        JSONObject object = new JSONObject();
        object.put("verify", SharedPreferenceUtil.getVerify());
        // The base id comes from stored preferences here, not from the intent.
        object.put("baseId", SharedPreferenceUtil.getBaseID());
        JSONObject farmingSearchParam = new JSONObject();
        farmingSearchParam.put("searchBeginTime", beginTime);
        farmingSearchParam.put("searchEndTime", endTime);

        // A missing or empty plot list is sent as null; otherwise the list is serialized and
        // reparsed into a JSON array, so a list holding 12 goes out as a JSON array holding 12.
        farmingSearchParam.put("searchTunneInfoIdArr", tunnelInfoIds == null || tunnelInfoIds.isEmpty() ? null : JSONArray.parseArray(JSON.toJSONString(tunnelInfoIds)));
        // plantId and farmerId may be null, meaning no filter.
        farmingSearchParam.put("plantId", plantId);
        farmingSearchParam.put("farmerId", farmerId);

        object.put("farmingSearchParam", farmingSearchParam);
        executeRequest("app.get.farming.dataanalysisinfo", object.toJSONString());
    }


    @Override
    public void onHandleResponse(String action, String response) {
        super.onHandleResponse(action, response);
        if ("app.get.farming.dataanalysisinfo".equals(action)) {
            DataAnalysisInfoBean bean = JSONObject.parseObject(response, DataAnalysisInfoBean.class);
            if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                // Null totals are shown as zero with the same suffix; input cost carries the
                // currency suffix, while labor and machinery carry an hours suffix.
                tv_data_analysis_agricultural_resources_cost.setText(bean.farmingDataInfos.totalInputsCost != null ? NumberHelper.doubleFormatTwoNoZero(bean.farmingDataInfos.totalInputsCost.doubleValue()) + "元" : "0元");
                tv_data_analysis_artificial_cost.setText(bean.farmingDataInfos.totalLaborCost != null ? NumberHelper.doubleFormatTwoNoZero(bean.farmingDataInfos.totalLaborCost.doubleValue()) + "小时" : "0小时");
                tv_data_analysis_agricultural_machinery_cost.setText(bean.farmingDataInfos.totalInstrumentCost != null ? NumberHelper.doubleFormatTwoNoZero(bean.farmingDataInfos.totalInstrumentCost.doubleValue()) + "小时" : "0小时");
                tv_data_analysis_praise_num.setText(bean.farmingDataInfos.evaluateInfo.totalPraise != null ? bean.farmingDataInfos.evaluateInfo.totalPraise + "" : "0");
                tv_data_analysis_average_num.setText(bean.farmingDataInfos.evaluateInfo.totalMedium != null ? bean.farmingDataInfos.evaluateInfo.totalMedium + "" : "0");
                tv_data_analysis_bad_review_num.setText(bean.farmingDataInfos.evaluateInfo.totalPoor != null ? bean.farmingDataInfos.evaluateInfo.totalPoor + "" : "0");
                // The total is the sum of the three counts with null taken as 0; praise 3, medium
                // null and poor 1 shows 3, 0, 1 and a total of 4.
                int totalNum = 0;
                totalNum += bean.farmingDataInfos.evaluateInfo.totalPraise != null ? bean.farmingDataInfos.evaluateInfo.totalPraise : 0;
                totalNum += bean.farmingDataInfos.evaluateInfo.totalMedium != null ? bean.farmingDataInfos.evaluateInfo.totalMedium : 0;
                totalNum += bean.farmingDataInfos.evaluateInfo.totalPoor != null ? bean.farmingDataInfos.evaluateInfo.totalPoor : 0;
                tv_data_analysis_all_review_num.setText(totalNum + "");
            } else {
                // Any non-success result goes to the base handler with its message.
                onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);            //请求异常
            }
        }
    }


    @Override
    public void onClick(View v) {
        // One intent is built per click; only the cases that set a class use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_actionbar_right:
                //跳转到筛选界面
                intent.setClass(this, DataAnalysisConditionalScreenActivity.class);
                // Started for a result so the chosen filters come back through onActivityResult.
                startActivityForResult(intent, REQUEST_TO_SCREEN_SEARCH);
                break;
            case R.id.tv_data_analysis_agricultural_resources_cost:               //农资成本
                intent.setClass(this, DataAnalysisAgriculturalCapitalCostActivity.class);
                // Every detail screen gets the same five extras; plantId, farmerId and
                // tunnelInfoIds may be null.
                intent.putExtra(EXTRA_TO_COST_DATA_BEGIN_TIME, beginTime);          //开始时间
                intent.putExtra(EXTRA_TO_COST_DATA_END_TIME, endTime);              //结束时间
                intent.putExtra(EXTRA_TO_COST_DATA_PLANT_ID, plantId);              //作物id
                intent.putExtra(EXTRA_TO_COST_DATA_FARMER_ID, farmerId);            //生产者id
                intent.putExtra(EXTRA_TO_COST_DATA_TUNNEL_INFO_IDS, tunnelInfoIds); //地块ids
                startActivity(intent);
                break;
            case R.id.tv_data_analysis_artificial_cost:                         //人工成本

                intent.setClass(this, DataAnalysisLaborCostActivity.class);
                intent.putExtra(EXTRA_TO_COST_DATA_BEGIN_TIME, beginTime);          //开始时间
                intent.putExtra(EXTRA_TO_COST_DATA_END_TIME, endTime);              //结束时间
                intent.putExtra(EXTRA_TO_COST_DATA_PLANT_ID, plantId);              //作物id
                intent.putExtra(EXTRA_TO_COST_DATA_FARMER_ID, farmerId);            //生产者id
                intent.putExtra(EXTRA_TO_COST_DATA_TUNNEL_INFO_IDS, tunnelInfoIds); //地块ids
                startActivity(intent);
                break;
            case R.id.tv_data_analysis_agricultural_machinery_cost:                        //农机成本

                intent.setClass(this, DataAnalysisAgriculturalCostsActivity.class);
                intent.putExtra(EXTRA_TO_COST_DATA_BEGIN_TIME, beginTime);          //开始时间
                intent.putExtra(EXTRA_TO_COST_DATA_END_TIME, endTime);              //结束时间
                intent.putExtra(EXTRA_TO_COST_DATA_PLANT_ID, plantId);              //作物id
                intent.putExtra(EXTRA_TO_COST_DATA_FARMER_ID, farmerId);            //生产者id
                intent.putExtra(EXTRA_TO_COST_DATA_TUNNEL_INFO_IDS, tunnelInfoIds); //地块ids
                startActivity(intent);

                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.tl_data_analysis_review_container:                                  //评价专区

                intent.setClass(this, DataAnalysisAssessmentStateActivity.class);
                intent.putExtra(EXTRA_TO_COST_DATA_BEGIN_TIME, beginTime);          //开始时间
                intent.putExtra(EXTRA_TO_COST_DATA_END_TIME, endTime);              //结束时间
                intent.putExtra(EXTRA_TO_COST_DATA_PLANT_ID, plantId);              //作物id
                intent.putExtra(EXTRA_TO_COST_DATA_FARMER_ID, farmerId);            //生产者id
                intent.putExtra(EXTRA_TO_COST_DATA_TUNNEL_INFO_IDS, tunnelInfoIds); //地块ids
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TO_SCREEN_SEARCH && resultCode == RESULT_OK) {

            // -1 marks a time the filter screen did not return and keeps the current value; any
            // other value, even 0, replaces it. Each extra is read twice, once to test and once to
            // use.
            beginTime = (data.getLongExtra("request_select_begin_time", -1) == -1 ? beginTime : data.getLongExtra("request_select_begin_time", -1));         //开始时间
            endTime = (data.getLongExtra("request_select_end_time", -1) == -1 ? endTime : data.getLongExtra("request_select_end_time", -1));             //结束时间
            // Refreshes the range text before the new request.
            getTimeTextToShow();
            // A missing or negative id clears the filter to null; 0 or above is kept.
            plantId = (data.getIntExtra("request_select_plant_id", -1) < 0 ? null : data.getIntExtra("request_select_plant_id", -1));              //作物id
            farmerId = (data.getIntExtra("request_select_farmer_id", -1) < 0 ? null : data.getIntExtra("request_select_farmer_id", -1));            //生产者id
            // Only a positive id changes the plot filter; 0 or a missing value keeps the previous
            // list, so an earlier plot choice stays in force.
            final int requestSelectTunnelInfoId = data.getIntExtra("request_select_tunnel_info_id", -1);                                 //地块ids

            if (requestSelectTunnelInfoId > 0) {
                if (tunnelInfoIds == null) {
                    tunnelInfoIds = new ArrayList<>();
                } else {
                    tunnelInfoIds.clear();
                }
                // After a choice the list holds exactly one id; choosing 12 and then 7 leaves only
                // 7.
                tunnelInfoIds.add(requestSelectTunnelInfoId);
            }
            // Requests again with the updated filters.
            onRequest();
        }
    }
}
