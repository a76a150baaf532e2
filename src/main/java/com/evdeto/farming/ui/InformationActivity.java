/*
 * Shows a two-page ViewPager of news fragments under a sliding tab strip, and passes network
 * results to whichever page sent the request. onCreate fetches the shared ImageLoader, binds the
 * views, then builds both fragments with that loader and one shared display listener. Responses
 * and failures from the BaseActivity callbacks carry a fragment tag. The tag is compared with each
 * fragment class's simple name and forwarded to the fragment at the matching list index. The back
 * image closes the activity.
 */
package com.evdeto.farming.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.InformationViewPagerAdapter;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.widget.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class InformationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "InformationActivity";
    private int currentTab = 0;
    private ImageView iv_actionbar_back;
    private PagerSlidingTabStrip tab_title;
    private ViewPager vp;
    private ArrayList<Fragment> fragmentLists;
    /**
     * These are indexes into fragmentLists. They are correct only because initFragment adds the
     * recent fragment first and the policy fragment second, so any change to that order must
     * change them too.
     */
    private final static int RECENT_FRAGMENT = 0;
    private final static int FARM_POLICY_FRAGMENT = 1;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        // Fetched before initFragment because both fragments are built with this loader.
        imageLoader = ImageLoader.getInstance();
        initViews();
        initFragment();
        setListener();
    }

    private void initViews() {
        iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);
        tab_title = (PagerSlidingTabStrip) findViewById(R.id.tab_title);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    private void initFragment() {
        fragmentLists = new ArrayList<>();
        // Both pages get the same loader and the same animateFirstListener instance.
        InformationRecentFragment informationRecentFragment = InformationRecentFragment.getInstance(InformationActivity.this, imageLoader, animateFirstListener);
        InformationFarmPolicyFragment informationFarmPolicyFragment = InformationFarmPolicyFragment.getInstance(InformationActivity.this, imageLoader, animateFirstListener);
        fragmentLists.add(informationRecentFragment);
        fragmentLists.add(informationFarmPolicyFragment);
        FragmentManager manager = getSupportFragmentManager();
        InformationViewPagerAdapter adapter = new InformationViewPagerAdapter(manager, fragmentLists);
        vp.setAdapter(adapter);
        tab_title.setViewPager(vp);
        setTabsValue();
    }


    private void setTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tab_title.setShouldExpand(true);
        tab_title.setDividerColor(Color.TRANSPARENT);
        // applyDimension converts dp to pixels for the screen density, and the int cast truncates.
        // 0 dp stays 0 px, so the underline has no height. The 3 dp indicator on a 1.5 density
        // screen gives 4.5, cut to 4 px.
        tab_title.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        tab_title.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        tab_title.setIndicatorColor(Color.parseColor("#4ab74a"));
        // Given in sp, so the size follows the user's font scale as well as density; at a scaled
        // density of 2.0, 20 sp becomes 40 px.
        tab_title.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, dm));
        tab_title.setTextColor(Color.parseColor("#929292"));
        tab_title.setSelectedTextColor(Color.parseColor("#4ab74a"));
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
    }

    @Override
    public void onHandleResponse(String action, String result, String fragmentTag) {
        super.onHandleResponse(action, result, fragmentTag);
        // A null tag, or one matching neither fragment, gets only the base handling. A fragment's
        // request tag must equal its class's simple name for results to reach it; the policy
        // fragment's TAG is exactly that string.
        if (fragmentTag != null) {
            if (fragmentTag.equals(InformationRecentFragment.class.getSimpleName())) {
                // The cast holds only while the index constants match the add order in
                // initFragment.
                InformationRecentFragment informationRecentFragment = (InformationRecentFragment) fragmentLists.get(RECENT_FRAGMENT);
                informationRecentFragment.onHandleResponse(action, result, fragmentTag);
            } else if (fragmentTag.equals(InformationFarmPolicyFragment.class.getSimpleName())) {
                InformationFarmPolicyFragment informationFarmPolicyFragment = (InformationFarmPolicyFragment) fragmentLists.get(FARM_POLICY_FRAGMENT);
                informationFarmPolicyFragment.onHandleResponse(action, result, fragmentTag);
            }
        }
    }

    @Override
    public void onInvokeFailure(String methodName, String errorCode, String errorMsg, String fragmentTag) {
        super.onInvokeFailure(methodName, errorCode, errorMsg, fragmentTag);
        // Failures are routed by the same tag rule as responses.
        if (fragmentTag != null) {
            if (fragmentTag.equals(InformationRecentFragment.class.getSimpleName())) {
                InformationRecentFragment informationRecentFragment = (InformationRecentFragment) fragmentLists.get(RECENT_FRAGMENT);
                informationRecentFragment.onInvokeFailure(methodName, errorCode, errorMsg, fragmentTag);
            } else if (fragmentTag.equals(InformationFarmPolicyFragment.class.getSimpleName())) {
                InformationFarmPolicyFragment informationFarmPolicyFragment = (InformationFarmPolicyFragment) fragmentLists.get(FARM_POLICY_FRAGMENT);
                informationFarmPolicyFragment.onInvokeFailure(methodName, errorCode, errorMsg, fragmentTag);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;

            default:
                break;
        }
    }

}
