/*
 * Pages through a prebuilt list of ImageViews: instantiateItem adds the page's own view to the
 * container and returns it as the key, destroyItem removes it, and isViewFromObject is therefore
 * an identity check.
 */
package com.evdeto.farming.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 农事帮助引导页，每页一张图片
 */
public class NewFarmingHelpPagerAdapter extends PagerAdapter {

	private List<ImageView> ivs;

	public NewFarmingHelpPagerAdapter(List<ImageView> ivs) {
		this.ivs = ivs;
	}

	@Override
	public int getCount() {
		return ivs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = ivs.get(position);
		// The same ImageView instance is added each time its page is created, which relies on
		// destroyItem having removed it first.
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
