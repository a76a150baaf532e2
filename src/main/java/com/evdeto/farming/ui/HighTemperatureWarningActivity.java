/*
 * Shows one weather warning passed in the "warnInfo" intent extra: its name and message, farm work
 * suggestions joined into one line, and protective measures for facilities and field. onCreate
 * binds the views, sets the close listener and then fills the data, in that order, and the close
 * icon finishes the activity.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.NewHomeWeatherBean;

public class HighTemperatureWarningActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgvActivityHightemperatureClose;
    private TextView mTvActivityHightemperatureTitle;
    private TextView mTvActivityHightemperatureContent;
    private TextView mTvActivityHightemperatureFarming;
    private TextView mTvActivityHightemperatureFacilities;
    private TextView mTvActivityHightemperatureField;
    private NewHomeWeatherBean.FarmInfoWeatherBean.WarnInfoListBean warnInfoListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_temperature_warning);
        //初始化控件
        initView();
        //初始化监听器
        initListener();
        //初始化数据
        initDate();
    }

    private void initDate() {
        // Every exception is swallowed. A missing extra throws on the first setText and leaves all
        // texts empty, and a failure partway through keeps only the fields set before it.
        try {
            warnInfoListBean = (NewHomeWeatherBean.FarmInfoWeatherBean.WarnInfoListBean) getIntent().getSerializableExtra("warnInfo");
            mTvActivityHightemperatureTitle.setText(warnInfoListBean.getWarningName());
            mTvActivityHightemperatureContent.setText(warnInfoListBean.getWarningMessage());
            StringBuilder builder = new StringBuilder();
            // Each suggestion is followed by a space, so ["water early", "add shade"] becomes
            // "water early add shade " with a trailing space, and substring(0, length) copies the
            // whole builder.
            for (int i = 0; i < warnInfoListBean.getFarmworkSuggest().size(); i++) {
                builder.append(warnInfoListBean.getFarmworkSuggest().get(i) + " ");
            }
            String farm = builder.substring(0, builder.length());
            mTvActivityHightemperatureFarming.setText(farm);
            mTvActivityHightemperatureFacilities.setText(warnInfoListBean.getProtectiveMeasures().getFacilities());
            mTvActivityHightemperatureField.setText(warnInfoListBean.getProtectiveMeasures().getField());
        } catch (Exception e) {
        }
    }

    private void initView() {
        imgvActivityHightemperatureClose = (ImageView) findViewById(R.id.imgv_activity_hightemperature_close);
        mTvActivityHightemperatureTitle = (TextView) findViewById(R.id.tv_activity_hightemperature_title);
        mTvActivityHightemperatureContent = (TextView) findViewById(R.id.tv_activity_hightemperature_content);
        mTvActivityHightemperatureFarming = (TextView) findViewById(R.id.tv_activity_hightemperature_farming);
        mTvActivityHightemperatureFacilities = (TextView) findViewById(R.id.tv_activity_hightemperature_facilities);
        mTvActivityHightemperatureField = (TextView) findViewById(R.id.tv_activity_hightemperature_field);
    }

    private void initListener() {
        imgvActivityHightemperatureClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled; it finishes the activity.
        switch (v.getId()) {
            case R.id.imgv_activity_hightemperature_close:
                finish();
                break;
        }
    }
}
