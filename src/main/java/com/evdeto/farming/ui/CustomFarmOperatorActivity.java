/*
 * Lets the user pick operators from the farmers cached for the current base and hands the choice
 * back to the caller. onCreate sets up the action bar and finds the list. initData then reads the
 * farmers already chosen from the intent extra, loads the base's farmers into the adapter and
 * pre-checks the matching rows. The right action-bar button turns the list's checked items back
 * into FarmerInfo objects and returns them as the result under the same extra key. The back icon
 * finishes without setting a result.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CustomFarmOperatorAdapter;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;

import java.util.ArrayList;

/**
 * 添加操作人界面
 */
public class CustomFarmOperatorActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "CustomFarmOperatorActivity";

    /**
     * Read once when the activity object is constructed, before onCreate, so a base change made
     * after that is not seen by this screen.
     */
    private int current_base_id = SharedPreferenceUtil.getBaseID();

    private ListView lv_custom_farm_operator;

    private CustomFarmOperatorAdapter operatorAdapter;

    private ArrayList<FarmerInfo> farmerInfos; // 当前基地的所有农户信息
    private ArrayList<FarmerInfo> select_farmers; // 当前被选择的农户
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_farm_operator);
        setCustomTitle("操作人");
        setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
        btn_actionbar_right.setText("确定");
        initViews();
        initData();
        setListener();
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
        lv_custom_farm_operator.setOnItemClickListener(this);
    }

    private void initData() {
        try {
            // 当前已经选中的操作人
            select_farmers = (ArrayList<FarmerInfo>) getIntent().getSerializableExtra("extra_to_custom_farm_add_operator");
        } catch (Exception e) {
            // Reached when the extra is some other Serializable and the cast fails. An absent
            // extra gives null without throwing, and getSelectFarmer later replaces that null with
            // an empty list.
            select_farmers = new ArrayList<>();
            L.e(TAG, e.toString());
        }
        // 查询当前基地的所有农户
        farmerInfos = new FarmerCacheDao(this).queryBaseFarmer(current_base_id);
        operatorAdapter = new CustomFarmOperatorAdapter(this, farmerInfos, lv_custom_farm_operator);
        lv_custom_farm_operator.setAdapter(operatorAdapter);
        // 将当前被选择的农户，全部设为选中
        if (farmerInfos != null && farmerInfos.size() > 0 && select_farmers != null) {
            for (FarmerInfo farmer : farmerInfos) {
                for (FarmerInfo select_farmer : select_farmers) {
                    // Rows are matched by farmer_id. A previously chosen farmer that is not among
                    // this base's farmers gets no row and is dropped when the selection is rebuilt
                    // on confirm.
                    if (farmer.farmer_id == select_farmer.farmer_id) {
                        // indexOf gives the row position to check; a matching farmer at list index
                        // 3 checks row 3.
                        int index = farmerInfos.indexOf(farmer);
                        lv_custom_farm_operator.setItemChecked(index, true);
                    }
                }
            }
        }
    }

    private void initViews() {
        lv_custom_farm_operator = (ListView) findViewById(R.id.lv_custom_farm_operator);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.btn_actionbar_right:
                getSelectFarmer();
                Intent intent = new Intent();
                intent.putExtra("extra_to_custom_farm_add_operator", select_farmers);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void getSelectFarmer() {
        // Each checked id is used directly as an index into farmerInfos, so this relies on item
        // ids equalling row positions. With rows 0 and 2 checked, the result holds farmerInfos[0]
        // and farmerInfos[2].
        long[] checkIds = lv_custom_farm_operator.getCheckItemIds();
        if (select_farmers == null) {
            select_farmers = new ArrayList<>();
        } else {
            // Clearing instead of appending keeps only what is checked now, so unchecking a farmer
            // that came in through the extra removes it from the result.
            select_farmers.clear();
        }
        for (long id : checkIds) {
            FarmerInfo farmerInfo = farmerInfos.get((int) id);
            select_farmers.add(farmerInfo);
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilds the rows after a tap so each row is drawn again for the list's current checked
        // state.
        operatorAdapter.notifyDataSetChanged();
    }
}
