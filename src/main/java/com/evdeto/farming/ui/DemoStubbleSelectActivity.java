/*
 * Shows a static demo list for choosing a stubble. The activity itself is the one OnClickListener
 * for two views: the sample item opens DemoDevelopProductionActivity, and the back image finishes
 * this page.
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
 * 演示：选择茬口，示例作物打开演示的制定生产计划页面
 */
public class DemoStubbleSelectActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llDemoStubbleSelectItem;
    private ImageView btnDemoMainBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_stubble_select);
        llDemoStubbleSelectItem = (LinearLayout) findViewById(R.id.ll_demo_stubble_select_item);
        btnDemoMainBack = (ImageView) findViewById(R.id.btn_demo_main_back);
        llDemoStubbleSelectItem.setOnClickListener(this);
        btnDemoMainBack.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. The sample item starts the next demo page without finishing this one,
     * so pressing back there returns here. Any other id falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_demo_stubble_select_item:
                startActivity(new Intent(this, DemoDevelopProductionActivity.class));
                break;
            case R.id.btn_demo_main_back:
                finish();
                break;
        }
    }
}
