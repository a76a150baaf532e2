/*
 * Hosts the farming record and plan fragments behind a two-segment tab, swapping them into one
 * container. onCreate registers a receiver for "action_close_farm_record_plan_activity" that
 * finishes the screen, and onDestroy unregisters it. A role-gated settings icon opens
 * CustomFarmSettingActivity for a result, and that result is passed on to every fragment already
 * created. Replies to the one-argument network callback are handed to the plan fragment.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.fragment.FarmPlanFragment;
import com.evdeto.farming.ui.fragment.FarmRecordFragment;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class FarmRecordAndPlanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the settings screen; the result is forwarded to the fragments as it
     * arrives.
     */
    private static final int REQUESTCODE_TO_SETTING_FARMING = 0x003;
    private ImageView iv_back;
    private SegmentTabLayout stl_farm_top;
    /**
     * The order of these titles fixes the tab positions: 0 is record and 1 is plan.
     */
    private String[] mTitles = new String[]{"农事记录", "农事计划"};
    /**
     * Both fragments are created lazily on first use and then reused, so switching tabs replaces
     * the container content without rebuilding them.
     */
    private Fragment fragmentRecord;
    private Fragment fragmentPlan;
    private FrameLayout fl_fragment_bg;
    private ImageView iv_setting;
    private FinishActivityBroadcast broadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_record_and_plan);
        // Pairs with the unregisterReceiver call in onDestroy.
        broadcast = new FinishActivityBroadcast();
        IntentFilter intentFilter = new IntentFilter("action_close_farm_record_plan_activity");
        registerReceiver(broadcast, intentFilter);
        initView();
        setListener();
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        stl_farm_top.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                FragmentTransaction fmtTransaction = getSupportFragmentManager().beginTransaction();
                //position 的值和数组的顺序对应
                if (position == 0) {
                    if (fragmentRecord == null) fragmentRecord = FarmRecordFragment.getInstance();
                    fmtTransaction.replace(R.id.fl_fragment_bg, fragmentRecord);
                } else if (position == 1) {
                    if (fragmentPlan == null) fragmentPlan = FarmPlanFragment.getInstance();
                    fmtTransaction.replace(R.id.fl_fragment_bg, fragmentPlan);
                }
                fmtTransaction.commit();
            }
            @Override
            public void onTabReselect(int position) {
            }
        });
    }


    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        stl_farm_top = (SegmentTabLayout) findViewById(R.id.stl_farm_top);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        fl_fragment_bg = (FrameLayout) findViewById(R.id.fl_fragment_bg);
        stl_farm_top.setTabData(mTitles);
        // The record fragment is shown at start without any tab-select callback, matching the
        // default first segment.
        FragmentTransaction fmtTransaction = getSupportFragmentManager().beginTransaction();
        if (fragmentRecord == null) fragmentRecord = FarmRecordFragment.getInstance();
        fmtTransaction.replace(R.id.fl_fragment_bg, fragmentRecord);
        fmtTransaction.commit();
        // The settings icon is shown only when the role key contains "role_custom_farming".
        if (SharedPreferenceUtil.getRoleKey().contains("role_custom_farming")) {
            iv_setting.setVisibility(View.VISIBLE);
        } else {
            iv_setting.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                Intent intent = new Intent(this, CustomFarmSettingActivity.class);
                intent.putExtra("is_edit_farm_type", false);
                startActivityForResult(intent, REQUESTCODE_TO_SETTING_FARMING);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each created fragment gets every result whatever the request code, so each one must
        // filter the codes it handles.
        if (fragmentRecord != null) {
            fragmentRecord.onActivityResult(requestCode, resultCode, data);
        }
        if (fragmentPlan != null) {
            fragmentPlan.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onHandleResponse(String method, String response) {
        super.onHandleResponse(method, response);
        // 计划页的请求经本页发出，应答交给它处理
        if (fragmentPlan != null) {
            ((FarmPlanFragment) fragmentPlan).onHandleResponse(method, response, null);
        }
    }

    @Override
    public void onHandleResponse(String response, String str, String method) {
        super.onHandleResponse(response, str, method);

    }

    @Override
    public void onFailure(String action, String message, String rspCode) {
        super.onFailure(action, message, rspCode);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcast);
    }

    /**
     * Lets another screen close this one by sending the close action.
     */
    private class FinishActivityBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

}
