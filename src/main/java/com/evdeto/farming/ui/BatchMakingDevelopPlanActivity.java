/*
 * Lets the user pick several plants from a list passed in the launching Intent and submit them,
 * with one real plant id, to the "app.save.bachrealplantinfo.farming" service. onCreate reads the
 * extras, then builds the action bar, the list view and its listeners, and attaches the adapter.
 * Row taps toggle a check box and keep mSelectBatchPlants in step, and the right action bar button
 * sends the request only when that list is non-empty. A success reply broadcasts two refresh
 * actions and closes the screen.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.BatchMakingDevelopPlanAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.BatchPlant;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class BatchMakingDevelopPlanActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_plant_info;

    private ArrayList<BatchPlant> mBatchPlants;

    /**
     * The selection is kept only in this list, not on the BatchPlant objects; the row check boxes
     * are flipped directly in the click handler.
     */
    private ArrayList<BatchPlant> mSelectBatchPlants;

    /**
     * Taken from the "realPlantId" extra, or -1 when the extra is absent, and sent unchanged in
     * the request.
     */
    private int mRealPlantId;

    private BatchMakingDevelopPlanAdapter adapter;

    private int mBaseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_making_develop_plan);
        mRealPlantId = getIntent().getIntExtra("realPlantId", -1);
        // Unchecked cast of the serialized list; it goes straight to the adapter, so this list is
        // what the rows show.
        mBatchPlants = (ArrayList<BatchPlant>) getIntent().getSerializableExtra("batchPlants");
        mSelectBatchPlants = new ArrayList<>();

        initActionBar();
        refreshUI();
    }

    private void initActionBar() {
        setCustomTitle("批量制定");
        setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        btn_actionbar_right.setText("确定");
        // initView is reached through initActionBar, so the list view exists before onCreate calls
        // refreshUI.
        initView();
    }

    private void initView() {
        lv_plant_info = (ListView) findViewById(R.id.lv_plant_info);
        initOnClickListener();
    }

    private void initOnClickListener() {
        iv_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
        lv_plant_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RelativeLayout ll = (RelativeLayout) view;
                // The row view must be a RelativeLayout whose fourth child is the check box; if
                // the adapter's row layout changes, these casts fail.
                CheckBox chx_select = (CheckBox) ll.getChildAt(3);
                if (chx_select.isChecked()) {
                    chx_select.setChecked(false);
                    BatchPlant plant = adapter.getItem(position);
                    // ArrayList.remove drops the first element equal to plant, so unticking a row
                    // removes one entry.
                    mSelectBatchPlants.remove(plant);
                } else {
                    chx_select.setChecked(true);
                    BatchPlant plant = adapter.getItem(position);
                    mSelectBatchPlants.add(plant);
                }
            }
        });
    }

    @Override
    public void onHandleResponse(String method, String result) {
        super.onHandleResponse(method, result);
        try {
            if ("app.save.bachrealplantinfo.farming".equals(method)) {
                // A null parse result or any other invoke_result leaves the screen open with the
                // selection kept; parse errors are only printed.
                BaseBean base = JSON.parseObject(result, BaseBean.class);
                if (base != null) {
                    if ("INVOKE_SUCCESS".equals(base.invoke_result)) {
                        Intent intent = new Intent();
                        intent.setAction("action.batch.making.develop.plan");
                        sendBroadcast(intent);
                        // 通知其他页面刷新
                        Intent intent2 = new Intent();
                        intent2.setAction("action_custom_refreshui");
                        sendBroadcast(intent2);
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call creates the adapter; later calls only tell it that mBatchPlants changed.
     */
    private void refreshUI() {
        if (adapter == null) {
            adapter = new BatchMakingDevelopPlanAdapter(this, mBatchPlants, imageLoader);
            lv_plant_info.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.btn_actionbar_right:
                // With nothing selected, a toast is shown and nothing is sent.
                if (mSelectBatchPlants.size() > 0) {
                    onRequestBatchDevelopPlan();
                } else {
                    T.showShort(this, "您还没有选择任何选项");
                }
                break;
            default:
                break;
        }
    }

    private void onRequestBatchDevelopPlan() {
        JSONObject params = new JSONObject();
        params.put("verify", SharedPreferenceUtil.getVerify());
        //实际作物id
        params.put("realPlantId", mRealPlantId);
        // 批量选择的作物id数组
        JSONArray bachRealPlantIdArr = new JSONArray();
        // Example: realPlantId 12 with plants 5 and 7 ticked gives {"verify":…, "realPlantId":12,
        // "bachRealPlantIdArr":[5,7]}, with ids in tap order.
        for (BatchPlant batchPlant : mSelectBatchPlants) {
            bachRealPlantIdArr.add(batchPlant.realPlantId);
        }
        params.put("bachRealPlantIdArr", bachRealPlantIdArr);
        executeRequest("app.save.bachrealplantinfo.farming", params.toJSONString(), false);
    }
}
