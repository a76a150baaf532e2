/*
 * Shows a status page whose image and title are picked from an integer passed under the TITLECODE
 * extra, with a back icon that closes it.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;

public class DemoPublishdeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Extra key callers use to pass the status number read in onCreate.
     */
    public static final String TITLECODE = "statusCode";
    private TextView mTitle;
    private ImageView mPics;
    private ImageView imgvDemoRecordBack;
    private int statusCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_publishde);
        statusCode = getIntent().getIntExtra(TITLECODE, 0);
        imgvDemoRecordBack = (ImageView) findViewById(R.id.imgv_demo_record_back);
        mTitle = (TextView) findViewById(R.id.tv_demo_record_farm_title);
        mPics = (ImageView) findViewById(R.id.iv_pics);
        imgvDemoRecordBack.setOnClickListener(this);

        initTitle();

    }

    private void initTitle() {
        // Codes 1 to 4 each set a matching image and title string; any other value, including the
        // default 0 when the extra is absent, matches no case and leaves whatever the layout
        // defines.
        switch (statusCode) {
            case 1:
                mPics.setImageResource(R.mipmap.demo_not_published);
                mTitle.setText(R.string.demo_not_published);
                break;
            case 2:
                mPics.setImageResource(R.mipmap.demo_not_finished);
                mTitle.setText(R.string.demo_not_finished);
                break;
            case 3:
                mPics.setImageResource(R.mipmap.demo_not_examined);
                mTitle.setText(R.string.demo_not_examined);
                break;
            case 4:
                mPics.setImageResource(R.mipmap.demo_finished);
                mTitle.setText(R.string.demo_finished);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.imgv_demo_record_back:
                finish();
                break;
        }
    }
}
