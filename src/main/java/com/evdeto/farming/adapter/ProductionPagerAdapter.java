/*
 * Pages through a fixed list of caller-built views, one page per view. instantiateItem adds the
 * page's view to the container and returns that same view as the page key, so isViewFromObject can
 * compare by identity, and destroyItem removes it again.
 */
package com.evdeto.farming.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ProductionPagerAdapter extends PagerAdapter {

	private List<View> listViews;

	public ProductionPagerAdapter(List<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(listViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(listViews.get(position), 0);
		return listViews.get(position);
	}


}
