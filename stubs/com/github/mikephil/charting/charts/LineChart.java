// Replacement for MPAndroidChart's LineChart (not served by any registry): draws the line data sets (lines, dashes, circles,
// fill, values) over the shared axes and legend on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws each line set as straight segments with optional fill, circles and values, then a
 * crosshair for the highlight; unlike the library, cubic curves are never drawn.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xUnits(int xCount) {
        return Math.max(1, xCount - 1);
    }

    @Override
    protected float xOffsetUnits() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getYVals();
            // 动画进行中只画前面一部分点
            int visible = (int) Math.ceil(entries.size() * mPhaseX);
            if (visible == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < visible; i++) {
                Entry e = entries.get(i);
                float x = xPixel(e.getXIndex());
                float y = yPixel(e.getVal() * mPhaseY);
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                float base = yPixel(Math.max(mYMin, Math.min(mYMax, 0f)));
                Path fill = new Path(line);
                fill.lineTo(xPixel(entries.get(visible - 1).getXIndex()), base);
                fill.lineTo(xPixel(entries.get(0).getXIndex()), base);
                fill.close();
                mPaint.setPathEffect(null);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setPathEffect(set.getDashPathEffect(mDensity));
            canvas.drawPath(line, mPaint);
            mPaint.setPathEffect(null);

            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float radius = dp(set.getCircleSize());
            for (int i = 0; i < visible; i++) {
                Entry e = entries.get(i);
                float x = xPixel(e.getXIndex());
                float y = yPixel(e.getVal() * mPhaseY);
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, radius, mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, radius / 2f, mPaint);
                    }
                }
                // Values show whenever the text size is positive, without the library's default
                // cap of 100 visible values.
                if (set.getValueTextSize() > 0f) {
                    canvas.drawText(formatValue(e.getVal()), x, y - radius - dp(3f), mTextPaint);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas, Entry e, int dataSetIndex) {
        LineDataSet set = mData.getDataSets().get(dataSetIndex);
        float x = xPixel(e.getXIndex());
        float y = yPixel(e.getVal() * mPhaseY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1f));
        // Fixed colour, equal to the library's default, instead of the set's own highlight colour.
        mPaint.setColor(Color.rgb(255, 187, 115));
        mPaint.setPathEffect(set.getHighlightDashPathEffect(mDensity));
        Path cross = new Path();
        cross.moveTo(x, mContent.top);
        cross.lineTo(x, mContent.bottom);
        cross.moveTo(mContent.left, y);
        cross.lineTo(mContent.right, y);
        canvas.drawPath(cross, mPaint);
        mPaint.setPathEffect(null);
    }
}
