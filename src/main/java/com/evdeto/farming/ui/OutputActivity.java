/*
 * Shows harvest records for a set of plants in one tunnel by posting the plant list to the server
 * and turning the returned records into two views. A ViewPager header shows per-plant-and-level
 * weight totals, four per page, led by an overall total. A pinned-header list groups the same
 * records by date key, in descending key order. Tapping a record asks the server for that day's
 * records and then opens either a per-day list or a details screen. A filter screen can narrow
 * both views to chosen plant-level groups, and a refresh broadcast re-runs the whole request.
 * harvest_array keeps the last full response and is the source for both filtering and the trend
 * screen.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.OutputAdapter;
import com.evdeto.farming.adapter.OutputHeadAdapter;
import com.evdeto.farming.bean.GoodsLevelInfo;
import com.evdeto.farming.bean.OutputBean;
import com.evdeto.farming.bean.OutputDetailsBean;
import com.evdeto.farming.bean.OutputInfo;
import com.evdeto.farming.bean.PlotRealPlantInfo;
import com.evdeto.farming.bean.ProductTimeAndWeight;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 采收记录列表页面
 */
public class OutputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast action that makes this screen drop its filter list and request the data again; the
     * receiver for it is registered in onResume.
     */
    public static final String ACTION_REFRESH = "com.evdeto.farming.pick.refersh";
    private ViewPager vp;
    private LinearLayout ll_output_head;
    private ImageView iv_output_back;
    private ImageView iv_output_screen;
    private ImageView iv_output_trend;
    private ImageView iv_output_left;
    private ImageView iv_output_right;
    private LinearLayout ll_output_no;
    private ImageView iv_output_no_data;
    private TextView tv_output_no_info;
    private PinnedHeaderListView plv;

    private Context context;
    //存放界面需要的数据
    private ArrayList<PlotRealPlantInfo> real_plant_info_list;
    private OutputHeadAdapter outputHeadAdapter;
    //map集合
    private HashMap<String, ArrayList<OutputInfo>> historyMap;
    /**
     * headers and contents are index-aligned: headers[i] holds the date key and total weight of
     * section i, and contents[i] holds that section's records.
     */
    private ArrayList<ProductTimeAndWeight> headers;
    private ArrayList<ArrayList<OutputInfo>> contents;
    private OutputAdapter outputAdapter;
    /**
     * Total weight per date key. Only keys present in historyMap are read, and a new group
     * overwrites its key's total, so totals left under earlier keys are not reused.
     */
    private HashMap<String, Float> weights;

    /**
     * Tunnel id from the intent, -1 when the extra is absent; it is sent with both requests.
     */
    private Integer tunnel_id;
    /**
     * APP_OUTPUT_SCREEN is the extra key for both the filter screen and the trend screen;
     * APP_OUTPUT_RESULT is the key read back from the filter screen's result.
     */
    public static final String APP_OUTPUT_RESULT = "app_output_result";
    public static final String APP_OUTPUT_SCREEN = "app_output_screenn";
    public static final String APP_OUTPUT_INFO = "app_output_info";
    private ArrayList<GoodsLevelInfo> goods_level_array;
    /**
     * plant_id of the last tapped record; the details response handler matches it against
     * real_plant_info_list.
     */
    private Integer plant_id;
    /**
     * All records from the last list response; filtering picks from it and the trend screen
     * receives it whole.
     */
    private ArrayList<OutputInfo> harvest_array;
    /**
     * Header pages of up to four entries each, built by pagerNum and shown by vp.
     */
    private ArrayList<ArrayList<ProductTimeAndWeight>> headList;
    /**
     * Copy of every header entry, including the total, handed to the filter screen.
     */
    private ArrayList<ProductTimeAndWeight> screenList;
    private MyBroadcaseReciver myBroadcaseReciver;
    public OutputActivity() {
        weights = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        setContentView(R.layout.activity_output);
        context = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 只注册一次：采收编辑页在前台时发来的刷新广播也要收到，到onDestroy再注销
        if (myBroadcaseReciver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_REFRESH);
            myBroadcaseReciver = new MyBroadcaseReciver();
            registerReceiver(myBroadcaseReciver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myBroadcaseReciver != null) {
            unregisterReceiver(myBroadcaseReciver);
        }
    }

    //收到刷新广播后重新请求数据
    private class MyBroadcaseReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!action.equals(ACTION_REFRESH)) {
                return;
            }
            // Filter choices are dropped before reloading; getHeadWeight refills screenList from
            // the new response.
            if (screenList != null) {
                screenList.clear();
            }
            onRequest();
        }
    }

    private void initView() {
        historyMap = new HashMap<>();
        //全部数据
        contents = new ArrayList<>();
        //头部数据
        headers = new ArrayList<>();
        //分区产品级别数据
        goods_level_array = new ArrayList<>();
        //产品信息
        screenList = new ArrayList<>();
        //采收信息
        harvest_array = new ArrayList<>();
        vp = (ViewPager) findViewById(R.id.vp_output);
        ll_output_head = (LinearLayout) findViewById(R.id.ll_output_head);
        iv_output_back = (ImageView) findViewById(R.id.iv_output_back);
        iv_output_screen = (ImageView) findViewById(R.id.iv_output_screen);
        iv_output_trend = (ImageView) findViewById(R.id.iv_output_trend);
        iv_output_left = (ImageView) findViewById(R.id.iv_output_left);
        iv_output_right = (ImageView) findViewById(R.id.iv_output_right);
        ll_output_no = (LinearLayout) findViewById(R.id.ll_output_no);
        iv_output_no_data = (ImageView) findViewById(R.id.iv_output_no_data);
        tv_output_no_info = (TextView) findViewById(R.id.tv_output_no_info);
        plv = (PinnedHeaderListView) findViewById(R.id.lvPinnenHeaderListview);

        iv_output_back.setOnClickListener(this);
        iv_output_screen.setOnClickListener(this);
        iv_output_trend.setOnClickListener(this);
        iv_output_left.setOnClickListener(this);
        iv_output_right.setOnClickListener(this);
        //更改头部产品信息的高度，
        ViewGroup.LayoutParams layoutParams = ll_output_head.getLayoutParams();
        // Multiplying before dividing keeps integer precision; for example, a SCREENWIDE of 1080
        // gives a height of 1080 * 450 / 720 = 675.
        layoutParams.width = SCREENWIDE;
        layoutParams.height = SCREENWIDE * 450 / 720;
        ll_output_head.setLayoutParams(layoutParams);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                iv_output_right.setVisibility(View.VISIBLE);
                iv_output_left.setVisibility(View.VISIBLE);
                // Both arrows are shown first, then the first page hides the left one and the last
                // page hides the right one.
                if (vp.getCurrentItem() == 0) {
                    iv_output_left.setVisibility(View.INVISIBLE);
                } else if (vp.getCurrentItem() == headList.size() - 1) {
                    iv_output_right.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        plv.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            //listview的子条目
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // section indexes contents in the same order as headers, so the tapped record is
                // contents[section][position]; plant_id is stored for the response handler to find
                // the plant.
                onRequestDetails(contents.get(section).get(position));
                plant_id = contents.get(section).get(position).plant_id;
            }

            //listview的显示标题的条目
            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {

            }
        });
        initData();
    }

    private void initData() {
        Intent getIntent = getIntent();
        // The plant list arrives as a Serializable inside the add_subarea_edit bundle. The bundle
        // and the list must be present, because onRequest iterates the list.
        Bundle bundle = getIntent.getBundleExtra("add_subarea_edit");
        real_plant_info_list = (ArrayList<PlotRealPlantInfo>) bundle.getSerializable("move_item_recycler");
        tunnel_id = getIntent.getIntExtra("extra_to_production", -1);
        //调用请求方法
        onRequest();
    }

    /**
     * 网络请求
     */
    public void onRequest() {
        if (context != null) {
            // 1.封装对象
            JSONObject js = new JSONObject();
            JSONArray js_array = new JSONArray();
            JSONObject j = null;
            // Builds one JSON object per plant carrying its id and its time span.
            for (int i = 0; i < real_plant_info_list.size(); i++) {
                j = new JSONObject();
                j.put("plant_id", real_plant_info_list.get(i).plant_id);
                j.put("plant_begin_time", real_plant_info_list.get(i).plant_begin_time);
                Long endTime;
                // A non-null end time is pushed forward by 86400000 ms, one day; for example,
                // 1000000000000 becomes 1000086400000. A null end time is sent as null.
                if (real_plant_info_list.get(i).plant_end_time != null) {
                    endTime = real_plant_info_list.get(i).plant_end_time + 86400000L;
                } else {
                    endTime = real_plant_info_list.get(i).plant_end_time;
                }
                j.put("plant_end_time", endTime);
                js_array.add(j);
            }
            js.put("real_plant_array", js_array);
            js.put("tunnel_id", tunnel_id);
            js.put("verify", SharedPreferenceUtil.getVerify());
            // The response returns through onHandleResponse, keyed by this method name.
            executeRequest("app.cultivate.plant.harvest.info.array", js.toJSONString(), false);
        }
    }

    /**
     * 点击条目请求接口
     */
    public void onRequestDetails(OutputInfo output) {
        if (context != null) {
            // DateManager.toUnixTime turns recive_time into text, which is then parsed as a long.
            Long unixTime = Long.parseLong(DateManager.toUnixTime(output.recive_time));
            JSONObject js = new JSONObject();
            js.put("datetime", unixTime);
            js.put("plant_id", output.plant_id);
            js.put("goods_level_id", output.level_id);
            js.put("tunnel_info_id", tunnel_id);
            js.put("verify", SharedPreferenceUtil.getVerify());
            // Handled in the second branch of onHandleResponse.
            executeRequest("app.get.harvest.record", js.toJSONString(), true);
        }
    }

    @Override
    public void onHandleResponse(String url, String content) {
        // Everything runs inside one try. Any exception, whether from parsing or from updating
        // views, is logged, and the rest of the handling for that response is skipped.
        try {
            if ("app.cultivate.plant.harvest.info.array".equals(url)) {
                OutputBean bean = JSON.parseObject(content, OutputBean.class);
                if (bean != null) {
                    if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                        ArrayList<OutputInfo> outputs = bean.harvest_record_array;
                        // harvest_array is emptied and both builders run on it, then historyMap is
                        // cleared, so the new records below start from empty groups.
                        if (outputs != null) {
                            harvest_array.clear();
                            getHistoryMap(harvest_array);
                            getHeadWeight(harvest_array);
                            historyMap.clear();
                        }
                        ll_output_no.setVisibility(View.GONE);
                        // Added before grouping, so harvest_array holds exactly this response for
                        // filtering and for the trend screen.
                        harvest_array.addAll(outputs);
                        getHistoryMap(outputs);
//                        产品按品种计算总重量
                        getHeadWeight(outputs);
//                        生成界面产品
                        if (outputs.size() == 0) {
                            ll_output_no.setVisibility(View.VISIBLE);
                            tv_output_no_info.setText("没有采收信息");
                        }
                    } else {
                        ((BaseActivity) context).closeDialog();
                        ((BaseActivity) context).onRequestUnSuccess(bean.invoke_result, bean.invoke_message, "获取数据失败");
                    }
                }
            } else if ("app.get.harvest.record".equals(url)) {
                OutputDetailsBean bean = JSON.parseObject(content, OutputDetailsBean.class);
                if (bean != null && "INVOKE_SUCCESS".equals(bean.invoke_result)) {
                    Intent intent = null;
                    // More than one harvest goes to the per-day list; otherwise exactly one record
                    // opens details directly, with its goods levels chosen below.
                    if (bean.harvest_count > 1) {
                        //大于一次跳转到采收界面
                        intent = new Intent(context, OutputDayActivity.class);
                        intent.putExtra("output_records", bean.harvest_records);
                        intent.putExtra("move_item_recycler", real_plant_info_list);
                    } else if (bean.harvest_records.size() == 1) {
                        //生成一次直接跳转到详情界面
                        intent = new Intent(context, OutPutDetailsActivity.class);
                        intent.putExtra("output_records", bean.harvest_records.get(0));
                        goods_level_array.clear();
                        for (int i = 0; i < real_plant_info_list.size(); i++) {
                            if (real_plant_info_list.get(i).plant_id.equals(plant_id)) {
                                // With output_check 1 the record's own goods_info_obj levels are
                                // used; otherwise the matched plant's levels are used. Only the
                                // first plant with the matching id is used.
                                if (bean.harvest_records.get(0).output_check == 1) {
                                    List<GoodsLevelInfo> output_goods_level_array = bean.harvest_records.get(0).goods_info_obj.goods_level_array;
                                    goods_level_array.addAll(output_goods_level_array);
                                    break;
                                } else {
                                    goods_level_array.addAll(real_plant_info_list.get(i).goods_level_array);
                                    break;
                                }
                            }
                        }
                    }
                    // In the multi-record branch the list is not rebuilt here; OutputDayActivity
                    // clears and refills it for each tapped record.
                    intent.putExtra("plant_area_goods_level", goods_level_array);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            L.e(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 生成头部的品种信息
     */
    private void getHeadWeight(ArrayList<OutputInfo> outputs) {

        // A new list is created each time because pagerNum only appends to headList.
        headList = new ArrayList<>();
        ArrayList<ProductTimeAndWeight> arrayList = new ArrayList<>();
        ProductTimeAndWeight productTimeAndWeight;
        long sum = 0;
        TreeSet<String> treeSet = new TreeSet<>();
        for (int i = 0; i < outputs.size(); i++) {
            StringBuffer groupKey = new StringBuffer();
            // The group key is plant_id, a comma and level_id as text. The TreeSet removes
            // duplicates and orders the groups by string comparison.
            groupKey.append("" + outputs.get(i).plant_id + "," + outputs.get(i).level_id);
            treeSet.add(groupKey.toString());
        }
        // Example: records (plant 1, level 2, 3.0), (1, 2, 1.5) and (10, 1, 4.0) give keys "1,2"
        // and "10,1". "1,2" sorts first as text and totals 4.5.
        for (String name : treeSet) {
            StringBuffer sb = new StringBuffer();
            String plant_name = "";
            String level_name = "";
            float count = 0;
            int plant_id = 0;
            int goods_level_id = 0;
            int output_check = 0;
            String plant_pic = "";
            String goods_info_name = "";
            String goods_images_url = "";
            String unit_name = "";
            // Each group scans every record. Weights are summed, while the names, ids, images and
            // check flag come from the last matching record.
            for (int i = 0; i < outputs.size(); i++) {
                if (name.equals("" + outputs.get(i).plant_id + "," + outputs.get(i).level_id)) {
                    plant_name = outputs.get(i).plant_name;
                    level_name = outputs.get(i).level_name;
                    count += outputs.get(i).weight;
                    plant_id = outputs.get(i).plant_id;
                    plant_pic = outputs.get(i).image_url;
                    unit_name = outputs.get(i).unit_name;
                    output_check = outputs.get(i).output_check;
                    goods_info_name = outputs.get(i).goods_info_name;
                    goods_images_url = outputs.get(i).goods_images_url;
                    goods_level_id = outputs.get(i).level_id;
                }
            }
            productTimeAndWeight = new ProductTimeAndWeight();
            // The label is the plant name followed directly by the level name.
            sb.append(plant_name + level_name);
            productTimeAndWeight.plant_name = sb.toString();
            productTimeAndWeight.plant_id = plant_id;
            productTimeAndWeight.weight = count;
            productTimeAndWeight.plant_pic = plant_pic;
            productTimeAndWeight.unit_name = unit_name;
            productTimeAndWeight.output_check = output_check;
            productTimeAndWeight.goods_info_name = goods_info_name + level_name;
            productTimeAndWeight.goods_image_url = goods_images_url;
            productTimeAndWeight.goods_level_id = goods_level_id;
            arrayList.add(productTimeAndWeight);
            sb.delete(0, sb.length() - 1);
        }
        // The total entry is added only when at least one group exists, and its unit is always
        // "kg".
        if (arrayList.size() != 0) {
            productTimeAndWeight = new ProductTimeAndWeight();
            productTimeAndWeight.plant_name = "总产量";
            for (int i = 0; i < arrayList.size(); i++) {
                // Each step truncates to long; for example, group weights 1.5 and 2.7 give
                // (long)1.5 = 1, then (long)(1 + 2.7) = 3.
                sum = (long) (sum + arrayList.get(i).weight);
            }
            productTimeAndWeight.unit_name = "kg";
            productTimeAndWeight.weight = sum;
            // Index 0 puts the total first on the first header page.
            arrayList.add(0, productTimeAndWeight);
        }
        if (screenList != null) {
            screenList.clear();
        }
        // screenList must be filled before pagerNum, because pagerNum empties arrayList while
        // paging it.
        screenList.addAll(arrayList);
        pagerNum(arrayList);
    }

    /**
     * 总的集合
     *
     * @param arrayList 每页最多四条，按页拆分后清空
     */
    public void pagerNum(ArrayList<ProductTimeAndWeight> arrayList) {
        // Ceiling division by four: 9 entries give 3 pages holding 4, 4 and 1 entries, and 8
        // entries give 2 pages.
        int pageCount;
        if (arrayList.size() % 4 == 0) {
            pageCount = arrayList.size() / 4;
        } else {
            pageCount = (arrayList.size() / 4) + 1;
        }
        for (int i = 0; i < pageCount; i++) {
            ArrayList<ProductTimeAndWeight> page = new ArrayList<>();
            for (int j = 0; j < 4; j++) {
                // Taking from the head keeps the entries in order; once the loop ends, arrayList
                // is empty.
                if (arrayList.size() > 0) {
                    page.add(arrayList.get(0));
                    arrayList.remove(0);
                }
            }
            // Appends to headList, so the caller must supply a fresh or cleared headList.
            headList.add(page);
        }
        fillPager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_output_back:
                finish();
                break;
            case R.id.iv_output_left:
                vp.getCurrentItem();
                // Moving from page 1 lands on page 0, so the left arrow hides; the right arrow
                // always shows after stepping back.
                if (vp.getCurrentItem() == 1) {
                    iv_output_left.setVisibility(View.INVISIBLE);
                }
                vp.setCurrentItem(vp.getCurrentItem() - 1);
                iv_output_right.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_output_right:
                // headList.size() - 2 is the page before the last one, so stepping forward from it
                // reaches the last page and the right arrow hides.
                if (vp.getCurrentItem() == headList.size() - 1 - 1) {
                    iv_output_right.setVisibility(View.INVISIBLE);
                }
                vp.setCurrentItem(vp.getCurrentItem() + 1);
                iv_output_left.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_output_screen:
                Intent intent = new Intent(this, ScreenPlantActivity.class);
                intent.putExtra(APP_OUTPUT_SCREEN, screenList);
                // onActivityResult acts on request code 2 only when it comes back with result code
                // 5.
                startActivityForResult(intent, 2);
                break;
            case R.id.iv_output_trend:
                Intent in = new Intent(this, OutputPolylineActivity.class);
                // The trend screen gets every record from the last response, unfiltered.
                in.putExtra(APP_OUTPUT_SCREEN, harvest_array);
                startActivity(in);
                break;
        }
    }

    /**
     * 加载viewpage
     */
    public void fillPager() {
        // With zero or one page both arrows hide. Otherwise the new adapter starts on page 0, so
        // only the right arrow shows.
        if (headList.size() == 1 || headList.size() == 0) {
            iv_output_right.setVisibility(View.INVISIBLE);
            iv_output_left.setVisibility(View.INVISIBLE);
        } else {
            iv_output_left.setVisibility(View.INVISIBLE);
            iv_output_right.setVisibility(View.VISIBLE);
        }
        outputHeadAdapter = new OutputHeadAdapter(this, headList);
        vp.setAdapter(outputHeadAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data must carry APP_OUTPUT_RESULT, the header entries chosen on the filter screen.
        if (requestCode == 2 && resultCode == 5) {
            //重新加载
            ArrayList<ProductTimeAndWeight> outputs = (ArrayList<ProductTimeAndWeight>) data.getSerializableExtra(APP_OUTPUT_RESULT);
            ArrayList<OutputInfo> output_array = new ArrayList<>();
            for (int i = 0; i < outputs.size(); i++) {
                // A record matches when both plant_id and level id agree as text; for example, a
                // chosen entry (3, 7) picks every record with plant_id 3 and level_id 7.
                String plantIdText = outputs.get(i).plant_id + ",";
                String levelIdText = "" + outputs.get(i).goods_level_id;
                for (int j = 0; j < harvest_array.size(); j++) {
                    if (plantIdText.equals(harvest_array.get(j).plant_id + ",") && levelIdText.equals("" + harvest_array.get(j).level_id)) {
                        output_array.add(harvest_array.get(j));
                    }
                }
            }
            historyMap.clear();
            // When nothing matches, the list is hidden and no regrouping runs, so the list adapter
            // keeps its earlier sections.
            if (output_array.size() == 0) {
                ll_output_no.setVisibility(View.VISIBLE);
                plv.setVisibility(View.GONE);
            } else {
                ll_output_no.setVisibility(View.GONE);
                plv.setVisibility(View.VISIBLE);
                getHistoryMap(output_array);
            }
            headList.clear();
            // Header pages are rebuilt from the chosen entries as they were returned, with no new
            // total added; pagerNum empties outputs.
            pagerNum(outputs);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * map中日期过滤相同的key
     *
     * @param productionDaily 按采收日期分组的采收记录
     */
    private void getHistoryMap(ArrayList<OutputInfo> productionDaily) {
        // Records are appended to existing groups; callers clear historyMap first when they need
        // fresh groups.
        if (historyMap == null) {
            historyMap = new HashMap<String, ArrayList<OutputInfo>>();
        }
        if (productionDaily != null) {
            for (OutputInfo item : productionDaily) {
                if (item == null || TextUtils.isEmpty(item.recive_time)) {
                    continue;
                }
                // recive_time is split on '-', and the first three parts, each followed by its
                // fixed suffix character, form the date key.
                String[] split = item.recive_time.split("-");
                if (TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1]) || TextUtils.isEmpty(split[2]))
                    continue;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(split[0]);
                stringBuilder.append("\u5e74");
                stringBuilder.append(split[1]);
                stringBuilder.append("\u6708");
                stringBuilder.append(split[2]);
                stringBuilder.append("\u65e5");
                String key = stringBuilder.toString();
                // This branch and the else below behave alike. A new key starts a one-record group
                // and sets its weight, while an existing key appends the record and adds its
                // weight.
                if (historyMap.isEmpty()) {
                    ArrayList<OutputInfo> list = new ArrayList<OutputInfo>();
                    list.add(item);
                    historyMap.put(key, list);
                    weights.put(key, item.weight);
                    continue;
                }
                if (historyMap.containsKey(key)) {
                    historyMap.get(key).add(item);
                    Float aFloat = weights.get(key);
                    weights.put(key, aFloat + item.weight);
                } else {
                    ArrayList<OutputInfo> list = new ArrayList<OutputInfo>();
                    list.add(item);
                    historyMap.put(key, list);
                    weights.put(key, item.weight);
                }
            }
            // The list views are rebuilt after every call, even when every record was skipped.
            fillData();
        }
    }

    /**
     * 生成头部日期和重量
     * 和分区列表数据
     */
    private void fillData() {
        // Cleared in place rather than replaced, because the list adapter holds these same list
        // objects.
        if (headers != null && !headers.isEmpty()) {
            headers.clear();
        }
        if (contents != null && !contents.isEmpty()) {
            contents.clear();
        }
        if (historyMap.isEmpty() == false) {
            Set<String> strings = historyMap.keySet();
            List list = new ArrayList();
            for (String s : strings) {
                list.add(s);
            }
            // Keys sort ascending as strings and each is inserted at index 0, so the sections end
            // up in descending key order with headers[i] and contents[i] still paired.
            Collections.sort(list);
            for (int i = 0; i < list.size(); i++) {
                String key = (String) list.get(i);
                ProductTimeAndWeight object = new ProductTimeAndWeight();
                object.product_date = key;
                object.weight = weights.get(key);
                headers.add(0, object);
                ArrayList<OutputInfo> data = historyMap.get(key);
                contents.add(0, data);
            }
        }
        refreshProduction();
    }

    private void refreshProduction() {
        // The adapter is built once, on the first call, around headers and contents; later calls
        // only notify it.
        if (outputAdapter == null) {
            AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
            outputAdapter = new OutputAdapter(context, headers, contents, imageLoader, animateFirstListener);
            plv.setAdapter(outputAdapter);
        } else {
            outputAdapter.notifyDataSetChanged();
        }
    }
}
