/*
 * Shows the farm machines of the base whose id arrives in the "baseId" extra and returns the one
 * the user taps. onCreate reads the id, builds the views and sends the machine request;
 * onHandleResponse copies the reply into mMachineInfos and shows it through refreshUI. Pressing
 * Enter in the search box filters that list into mSearchMachines. A tapped row is sent back as the
 * "machineInfo" result extra with RESULT_OK, and the activity finishes.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SelectFarmMachineLvAdapter;
import com.evdeto.farming.bean.MachineBean;
import com.evdeto.farming.bean.MachineInfo;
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

import java.util.ArrayList;

public class SelectFarmMachineActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Full machine list from the last successful reply; search filtering reads from it and never
     * changes it.
     */
    private ArrayList<MachineInfo> mMachineInfos;
    private EditText query;
    private ImageButton search_clear;
    private PtrClassicFrameLayout ptrFrame;
    private ListView lv_select_machine;
    /**
     * The adapter keeps the list it was built with, so code that switches between the full and
     * filtered lists first sets this to null, making refreshUI build a new adapter.
     */
    private SelectFarmMachineLvAdapter adapter;
    private String mBaseId;
    /**
     * Filtered subset rebuilt on each Enter press; it is shown only while a search term is active.
     */
    private ArrayList<MachineInfo> mSearchMachines;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_farm_machine);
        mMachineInfos = new ArrayList<MachineInfo>();
        mSearchMachines = new ArrayList<MachineInfo>();
        Intent intent = getIntent();
        mBaseId = intent.getStringExtra("baseId");
        initView();
        // The first load runs without a pull gesture, and refreshUI ends the refresh state once
        // the reply is shown.
        onRequestMachineInfos();
    }

    private void initView() {
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        tv_actionbar_title.setText("选择农机");
        query = (EditText) findViewById(R.id.query);
        search_clear = (ImageButton) findViewById(R.id.search_clear);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_header_list_view_frame);
        lv_select_machine = (ListView) findViewById(R.id.lv_select_machine);
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the reload starts when the user releases past 1.2 times the
        // header height rather than as soon as that distance is reached.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
        header.setTextColor(Color.BLACK);
        header.initWithString("Farming");
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 重新拉取数据
                onRequestMachineInfos(
                        );
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Lets a pull start only when the list is scrolled to its top, so normal scrolling
                // is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
        setListener();
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        search_clear.setOnClickListener(this);
        query.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Acts on key-down only, so one Enter press filters once and not again on
                    // key-up.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mSearchMachines.clear();
                        adapter = null;
                        String search = query.getText().toString().trim();
                        if (TextUtils.isEmpty(search)) {
                            refreshUI(mMachineInfos);
                            // An empty or blank term shows the full list again and consumes the
                            // key; a non-empty term falls through to return false.
                            return true;
                        } else {
                            for (MachineInfo plantInfo : mMachineInfos) {
                                // Case-sensitive substring match on the name, so a term such as
                                // "机" keeps every machine whose name contains that character.
                                if (plantInfo.instrumentInfoName.contains(search)) {
                                    mSearchMachines.add(plantInfo);
                                }
                            }
                            refreshUI(mSearchMachines);
                        }
                    }
                }
                return false;
            }
        });
        lv_select_machine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Reads the row from the current adapter, so a position in the filtered list picks
                // the filtered machine and not the one at that index in the full list.
                intent.putExtra("machineInfo", adapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 获取农机
     */
    private void onRequestMachineInfos() {
        JSONObject json = new JSONObject();
        json.put("verify", SharedPreferenceUtil.getVerify());
        json.put("baseId", mBaseId);
        executeRequest("app.get.instrumentinfoarr", json.toJSONString(), false);
    }

    @Override
    public void onHandleResponse(String action, String responseString) {
        super.onHandleResponse(action, responseString);
        try {
            if ("app.get.instrumentinfoarr".equals(action)) {
                MachineBean baseBean = JSON.parseObject(responseString, MachineBean.class);
                if (baseBean != null) {
                    if ("INVOKE_SUCCESS".equals(baseBean.invoke_result)) {
                        // An empty array leaves the previous list in place instead of clearing it.
                        if (baseBean.instrumentArr.size() > 0) {
                            mMachineInfos.clear();
                            mMachineInfos.addAll(baseBean.instrumentArr);
                        }
                        // Rebinds to the full list after each successful load, even if a search
                        // had been showing filtered rows.
                        adapter = null;
                        refreshUI(mMachineInfos);
                    } else {
                        T.showShort(this, baseBean.invoke_message);
                        ptrFrame.refreshComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ptrFrame.refreshComplete();
        }
    }

    private void refreshUI(ArrayList<MachineInfo> machineInfos) {
        if (adapter == null) {
            adapter = new SelectFarmMachineLvAdapter(this, machineInfos, imageLoader);
            lv_select_machine.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs on every path through here, so both the first load and a pull reload end their
        // refresh state.
        ptrFrame.refreshComplete();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.search_clear:
                query.setText("");
                break;
        }
    }
}
