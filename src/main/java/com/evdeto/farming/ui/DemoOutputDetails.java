/*
 * Shows the output details layout; its only handler is the back icon, which finishes the activity.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.evdeto.farming.R;

public class DemoOutputDetails extends AppCompatActivity {

    private ImageView btnDemoMainBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_output_details);
        btnDemoMainBack = (ImageView) findViewById(R.id.btn_demo_main_back);
        // finish returns to the screen that started this one, such as the output list, with no
        // result set.
        btnDemoMainBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
