/*
 * Shows four fixed help images in a swipeable pager. initPagerView wraps each drawable in farmers
 * in its own ImageView, and refreshPagerView hands that list to NewFarmingHelpPagerAdapter and
 * shows the first page. setCanGesture(false) is called before super.onCreate, and the back icon
 * finishes the screen.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.NewFarmingHelpPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 * 帮助教学
 *
 */
public class NewFarmingHelpActivity extends BaseActivity implements View.OnClickListener {
	private List<ImageView> ivs;
	private ViewPager pager;
	/**
	 * Page order follows this array; adding an entry adds a page.
	 */
	private int[] farmers = {R.drawable.farming_scene_1,R.drawable.farming_scene_2, R.drawable.farming_scene_3,R.drawable.farming_scene_4};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setCanGesture(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_farming);
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		setCustomTitle("帮助");
		initView();
		initPagerView();
	}

	private void initView() {
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setBackgroundColor(0xFF45BF82);
		iv_actionbar_back.setOnClickListener(this);
	}

	private void initPagerView() {
		ivs = new ArrayList<ImageView>();
		for (int i = 0; i < farmers.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(farmers[i]);
			ivs.add(iv);
		}

		refreshPagerView();
	}

	private void refreshPagerView() {
		NewFarmingHelpPagerAdapter adapter = new NewFarmingHelpPagerAdapter(ivs);
		pager.setAdapter(adapter);
		// Each call builds a fresh adapter and resets the pager to page 0.
		pager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		}
	}
}
