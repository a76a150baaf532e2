/*
 * Loads a list of entries from the server, lets the user narrow it by typing, and returns the
 * tapped entry to the calling activity. onCreate sets up the views and listeners, then
 * firstRefresh starts the pull-to-refresh header, whose handler sends the list request.
 * onHandleResponse stores the reply in list, sets each entry's first letter and sorts it in
 * setPinYin, builds the adapter and then reapplies the current search text. filterData copies the
 * matching entries from list into filterDateList and gives that to the adapter, so the rows shown
 * can be a subset of list. Tapping a row sets RESULT_OK with that entry and finishes.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SelectPatrollerLvAdapter;
import com.evdeto.farming.bean.SelectPatrollerBean;
import com.evdeto.farming.bean.SelectPatrollerInfo;
import com.evdeto.farming.util.Cn2Spell;
import com.evdeto.farming.util.ContactsPinyinComparator;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择巡查员
 */
public class SelectPatrollerActivity extends BaseActivity implements View.OnClickListener {

    private EditText query;
    private ImageButton search_clear;
    private ListView lv_select_patroller;

    private PtrClassicFrameLayout refreshFrame;

    /**
     * Full server reply, sorted by setPinYin. It stays null until the first successful response,
     * and filterData only reads it and never changes it.
     */
    private ArrayList<SelectPatrollerInfo> list;
    /**
     * Null until the first successful response, when refreshUI creates it. Until then filterData
     * has nowhere to send its rows.
     */
    private SelectPatrollerLvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_patroller);
        initView();
        setListener();
        firstRefresh();
    }

    private void initView() {
        setCustomTitle("观察员");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        query = (EditText)findViewById(R.id.query);
        search_clear = (ImageButton)findViewById(R.id.search_clear);
        lv_select_patroller = (ListView)findViewById(R.id.lv_select_patroller);

        refreshFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        final StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this,15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(header);
        // The finger's movement is divided by 1.7 to get the header's movement, and a refresh
        // needs a pull of 1.2 times the header height.
        refreshFrame.setResistance(1.7f);
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(1000);
        // With false, the refresh starts when the finger is released past the threshold, not as
        // soon as the pull crosses it.
        refreshFrame.setPullToRefresh(false);
        refreshFrame.setKeepHeaderWhenRefresh(true);
        // Every refresh, whether pulled or started by autoRefresh, goes through onRefreshBegin and
        // sends the list request. checkCanDoRefresh allows a pull only when the list is scrolled
        // to the top.
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRequest();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * autoRefresh is posted on the frame with a 500 ms delay rather than called straight from
     * onCreate. It opens the header and fires onRefreshBegin, which sends the first request.
     */
    public void firstRefresh() {
        refreshFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFrame.autoRefresh();
            }
        }, 500L);
    }

    private void setListener() {
        search_clear.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on each change against the list already in memory, so typing
                // sends no request. Before the first response, list and adapter are both null and
                // nothing visible happens.
                filterData(s.toString());
                if (s.length() > 0) {
                    search_clear.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the clear button but keeps its space, so the field does not
                    // resize as text comes and goes.
                    search_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lv_select_patroller.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra key "patroller" has to match what the calling activity reads from the
                // result Intent. The row is taken from the adapter, which shows the filtered list.
                setResult(Activity.RESULT_OK, new Intent().putExtra("patroller",(Serializable)adapter.getItem(position)));
                finish();
            }
        });
    }

    /**
     * The first call binds the adapter to list. Later calls only notify it. filterData then
     * replaces the shown rows through updateListView.
     */
    private void refreshUI(){
        if(adapter == null){
            adapter = new SelectPatrollerLvAdapter(this,list);
            lv_select_patroller.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.search_clear:
                // Setting empty text fires onTextChanged, which refilters with "" to restore the
                // full list and hides the clear button.
                query.setText("");
                break;
        }
    }

    private void onRequest(){
        JSONObject object = new JSONObject();
        object.put("verify",SharedPreferenceUtil.getVerify());
        object.put("baseId",SharedPreferenceUtil.getBaseID());
        // The tag string is also what onHandleResponse matches on, so both places must use the
        // same value.
        executeRequest("app.add.patrol.farmerinfo.arr",object.toJSONString(),false);
    }

    @Override
    public void onHandleResponse(String tag, String result) {
        try {
            // Only the list request is handled here. The header is closed after success, after a
            // failed invoke_result, after a null parse, and in the catch block after an exception,
            // so it cannot stay open.
            if("app.add.patrol.farmerinfo.arr".equals(tag)){
                SelectPatrollerBean bean = JSON.parseObject(result,SelectPatrollerBean.class);
                if(bean != null){
                    if("INVOKE_SUCCESS".equals(bean.invoke_result)){
                        list = bean.patrolFarmerinfoArr;
                        setPinYin(list);
                        refreshUI();
                        // Reapplies any text typed before the reply arrived. For example, if "wa"
                        // was typed while loading, only names that contain "WA" once upper-cased
                        // stay visible.
                        filterData(query.getText().toString().trim());
                    }else {
                        T.showShort(this,bean.invoke_message);
                    }
                }
                refreshFrame.refreshComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshFrame.refreshComplete();
        }
    }


    /**
     * Reused between calls and cleared instead of replaced, so the same object can be passed to
     * the adapter each time.
     */
    private ArrayList<SelectPatrollerInfo> filterDateList;
    /**
     * Empty or null text shows every entry of list. Otherwise the match is a case-insensitive
     * substring test on farmerInfoName, and entries with a null name are skipped. For example,
     * "li" matches "Li Ming" because both become "LI".
     */
    private void filterData(String query){
        if (filterDateList == null) {
            filterDateList = new ArrayList<SelectPatrollerInfo>();
        } else {
            filterDateList.clear();
        }
        if (TextUtils.isEmpty(query)) {
            if (list != null) {
                filterDateList.addAll(list);
            }
        } else {
            filterDateList.clear();
            if(list != null && list.size() != 0){
                for (SelectPatrollerInfo sortModel : list) {
                    String name = sortModel.farmerInfoName;
                    if(name == null){
                        continue;
                    }
                    if (name.toUpperCase().contains(query.toUpperCase())) {
                        filterDateList.add(sortModel);
                    }
                }
            }
        }
        if(adapter != null){
            adapter.updateListView(filterDateList);
        }
    }

    /**
     * 取姓名首字母并按拼音排序
     */
    private void setPinYin(ArrayList<SelectPatrollerInfo> list) {
        // Null or empty input is left untouched. For each non-empty name, only its first character
        // is converted. Entries with a null or empty name keep their firstLetter and are still sorted. The
        // list is sorted in place.
        if(list == null || list.size() == 0){
            return;
        }
        for(int i = 0;i < list.size();i++) {
            SelectPatrollerInfo sortModel = list.get(i);
            if(!TextUtils.isEmpty(sortModel.farmerInfoName)){
                String pinyin = Cn2Spell.getPinYinFirstLetter(sortModel.farmerInfoName.substring(0,1));
                sortModel.firstLetter = pinyin;
            }
        }
        // The final order depends only on ContactsPinyinComparator. The sort also changes list,
        // which the adapter was first built with.
        Collections.sort(list, new ContactsPinyinComparator());
    }
}
