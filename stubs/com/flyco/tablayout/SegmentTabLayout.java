// Replacement for FlycoTabLayout's SegmentTabLayout (not served for the support library): a rounded segmented control whose
// tabs are built in code from setTabData; taps select a tab and call OnTabSelectListener.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SegmentTabLayout extends FrameLayout {

    private static final int INDICATOR_COLOR = Color.parseColor("#222831");

    private final LinearLayout mTabsContainer;
    private final float mDensity;
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(4 * mDensity);
        border.setStroke(Math.max(1, (int) mDensity), INDICATOR_COLOR);
        setBackground(border);
        int pad = Math.max(1, (int) mDensity);
        setPadding(pad, pad, pad, pad);
    }

    public void setTabData(String[] titles) {
        mTabsContainer.removeAllViews();
        if (titles == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            int h = (int) (10 * mDensity);
            int v = (int) (5 * mDensity);
            tab.setPadding(h, v, h, v);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position == mCurrentTab) {
                        if (mListener != null) {
                            mListener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    }
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        if (mCurrentTab >= titles.length) {
            mCurrentTab = 0;
        }
        updateTabStyles();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /** 只切换选中样式，不回调监听 */
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabStyles();
    }

    private void updateTabStyles() {
        int count = mTabsContainer.getChildCount();
        float r = 3 * mDensity;
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setTextColor(selected ? Color.WHITE : INDICATOR_COLOR);
            if (selected) {
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(INDICATOR_COLOR);
                // 只把外侧的两个角做圆
                float left = i == 0 ? r : 0f;
                float right = i == count - 1 ? r : 0f;
                bg.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
                tab.setBackground(bg);
            } else {
                tab.setBackground(null);
            }
        }
    }
}
