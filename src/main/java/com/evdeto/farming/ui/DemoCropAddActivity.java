/*
 * Shows the crop-add layout, with no behaviour beyond closing the screen when its back image is
 * tapped.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.evdeto.farming.R;

public class DemoCropAddActivity extends AppCompatActivity {

    private ImageView btnDemoMainBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_crop_add);

        btnDemoMainBack = (ImageView) findViewById(R.id.btn_demo_main_back);

        // The only listener here; it finishes the activity and returns no result.
        btnDemoMainBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
