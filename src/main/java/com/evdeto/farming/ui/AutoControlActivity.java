/*
 * Control menu with eight tiles and a back icon. Every tile registers this activity as its click
 * listener, and each tile click only shows a toast with that tile's label; the back icon closes
 * the screen.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.commonsdk.utils.ToastUtil;
import com.evdeto.farming.R;

/**
 * Title: AutoControlActivity.java
 */
public class AutoControlActivity extends   BaseActivity implements View.OnClickListener {

    private LinearLayout mLlTimer;
    private LinearLayout mLlRoller;
    private LinearLayout mLlSensor;
    private LinearLayout mLlCo2;
    private LinearLayout mLlFan;
    private LinearLayout mLlDripIrrigation;
    private LinearLayout mLlSprayIrrigation;
    private LinearLayout mLlDripLeaching;
    private ImageView mIvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_control);
        initView();
    }

    /**
     * Looks up each tile and attaches the shared listener, so every click is routed through
     * onClick by view id.
     */
    private void initView() {
        mLlTimer = (LinearLayout) findViewById(R.id.ll_timer);
        mLlTimer.setOnClickListener(this);
        mLlRoller = (LinearLayout) findViewById(R.id.ll_roller);
        mLlRoller.setOnClickListener(this);
        mLlSensor = (LinearLayout) findViewById(R.id.ll_sensor);
        mLlSensor.setOnClickListener(this);
        mLlCo2 = (LinearLayout) findViewById(R.id.ll_co2);
        mLlCo2.setOnClickListener(this);
        mLlFan = (LinearLayout) findViewById(R.id.ll_fan);
        mLlFan.setOnClickListener(this);
        mLlDripIrrigation = (LinearLayout) findViewById(R.id.ll_drip_irrigation);
        mLlDripIrrigation.setOnClickListener(this);
        mLlSprayIrrigation = (LinearLayout) findViewById(R.id.ll_spray_irrigation);
        mLlSprayIrrigation.setOnClickListener(this);
        mLlDripLeaching = (LinearLayout) findViewById(R.id.ll_drip_leaching);
        mLlDripLeaching.setOnClickListener(this);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. Ids that match no case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_timer:
                ToastUtil.show("定时控制");
                break;
            case R.id.ll_roller:
                ToastUtil.show("卷帘控制");
                break;
            case R.id.ll_sensor:
                ToastUtil.show("传感器控制");
                break;
            case R.id.ll_co2:
                ToastUtil.show("CO2发生器");
                break;
            case R.id.ll_fan:
                ToastUtil.show("风机控制");
                break;
            case R.id.ll_drip_irrigation:
                ToastUtil.show("喷灌控制");
                break;
            case R.id.ll_spray_irrigation:
                ToastUtil.show("滴管控制");
                break;
            case R.id.ll_drip_leaching:
                ToastUtil.show("滴淋控制");
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
