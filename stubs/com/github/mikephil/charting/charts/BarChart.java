// Replacement for MPAndroidChart's BarChart (not served by any registry): draws the bar data sets (bars, optional shadows,
// values above or inside the bars) over the shared axes and legend on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Draws each bar data set as side-by-side bars within every x cell, with optional shadows, value
 * texts and a highlight overlay, but unlike MPAndroidChart it ignores any per-set shadow or
 * highlight colour.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
        invalidate();
    }

    /** 本实现只缩放 x 方向，两轴同时缩放的捏合缩放不提供 */
    public void setPinchZoom(boolean enabled) {
    }

    @Override
    protected float xUnits(int xCount) {
        return Math.max(1, xCount);
    }

    @Override
    protected float xOffsetUnits() {
        return 0.5f;
    }

    /** 第 setIndex 组数据在 e 所在格里的柱子位置 */
    private RectF barRect(Entry e, int setIndex) {
        List<BarDataSet> sets = mData.getDataSets();
        float group = xUnitWidth() * (1f - sets.get(setIndex).getBarSpacePercent() / 100f);
        float width = group / sets.size();
        float left = xPixel(e.getXIndex()) - group / 2f + width * setIndex;
        float base = yPixel(Math.max(mYMin, Math.min(mYMax, 0f)));
        float top = yPixel(e.getVal() * mPhaseY);
        return new RectF(left, Math.min(base, top), left + width, Math.max(base, top));
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setPathEffect(null);
            for (BarEntry e : set.getYVals()) {
                RectF bar = barRect(e, s);
                if (mDrawBarShadow) {
                    // MPAndroidChart takes the shadow colour from the data set; this stub always
                    // uses this fixed light grey.
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(bar.left, mContent.top, bar.right, mContent.bottom, mPaint);
                }
                mPaint.setColor(set.getColor());
                canvas.drawRect(bar, mPaint);
                if (set.getValueTextSize() > 0f) {
                    float gap = dp(4f);
                    boolean negative = e.getVal() < 0;
                    float y;
                    if (mDrawValueAboveBar) {
                        y = negative ? bar.bottom + gap - mTextPaint.ascent() : bar.top - gap;
                    } else {
                        y = negative ? bar.bottom - gap : bar.top + gap - mTextPaint.ascent();
                    }
                    canvas.drawText(formatValue(e.getVal()), bar.centerX(), y, mTextPaint);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, Entry e, int dataSetIndex) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        // MPAndroidChart takes the highlight colour and alpha from the data set; here both are
        // fixed.
        mPaint.setColor(Color.argb(120, 0, 0, 0));
        canvas.drawRect(barRect(e, dataSetIndex), mPaint);
    }
}
