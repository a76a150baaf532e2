/*
 * Selection list screen with a confirm button in the action bar. refreshUI lazily builds the list
 * adapter over batchPlantArr, and getSelectBatch copies the rows the ListView reports as checked
 * into selectBatchPlant. Both lists are owned by this activity, and getSelectBatch resolves each
 * checked item id as an index into batchPlantArr.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.BatchCommissionAdapter;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;

import java.util.ArrayList;

/**
 * Title: BatchCommissionActivity.java
 * Description: 批量制定
 */
public class BatchCommissionActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {


    private ListView lv_batch_commission;
    /**
     * Rows shown in the list; the adapter is built over this same instance, so adding to it and
     * calling refreshUI updates the view.
     */
    private ArrayList<FarmerInfo> batchPlantArr = new ArrayList<FarmerInfo>();
    /**
     * Result of the last getSelectBatch call, rebuilt from scratch on each call.
     */
    private ArrayList<FarmerInfo> selectBatchPlant = new ArrayList<FarmerInfo>();
    private BatchCommissionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_commission);
        setCustomTitle("批量制定");
        setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        setCustomButtonText(null, "确定");
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        initView();
        setListener();

    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(BatchCommissionActivity.this);
        lv_batch_commission.setOnItemClickListener(BatchCommissionActivity.this);
    }

    /**
     * Builds the adapter with the shared image loader only on the first call; later calls just
     * notify it of changes.
     */
    private void refreshUI() {
        if (adapter == null) {
            AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
            adapter = new BatchCommissionAdapter(BatchCommissionActivity.this,batchPlantArr,lv_batch_commission,imageLoader,animateFirstListener);
            lv_batch_commission.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }



    private void initView() {
        lv_batch_commission = (ListView) findViewById(R.id.lv_batch_commission);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
        }

    }

    /**
     * Each checked item id is cast to int and used as a position in batchPlantArr, so ids must
     * equal positions. For example, checked ids {0, 2} select the first and third rows. The list
     * is cleared first, so a repeat call does not leave earlier picks behind.
     */
    private void getSelectBatch() {
        long[] checkIds = lv_batch_commission.getCheckItemIds();
        if (selectBatchPlant == null)
            selectBatchPlant = new ArrayList<>();
        else
            selectBatchPlant.clear();
        for (long checkId:checkIds ) {
            FarmerInfo info = batchPlantArr.get((int)checkId);
            selectBatchPlant.add(info);
        }
    }
}
