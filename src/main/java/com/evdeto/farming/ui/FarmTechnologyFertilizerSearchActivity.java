/*
 * A search screen for fertilization info with three entry points: typed text, a tapped history
 * entry, or one of ten fixed popular-crop buttons. Typed and history searches send a list request;
 * each popular button sends a detail request for a fixed plant id. Requests go out through
 * executeRequest and replies come back in onHandleResponse, which picks the reply type by
 * interface name and opens FarmTechnologyFertilizerSearchResultActivity with a matching "flag"
 * extra. Every search submitted from this screen is stored through HistorySearchDao as search type
 * 1. The history list is loaded once, in initView, from those type-1 records.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SearchInfo;
import com.evdeto.farming.bean.SoilFertilizer;
import com.evdeto.farming.bean.SoilFertilizerBean;
import com.evdeto.farming.bean.SoilFertilizerDetailBean;
import com.evdeto.farming.db.dao.HistorySearchDao;
import com.evdeto.farming.db.dao.PlantBreedDao;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for all its buttons and dispatches on view id in onClick;
 * network replies come back through the inherited onHandleResponse.
 */
public class FarmTechnologyFertilizerSearchActivity extends BaseActivity implements View.OnClickListener{

    private ImageView btn_actionbar_back;
    private ImageView iv_search;
    private EditText et_search;
    private ImageView iv_clear;
    private ListView lv_history;
    private View footView;
    private View history_footView;
    private Button btn_course_history_del;
    /**
     * Last query sent through onRequestEdit. It is set before the request so the list reply can
     * pass it on as the "search" extra.
     */
    private String search;
    /**
     * Distinct history strings shown in lv_history, capped at 10 on load. historyAdapter wraps
     * this same list, so clearing it and notifying the adapter empties the view.
     */
    private List<String> history_list = new ArrayList();
    /**
     * Null when the history query returned null, in which case no adapter is attached.
     */
    private ArrayAdapter<String> historyAdapter;

