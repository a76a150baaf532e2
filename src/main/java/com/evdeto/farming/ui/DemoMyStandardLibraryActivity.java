/*
 * Displays the standard library layout with a back icon that closes the screen.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.evdeto.farming.R;

public class DemoMyStandardLibraryActivity extends AppCompatActivity {
    private ImageView btnDemoMainBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_my_standard_library);
        btnDemoMainBack = (ImageView) findViewById(R.id.btn_demo_main_back);
        // Tapping the back icon finishes the activity, returning to whichever screen started it,
        // with no result set.
        btnDemoMainBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
