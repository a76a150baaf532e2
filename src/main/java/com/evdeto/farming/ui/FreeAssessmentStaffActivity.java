/*
 * Lets the user tick which farmers are exempt from assessment. The list arrives in the "farmers"
 * extra, is copied into mFarmerInfos and is shown by FreeAssessmentStaffAdapter. Row clicks and
 * the select-all control set each farmer's isSelected to "1" or "0" in place. Save returns the
 * whole list, ticked or not, as "farmerInfos" with RESULT_OK, while back finishes without a
 * result. isAllChoice records whether the header is in the all-selected state, with its label
 * switching between 全选 and 反选.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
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

/**
 * 免考核人员
 */
public class FreeAssessmentStaffActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Marks a selected farmer; an unselected one is written as "0".
     */
    private static final String IS_SELECTED = "1";//勾选
    private ListView lv_free_assessment_staff;
    private FreeAssessmentStaffAdapter adapter;
    private ArrayList<DevelopPlanFarmerInfo> mFarmerInfos;
    private boolean isAllChoice = false;
    private LinearLayout ll_free_assessment_staff_all_check_container;//全选框布局
    private CheckBox cb_all_check;//全选按钮
    private TextView tv_all_select;//全选文字
    /**
     * Counts selected farmers from the start of the list up to the first unselected one.
     */
    private int mCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_assessment_staff);

        mFarmerInfos = new ArrayList<>();
        ArrayList<DevelopPlanFarmerInfo> farmerInfos = (ArrayList<DevelopPlanFarmerInfo>) getIntent().getSerializableExtra("farmers");
        // addAll copies the references, so later changes to isSelected act on the same objects
        // read from the intent.
        mFarmerInfos.addAll(farmerInfos);
        initActionBar();
        initView();
        refreshUI(mFarmerInfos);
    }

    private void initActionBar() {
        setCustomTitle("免考核人员");
        setCustomActionBarButtonVisible(View.GONE,View.VISIBLE);
        setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
        setCustomButtonText(null,"保存");
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
    }

    private void initView() {
        cb_all_check = (CheckBox) findViewById(R.id.cb_all_check);
        tv_all_select = (TextView) findViewById(R.id.tv_all_select);
        lv_free_assessment_staff = (ListView) findViewById(R.id.lv_free_assessment_staff);
        ll_free_assessment_staff_all_check_container = (LinearLayout) findViewById(R.id.ll_free_assessment_staff_all_check_container);
        setListener();

        // The loop stops at the first unselected farmer. With ["1","1","0","1"], mCount stops at 2
        // and the header shows 全选. An empty list gives 0 == 0, so the header starts all-selected.
        for (int i = 0; i < mFarmerInfos.size(); i++) {
            if(IS_SELECTED.equals(mFarmerInfos.get(i).isSelected)){
                mCount++;
            }else{
                break;
            }
        }
        if(mCount==mFarmerInfos.size()){
            cb_all_check.setChecked(true);
            tv_all_select.setText("反选");
            isAllChoice = true;
        }else{
            cb_all_check.setChecked(false);
            tv_all_select.setText("全选");
        }
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
        ll_free_assessment_staff_all_check_container.setOnClickListener(this);
        cb_all_check.setOnClickListener(this);
        lv_free_assessment_staff.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view must be a LinearLayout whose first child is the checkbox, which
                // depends on the adapter's row layout.
                LinearLayout linearLayout = (LinearLayout) view;
                CheckBox cb = (CheckBox) linearLayout.getChildAt(0);
                // Unticking any row clears the select-all state. Ticking rows does not set it,
                // even when every row ends up ticked.
                if(cb.isChecked()){
                    // The adapter was built on mFarmerInfos, so this change reaches the list that
                    // save returns.
                    adapter.getItem(position).isSelected = "0";
                    cb.setChecked(false);
                    cb_all_check.setChecked(false);
                    tv_all_select.setText("全选");
                    isAllChoice = false;
                }else{
                    adapter.getItem(position).isSelected = IS_SELECTED;
                    cb.setChecked(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_actionbar_back://返回
                finish();
                break;
            case R.id.btn_actionbar_right://完成
                // The class set on this intent plays no part in returning the result; the caller
                // reads only the extra.
                Intent intent = new Intent(this, CustomPlanSetActivity.class);
                intent.putExtra("farmerInfos", mFarmerInfos);
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
            case R.id.ll_free_assessment_staff_all_check_container://全选框布局
            case R.id.cb_all_check://全选框
                // The toggle follows isAllChoice rather than the checkbox, whose own click has
                // already flipped it, so the checkbox is set explicitly afterwards.
                if(isAllChoice){
                    allChoiceOrAllUnchoic(false,mFarmerInfos);
                    isAllChoice = false;
                    tv_all_select.setText("全选");
                    cb_all_check.setChecked(false);
                }else{
                    allChoiceOrAllUnchoic(true,mFarmerInfos);
                    isAllChoice = true;
                    tv_all_select.setText("反选");
                    cb_all_check.setChecked(true);
                }
                break;
        }
    }

    /**
     * Writes the same flag to every farmer, then redraws through refreshUI.
     */
    private void allChoiceOrAllUnchoic(boolean isChoice, ArrayList<DevelopPlanFarmerInfo> farmerInfos) {
        for (DevelopPlanFarmerInfo farmerInfo : farmerInfos) {
            if(isChoice){
                farmerInfo.isSelected = IS_SELECTED;
            }else{
                farmerInfo.isSelected = "0";
            }

        }

        refreshUI(farmerInfos);
    }

    private void refreshUI(ArrayList<DevelopPlanFarmerInfo> farmerInfos) {


        // The adapter keeps the list it was first given, mFarmerInfos, so later calls only notify
        // and do not use the argument.
        if(adapter==null){

            AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
            adapter = new FreeAssessmentStaffAdapter(this, farmerInfos, imageLoader, animateFirstDisplayListener);
            lv_free_assessment_staff.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
}
