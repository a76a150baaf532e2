// Replacement for shizhefei ViewPagerIndicator's Indicator (not served by any registry): what a tab-strip view offers
// IndicatorViewPager – tabs from an adapter, the selected tab, page-scroll progress, a scroll bar and a tab transition.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {

    void setOnTransitionListener(OnTransitionListener listener);

    void setScrollBar(ScrollBar scrollBar);

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setCurrentItem(int item);

    /** 页面滑动中：position 页向下一页移动了 positionOffset（0~1） */
    void onPageScrolled(int position, float positionOffset);

    /** 标签随选中程度（0 未选中 ~ 1 选中）变化外观 */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }

    /** 点了某个标签 */
    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }
}
