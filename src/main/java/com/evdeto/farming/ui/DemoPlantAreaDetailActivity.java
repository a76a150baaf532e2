/*
 * Shows a plant area's detail screen and routes taps on its rows to the record, scheduling and
 * output screens. onCreate looks up the views, registers this activity as click listener of the
 * five clickable ones, and marks the air temperature value with a shrunken alarm icon. The
 * humidity view is looked up but left without one.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;

/**
 * 种植区域详情
 */
public class DemoPlantAreaDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llDemoPlantAreaDetailFirstitem;
    private LinearLayout llDemoPlantAreaDetailSeconditem;
    private LinearLayout llDemoPlantAreaDetailSchedulmanager;
    private ImageView ivPlantAreaDetailActionbarBack;
    private LinearLayout llItemAreaDetailHarvestContainer;
    private TextView tvAirHumiRight;
    private TextView tvAirTempRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_plant_area_detail);
        llItemAreaDetailHarvestContainer = (LinearLayout) findViewById(R.id.ll_item_area_detail_harvest_container);
        llDemoPlantAreaDetailFirstitem = (LinearLayout) findViewById(R.id.ll_demo_plant_area_detail_firstitem);
        llDemoPlantAreaDetailSeconditem = (LinearLayout) findViewById(R.id.ll_demo_plant_area_detail_seconditem);
        llDemoPlantAreaDetailSchedulmanager = (LinearLayout) findViewById(R.id.ll_demo_plant_area_detail_schedulmanager);
        ivPlantAreaDetailActionbarBack = (ImageView) findViewById(R.id.iv_plant_area_detail_actionbar_back);
        tvAirHumiRight = (TextView) findViewById(R.id.tv_air_humi_right);
        tvAirTempRight = (TextView) findViewById(R.id.tv_air_temp_right);

        llItemAreaDetailHarvestContainer.setOnClickListener(this);
        llDemoPlantAreaDetailFirstitem.setOnClickListener(this);
        llDemoPlantAreaDetailSeconditem.setOnClickListener(this);
        llDemoPlantAreaDetailSchedulmanager.setOnClickListener(this);
        ivPlantAreaDetailActionbarBack.setOnClickListener(this);

        setAlarmDrawable(tvAirTempRight);
    }

    /**
     * 在文字右侧设置缩小为三分之二的报警图标
     */
    private void setAlarmDrawable(TextView view) {
        Drawable alarm = getResources().getDrawable(R.drawable.alarm_one);
        // Computes two thirds of each intrinsic size with the integer division done first, so the
        // result rounds down: a 50 px wide icon gives 50 / 3 = 16, then 32. setCompoundDrawables
        // draws using these explicit bounds, which is why they must be set before the call.
        alarm.setBounds(0, 0, alarm.getIntrinsicWidth() / 3 * 2, alarm.getIntrinsicHeight() / 3 * 2);
        view.setCompoundDrawables(null, null, alarm, null);
    }

    @Override
    public void onClick(View v) {
        // One fresh Intent per click; only the branch matching the view id gives it a target
        // class, and the back case leaves it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Both the first and second area rows open the same record screen without extras, so
            // it cannot tell which row was tapped.
            case R.id.ll_demo_plant_area_detail_firstitem:
                intent.setClass(this, DemoRecordFarmActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_demo_plant_area_detail_seconditem:
                intent.setClass(this, DemoRecordFarmActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_demo_plant_area_detail_schedulmanager:
                intent.setClass(this, DemoSchedulingManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_item_area_detail_harvest_container:
                intent.setClass(this, DemoOutputActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_plant_area_detail_actionbar_back:
                finish();
                break;
        }
    }
}
