// Replacement for shizhefei ViewPagerIndicator's FixedIndicatorView (not served by any registry): a row of equally wide tabs
// from the adapter, the scroll bar drawn behind the selected one, tab transitions and tap callbacks.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {

    private OnTransitionListener mTransitionListener;
    private OnItemSelectedListener mItemSelectedListener;
    private ScrollBar mScrollBar;
    private int mCurrentItem;
    private int mScrollPosition;
    private float mScrollOffset;

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        mTransitionListener = listener;
        applyTransitions();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getView(i, null, this);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemSelectedListener != null) {
                        mItemSelectedListener.onItemSelected(v, position, mCurrentItem);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (mCurrentItem >= getChildCount()) {
            mCurrentItem = 0;
        }
        mScrollPosition = mCurrentItem;
        mScrollOffset = 0f;
        applyTransitions();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        mCurrentItem = item;
        mScrollPosition = item;
        mScrollOffset = 0f;
        applyTransitions();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        applyTransitions();
    }

    private void applyTransitions() {
        for (int i = 0; i < getChildCount(); i++) {
            float percent = 0f;
            if (i == mScrollPosition) {
                percent = 1f - mScrollOffset;
            } else if (i == mScrollPosition + 1) {
                percent = mScrollOffset;
            }
            if (mTransitionListener != null) {
                mTransitionListener.onTransition(getChildAt(i), i, percent);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View current = getChildAt(mScrollPosition);
        if (mScrollBar != null && current != null) {
            View next = getChildAt(mScrollPosition + 1);
            if (next == null) {
                next = current;
            }
            mScrollBar.draw(canvas, bounds(current), bounds(next), mScrollOffset);
        }
        // 标签画在标记之上
        super.dispatchDraw(canvas);
    }

    private static RectF bounds(View v) {
        return new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }
}
