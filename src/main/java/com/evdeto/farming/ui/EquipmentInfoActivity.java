/*
 * A device management screen with two white rows. Tapping the video row opens
 * VideoSettingActivity, tapping the sensor row opens SensorSettingActivity, and the back image in
 * the custom action bar closes the screen. onCreate sets the layout and the action bar before
 * initView, which finds the rows and registers this activity as their click listener.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdeto.farming.R;

public class EquipmentInfoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_video_setting;
    private RelativeLayout rl_sensor_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_info);
        setCustomTitle("设备管理");
        // Hides both action bar buttons and shows only the left image, which serves as the back
        // control.
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(this);
        initView();
    }

    private void initView() {
        LinearLayout ll_container = (LinearLayout) findViewById(R.id.ll_container);
        ll_container.setBackgroundColor(Color.parseColor("#f6f6f6"));
        rl_video_setting = (RelativeLayout) findViewById(R.id.rl_video_setting);
        rl_sensor_setting = (RelativeLayout) findViewById(R.id.rl_sensor_setting);
        rl_video_setting.setBackgroundColor(Color.WHITE);
        rl_sensor_setting.setBackgroundColor(Color.WHITE);
        initOnClickListener();
    }

    private void initOnClickListener() {
        rl_video_setting.setOnClickListener(this);
        rl_sensor_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three views and dispatches on view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.rl_video_setting:
                startActivity(new Intent(EquipmentInfoActivity.this,VideoSettingActivity.class));
                break;
            case R.id.rl_sensor_setting:
                startActivity(new Intent(EquipmentInfoActivity.this,SensorSettingActivity.class));
                break;
            case R.id.iv_actionbar_back:
                finish();
                break;
        }
    }
}
