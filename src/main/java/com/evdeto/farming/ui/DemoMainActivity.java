/*
 * Hosts two tab fragments in R.id.realtabcontent, switches between them from two tab buttons, and
 * hides the soft keyboard when a touch lands outside the focused EditText. onCreate first looks up
 * fragments restored by tag and creates any that are missing. It adds the farming-event fragment
 * only if it is not already attached, so that tab is shown at start, matching the highlight set in
 * initView. Each tab click updates both highlights and, in one transaction, hides the other
 * fragment and either adds the chosen one with its tag on first use or shows it.
 */
package com.evdeto.farming.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.fragment.DemoFarmingEventFragment;
import com.evdeto.farming.ui.fragment.DemoPlantationFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 主页面
 */
public class DemoMainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the image loader singleton in a public field.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    private FrameLayout realtabcontent;
    private View vView;
    private LinearLayout llDemoMainFarmingEvent;
    private ImageView imgvDemoMainFarmingEvent;
    private LinearLayout llDemoMainFarming;
    private ImageView imgvDemoMainFarming;
    private TextView tvDemoMainFarmingEvent;
    private TextView tvDemoMainFarming;
    private ImageView btnDemoMainBack;
    private DemoFarmingEventFragment demoFarmingEventFragment;
    private DemoPlantationFragment demoPlantationFragment;
    /**
     * Tags under which the fragments are added, used to find them again after the activity is
     * recreated so they are not added a second time.
     */
    private static final String TAG_FARMING_EVENT = "demo_farming_event";
    private static final String TAG_PLANTATION = "demo_plantation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_main);

        initView();
        initListener();
        // A non-null savedInstanceState means the fragment manager has restored earlier fragments,
        // so they are fetched by tag instead of creating fresh ones.
        if (savedInstanceState != null) {
            demoFarmingEventFragment = (DemoFarmingEventFragment) getSupportFragmentManager().findFragmentByTag(TAG_FARMING_EVENT);
            demoPlantationFragment = (DemoPlantationFragment) getSupportFragmentManager().findFragmentByTag(TAG_PLANTATION);
        }
        if (demoFarmingEventFragment == null) {
            demoFarmingEventFragment = new DemoFarmingEventFragment();
        }
        if (demoPlantationFragment == null) {
            demoPlantationFragment = new DemoPlantationFragment();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, demoPlantationFragment);
        // Skipped when the restored fragment is already attached, which would otherwise put a
        // second copy in the container.
        if (!demoFarmingEventFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, demoFarmingEventFragment, TAG_FARMING_EVENT).commit();
        }

    }

    private void initListener() {
        llDemoMainFarming.setOnClickListener(this);
        llDemoMainFarmingEvent.setOnClickListener(this);
    }

    private void initView() {
        realtabcontent = (FrameLayout) findViewById(R.id.realtabcontent);
        vView = findViewById(R.id.v_view);
        llDemoMainFarmingEvent = (LinearLayout) findViewById(R.id.ll_demo_main_farming_event);
        imgvDemoMainFarmingEvent = (ImageView) findViewById(R.id.imgv_demo_main_farming_event);
        llDemoMainFarming = (LinearLayout) findViewById(R.id.ll_demo_main_farming);
        imgvDemoMainFarming = (ImageView) findViewById(R.id.imgv_demo_main_farming);
        tvDemoMainFarmingEvent = (TextView) findViewById(R.id.tv_demo_main_farming_event);
        tvDemoMainFarming = (TextView) findViewById(R.id.tv_demo_main_farming);

        imgvDemoMainFarmingEvent.setSelected(true);
        tvDemoMainFarmingEvent.setTextColor(Color.BLUE);
        imgvDemoMainFarming.setSelected(false);
        tvDemoMainFarming.setTextColor(Color.GRAY);
    }

    @Override
    public void onClick(View v) {
        // A new transaction per click; each branch commits it exactly once.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.ll_demo_main_farming_event:
                imgvDemoMainFarmingEvent.setSelected(true);
                tvDemoMainFarmingEvent.setTextColor(Color.BLUE);
                imgvDemoMainFarming.setSelected(false);
                tvDemoMainFarming.setTextColor(Color.GRAY);
                if (demoFarmingEventFragment == null) {
                    demoFarmingEventFragment = new DemoFarmingEventFragment();
                }
                // First selection adds the fragment with its tag; afterwards it is only shown
                // again, so its state is kept while hidden.
                if (!demoFarmingEventFragment.isAdded()) {
                    ft.hide(demoPlantationFragment).add(R.id.realtabcontent, demoFarmingEventFragment, TAG_FARMING_EVENT).commit();
                } else {
                    ft.hide(demoPlantationFragment).show(demoFarmingEventFragment).commit();
                }
                break;
            case R.id.ll_demo_main_farming:
                imgvDemoMainFarmingEvent.setSelected(false);
                tvDemoMainFarmingEvent.setTextColor(Color.GRAY);
                imgvDemoMainFarming.setSelected(true);
                tvDemoMainFarming.setTextColor(Color.BLUE);
                if (demoPlantationFragment == null) {
                    demoPlantationFragment = new DemoPlantationFragment();
                }
                if (!demoPlantationFragment.isAdded()) {
                    ft.hide(demoFarmingEventFragment).add(R.id.realtabcontent, demoPlantationFragment, TAG_PLANTATION).commit();
                } else {
                    ft.hide(demoFarmingEventFragment).show(demoPlantationFragment).commit();
                }
                break;
        }
    }

    /**
     * 点击空白处隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, so a drag or release does not trigger hiding; the
        // event is always passed on to super so the touched view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判断是否需要隐藏软键盘
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // Builds the EditText's bounds in window coordinates and compares them with the touch
            // point: a field at left 40, top 200, 300 wide and 60 high spans 40 to 340 by 200 to
            // 260, so a touch at (100, 300) is outside and returns true. The comparisons are
            // strict, so a touch exactly on an edge also counts as outside.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    // 获取InputMethodManager，隐藏软键盘
    private void hideSoftInput(IBinder token) {
        // Without a window token there is nothing to hide from; HIDE_NOT_ALWAYS hides the keyboard
        // unless it was shown with SHOW_FORCED.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
