/*
 * Supplies the live-stream page's fragments and their tab titles to a ViewPager, looking both up
 * by index in two caller-provided lists. The page count comes from the fragment list alone, so
 * titles needs at least as many entries as fragments, or getPageTitle throws for the extra pages.
 */
package com.evdeto.farming.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 直播页的Fragment及其标签标题
 */
public class VideoAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;

    public VideoAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The same instance from the list is returned each time it is asked for a position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
