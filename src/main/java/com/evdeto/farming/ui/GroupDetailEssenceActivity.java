/*
 * Shows a group's featured content in three swipeable tabs (pictures, articles and documents) and
 * drives one action-bar button that switches the picture and document tabs in and out of checkbox
 * selection. A SlidingTabLayout is bound to a ViewPager whose adapter serves the fragments held in
 * fragmentsList. Network callbacks reaching the activity are passed on in two ways: those carrying
 * a tag go to the matching fragment in fragmentsList, and those without one go to the single
 * listener registered through setOnHandleResponseListener. On each page change the button label is
 * reset and then matched to the selected fragment's isSelectMode.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.fragment.GroupDetailEssenceArticleFragment;
import com.evdeto.farming.ui.fragment.GroupDetailEssenceFileFragment;
import com.evdeto.farming.ui.fragment.GroupDetailEssencePicFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class GroupDetailEssenceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab titles by position. The order must match the order fragments are added to fragmentsList,
     * since getPageTitle indexes this array with the adapter position.
     */
    private String[] mTitles = {"图片", "文章", "文档"};

    private SlidingTabLayout slidingTabLayout;

    private ViewPager viewPager;

    /**
     * Index 0 is the picture fragment, 1 the article fragment and 2 the document fragment. The
     * adapter overwrites each entry with the instance the FragmentManager actually attached.
     */
    private ArrayList<Fragment> fragmentsList;

    private SlidingPagerAdapter adapter;

    /**
     * Receives untagged responses, repeat requests and failures. The two-argument callbacks call
     * it without a null check, so it has to be registered before any such callback arrives.
     */
    private OnHandleResponseListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_detail_essence);

        initView();
        setListener();
    }

    private void setListener() {
        iv_actionbar_back.setOnClickListener(this);
        btn_actionbar_right.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change starts from the default label and visibility, so state left by
                // the previous tab does not carry over.
                btn_actionbar_right.setText("管理");
                btn_actionbar_right.setVisibility(View.VISIBLE);
                if (position == 0) {
                    // If the picture tab is already in selection mode (isSelectMode), the button must
                    // read "取消" so the next tap leaves that mode.
                    boolean isSelectMode = ((GroupDetailEssencePicFragment) getSupportFragmentManager().getFragments().get(0)).isSelectMode;
                    if (isSelectMode) {
                        btn_actionbar_right.setText("取消");
                    }
                } else if (position == 1) {
                    // The article tab has no selection mode, so the button is hidden there.
                    btn_actionbar_right.setVisibility(View.GONE);
                } else if (position ==2){
                    btn_actionbar_right.setVisibility(View.VISIBLE);
                    // The fragment is read from the support FragmentManager's list by index rather
                    // than from fragmentsList, so this relies on that list holding the document
                    // fragment at position 2.
                    boolean isSelectMode = ((GroupDetailEssenceFileFragment) getSupportFragmentManager().getFragments().get(2)).isSelectMode;
                    if (isSelectMode) {
                        btn_actionbar_right.setText("取消");
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setOnHandleResponseListener(OnHandleResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHandleResponse(String serviceName, String response) {
        super.onHandleResponse(serviceName, response);
        listener.onHandleResponse(serviceName, response);
    }

    @Override
    public void onHandleResponse(String serviceName, String response, String TAG) {
        super.onHandleResponse(serviceName, response, TAG);
        // Tagged responses are routed by the sender's tag string to the fragment at the fixed
        // index for that class. A null or unrecognised tag is handled only by the base class.
        if (TAG != null) {
            if (TAG.equals("GroupDetailEssencePicFragment")) {
                ((GroupDetailEssencePicFragment) fragmentsList.get(0)).onHandleResponse(serviceName, response, TAG);
            } else if (TAG.equals("GroupDetailEssenceArticleFragment")) {
                ((GroupDetailEssenceArticleFragment) fragmentsList.get(1)).onHandleResponse(serviceName, response, TAG);
            } else if (TAG.equals("GroupDetailEssenceFileFragment")) {
                ((GroupDetailEssenceFileFragment) fragmentsList.get(2)).onHandleResponse(serviceName, response, TAG);
            }
        }
    }

    @Override
    public void onRepeatRequest(String serviceName, String sessionId) {
        super.onRepeatRequest(serviceName, sessionId);
        listener.onRepeatRequest(serviceName, sessionId);
    }

    @Override
    public void onFailure(String serviceName, String response) {
        super.onFailure(serviceName, response);
        listener.onFailure(serviceName, response);
    }

    @Override
    public void onFailure(String serviceName, String response, String TAG) {
        super.onFailure(serviceName, response, TAG);
        // Failures follow the same tag routing as responses.
        if (TAG != null) {
            if (TAG.equals("GroupDetailEssencePicFragment")) {
                ((GroupDetailEssencePicFragment) fragmentsList.get(0)).onFailure(serviceName, response, TAG);
            } else if (TAG.equals("GroupDetailEssenceArticleFragment")) {
                ((GroupDetailEssenceArticleFragment) fragmentsList.get(1)).onFailure(serviceName, response, TAG);
            } else if (TAG.equals("GroupDetailEssenceFileFragment")) {
                ((GroupDetailEssenceFileFragment) fragmentsList.get(2)).onFailure(serviceName, response, TAG);
            }
        }
    }

    private void initView() {
        setCustomTitle("精华板块");
        // Only the right-hand button and the back image are shown, and the button starts in the 管理
        // state.
        setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
        btn_actionbar_right.setText("管理");

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.stl_group_detail_essence_top);
        viewPager = (ViewPager) findViewById(R.id.vp_group_detail_essence_container);

        fragmentsList = new ArrayList<>();
        // getInstance results seed the list. After a restore, instantiateItem swaps in the
        // fragments the manager brought back.
        fragmentsList.add(GroupDetailEssencePicFragment.getInstance());
        fragmentsList.add(GroupDetailEssenceArticleFragment.getInstance());
        fragmentsList.add(GroupDetailEssenceFileFragment.getInstance());

        adapter = new SlidingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        slidingTabLayout.setViewPager(viewPager, mTitles);
        // With three pages, a limit of 3 covers every neighbour of any page. No fragment's view is
        // destroyed while swiping, so each tab's selection state survives tab changes.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.btn_actionbar_right:
                // The label doubles as the mode flag: 管理 means not selecting and 取消 means
                // selecting. Each tap flips it before telling the fragment.
                if (btn_actionbar_right.getText().equals("管理")) {
                    btn_actionbar_right.setText("取消");
                } else if (btn_actionbar_right.getText().equals("取消")) {
                    btn_actionbar_right.setText("管理");
                }
                // Only the picture and document tabs get showCheckBox, and the button is hidden
                // while the article tab is selected.
                if (viewPager.getCurrentItem() == 0) {
                    ((GroupDetailEssencePicFragment) getSupportFragmentManager().getFragments().get(0)).showCheckBox();
                } else if (viewPager.getCurrentItem() == 2) {
                    ((GroupDetailEssenceFileFragment) getSupportFragmentManager().getFragments().get(2)).showCheckBox();
                }
                break;
            default:
                break;
        }
    }

    /**
     * ViewPager适配器
     */
    private class SlidingPagerAdapter extends FragmentPagerAdapter {

        public SlidingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment the manager already holds, for example after
            // the activity is recreated, instead of calling getItem. The list entry is replaced
            // with the returned instance so tag routing reaches the fragment actually on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentsList.set(position, fragment);
            return fragment;
        }
    }
}
