/*
 * Lets the user search all crops by keyword, offering recent searches and a fixed set of popular
 * names as one-tap shortcuts. onCreate fills allSearchArr with ten placeholder entries and
 * historySearchBreedArr with up to five distinct recent terms read through HistorySearchDao, and
 * binds each list to its own QuestionBreedSearchAdapter on a NoScrollGridView. A search, whether
 * started from the button or from a shortcut tap, sends the trimmed keyword to the server and
 * records it in the history table. A non-empty result replaces the contents of allSearchArr with
 * real crops and hides the history section. Entries with id -1 are keyword shortcuts that start a
 * new search, while any other entry in allSearchArr is a crop from the response and opens
 * AddMutualQuestionActivity.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.QuestionBreedSearchAdapter;
import com.evdeto.farming.bean.BreedChildBean;
import com.evdeto.farming.bean.BreedChildInfo;
import com.evdeto.farming.bean.SearchInfo;
import com.evdeto.farming.db.dao.HistorySearchDao;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.NoScrollGridView;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 搜索种类界面 (选择品种，提出问题)
 */
public class QuestionSelectBreedSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "QuestionSelectBreedSear";
    LinearLayout ll_question_breed_search_container;
    LinearLayout ll_question_breed_search_title;
    ImageView iv_question_breed_search_back;
    ImageView iv_question_breed_search;
    ImageView iv_question_breed_search_del;
    EditText et_question_breed_search;
    NoScrollGridView gv_question_breed_search_history;
    NoScrollGridView gv_question_breed_search_all;
    TextView tv_question_breed_search_all_search;
    private QuestionBreedSearchAdapter allAdapter;
    private QuestionBreedSearchAdapter historySearchAdapter;

    /**
     * Backs the lower grid. It holds either the ten preset names or the latest search results, and
     * it is the list held by allAdapter, so it is always cleared and refilled in place rather than
     * reassigned.
     */
    private ArrayList<BreedChildInfo> allSearchArr = new ArrayList<BreedChildInfo>();
    /**
     * Distinct search strings in the order read back from the database; each becomes one entry in
     * historySearchBreedArr.
     */
    private ArrayList<String> historySearchArr = new ArrayList<String>();
    /**
     * 历史搜索数组
     */
    private ArrayList<BreedChildInfo> historySearchBreedArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_select_breed_search);

        initViews();

        setListener();

        // initData runs before refreshAllUi, so the preset list is already filled when allAdapter
        // is first created from it.
        initData();

        refreshAllUi();
    }

    private void refreshAllUi() {
        if (allAdapter == null) {
            allAdapter = new QuestionBreedSearchAdapter(this, allSearchArr);
            gv_question_breed_search_all.setAdapter(allAdapter);
        } else {
            allAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        /**
         * 默认全部搜索的数据
         */
        addAllSearch();

        getNewHistoryData();
    }

    /**
     * Rebuilds both history lists from the database on every call. Each call comes from creation,
     * from any text edit or from a failed or empty search, so the shown history follows the latest
     * inserts.
     */
    private void getNewHistoryData() {
        if (historySearchBreedArr != null) {
            historySearchBreedArr.clear();
        } else {
            historySearchBreedArr = new ArrayList<BreedChildInfo>();
        }

        if (historySearchArr != null) {
            historySearchArr.clear();
        }
        /**
         * 读取历史搜索信息
         */
        HistorySearchDao historySearchDao = new HistorySearchDao(this);
        // The 4 passed here is the same value that addSearchContentToDao stores as search_type.
        ArrayList<SearchInfo> historySearchInfo = historySearchDao.queryHistorySearch(4);
        if (historySearchInfo != null) {
            ArrayList<String> historyStringArr = new ArrayList<String>();
            for (SearchInfo searchInfo : historySearchInfo) {
                historyStringArr.add(searchInfo.search_content);
            }

            // Copies terms in order, skipping any already kept, until the stored terms run out or
            // five distinct ones are kept. For example, stored terms A, B, A, C give A, B, C.
            int i = 0;
            do {
                if (!historySearchArr.contains(historyStringArr.get(i))) {
                    historySearchArr.add(historyStringArr.get(i));
                }
                i++;
            } while (i < historyStringArr.size() && historySearchArr.size() < 5);

            if (historySearchArr != null) {
                for (String historyStr : historySearchArr) {
                    BreedChildInfo breedChildInfo = new BreedChildInfo();
                    // id -1 marks these entries as keyword shortcuts, so tapping one runs a search
                    // instead of choosing a crop.
                    breedChildInfo.id = -1;
                    breedChildInfo.name = historyStr;

                    historySearchBreedArr.add(breedChildInfo);
                }
                // The history adapter is only created here, so if the query returns null the
                // history grid stays without an adapter.
                refresHistoryUI();
            }
        }
    }

    private void refresHistoryUI() {
        if (historySearchAdapter == null) {
            historySearchAdapter = new QuestionBreedSearchAdapter(this, historySearchBreedArr);
            gv_question_breed_search_history.setAdapter(historySearchAdapter);
        } else {
            historySearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 将搜索内容加入数据库保存
     *
     * @param search_content
     */
    private void addSearchContentToDao(String search_content) {
        // Empty input is skipped, which matches onRequest refusing an empty trimmed keyword, so
        // only keywords that were actually sent get stored.
        if (!TextUtils.isEmpty(search_content)) {
            SearchInfo searchInfo = new SearchInfo();
            //搜索类型：品种搜索编号为4
            searchInfo.search_type = 4;
            searchInfo.search_content = search_content;

            /**
             * 保存历史搜索信息
             */
            HistorySearchDao historySearchDao = new HistorySearchDao(this);
            historySearchDao.insertHistorySearch(searchInfo);
        }
    }

    /**
     * 默认大家都在搜索的内容
     */
    private void addAllSearch() {
        // Clearing first makes this safe to call again when the box is emptied, after search
        // results have replaced the presets.
        allSearchArr.clear();

        /**
         * 黄瓜
         */
        BreedChildInfo breedChildInfo1 = new BreedChildInfo();
        // Every preset uses id -1, so onItemClick treats each one as a keyword to search for, not
        // as a crop to pick.
        breedChildInfo1.id = -1;
        breedChildInfo1.name = "黄瓜";

        /**
         * 西红柿
         */
        BreedChildInfo breedChildInfo2 = new BreedChildInfo();
        breedChildInfo2.id = -1;
        breedChildInfo2.name = "西红柿";

        /**
         * 白菜
         */
        BreedChildInfo breedChildInfo3 = new BreedChildInfo();
        breedChildInfo3.id = -1;
        breedChildInfo3.name = "白菜";

        /**
         * 土豆
         */
        BreedChildInfo breedChildInfo4 = new BreedChildInfo();
        breedChildInfo4.id = -1;
        breedChildInfo4.name = "土豆";

        /**
         * 油菜
         */
        BreedChildInfo breedChildInfo5 = new BreedChildInfo();
        breedChildInfo5.id = -1;
        breedChildInfo5.name = "油菜";

        /**
         * 菜花
         */
        BreedChildInfo breedChildInfo6 = new BreedChildInfo();
        breedChildInfo6.id = -1;
        breedChildInfo6.name = "菜花";

        /**
         * 茄子
         */
        BreedChildInfo breedChildInfo7 = new BreedChildInfo();
        breedChildInfo7.id = -1;
        breedChildInfo7.name = "茄子";

        /**
         * 香菇
         */
        BreedChildInfo breedChildInfo8 = new BreedChildInfo();
        breedChildInfo8.id = -1;
        breedChildInfo8.name = "香菇";

        /**
         * 苹果
         */
        BreedChildInfo breedChildInfo9 = new BreedChildInfo();
        breedChildInfo9.id = -1;
        breedChildInfo9.name = "苹果";

        /**
         * 柑子
         */
        BreedChildInfo breedChildInfo10 = new BreedChildInfo();
        breedChildInfo10.id = -1;
        breedChildInfo10.name = "柑子";

        allSearchArr.add(breedChildInfo1);
        allSearchArr.add(breedChildInfo2);
        allSearchArr.add(breedChildInfo3);
        allSearchArr.add(breedChildInfo4);
        allSearchArr.add(breedChildInfo5);
        allSearchArr.add(breedChildInfo6);
        allSearchArr.add(breedChildInfo7);
        allSearchArr.add(breedChildInfo8);
        allSearchArr.add(breedChildInfo9);
        allSearchArr.add(breedChildInfo10);

    }

    private void setListener() {
        iv_question_breed_search_back.setOnClickListener(this);
        iv_question_breed_search.setOnClickListener(this);
        iv_question_breed_search_del.setOnClickListener(this);
        // setText calls from onClick and onItemClick also pass through this watcher, so the
        // history reloads on programmatic edits as well as typing.
        et_question_breed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                /**
                 * 更新历史数据
                 */
                getNewHistoryData();

                String serchStr = et_question_breed_search.getText().toString().trim();
                // Emptying the box restores the start state: the history section shows again, the
                // heading goes back to 大家都在搜, and the search results are replaced by the ten
                // presets.
                if (TextUtils.isEmpty(serchStr)) {
                    iv_question_breed_search_del.setVisibility(View.GONE);
                    ll_question_breed_search_container.setVisibility(View.VISIBLE);
                    tv_question_breed_search_all_search.setText("大家都在搜");

                    addAllSearch();
                    refreshAllUi();
                } else {
                    // A non-empty box only reveals the clear button; no search runs until the
                    // search button or a shortcut is tapped.
                    iv_question_breed_search_del.setVisibility(View.VISIBLE);
                }
            }
        });
        gv_question_breed_search_history.setOnItemClickListener(this);
        gv_question_breed_search_all.setOnItemClickListener(this);
    }

    private void initViews() {
        ll_question_breed_search_container = (LinearLayout) findViewById(R.id.ll_question_breed_search_container);
        iv_question_breed_search_back = (ImageView) findViewById(R.id.iv_question_breed_search_back);
        iv_question_breed_search = (ImageView) findViewById(R.id.iv_question_breed_search);
        iv_question_breed_search_del = (ImageView) findViewById(R.id.iv_question_breed_search_del);
        et_question_breed_search = (EditText) findViewById(R.id.et_question_breed_search);
        gv_question_breed_search_history = (NoScrollGridView) findViewById(R.id.gv_question_breed_search_history);
        gv_question_breed_search_all = (NoScrollGridView) findViewById(R.id.gv_question_breed_search_all);
        tv_question_breed_search_all_search = (TextView) findViewById(R.id.tv_question_breed_search_all_search);
    }

    private void onRequest() {
        // The keyword is read from the text box, so shortcut taps must call setText before calling
        // this.
        String serchStr = et_question_breed_search.getText().toString().trim();
        if (TextUtils.isEmpty(serchStr)) {
            T.showShort(this, "请输入关键字");
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serch", serchStr);
            jsonObject.put("verify", SharedPreferenceUtil.getVerify());

            executeRequest("app.all.plantinfo.arr.v.1.9",
                    jsonObject.toJSONString());
        }
    }

    @Override
    public void onHandleResponse(String apiName, String resultJSON) {
        super.onHandleResponse(apiName, resultJSON);
        // The response is parsed inside try, so any exception from parsing or from reading the
        // bean falls to the catch, which shows the same no-results message and reloads history.
        if ("app.all.plantinfo.arr.v.1.9".equals(apiName)) {
            try {
                BreedChildBean bean = JSONObject.parseObject(resultJSON, BreedChildBean.class);
                if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
                    if (bean != null && bean.plant_info_arr != null
                            && bean.plant_info_arr.size() > 0) {
                        // A non-empty result hides the history container and renames the lower
                        // grid's heading to 品种, so the preset grid now lists real crops.
                        ll_question_breed_search_container.setVisibility(View.GONE);
                        tv_question_breed_search_all_search.setText("品种");

                        allSearchArr.clear();
                        // Server entries keep their own ids, so onItemClick routes them to the
                        // question screen, not back into search.
                        allSearchArr.addAll(bean.plant_info_arr);
                        refreshAllUi();
                    } else {
                        T.showShort(this, "没有相关品种!");

                        /**
                         * 获取最新的历史数据
                         */
                        getNewHistoryData();
                    }
                } else {
                    // Any invoke_result other than INVOKE_SUCCESS is handed to
                    // BaseActivity.onRequestUnSuccess along with the message.
                    onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);

                    getNewHistoryData();
                }
            } catch (Exception e) {
                L.e(TAG, e.toString());
                T.showShort(this, "没有相关品种!");
                getNewHistoryData();
            }
        }
    }

    /**
     * Time of the last accepted search-button click. It starts at 0, so the first click always
     * passes the 1500 ms check.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_question_breed_search_back:
                finish();
                break;
            case R.id.iv_question_breed_search:
                /**
                 * 防抖
                 */
                long currentTime = System.currentTimeMillis();
                // Clicks within 1500 ms of the last accepted one are ignored and do not update
                // lastClickTime. For example, with an accepted click at t=1000, a click at t=2000
                // is ignored (gap 1000), and one at t=2600 is accepted (gap 1600).
                if (currentTime - lastClickTime < 1500L) {
                    return;
                }
                lastClickTime = currentTime;

                onRequest();
                /**
                 * 把搜索内容添加到数据库
                 */
                addSearchContentToDao(et_question_breed_search.getText().toString().trim());
                break;
            case R.id.iv_question_breed_search_del:
                // Clearing the text triggers the watcher, which restores the presets and the
                // history section.
                et_question_breed_search.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_question_breed_search_history:
                // setText fires the watcher before onRequest runs, so the history is reloaded
                // first, and then the search reads this text back from the box.
                et_question_breed_search.setText(historySearchBreedArr.get(position).name);
                onRequest();
                /**
                 * 把搜索内容添加到数据库
                 */
                addSearchContentToDao(historySearchBreedArr.get(position).name);
                break;
            case R.id.gv_question_breed_search_all:
                // id -1 marks a preset or history shortcut; any other id is taken to be a crop
                // from the search response.
                if (allSearchArr.get(position).id == -1) {
                    et_question_breed_search.setText(allSearchArr.get(position).name);
                    onRequest();
                    /**
                     * 把搜索内容添加到数据库
                     */
                    addSearchContentToDao(allSearchArr.get(position).name);
                } else {
                    Intent intent = new Intent(this, AddMutualQuestionActivity.class);
                    // Only the breed extra is sent from here, under the key the child screen uses.
                    intent.putExtra(QuestionSelectBreedChildActivity.EXTRA_TO_ADD_QUESTION_BREED,
                            allSearchArr.get(position));
                    startActivity(intent);
                }
                break;
        }
    }
}
