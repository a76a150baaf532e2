/*
 * Holds a single record farm fragment in R.id.container.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.fragment.DemoRecordFarmFragment;

/**
 * 记录种植界面的容器
 */
public class DemoRecordFarmContainerActivity extends AppCompatActivity {
    private DemoRecordFarmFragment demoRecordFarmFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_record_farm_container);
        // After recreation the fragment manager has already restored the fragment into the
        // container, so it is looked up by id and a new one is added only when none is found,
        // avoiding two stacked copies.
        demoRecordFarmFragment = (DemoRecordFarmFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (demoRecordFarmFragment == null) {
            demoRecordFarmFragment = new DemoRecordFarmFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, demoRecordFarmFragment).commit();
        }
    }
}
