/*
 * On first launch, shows a four-page swipeable guide; otherwise it goes straight to LoginActivity.
 * initView inflates the pages into viewLists before setting GuidePagerAdapter, which hands those
 * same views to the ViewPager by position. The page-change listener arms a click handler only when
 * the last page is selected. Tapping that page clears the first-launch flag and opens login.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout layout;
	private ViewPager pager;
	/**
	 * Filled once in initView with exactly four pages. The adapter indexes it by page position, so
	 * it must be filled before setAdapter.
	 */
	private List<View> viewLists;

	/**
	 * Serves the pre-inflated pages instead of creating new ones: instantiateItem adds the stored
	 * view and returns that view as its key, which is why isViewFromObject can compare by
	 * identity.
	 */
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(viewLists.get(position));

			return viewLists.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setCanGesture(false);
		super.onCreate(savedInstanceState);
		// Returning users skip the guide. finish keeps this screen off the back stack, and the
		// return stops the layout from being built for an activity that is closing.
		if (!SharedPreferenceUtil.isFirstApp()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		actionBar.hide();
		setContentView(R.layout.activity_welcome);
		initView();
	}

	private void initView() {
		pager = (ViewPager) findViewById(R.id.pager_welcome);
		pager.setBackgroundColor(0xff45bf82);
		viewLists = new ArrayList<>();
		LayoutInflater inflater = LayoutInflater.from(this);
		viewLists.add(inflater.inflate(R.layout.activity_welcome_1, null));
		viewLists.add(inflater.inflate(R.layout.activity_welcome_2, null));
		viewLists.add(inflater.inflate(R.layout.activity_welcome_3, null));
		viewLists.add(inflater.inflate(R.layout.activity_welcome_4, null));
		pager.setAdapter(new GuidePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// the last guide page leads on to login when tapped
				if (position==3){
					// Index 3 is the fourth and last entry in viewLists. Selecting it again only
					// sets the same listener again.
					View view=viewLists.get(position);
					layout = (RelativeLayout) view.findViewById(R.id.rl_welcome);
					layout.setOnClickListener(WelcomeActivity.this);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

	}


	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.rl_welcome:
				// The flag is cleared before leaving, so the next launch takes the isFirstApp
				// branch in onCreate straight to login.
				SharedPreferenceUtil.setMsgFirstApp(false);
				startActivity(new Intent(this,LoginActivity.class));
				finish();
				break;
		}
	}

}
