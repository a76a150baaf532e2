/*
 * Shows the output screen, where tapping the output row opens the output details screen and the
 * back icon closes this one.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.farming.R;

public class DemoOutputActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llDemoOutput;
    private ImageView ivOutputBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_output);
        llDemoOutput = (LinearLayout) findViewById(R.id.ll_demo_output);
        ivOutputBack = (ImageView) findViewById(R.id.iv_output_back);

        // Both views share this activity as click listener, and onClick tells them apart by view
        // id.
        llDemoOutput.setOnClickListener(this);
        ivOutputBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_output_back:
                finish();
                break;
            case R.id.ll_demo_output:
                // The details screen is started without extras and this activity stays below it,
                // so going back from the details returns here.
                Intent intent = new Intent();
                intent.setClass(this, DemoOutputDetails.class);
                startActivity(intent);
                break;
        }

    }
}
