/*
 * Collects expert search filters and sends them as one search request: free text, two rows of
 * checkboxes, and a grid of plant and animal kinds loaded from the server. onCreate binds the
 * views, asks for the kind list and then attaches listeners. The kind-list response fills the
 * grid, and shrinks it to ten entries plus a "更多" toggle when more than twelve arrive. The search
 * button rebuilds four filter arrays from the checkbox and grid state and posts the search. The
 * result is broadcast with action "action_refresh_expert_list" and the screen closes. adapter_list
 * is shared: the grid click, the adapter callback and getSelected all read it or swap it.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.GroupSearchExpertAdapter;
import com.evdeto.farming.bean.GroupRecommendExpertListBean;
import com.evdeto.farming.bean.GroupRecommendExpertListInfo;
import com.evdeto.farming.bean.SearchExpertPlantArrBean;
import com.evdeto.farming.bean.SearchExpertPlantArrInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.MainGridView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查找专家
 */
public class GroupSearchExpertActivity extends BaseActivity implements View.OnClickListener, GroupSearchExpertAdapter.MyClickListener {

    private ImageView iv_search_expert_back;    //返回
    private EditText et_group_search;           //搜索
    private ImageView iv_group_search;          //搜索按钮
    /**
     * The position of each domain box in domain_checkBox_list, not its view id, decides the number
     * sent to the server.
     */
    private CheckBox cb_search_expert_domain_1, cb_search_expert_domain_2, cb_search_expert_domain_3, cb_search_expert_domain_4, cb_search_expert_domain_5,  //专业领域
            cb_search_expert_domain_6, cb_search_expert_domain_7, cb_search_expert_domain_8, cb_search_expert_domain_9, cb_search_expert_domain_10;

    /**
     * The eight classify boxes do not all map to their position; getClassifyCheckBoxState holds
     * the mapping.
     */
    private CheckBox cb_search_expert_classify_1, cb_search_expert_classify_2, cb_search_expert_classify_3, cb_search_expert_classify_4,//分类
            cb_search_expert_classify_5, cb_search_expert_classify_6, cb_search_expert_classify_7, cb_search_expert_classify_8;
    private MainGridView gd_search_expert_classify_variety;   //栽培种类

