// Replacement for shizhefei ViewPagerIndicator's IndicatorViewPager (not served by any registry): ties an Indicator to a
// support ViewPager – one adapter gives both tab and page views, taps switch pages, page changes move the indicator.
package com.shizhefei.view.indicator;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {

    private final Indicator mIndicator;
    private final ViewPager mViewPager;
    private OnIndicatorPageChangeListener mPageChangeListener;
    private int mCurrentItem;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        mIndicator = indicator;
        mViewPager = viewPager;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                mViewPager.setCurrentItem(select, true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                int pre = mCurrentItem;
                mCurrentItem = position;
                mIndicator.setCurrentItem(position);
                if (mPageChangeListener != null) {
                    mPageChangeListener.onIndicatorPageChange(pre, position);
                }
            }
        });
    }

    public void setAdapter(final IndicatorPagerAdapter adapter) {
        mIndicator.setAdapter(new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return adapter.getViewForTab(position, convertView, parent);
            }
        });
        mViewPager.setAdapter(new PagerAdapter() {
            // 每页只创建一次，移出后再进入时复用
            private final SparseArray<View> mPages = new SparseArray<View>();

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = mPages.get(position);
                if (page == null) {
                    page = adapter.getViewForPage(position, null, container);
                    mPages.put(position, page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mCurrentItem = mViewPager.getCurrentItem();
        mIndicator.setCurrentItem(mCurrentItem);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        mViewPager.setCurrentItem(item, smoothScroll);
        mIndicator.setCurrentItem(item);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /** 同时给出标签与页面的适配器 */
    public static abstract class IndicatorPagerAdapter {
        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract View getViewForPage(int position, View convertView, ViewGroup container);
    }

    public static abstract class IndicatorViewPagerAdapter extends IndicatorPagerAdapter {
    }
}
