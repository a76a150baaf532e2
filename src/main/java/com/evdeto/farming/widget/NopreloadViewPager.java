/*
 * ViewPager subclass with the standard constructors plus a nested listener interface that extends
 * ViewPager.OnPageChangeListener without adding methods, so its implementers can be passed
 * straight to ViewPager.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 只预加载当前页相邻一页的 ViewPager；页面切换的监听为 NopreloadViewPager.OnPageChangeListener
 */
public class NopreloadViewPager extends ViewPager {

    public NopreloadViewPager(Context context) {
        super(context);
    }

    public NopreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
