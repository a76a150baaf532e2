package com.evdeto.farming.adapter;

/**
 * 本包中ViewPager适配器的基类，即support库的PagerAdapter
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