    /**
     * Index i in this list is sent as code i + 1.
     */
    private List<CheckBox> domain_checkBox_list = new ArrayList<>();    //专业领域
    /**
     * Filled by getDomainCheckBoxState and cleared by onClick before each search, because the
     * getter only appends.
     */
    private JSONArray domainJsonArray = new JSONArray();                //专业领域
    private List<CheckBox> classify_checkBox_list = new ArrayList<>();  //分类
    private JSONArray classifyJsonArray = new JSONArray();              //分类
    /**
     * Filled by getSelected with p_id of checked grid cells whose title_type is 1; plantJsonArray
     * gets type 2 cells in the same way.
     */
    private JSONArray plantJsonArray = new JSONArray();                 //种植数组
    private JSONArray animalJsonArray = new JSONArray();                //养殖数组
    private List<SearchExpertPlantArrInfo> plant_info_arr = new ArrayList<>();  //专家种植动物数组
    /**
     * Built only when the server returns more than twelve kinds: the first ten plus a trailing
     * "更多" entry.
     */
    private List<SearchExpertPlantArrInfo> plant_info_arr_one = new ArrayList<>();  //专家种植动物数组只显示前10条
    /**
     * After the kind response this is the same list object as plant_info_arr, with a trailing "收起"
     * entry appended.
     */
    private List<SearchExpertPlantArrInfo> plant_info_arr_two = new ArrayList<>();  //专家种植动物数组全部显示
    private SearchExpertPlantArrInfo searchExpertPlantArrInfo;  //专家种植动物数组信息
    /**
     * Filled from the search response and passed on in the broadcast.
     */
    private List<GroupRecommendExpertListInfo> groupRecommendExpertListInfo;  //专家信息
    /**
     * The list currently shown in the grid; it is reassigned to one of the lists above, not
     * copied.
     */
    private List<SearchExpertPlantArrInfo> adapter_list = new ArrayList<>();    //Adapter中的数据
    private String search;                                  //搜索内容
    private GroupSearchExpertAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search_expert);

        initView();
        // The kind list response is handled in onHandleResponse, which creates the grid adapter
        // through refreshList.
        onRequest();
        setListener();
    }

    private void initView() {
        iv_search_expert_back = (ImageView) findViewById(R.id.iv_search_expert_back);
        et_group_search = (EditText) findViewById(R.id.et_group_search);
        iv_group_search = (ImageView) findViewById(R.id.iv_group_search);
        cb_search_expert_domain_1 = (CheckBox) findViewById(R.id.cb_search_expert_domain_1);
        cb_search_expert_domain_2 = (CheckBox) findViewById(R.id.cb_search_expert_domain_2);
        cb_search_expert_domain_3 = (CheckBox) findViewById(R.id.cb_search_expert_domain_3);
        cb_search_expert_domain_4 = (CheckBox) findViewById(R.id.cb_search_expert_domain_4);
        cb_search_expert_domain_5 = (CheckBox) findViewById(R.id.cb_search_expert_domain_5);
        cb_search_expert_domain_6 = (CheckBox) findViewById(R.id.cb_search_expert_domain_6);
        cb_search_expert_domain_7 = (CheckBox) findViewById(R.id.cb_search_expert_domain_7);
        cb_search_expert_domain_8 = (CheckBox) findViewById(R.id.cb_search_expert_domain_8);
        cb_search_expert_domain_9 = (CheckBox) findViewById(R.id.cb_search_expert_domain_9);
        cb_search_expert_domain_10 = (CheckBox) findViewById(R.id.cb_search_expert_domain_10);

        cb_search_expert_classify_1 = (CheckBox) findViewById(R.id.cb_search_expert_classify_1);
        cb_search_expert_classify_2 = (CheckBox) findViewById(R.id.cb_search_expert_classify_2);
        cb_search_expert_classify_3 = (CheckBox) findViewById(R.id.cb_search_expert_classify_3);
        cb_search_expert_classify_4 = (CheckBox) findViewById(R.id.cb_search_expert_classify_4);
        cb_search_expert_classify_5 = (CheckBox) findViewById(R.id.cb_search_expert_classify_5);
        cb_search_expert_classify_6 = (CheckBox) findViewById(R.id.cb_search_expert_classify_6);
        cb_search_expert_classify_7 = (CheckBox) findViewById(R.id.cb_search_expert_classify_7);
        cb_search_expert_classify_8 = (CheckBox) findViewById(R.id.cb_search_expert_classify_8);

        gd_search_expert_classify_variety = (MainGridView) findViewById(R.id.gd_search_expert_classify_variety);

        // Adding order fixes the codes: the first box sends 1 and the tenth sends 10.
        domain_checkBox_list.add(cb_search_expert_domain_1);
        domain_checkBox_list.add(cb_search_expert_domain_2);
        domain_checkBox_list.add(cb_search_expert_domain_3);
        domain_checkBox_list.add(cb_search_expert_domain_4);
        domain_checkBox_list.add(cb_search_expert_domain_5);
        domain_checkBox_list.add(cb_search_expert_domain_6);
        domain_checkBox_list.add(cb_search_expert_domain_7);
        domain_checkBox_list.add(cb_search_expert_domain_8);
        domain_checkBox_list.add(cb_search_expert_domain_9);
        domain_checkBox_list.add(cb_search_expert_domain_10);

        // In this order, boxes 1 to 6 send 1 to 6, the seventh sends 9 and the eighth sends 7.
        classify_checkBox_list.add(cb_search_expert_classify_1);
        classify_checkBox_list.add(cb_search_expert_classify_2);
        classify_checkBox_list.add(cb_search_expert_classify_3);
        classify_checkBox_list.add(cb_search_expert_classify_4);
        classify_checkBox_list.add(cb_search_expert_classify_5);
        classify_checkBox_list.add(cb_search_expert_classify_6);
        classify_checkBox_list.add(cb_search_expert_classify_7);
        classify_checkBox_list.add(cb_search_expert_classify_8);
        
    }


    private void setListener() {
        iv_search_expert_back.setOnClickListener(this);
        iv_group_search.setOnClickListener(this);

        gd_search_expert_classify_variety.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the last cell is checked, because the response handler puts the "更多" or
                // "收起" entry at the end of both short and full lists.
                if (position == adapter_list.size() - 1) {
                    if (adapter_list.get(position).name.equals("更多")) {
                        // Switches to the full list, which ends in "收起", and hands it to the
                        // adapter through updateListView rather than notifyDataSetChanged.
                        adapter_list = plant_info_arr_two;
                        adapter.updateListView(adapter_list);
                    } else if (adapter_list.get(position).name.equals("收起")) {
                        adapter_list = plant_info_arr_one;
                        adapter.updateListView(adapter_list);

                    }
                }
            }
        });
    }

    /**
     * 专业领域CheckBox
     */
    public void getDomainCheckBoxState() {
        // Appends the 1-based index of each checked box; for example, boxes 2 and 5 checked give
        // [2, 5]. Callers must clear domainJsonArray first.
        for (int i = 0; i < domain_checkBox_list.size(); i++) {
            if (domain_checkBox_list.get(i).isChecked()) {
                domainJsonArray.add(i + 1);
            }
        }

    }

    /**
     * 分类CheckBox
     */
    public void getClassifyCheckBoxState() {
        // Indexes 6 and 7 are remapped. Example: boxes 1, 7 and 8 checked give i = 0 → 1, i = 6 →
        // 9, i = 7 → 7, so the result is [1, 9, 7].
        for (int i = 0; i < classify_checkBox_list.size(); i++) {
            if (classify_checkBox_list.get(i).isChecked()) {
                if (i == 6) {
                    classifyJsonArray.add(9);
                } else if (i == 7) {
                    classifyJsonArray.add(7);
                } else {
                    classifyJsonArray.add(i + 1);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_expert_back: //返回
                finish();
                break;
            case R.id.iv_group_search:   //搜索
                // All four arrays are cleared first because the getters only append; without this,
                // a second search would resend the earlier choices.
                domainJsonArray.clear();
                classifyJsonArray.clear();
                plantJsonArray.clear();
                animalJsonArray.clear();
                getDomainCheckBoxState();
                getClassifyCheckBoxState();
                // Reads the grid cells after the two checkbox rows, so all filters are collected
                // before onSearchRequest builds the body.
                getSelected();
                onSearchRequest();
                break;
        }
    }


    /**
     * 种植动物
     */
    public void onRequest() {
        JSONObject jsonObject = new JSONObject();
        // Only the verify token is sent; the reply arrives as action
        // "app.expert.all.plantinfo.arr" in onHandleResponse.
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());

        executeRequest("app.expert.all.plantinfo.arr", jsonObject.toJSONString(), false);
    }

    /**
     * 刷新Adapter
     */
    public void refreshList() {
        // Creates the adapter on the first call with the current adapter_list. Later calls only
        // notify the existing adapter; the toggle code passes new lists through updateListView
        // instead.
        if (adapter == null) {
            adapter = new GroupSearchExpertAdapter(GroupSearchExpertActivity.this, adapter_list, this);
            gd_search_expert_classify_variety.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHandleResponse(String action, String result) {
        super.onHandleResponse(action, result);

        // Any exception from parsing or list handling ends the handler with no further effect.
        try {
            //种植动物
            if ("app.expert.all.plantinfo.arr".equals(action)) {

                SearchExpertPlantArrBean searchExpertPlantArrBean = JSON.parseObject(result, SearchExpertPlantArrBean.class);
                if (searchExpertPlantArrBean != null) {
                    plant_info_arr = searchExpertPlantArrBean.plant_info_arr;
                    // Example with 15 kinds: the short list holds entries 0–9 plus "更多" (11
                    // cells). The full list is the server list itself with "收起" added (16 cells).
                    // With twelve or fewer kinds, the whole list is shown and there is no toggle.
                    if (plant_info_arr.size() > 12) {
                        for (int i = 0; i < 10; i++) {
                            searchExpertPlantArrInfo = plant_info_arr.get(i);
                            plant_info_arr_one.add(searchExpertPlantArrInfo);
                        }
                        SearchExpertPlantArrInfo add = new SearchExpertPlantArrInfo();
                        add.name = "更多";
                        plant_info_arr_one.add(add);
                        // plant_info_arr_two and plant_info_arr point to one list, so appending
                        // "收起" below also lengthens plant_info_arr.
                        plant_info_arr_two = plant_info_arr;

                        SearchExpertPlantArrInfo remove = new SearchExpertPlantArrInfo();
                        remove.name = "收起";
                        plant_info_arr_two.add(remove);
                    }

                    if (plant_info_arr.size() > 12) {
                        adapter_list = plant_info_arr_one;
                        refreshList();
                    } else {
                        adapter_list = plant_info_arr;
                        refreshList();
                    }
                }
            } else if ("app.expert.authentication.info.arr".equals(action)) { //搜索后所有用户
                // The search reply, parsed into GroupRecommendExpertListBean; a null bean leaves
                // the screen open.
                GroupRecommendExpertListBean groupRecommendExpertListBean = JSON.parseObject(result, GroupRecommendExpertListBean.class);
                if (groupRecommendExpertListBean != null) {
                    groupRecommendExpertListInfo = groupRecommendExpertListBean.expert_authentication_info_arr;

                    Intent intent = new Intent();
                    intent.setAction("action_refresh_expert_list");
                    // The list is cast to Serializable for the extra, so the parsed list must
                    // implement it or the cast throws into the catch below.
                    intent.putExtra("expert_list", (Serializable) groupRecommendExpertListInfo);
                    sendBroadcast(intent);
                    // The screen closes right after the broadcast, so the results reach the rest
                    // of the app only through a receiver for "action_refresh_expert_list".
                    finish();
                }
            }
        } catch (Exception e) {

        }

    }

    //更多
    @Override
    public void clickListener(View view) {
        // The adapter calls this with the cell whose tag names the action. For "更多", the cell's
        // checkbox is unchecked before the full list is shown.
        if (view.getTag().equals("更多")) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            checkBox.setChecked(false);
            adapter_list = plant_info_arr_two;
            adapter.updateListView(adapter_list);
        } else if (view.getTag().equals("收起")) {
            adapter_list = plant_info_arr_one;
            adapter.updateListView(adapter_list);

        }

    }

    //栽培种类
    public void getSelected() {
        // Pairs the i-th grid child view with the i-th adapter_list entry. Checked cells with
        // title_type 1 go to plantJsonArray and those with 2 go to animalJsonArray; other
        // title_type values are skipped.
        if (adapter_list.size() != 0) {
            for (int i = 0; i < adapter_list.size(); i++) {
                View view = gd_search_expert_classify_variety.getChildAt(i);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                if (checkBox.isChecked()) {
                    if (adapter_list.get(i).title_type == 1) {
                        plantJsonArray.add(adapter_list.get(i).p_id);
                    } else if (adapter_list.get(i).title_type == 2) {
                        animalJsonArray.add(adapter_list.get(i).p_id);
                    }

                }
            }
        }
    }

    /**
     * 查询所有的专家
     */

    public void onSearchRequest() {
        // The body nests the filters under "serchparams" beside "verify". The key spellings are
        // part of the request, so renaming them changes what the server receives.
        JSONObject jsonObject = new JSONObject();
        JSONObject serchparams = new JSONObject();
        // The search text is trimmed, so a field of only spaces sends an empty string.
        serchparams.put("serch", et_group_search.getText().toString().trim());
        serchparams.put("expert_professional_field_arr", domainJsonArray);
        serchparams.put("expert_skilled_class_arr", classifyJsonArray);
        serchparams.put("expert_skilled_type_plants_arr", plantJsonArray);
        serchparams.put("expert_skilled_type_animals_arr", animalJsonArray);
        jsonObject.put("serchparams", serchparams);
        jsonObject.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.expert.authentication.info.arr", jsonObject.toJSONString(), false);


    }
}
