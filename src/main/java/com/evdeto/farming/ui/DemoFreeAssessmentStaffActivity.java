/*
 * Shows the farmers passed in under the "farmers" extra as a checkable list and hands the edited
 * list back to the caller. onCreate copies the extra into mFarmerInfos, sets up the action bar and
 * views, then builds the adapter from that list. Later flag changes are made in place on the
 * items, followed by notifyDataSetChanged. Row taps flip one item, and the header checkbox or its
 * container flips every item. The save button returns the whole list under "farmerInfos" with
 * RESULT_OK, while the back icon finishes without setting a result.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FreeAssessmentStaffAdapter;
import com.evdeto.farming.bean.DevelopPlanFarmerInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 免考核人员列表
 */
public class DemoFreeAssessmentStaffActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox cb_all_check;
    private TextView tv_all_select;
    private ListView lv_free_assessment_staff;
    private LinearLayout ll_free_assessment_staff_all_check_container;

    private FreeAssessmentStaffAdapter adapter;
    /**
     * Working copy of the incoming list; it is what the adapter is built from and what the save
     * button returns.
     */
    private ArrayList<DevelopPlanFarmerInfo> mFarmerInfos;
    /**
     * Picks the branch of the header toggle. It is set from the incoming selection, so it matches
     * the header state shown when the screen opens.
     */
    private boolean isAllChoice = false;
    private int mCount = 0; // 选中的人员个数
    private static final String IS_SELECTED = "1"; // 1表示选中人员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_free_assessment_staff);

        mFarmerInfos = new ArrayList<>();
        // The cast assumes the caller put an ArrayList under "farmers"; addAll below needs it to
        // be non-null.
        ArrayList<DevelopPlanFarmerInfo> farmerInfos = (ArrayList<DevelopPlanFarmerInfo>) getIntent().getSerializableExtra("farmers");
        mFarmerInfos.addAll(farmerInfos);
        initActionBar();
        initView();

        // Runs after initView so the list view exists; adapter is still null here, so this call
        // creates it.
        refreshUI(mFarmerInfos);
    }

    private void initActionBar() {
        setCustomTitle("免考核人员");
        // 设置actionbar按钮是否显示
        setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
        // 设置actionbar图片按钮是否显示
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        // 设置actionbar右侧按钮
        setCustomButtonText(null, "保存");
        // 为ActionBar左侧返回键设置图片
        this.iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
    }

    private void initView() {
        cb_all_check = (CheckBox) findViewById(R.id.cb_all_check);
        tv_all_select = (TextView) findViewById(R.id.tv_all_select);
        lv_free_assessment_staff = (ListView) findViewById(R.id.lv_free_assessment_staff);
        ll_free_assessment_staff_all_check_container = (LinearLayout) findViewById(R.id.ll_free_assessment_staff_all_check_container);
        setListener();

        // Counts selected items from the start and stops at the first unselected one, so mCount
        // reaches the list size only when every item is selected; for flags 1,1,0,1 the loop stops
        // with mCount 2. An empty list gives 0 == 0, so the header starts checked.
        for (int i = 0; i < mFarmerInfos.size(); i++) {
            if (IS_SELECTED.equals(mFarmerInfos.get(i).isSelected)) {
                mCount++;
            } else {
                break;
            }
        }
        if (mCount == mFarmerInfos.size()) {
            cb_all_check.setChecked(true);
            tv_all_select.setText("反选");
            isAllChoice = true;
        } else {
            cb_all_check.setChecked(false);
            tv_all_select.setText("全选");
        }
    }

    private void setListener() {
        this.iv_actionbar_back.setOnClickListener(this);
        this.btn_actionbar_right.setOnClickListener(this);
        ll_free_assessment_staff_all_check_container.setOnClickListener(this);
        cb_all_check.setOnClickListener(this);
        lv_free_assessment_staff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes each row view is a LinearLayout whose first child is its CheckBox; that
                // checkbox's current state picks which way the item flips.
                LinearLayout linearLayout = (LinearLayout) view;
                CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);
                if (checkBox.isChecked()) {
                    adapter.getItem(position).isSelected = "0";
                    checkBox.setChecked(false);
                    // Unselecting any row means the list is no longer fully selected, so the
                    // header is cleared and isAllChoice reset, making the next header tap select
                    // all. Selecting a row leaves the header as it is.
                    cb_all_check.setChecked(false);
                    tv_all_select.setText("全选");
                    isAllChoice = false;
                } else {
                    adapter.getItem(position).isSelected = IS_SELECTED;
                    checkBox.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_right:
                Intent intent = new Intent(DemoFreeAssessmentStaffActivity.this, DemoCustomPlanSetActivity.class);
                // Returns the list with the isSelected flags as last set on its items.
                intent.putExtra("farmerInfos", mFarmerInfos);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.cb_all_check:
            case R.id.ll_free_assessment_staff_all_check_container:
                // isAllChoice decides the direction: when true every item is cleared to "0",
                // otherwise every item is set to IS_SELECTED, and the header text and checkbox
                // follow.
                if (isAllChoice) {
                    allChoiceOrAllUnchoic(false, mFarmerInfos);
                    isAllChoice = false;
                    tv_all_select.setText("全选");
                    cb_all_check.setChecked(false);
                } else {
                    allChoiceOrAllUnchoic(true, mFarmerInfos);
                    isAllChoice = true;
                    tv_all_select.setText("反选");
                    cb_all_check.setChecked(true);
                }
                break;
        }
    }

    /**
     * 全选或全不选
     */
    private void allChoiceOrAllUnchoic(boolean choice, ArrayList<DevelopPlanFarmerInfo> farmerInfos) {
        Iterator<DevelopPlanFarmerInfo> iterator = farmerInfos.iterator();
        while (iterator.hasNext()) {
            DevelopPlanFarmerInfo developPlanFarmerInfo = iterator.next();
            if (choice) {
                developPlanFarmerInfo.isSelected = IS_SELECTED;
            } else {
                developPlanFarmerInfo.isSelected = "0";
            }
        }
        // Flags are changed in place on the existing items rather than replacing the list, then
        // the list view is asked to redraw.
        refreshUI(farmerInfos);
    }

    private void refreshUI(ArrayList<DevelopPlanFarmerInfo> farmerInfos) {
        // The adapter is created on the first call only; later calls ignore their argument and
        // just call notifyDataSetChanged so the rows redraw.
        if (adapter == null) {
            AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
            adapter = new FreeAssessmentStaffAdapter(this, farmerInfos, imageLoader, listener);
            lv_free_assessment_staff.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
