/*
 * Lets the user pick one observation location and returns it to the caller. Shortly after creation
 * a pull-to-refresh starts automatically and requests the base's tunnel list. The response handler
 * removes entries already used by the missions passed in as "selectList", binds the rest to the
 * adapter and reapplies the current search text. Typing filters the names by a case-insensitive
 * substring into a separate list, which the adapter shows and which item clicks index into. A tap
 * returns the chosen entry as "addressInfo" with RESULT_OK, but only when its tunnelExistGroup is
 * nonzero.
 */
package com.evdeto.farming.ui;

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
import com.evdeto.farming.adapter.PatrolSelectAddressLvAdapter;
import com.evdeto.farming.bean.SavePatrolMissionsBean;
import com.evdeto.farming.bean.SelectPatrolAddressBean;
import com.evdeto.farming.bean.SelectPatrolAddressInfo;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * description:选择观察地点
 */
public class PatrolSelectAddressActivity extends BaseActivity implements View.OnClickListener {

    private PtrClassicFrameLayout refreshFrame;
    private ListView lv_patrol_address;
    private PatrolSelectAddressLvAdapter patrolSelectAddressLvAdapter;
    /**
     * addressList is the server list minus already selected locations; filterDateList is the
     * subset on screen, and click positions index into it, so it must always match what the
     * adapter displays.
     */
    private ArrayList<SelectPatrolAddressInfo> addressList, filterDateList;
    private ArrayList<SavePatrolMissionsBean> patrolMissionsList = new ArrayList<>();
    private EditText query;
    private ImageButton search_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_select_address_acticity);
        // This is null when the caller sent no "selectList"; deleteSelected checks for that before
        // comparing ids.
        patrolMissionsList = (ArrayList<SavePatrolMissionsBean>) getIntent().getSerializableExtra("selectList");
        initView();
        setListener();
        firstRefresh();
    }

    private void onRequestAddressList() {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("baseId", SharedPreferenceUtil.getBaseID());
        jsonObj.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.add.patrol.tunnelinfo.arr", jsonObj.toJSONString(), false);
    }

    private void initView() {
        setCustomTitle("观察地点");
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);

        refreshFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        query = (EditText) findViewById(R.id.query);
        search_clear = (ImageButton) findViewById(R.id.search_clear);
        lv_patrol_address = (ListView) findViewById(R.id.lv_patrol_address);

        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15.0f), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        refreshFrame.addPtrUIHandler(header);
        refreshFrame.setHeaderView(header);
        refreshFrame.addPtrUIHandler(header);

        refreshFrame.setResistance(1.7f);
        refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshFrame.setDurationToClose(200);
        refreshFrame.setDurationToCloseHeader(1000);
        refreshFrame.setPullToRefresh(false);
        refreshFrame.setKeepHeaderWhenRefresh(true);
        refreshFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only while the list is scrolled to its top, so pulling down
                // in mid-list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Every refresh, including the automatic first one, reloads the whole list; the
                // header stays open until onHandleResponse calls refreshComplete.
                onRequestAddressList();
            }
        });
    }

    public void firstRefresh() {
        // autoRefresh is posted 500 ms later rather than called directly, and it goes through the
        // same PtrHandler as a manual pull, so the request is sent from onRefreshBegin.
        refreshFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshFrame.autoRefresh();
            }
        }, 500);
    }

    private void setListener() {
        search_clear.setOnClickListener(this);
        iv_actionbar_back.setOnClickListener(this);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every keystroke with the untrimmed text. Before the first response
                // addressList is null, so filterDateList stays empty and no adapter exists yet.
                filterData(s.toString());
                if (s.length() > 0) {
                    search_clear.setVisibility(View.VISIBLE);
                } else {
                    search_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lv_patrol_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries whose tunnelExistGroup is 0 do nothing when tapped: the screen neither
                // returns a result nor closes.
                if(filterDateList.get(position).tunnelExistGroup != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("addressInfo", (Serializable) filterDateList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_clear:
                // Clearing the text fires onTextChanged, which restores the full list and hides
                // this button.
                query.setText("");
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
        }
    }

    @Override
    public void onHandleResponse(String action, String result) {
        try {
            if ("app.add.patrol.tunnelinfo.arr".equals(action)) {
                SelectPatrolAddressBean patrolAddressBean = JSON.parseObject(result, SelectPatrolAddressBean.class);
                if (patrolAddressBean != null) {
                    this.addressList = patrolAddressBean.patrolTunnelInfoArr;
                    // This must run before refreshUI and filterData so that already selected
                    // locations never reach the adapter.
                    deleteSelected();
                    refreshUI();
                    // On later refreshes the adapter was built around an earlier list reference,
                    // so this call, which hands filterDateList to updateListView, is what passes
                    // the new data on; it also keeps any typed search applied.
                    filterData(query.getText().toString().trim());
                }
                // This closes the pull header even when parsing yields null. If an exception is
                // thrown earlier in the block, the catch closes it.
                refreshFrame.refreshComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            refreshFrame.refreshComplete();
        }
    }

    //从addressList中排除已选择的地址
    private void deleteSelected() {
        // An Iterator is used because removing from the list inside a for-each loop would throw
        // ConcurrentModificationException. For example, missions with ids 3 and 7 against a server
        // list 1, 3, 5, 7 leave 1 and 5.
        Iterator<SelectPatrolAddressInfo> it = addressList.iterator();
        while (it.hasNext()) {
            SelectPatrolAddressInfo next = it.next();
            if (patrolMissionsList != null && patrolMissionsList.size() != 0) {
                for (int i = 0; i < patrolMissionsList.size(); i++) {
                    if (patrolMissionsList.get(i).getSelectPatrolAddressInfo().tunnelInfoId == next.tunnelInfoId) {
                        it.remove();
                    }
                }
            }
        }
    }

    private void refreshUI() {
        // The adapter is created once, with the list reference of that moment; after that it is
        // only notified.
        if (patrolSelectAddressLvAdapter == null) {
            patrolSelectAddressLvAdapter = new PatrolSelectAddressLvAdapter(this, addressList);
            lv_patrol_address.setAdapter(patrolSelectAddressLvAdapter);
        } else {
            patrolSelectAddressLvAdapter.notifyDataSetChanged();
        }
    }

    private void filterData(String filterStr) {
        // The list is reused across calls and cleared first, so each call rebuilds it from
        // addressList.
        if (filterDateList == null) {
            filterDateList = new ArrayList<>();
        } else {
            filterDateList.clear();
        }
        // Empty or null text shows everything. A query made only of spaces from the text watcher
        // is not empty, so it matches only names that contain that text.
        if (TextUtils.isEmpty(filterStr)) {
            if (addressList != null) {
                filterDateList.addAll(addressList);
            }
        } else {
            filterDateList.clear();
            if(addressList != null && addressList.size() != 0) {
                for (SelectPatrolAddressInfo address : addressList) {
                    String name = address.tunnelInfoName;
                    if (name != null) {
                        // Both sides are uppercased: query "ab" matches "Tab1" because "TAB1"
                        // contains "AB". Entries with a null name are shown only when the query is
                        // empty.
                        if (name.toUpperCase().contains(filterStr.toString().toUpperCase())) {
                            filterDateList.add(address);
                        }
                    }
                }
            }
        }
        // Before the first response there is no adapter, so the filtered list is built but not
        // shown until onHandleResponse runs refreshUI and then this method again.
        if (patrolSelectAddressLvAdapter != null) {
            patrolSelectAddressLvAdapter.updateListView(filterDateList);
        }
    }
}
