/*
 * Hosts two tab pages in one container, an environment page and an index page, and switches
 * between them with hide/show transactions and slide animations driven by two radio buttons. The
 * launch extras pick a mode. When "flag" is "SensorAddInfoActivity", a device is treated as
 * already present. Otherwise a TunnelInfo and a partition id from the intent feed the add-sensor
 * dialog and its follow-up screen. Every network response and every position broadcast is
 * forwarded to the environment page, and after a successful add-sensor result, leaving by the back
 * icon or back key returns RESULT_OK.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.ui.fragment.EnvironmentFragment;
import com.evdeto.farming.ui.fragment.IndexDetailsFragment;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明： 环境、指数两个页签的切换界面
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "MainTabActivity";
    //来源标记
    private String flag;

    private RadioButton rb_environment_left;
    private RadioButton rb_environment_right;
   
    /**
     * oldTabIndex is the tab currently shown; newTabIndex is set by changeTabState, and the two
     * are compared in replace to choose the animation direction.
     */
    private int oldTabIndex = 0;
    private int newTabIndex = 0;
    private int currentTab = 0;

    /**
     * Stays null in the "SensorAddInfoActivity" mode, because only the other branch of onCreate
     * assigns it.
     */
    private TunnelInfo tunnel_info;
    private boolean exist_device;
    /**
     * Defaults to -1 when the launching intent lacks the partition extra.
     */
    private int partation_id;

    /**
     * Index 0 is the environment page and index 1 is the index page; these indices are the tab
     * numbers used in onClick and changeTabState.
     */
    private List<Fragment> fragmentArry;
    private FragmentManager manager;
    /**
     * Used only for the initial add in initView; each tab switch in replace starts its own
     * transaction.
     */
    private FragmentTransaction transaction;

    private String partation_name;
    private String tunnel_name;
    private Integer tunnel_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
        setContentView(R.layout.fragment_environment_new);
        flag =  getIntent().getStringExtra("flag");
        if ("SensorAddInfoActivity".equals(flag)){
            exist_device =true;
        }else {
            tunnel_info = (TunnelInfo) getIntent().getSerializableExtra(MainTabActivity.EXTRA_TO_ADD_SENSOR);
            partation_id = getIntent().getIntExtra(MainTabActivity.EXTRA_TO_ADD_SENSOR_PARTATION_ID, -1);
            // Outside the sensor-add mode the intent must carry EXTRA_TO_ADD_SENSOR, since
            // tunnel_info is dereferenced here.
            exist_device = tunnel_info.exist_device;
        }
        // initView must come first, because initTitle reads partation_name and tunnel_name, which
        // initView fills from the intent.
        initView();
        initTitle();
    }

    /**
     * Also called from changeTabState(0) to restore the environment tab's action bar after the
     * index tab changed it. Listeners and the role check are redone on each call.
     */
    private void initTitle() {

        // The partition and tunnel names are joined with no separator.
        if (partation_name != null) {
            setCustomTitle(partation_name + tunnel_name);
        } else {
            setCustomTitle(tunnel_name);
        }
        // In the sensor-add mode the second image view is hidden, and no click listener is
        // attached to either right icon.
        if ("SensorAddInfoActivity".equals(flag)){
            setCustomActionBarButtonVisible(View.GONE, View.GONE);
            setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
            iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
            iv_actionbar_right.setImageResource(R.drawable.alarm);

        }else {
            setCustomActionBarButtonVisible(View.GONE, View.GONE);
            setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
            iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
            iv_actionbar_right.setImageResource(R.drawable.alarm);

            UserInfo userInfo = SharedPreferenceUtil.getUserInfo();
            if (userInfo != null) {
                // The add-sensor icon is shown only for users whose role_keys contain
                // "role_add_or_update_device".
                if (userInfo.role_keys.contains("role_add_or_update_device")) {//add_or_update_device
                    setCustomActionBarRightImageViewVisible(View.VISIBLE);
                    iv_actionbar_right_1.setImageResource(R.drawable.iv_add_sensor);
                }
            }
            iv_actionbar_right.setOnClickListener(this);
            iv_actionbar_right_1.setOnClickListener(this);
        }
        // The back icon gets a listener in both modes.
        iv_actionbar_back.setOnClickListener(this);
    }

    private void initView() {
        // Defaults to -1 when the extra is missing, and is passed on unchanged to the alarm preset
        // screen.
        tunnel_id = (getIntent().getIntExtra("extra_to_production", -1));
        partation_name = getIntent().getStringExtra("extra_partition_name");
        tunnel_name = getIntent().getStringExtra("plant_area_tunnel_name");

        rb_environment_left = (RadioButton) findViewById(R.id.rb_environment_left);
        rb_environment_right = (RadioButton) findViewById(R.id.rb_environment_right);

        rb_environment_left.setOnClickListener(this);
        rb_environment_right.setOnClickListener(this);


        fragmentArry = new ArrayList<>();
        fragmentArry.add(new EnvironmentFragment());
        fragmentArry.add(new IndexDetailsFragment());

        manager = this.getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // 恢复的Fragment先移除，容器里只留fragmentArry中的实例
        for (Fragment restored : manager.getFragments()) {
            if (restored.getId() == R.id.new_fragment) {
                transaction.remove(restored);
            }
        }
        // Only the environment page is added up front; the index page is added lazily on the first
        // switch in replace.
        transaction.add(R.id.new_fragment, fragmentArry.get(0));
        transaction.commit();
        rb_environment_left.setChecked(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("environment.vp.item.position");
        // Listens for pager-position broadcasts for the activity's lifetime; onDestroy unregisters
        // this receiver.
        registerReceiver(receiver, filter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause so Umeng analytics records this screen's sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * For example, on tab 0 tapping the right button passes fromFragment = page 0, toFragment =
     * page 1 and tabIndex 1. newTabIndex becomes 1, which is greater than 0, so the right-in
     * animation is used; page 1 is hidden-and-added, and oldTabIndex becomes 1. Tapping the same
     * button again does nothing, because from equals to.
     */
    private void replace(int containerId, Fragment fromFragment, Fragment toFragment, int tabIndex) {
        if (fromFragment != toFragment) {// 目标页与当前页不同才切换
            changeTabState(tabIndex);
            System.out.println("newIndex:" + newTabIndex + ",oldIndex:" + oldTabIndex);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // The custom animations are set before hide, add and show so that they apply to those
            // operations.
            if (newTabIndex > oldTabIndex) {
                transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
            } else {
                // 自定义动画
                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
            // After the first add, pages are only hidden and shown, so each page keeps its view
            // and state across switches.
            if (!toFragment.isAdded()) { // 先判断是否被add过
                transaction.hide(fromFragment).add(containerId, toFragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(fromFragment).show(toFragment).commit(); // 隐藏当前的fragment，显示下一个
            }

            // Records the tab now visible, so the next click uses it as fromFragment.
            oldTabIndex = newTabIndex;
        }
    }

    private void changeTabState(int tabNum) {
        newTabIndex = tabNum;

        // Tab 0 restores the full title bar; tab 1 shows the title "指数" and hides the right icons.
        // Any other number changes only newTabIndex.
        switch (tabNum) {
            case 0:
                initTitle();
                break;
            case 1:
                setCustomTitle("指数");
                setCustomActionBarButtonVisible(View.GONE, View.GONE);
                setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
                setCustomActionBarRightImageViewVisible(View.GONE);
                iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
                break;
            default:

                break;
        }

    }

    @Override
    public void onHandleResponse(String action, String result) {
        // After base handling, every response goes to the environment page, even while the index
        // tab is shown.
        super.onHandleResponse(action, result);
        ((EnvironmentFragment) fragmentArry.get(0)).onHandleResponse(action, result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_environment_left:
                currentTab = 0;
                // fragmentArry.get(oldTabIndex) is the page currently visible.
                replace(R.id.new_fragment, fragmentArry.get(oldTabIndex), fragmentArry.get(currentTab), currentTab);
                break;
            case R.id.rb_environment_right:
                currentTab = 1;
                replace(R.id.new_fragment, fragmentArry.get(oldTabIndex), fragmentArry.get(currentTab), currentTab);
                break;

            case R.id.iv_actionbar_back:
                // isAdded becomes true only after a successful add-sensor result, so RESULT_OK is
                // returned only in that case.
                if (isAdded) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.iv_actionbar_right:
                Intent intent = new Intent(context, AlarmPresetActivity.class);
                // Uses the same extra keys that initView reads, so the alarm screen receives this
                // tunnel's id and names.
                intent.putExtra("extra_to_production", tunnel_id);
                intent.putExtra("plant_area_tunnel_name", tunnel_name);
                intent.putExtra("extra_partition_name", partation_name);
                startActivity(intent);

                break;
            case R.id.iv_actionbar_right_1:
                // Once a device exists, including one added from this screen, the dialog is not
                // offered.
                if (exist_device) {
                    T.showShort(MainTabActivity.this, "该地块已添加传感器");
                } else {

                    final Dialog dialog = new Dialog(MainTabActivity.this, R.style.CustomDialog);
                    View handle = LayoutInflater.from(MainTabActivity.this).inflate(R.layout.dialog_add_device_show, null);
                    dialog.setContentView(handle);
                    // The dialog can be closed only through its two buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    ImageView iv_title_img = (ImageView) handle.findViewById(R.id.iv_title_img);
                    TextView tv_message = (TextView) handle.findViewById(R.id.tv_message);
                    Button btn_add_sensor_cancel = (Button) handle.findViewById(R.id.btn_add_sensor_cancel);
                    Button btn_sure_add_sensor = (Button) handle.findViewById(R.id.btn_sure_add_sensor);

                    btn_add_sensor_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });

                    btn_sure_add_sensor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This is reached only while exist_device is false, which never holds
                            // in the sensor-add mode, so tunnel_info is set here. A value of 1 for
                            // exist_coordinate_group is required to continue.
                            if (tunnel_info.exist_coordinate_group == 1) {
                                Intent intent = new Intent();
                                intent.setClass(MainTabActivity.this, SensorAddInfoActivity.class);
                                intent.putExtra("flag","MainTabActivity");
                                intent.putExtra(MainTabActivity.EXTRA_TO_ADD_SENSOR, tunnel_info);
                                intent.putExtra(MainTabActivity.EXTRA_TO_ADD_SENSOR_PARTATION_ID, partation_id);
                                // The request code 4096 is matched in onActivityResult to take in
                                // the new device.
                                MainTabActivity.this.startActivityForResult(intent, REQUESTCODE_TO_ADD_DEVICE);
                                dialog.dismiss();
                            } else {
                                T.showShort(MainTabActivity.this, "当前地块未绘制地图边界，请绘制后重试");
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }
    public BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // The position defaults to -1 when the broadcast lacks the extra, and is passed
            // straight to the environment page.
            int       postion=intent.getIntExtra("environment_vp_item_position",-1);
            ((EnvironmentFragment)fragmentArry.get(0)).setMonitorData(postion);
            L.i("volley",postion+"");
        }
    };


    public SharedPreferences.Editor editer;
    public SharedPreferences sp;
    /**
     * Used as the context for the alarm-screen intent.
     */
    private Context context = this;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the add-device request is handled; other results leave the
        // state unchanged.
        if (requestCode == REQUESTCODE_TO_ADD_DEVICE && resultCode == Activity.RESULT_OK) {
            // Setting both flags makes exit return RESULT_OK and makes later taps on the add icon
            // skip the dialog.
            isAdded = true;
            tunnel_info.exist_device = true;
            exist_device = true;
            String success_add_sensor_id = data.getStringExtra("extra_success_add_sensor_sn");
            String success_add_sensor_sn = data.getStringExtra("extra_success_add_sensor_sn");
            // device_sn and device_name are overwritten only when the reply carries a non-empty
            // value.
            if (!TextUtils.isEmpty(success_add_sensor_id)) {
                tunnel_info.device_sn = success_add_sensor_id;
                tunnel_info.device_name = success_add_sensor_sn;
            }
            if (!tunnel_info.exist_device)
                setCustomActionBarRightImageViewVisible(View.GONE);
        }
    }

    /**
     * These keys are both read in onCreate and written when starting SensorAddInfoActivity.
     */
    public static final String EXTRA_TO_ADD_SENSOR = "extra_to_add_sensor";
    public static final String EXTRA_TO_ADD_SENSOR_PARTATION_ID = "extra_to_add_sensor_partation_id";

    private static final int REQUESTCODE_TO_ADD_DEVICE = 4096;
    /**
     * Starts false and is set only in onActivityResult; it decides whether leaving returns
     * RESULT_OK.
     */
    private boolean isAdded = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 restricts this to the initial press, not auto-repeats of a held key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//单击返回键是判断
            if (isAdded) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initView.
        unregisterReceiver(receiver);
        if (editer != null) {
            editer.clear().commit();
        }
    }
}
