/*
 * Shows the farm-operation screen. initActionBar sets a back icon and title and hides the other
 * action-bar controls. Clicks from the back icon and the add button both go to one onClick, where
 * the back icon finishes the activity.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evdeto.farming.R;

public class FarmOperationActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_farm_oprate_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_operation);
        initActionBar();
        initView();
    }

    private void initActionBar() {
        // Both action-bar buttons and the right image are hidden, leaving only the back icon next
        // to the title.
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        iv_actionbar_back.setOnClickListener(this);
        tv_actionbar_title.setText("农事操作");
    }

    /**
     * The add button gets the same listener as the back icon, so both are handled by the switch in
     * onClick.
     */
    private void initView() {
        btn_farm_oprate_add = (Button) findViewById(R.id.btn_farm_oprate_add);
        btn_farm_oprate_add.setOnClickListener(this);
    }


    /**
     * ****************************************************************************************************************
     * 用户各种点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_farm_oprate_add:
                break;
            case R.id.iv_actionbar_back:// 返回
                finish();
                break;
            default:
                break;
        }
    }

}
