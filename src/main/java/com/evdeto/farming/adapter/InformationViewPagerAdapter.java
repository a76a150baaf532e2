/*
 * Gives a ViewPager a fixed list of Fragment pages by position; the page count is the list size,
 * and FragmentPagerAdapter handles adding and keeping the fragments.
 */
package com.evdeto.farming.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 资讯页各个标签的Fragment
 */
public class InformationViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public InformationViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
