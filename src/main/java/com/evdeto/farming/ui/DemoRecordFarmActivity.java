/*
 * Shows the record farm list, where each of its two item rows opens the share farm record screen
 * and the back icon closes this screen. All three clicks go through this activity's onClick and
 * are told apart by view id.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.farming.R;

/**
 * 记录种植界面
 */
public class DemoRecordFarmActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llDemoRecordFarmItemOne;
    private LinearLayout llDemoRecordFarmItemTwo;
    private ImageView btnDemoMainBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_record_farm);
        llDemoRecordFarmItemOne = (LinearLayout) findViewById(R.id.ll_demo_record_farm_item_one);
        llDemoRecordFarmItemTwo = (LinearLayout) findViewById(R.id.ll_demo_record_farm_item_two);
        btnDemoMainBack = (ImageView) findViewById(R.id.btn_demo_main_back);
        llDemoRecordFarmItemOne.setOnClickListener(this);
        llDemoRecordFarmItemTwo.setOnClickListener(this);
        btnDemoMainBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Created on every click, including the back case where it goes unused; both item cases
        // start the share screen with no extras, so that screen receives nothing identifying the
        // tapped item.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_demo_record_farm_item_one:
                intent.setClass(this, DemoShareFarmRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_demo_record_farm_item_two:
                intent.setClass(this, DemoShareFarmRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_demo_main_back:
                finish();
                break;
        }
    }
}
