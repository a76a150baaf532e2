/*
 * Pages through a fixed list of views the caller builds; each page is that view itself, added to
 * the ViewPager when instantiated and removed when destroyed.
 */
package com.evdeto.farming.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器
 */
public class WarmAdapter extends PagerAdapter {

    /** 界面列表 */
    private List<View> listViews;

    public WarmAdapter(List<View> listViews) {
        this.listViews = listViews;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listViews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(listViews.get(position), 0);
        return listViews.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page on
        // notifyDataSetChanged, so changes to the list show up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
