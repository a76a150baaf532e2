/*
 * Draws one day's slot of a temperature chart: a high line and a low line, each through three
 * values at the left edge, centre and right edge. Both lines use the vertical scale set by
 * setLowHighestData, so views given the same range share one scale. Each line gets a dot and a
 * rounded label at the centre, with the high label above and the low label below.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 一天的高低温折线：三个点分别在左边缘、中间和右边缘（边缘为与相邻一天的中点，值为 0 表示没有），
 * 纵向按 setLowHighestData 给出的最低、最高温度缩放，中间点标出温度
 */
public class WeatherLineView extends View {

    private static final int HIGH_COLOR = Color.parseColor("#ff9a3c");
    private static final int LOW_COLOR = Color.parseColor("#4a90e2");

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double lowest;
    private double highest;
    private double[] lowData;
    /**
     * Each array holds the left, centre and right values; an edge value of exactly 0 means that
     * segment is not drawn.
     */
    private double[] highData;

    public WeatherLineView(Context context) {
        this(context, null);
    }

    public WeatherLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(dp(2));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setLowHighestData(double lowest, double highest) {
        this.lowest = lowest;
        this.highest = highest;
        invalidate();
    }

    public void setLowHighData(double[] lowData, double[] highData) {
        this.lowData = lowData;
        this.highData = highData;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) dp(60), widthMeasureSpec), resolveSize((int) dp(120), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLine(canvas, highData, HIGH_COLOR, true);
        drawLine(canvas, lowData, LOW_COLOR, false);
    }

    private float valueY(double value) {
        // Leaves two text heights above and below for the labels.
        float margin = textPaint.getTextSize() * 2;
        float height = getHeight() - 2 * margin;
        // A zero or inverted range puts every point at mid-height.
        if (highest <= lowest) {
            return getHeight() / 2f;
        }
        // Higher values sit higher: range 10–30, a 240 px view and 24 px text give a margin of 48
        // and a usable height of 144, so 20 maps to 48 + 0.5 × 144 = 120.
        return margin + (float) ((highest - value) / (highest - lowest)) * height;
    }

    private void drawLine(Canvas canvas, double[] data, int color, boolean labelAbove) {
        if (data == null || data.length < 3) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = valueY(data[1]);
        linePaint.setColor(color);
        if (data[0] != 0) {
            canvas.drawLine(0, valueY(data[0]), centerX, centerY, linePaint);
        }
        if (data[2] != 0) {
            canvas.drawLine(centerX, centerY, getWidth(), valueY(data[2]), linePaint);
        }
        canvas.drawCircle(centerX, centerY, dp(3), linePaint);
        String text = Math.round(data[1]) + "°";
        // drawText takes the baseline, so a label below the point adds one text size to clear it.
        float textY = labelAbove ? centerY - dp(6) : centerY + dp(6) + textPaint.getTextSize();
        canvas.drawText(text, centerX, textY, textPaint);
    }
}