    public static final String TAG = "FarmTechnologyFertilizerSearchActivity";
    /**
     * These ten views are the fixed popular-question buttons; each one is handled by its own case
     * in onClick.
     */
    private TextView tv_popular_question_1;
    private TextView tv_popular_question_2;
    private TextView tv_popular_question_3;
    private TextView tv_popular_question_4;
    private TextView tv_popular_question_5;
    private TextView tv_popular_question_6;
    private TextView tv_popular_question_7;
    private TextView tv_popular_question_8;
    private TextView tv_popular_question_9;
    private TextView tv_popular_question_10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_technology_fertilizer_search);
        initView();
    }

    private void initView() {
        LayoutInflater flater = getLayoutInflater();
        // Inflated for the scroll listener's footer removal; it is not added to the list here.
        footView = flater.inflate(R.layout.main_listview_loadmore_footer, null);
        // Footer holding the delete-history button, appended under the history rows.
        history_footView = flater.inflate(R.layout.course_footview, null);
        btn_actionbar_back = (ImageView) findViewById(R.id.btn_actionbar_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        lv_history = (ListView) findViewById(R.id.lv_history);
        // The button is looked up in the footer's own hierarchy, not the activity layout, because
        // the footer is inflated separately.
        btn_course_history_del = (Button) history_footView.findViewById(R.id.btn_course_history_del);
        tv_popular_question_1 = (TextView) findViewById(R.id.tv_popular_question_1);
        tv_popular_question_2 = (TextView) findViewById(R.id.tv_popular_question_2);
        tv_popular_question_3 = (TextView) findViewById(R.id.tv_popular_question_3);
        tv_popular_question_4 = (TextView) findViewById(R.id.tv_popular_question_4);
        tv_popular_question_5 = (TextView) findViewById(R.id.tv_popular_question_5);
        tv_popular_question_6 = (TextView) findViewById(R.id.tv_popular_question_6);
        tv_popular_question_7 = (TextView) findViewById(R.id.tv_popular_question_7);
        tv_popular_question_8 = (TextView) findViewById(R.id.tv_popular_question_8);
        tv_popular_question_9 = (TextView) findViewById(R.id.tv_popular_question_9);
        tv_popular_question_10 = (TextView) findViewById(R.id.tv_popular_question_10);
        // Listeners, including the history footer, are attached before initDate sets the adapter.
        initOnClickListener();
        //填充数据
        initDate();
    }

    /**
     * 填充数据
     */
    private void initDate() {
        //历史记录
        ArrayList<SearchInfo> searchInfos = new HistorySearchDao(this).queryHistorySearch(1);
        // A null result leaves history_list empty and no adapter is attached.
        if(searchInfos != null) {
            ArrayList<String> search_contents = new ArrayList<>();
            for (SearchInfo searchInfo_tmp : searchInfos) {
                search_contents.add(searchInfo_tmp.search_content);
            }
            // Copies distinct entries in query order and stops once 10 are kept. For example,
            // contents [a, a, b] give [a, b], because the second "a" is skipped by the contains
            // check.
            for (int i = 0; i < search_contents.size(); i++) {
                if (!history_list.contains(search_contents.get(i))) {
                    history_list.add(search_contents.get(i));
                }
                // The size check runs after each add, so the list never grows past 10 entries
                // here.
                if (i == (search_contents.size() - 1) || history_list.size() >= 10) {
                    break;
                }
            }
            if (history_list != null) {
                // Uses history_list itself as the backing data rather than a copy.
                historyAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_dropdown, history_list);
                lv_history.setAdapter(historyAdapter);
            }
        }
    }

    /**
     * 为控件设置监听器
     */
    private void initOnClickListener() {
        //返回按钮
        btn_actionbar_back.setOnClickListener(this);
        //检索按钮
        iv_search.setOnClickListener(this);
        //清除按钮
        iv_clear.setOnClickListener(this);
        //历史删除按钮
        btn_course_history_del.setOnClickListener(this);
        //热门问题按钮
        tv_popular_question_1.setOnClickListener(this);
        tv_popular_question_2.setOnClickListener(this);
        tv_popular_question_3.setOnClickListener(this);
        tv_popular_question_4.setOnClickListener(this);
        tv_popular_question_5.setOnClickListener(this);
        tv_popular_question_6.setOnClickListener(this);
        tv_popular_question_7.setOnClickListener(this);
        tv_popular_question_8.setOnClickListener(this);
        tv_popular_question_9.setOnClickListener(this);
        tv_popular_question_10.setOnClickListener(this);
        // Added as a footer, this row takes position history_list.size() in item clicks, which is
        // why the click handler checks bounds.
        lv_history.addFooterView(history_footView);
        lv_history.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = view.getLastVisiblePosition();
                    if (lastVisiblePosition == view.getCount() - 1) {
                        View itemView = view.getChildAt(view.getChildCount()-1);
                        view.getBottom();
                        itemView.getBottom();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount >= totalItemCount ) {
                    if (lv_history.getFooterViewsCount() > 0) {
                        //如果我们一屏显示完数据，移除footerview
                        lv_history.removeFooterView(footView);
                    }
                }
            }
        });
        // Tapping a history row refills the box, records the query again and runs a list search,
        // the same as pressing search.
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against footer taps. With 3 history rows the footer is at position 3, and
                // 3 >= 3 returns early.
                if (position >= history_list.size()) {
                    return;
                }
                String search = history_list.get(position);
                if (!TextUtils.isEmpty(search)){
                    et_search.setText(search);
                    // The outer field is set so the list reply can read it; the local variable
                    // shadows it here.
                    FarmTechnologyFertilizerSearchActivity.this.search = search;
                    addSearchContentToDao(search);
                    onRequestEdit(search);
                }
            }
        });
        // Only afterTextChanged is used, to keep the clear icon in step with whether the box has
        // text.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!s.toString().isEmpty()) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else{
                    // INVISIBLE hides the icon but keeps its layout space, so the search row does
                    // not shift.
                    iv_clear.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Detail request for one crop. The reply is handled in the
     * "app.get.soil.fertilize.info.detail" branch of onHandleResponse.
     */
    private void onRequestPopularQuestion(int crops_id){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("plant_id", crops_id);
        // WriteMapNullValue keeps keys whose value is null, so "verify" is still sent when no
        // verify value is stored.
        String reqContent = JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue);
        executeRequest("app.get.soil.fertilize.info.detail", reqContent);
    }

    /**
     * List request whose reply is handled in the "app.get.soil.fertilize.list" branch of
     * onHandleResponse.
     */
    private void onRequestEdit(String search) {
        // 将数据填充到请求body中
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        jsonObject.put("search", search);
        // Asks for page 0. The result screen receives the same "pages" value of 0.
        jsonObject.put("pages", 0);
        String reqContent = JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue);
        executeRequest("app.get.soil.fertilize.list", reqContent);
    }

    @Override
    public void onHandleResponse(String interfaceName, String result) {
        // The base class sees every reply first. This override then acts only on the two interface
        // names it sends.
        super.onHandleResponse(interfaceName, result);
        try {
            if("app.get.soil.fertilize.list".equals(interfaceName)){
                SoilFertilizerBean soilFertilizerBean = JSON.parseObject(result, SoilFertilizerBean.class);
                // A reply without INVOKE_SUCCESS falls through with no message to the user.
                if("INVOKE_SUCCESS".equals(soilFertilizerBean.invoke_result)){
                    ArrayList<SoilFertilizer> soilFertilizers = soilFertilizerBean.soil_fertilize_list;
                    // A null or empty list shows a toast instead of opening the result screen.
                    if(soilFertilizers != null && !soilFertilizers.isEmpty()) {
                        Intent farmTechnologyCropsDiseaseSearchResultActivity = new Intent(FarmTechnologyFertilizerSearchActivity.this, FarmTechnologyFertilizerSearchResultActivity.class);
                        // "list_flag" tells the result screen to read the "soilFertilizers" extra;
                        // the detail branch uses "detail_flag" with "soilFertilizer".
                        farmTechnologyCropsDiseaseSearchResultActivity.putExtra("flag", "list_flag");
                        farmTechnologyCropsDiseaseSearchResultActivity.putExtra("search", search);
                        farmTechnologyCropsDiseaseSearchResultActivity.putExtra("pages", 0);
                        // The ArrayList goes into the Intent as a Serializable or Parcelable
                        // extra, so its SoilFertilizer elements must be one of those too.
                        farmTechnologyCropsDiseaseSearchResultActivity.putExtra("soilFertilizers", soilFertilizers);
                        startActivity(farmTechnologyCropsDiseaseSearchResultActivity);
                    } else {
                        T.showShort(FarmTechnologyFertilizerSearchActivity.this, "没有数据");
                    }
                }
            } else
            if("app.get.soil.fertilize.info.detail".equals(interfaceName)){
                SoilFertilizerDetailBean soilFertilizerDetailBean = JSON.parseObject(result, SoilFertilizerDetailBean.class);
                if("INVOKE_SUCCESS".equals(soilFertilizerDetailBean.invoke_result)){
                    SoilFertilizer soilFertilizer_detail = soilFertilizerDetailBean.soil_fertilize_info_detail;
                    if(soilFertilizer_detail != null) {
                        Intent farmTechnologyCropsDiseaseSearchResultActivity = new Intent(FarmTechnologyFertilizerSearchActivity.this, FarmTechnologyFertilizerSearchResultActivity.class);
                        farmTechnologyCropsDiseaseSearchResultActivity.putExtra("flag", "detail_flag");
                        // The detail branch takes the query from the text box, not from the search
                        // field, because popular buttons set only the box.
                        farmTechnologyCropsDiseaseSearchResultActivity.putExtra("search", et_search.getText().toString().trim());
                        farmTechnologyCropsDiseaseSearchResultActivity.putExtra("pages", 0);
                        farmTechnologyCropsDiseaseSearchResultActivity.putExtra("soilFertilizer", soilFertilizer_detail);
                        startActivity(farmTechnologyCropsDiseaseSearchResultActivity);
                    } else {
                        T.showShort(FarmTechnologyFertilizerSearchActivity.this, "没有数据");
                    }
                }
            }
        } catch (Exception e) {
            // Parse or field-access failures in either branch are printed and swallowed, so the
            // user gets no feedback.
            e.printStackTrace();
        }
    }

    /**
     * 将记录插入dao
     */
    private void addSearchContentToDao(String search_content) {
        // Type 1 marks this screen's entries. initDate queries and the delete button removes the
        // same type.
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.search_type = 1;
        searchInfo.search_content = search_content;
        new HistorySearchDao(this).insertHistorySearch(searchInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_back:
                // Leaving by the back button also clears the records PlantBreedDao holds before
                // finishing.
                PlantBreedDao plantBreedDao = new PlantBreedDao(this);
                plantBreedDao.deletePlantBreed();
                finish();
                break;
            case R.id.iv_search:
                // 检索功能
                this.search = et_search.getText().toString().trim();
                // The keyboard is closed before validation, so it also closes when the query is
                // empty.
                InputMethodUtils.closeInputMethod(this, null);
                // Whitespace-only input is trimmed to empty and rejected with a toast.
                if(search != null && !TextUtils.isEmpty(search)) {
                    onRequestEdit(search);
                    this.addSearchContentToDao(search);
                } else {
                    T.showShort(this, "检索内容不能为空");
                }
                break;
            case R.id.iv_clear:
                et_search.setText("");//清除输入框
                break;
            case R.id.btn_course_history_del:
                // The in-memory list is cleared as well as the stored type-1 rows, so the view
                // empties without a reload.
                history_list.clear();
                //删除历史记录
                HistorySearchDao historySearchDao= new HistorySearchDao(this);
                historySearchDao.deletHistroySearch(1);

                // The adapter may be absent when the initial history query returned null.
                if(historyAdapter !=null){
                    historyAdapter.notifyDataSetChanged();
                }
                break;
            // Each popular button fills the box with its label, stores it in history, then asks
            // for the detail of a fixed plant id. The box text is what the detail reply forwards
            // as "search".
            case R.id.tv_popular_question_1:
                et_search.setText("大番茄");
                this.addSearchContentToDao("大番茄");
                onRequestPopularQuestion(131);
                break;
            case R.id.tv_popular_question_2:
                et_search.setText("甜椒");
                this.addSearchContentToDao("甜椒");
                onRequestPopularQuestion(147);
                break;
            case R.id.tv_popular_question_3:
                et_search.setText("圆茄子");
                this.addSearchContentToDao("圆茄子");
                onRequestPopularQuestion(144);
                break;
            case R.id.tv_popular_question_4:
                et_search.setText("大黄瓜");
                this.addSearchContentToDao("大黄瓜");
                onRequestPopularQuestion(1);
                break;
            case R.id.tv_popular_question_5:
                et_search.setText("青皮西葫芦");
                this.addSearchContentToDao("青皮西葫芦");
                onRequestPopularQuestion(116);
                break;
            case R.id.tv_popular_question_6:
                et_search.setText("大西瓜");
                this.addSearchContentToDao("大西瓜");
                onRequestPopularQuestion(143);
                break;
            case R.id.tv_popular_question_7:
                et_search.setText("甜瓜");
                this.addSearchContentToDao("甜瓜");
                onRequestPopularQuestion(318);
                break;
            case R.id.tv_popular_question_8:
                et_search.setText("菜豆");
                this.addSearchContentToDao("菜豆");
                onRequestPopularQuestion(414);
                break;
            case R.id.tv_popular_question_9:
                et_search.setText("西芹");
                this.addSearchContentToDao("西芹");
                onRequestPopularQuestion(139);
                break;
            case R.id.tv_popular_question_10:
                et_search.setText("苹果");
                this.addSearchContentToDao("苹果");
                onRequestPopularQuestion(311);
                break;
            default:
                break;
        }
    }
}
