/*
 * Serves a fixed list of ready-built views to a ViewPager, one page per list entry. Each page's
 * view is added to the pager when the page is created and removed when it is destroyed, and the
 * view itself is returned as the page key.
 */
package com.evdeto.farming.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 互助服务ViewPager适配器
 */
public class MutualHelpPagerAdapter extends PagerAdapter {
	private List<View> listViews;// content
	
	public MutualHelpPagerAdapter(List<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(listViews.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager)container).addView(listViews.get(position), 0);
		return listViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
}
