/*
 * Shows a fixed layout for the scheduling demo; tapping the back image finishes the activity, and
 * that is its only behavior.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.evdeto.farming.R;

/**
 * 演示：排产管理的静态页面，返回图片关闭页面
 */
public class DemoSchedulingManagerActivity extends AppCompatActivity {

    private ImageView btnDemoMainBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_scheduling_manager);
        btnDemoMainBack = (ImageView) findViewById(R.id.btn_demo_main_back);
        btnDemoMainBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
