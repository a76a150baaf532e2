// Replacement for MPAndroidChart's BarLineChartBase (not served by any registry): the part LineChart and BarChart share –
// y range and labels, x labels, grid, legend, description, no-data text, tap-to-highlight with the marker view and the
// value-selected listener, x zoom/pan and the x/y animations, all drawn on a Canvas.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the axes, grid, labels, legend, description and highlight marker around data that
 * subclasses paint, and redoes all layout in onDraw: each frame computes the y range, then the
 * content rectangle, then draws in a fixed order. Unlike the library's chart, which is a
 * ViewGroup, this extends View, and it zooms and pans only along x.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

    protected T mData;
    protected final float mDensity;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 画数据的区域（去掉坐标标签、图例后的部分） */
    protected final RectF mContent = new RectF();
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;
    protected float mYMin;
    protected float mYMax = 1f;
    protected Highlight mHighlight;

    private String mDescription = "";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private boolean mDrawGridBackground = true;
    private boolean mTouchEnabled = true;
    private boolean mScaleEnabled = true;
    private MarkerView mMarkerView;
    private OnChartValueSelectedListener mListener;
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final XAxis mXAxis = new XAxis();
    private final Legend mLegend = new Legend();
    /** x 方向缩放倍数与缩放后的平移量（像素） */
    private float mZoomX = 1f;
    private float mPanX;
    private float[] mYLabels = new float[0];
    private int mYDecimals;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        // No double-tap handler is set, so a double tap does not zoom, as it does by default in
        // the library.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightAt(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mZoomX <= 1f) {
                    return false;
                }
                mPanX = clampPan(mPanX + distanceX);
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mData == null) {
                    return false;
                }
                // Only the x scale changes here; the library's pinch gesture also scales y by
                // default.
                float maxZoom = Math.max(1f, mData.getXValCount() / 2f);
                float zoom = Math.max(1f, Math.min(maxZoom, mZoomX * detector.getScaleFactor()));
                // 缩放时保持手指中心下的内容不动
                float focus = detector.getFocusX() - mContent.left;
                mPanX = (focus + mPanX) * zoom / mZoomX - focus;
                mZoomX = zoom;
                mPanX = clampPan(mPanX);
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }
        });
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        mZoomX = 1f;
        mPanX = 0f;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** 清空数据，回到“无数据”状态 */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
        invalidate();
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /** 允许双指缩放 x 方向，放大后可左右拖动 */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mListener = l;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** x 方向逐步展开 */
    public void animateX(int durationMillis, final Easing.EasingOption easing) {
        // The easing argument is ignored and a fixed ease-in-out quartic curve is always used,
        // whereas the library animates with the easing option passed in.
        animatePhase(durationMillis, new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                // EaseInOutQuart
                return t < 0.5f ? 8f * t * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 4) / 2f;
            }
        }, true);
    }

    /** y 方向从 0 长到原值 */
    public void animateY(int durationMillis) {
        animatePhase(durationMillis, new LinearInterpolator(), false);
    }

    private void animatePhase(int durationMillis, TimeInterpolator interpolator, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (x) {
                    mPhaseX = value;
                } else {
                    mPhaseY = value;
                }
                invalidate();
            }
        });
        if (x) {
            mPhaseX = 0f;
        } else {
            mPhaseY = 0f;
        }
        animator.start();
    }

    /** 横轴上一格的单位数：折线为点数减一，柱状为格数 */
    protected abstract float xUnits(int xCount);

    /** 第 0 个 x 位置相对起点的单位偏移 */
    protected abstract float xOffsetUnits();

    protected abstract void drawData(Canvas canvas);

    protected abstract void drawHighlight(Canvas canvas, Entry e, int dataSetIndex);

    protected float xPixel(float xIndex) {
        float units = xUnits(mData.getXValCount());
        return mContent.left + (xIndex + xOffsetUnits()) / units * mContent.width() * mZoomX - mPanX;
    }

    protected float yPixel(float value) {
        return mContent.bottom - (value - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    /** 一个 x 单位占的像素宽度 */
    protected float xUnitWidth() {
        return mContent.width() * mZoomX / xUnits(mData.getXValCount());
    }

    protected float dp(float value) {
        return value * mDensity;
    }

    /** 数值标签：整数不带小数，否则保留一位 */
    protected String formatValue(float value) {
        return Utils.formatNumber(value, value == Math.round(value) ? 0 : 1, false);
    }

    private float clampPan(float pan) {
        return Math.max(0f, Math.min(mContent.width() * (mZoomX - 1f), pan));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (mScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /** 点中离触点最近的值：再次点同一值则取消选中 */
    private void highlightAt(float x, float y) {
        if (mData == null || mData.getXValCount() == 0) {
            return;
        }
        float pos = (x - mContent.left + mPanX) / (mContent.width() * mZoomX) * xUnits(mData.getXValCount()) - xOffsetUnits();
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getYVals()) {
                float dx = Math.abs(e.getXIndex() - pos);
                float dy = Math.abs(yPixel(e.getVal()) - y);
                if (dx < bestDx - 0.001f || (Math.abs(dx - bestDx) <= 0.001f && dy < bestDy)) {
                    best = e;
                    bestSet = i;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        boolean same = best != null && mHighlight != null
                && mHighlight.getXIndex() == best.getXIndex() && mHighlight.getDataSetIndex() == bestSet;
        if (best == null || bestDx > 0.5f || same) {
            mHighlight = null;
            invalidate();
            if (mListener != null) {
                mListener.onNothingSelected();
            }
            return;
        }
        mHighlight = new Highlight(best.getXIndex(), bestSet);
        invalidate();
        if (mListener != null) {
            mListener.onValueSelected(best, bestSet, mHighlight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mTextPaint.setTextSize(dp(10f));
        if (mData == null || mData.getXValCount() == 0) {
            drawNoData(canvas);
            return;
        }
        computeYAxis();
        computeContent();

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawGridAndAxes(canvas);

        canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        Entry highlighted = highlightedEntry();
        if (highlighted != null) {
            drawHighlight(canvas, highlighted, mHighlight.getDataSetIndex());
        }
        canvas.restore();

        drawXLabels(canvas);
        drawYLabels(canvas);
        if (highlighted != null) {
            drawMarker(canvas, highlighted);
        }
        drawLegend(canvas, true);
        if (mDescription.length() > 0) {
            mTextPaint.setTextSize(dp(9f));
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(4f), getHeight() - getPaddingBottom() - dp(4f), mTextPaint);
        }
    }

    private void drawNoData(Canvas canvas) {
        mTextPaint.setColor(Color.rgb(150, 150, 150));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawText(mNoDataText, cx, cy, mTextPaint);
        if (mNoDataTextDescription != null && mNoDataTextDescription.length() > 0) {
            canvas.drawText(mNoDataTextDescription, cx, cy + mTextPaint.getTextSize() * 1.5f, mTextPaint);
        }
    }

    private Entry highlightedEntry() {
        if (mHighlight == null || mHighlight.getDataSetIndex() >= mData.getDataSets().size()) {
            return null;
        }
        for (Entry e : mData.getDataSets().get(mHighlight.getDataSetIndex()).getYVals()) {
            if (e.getXIndex() == mHighlight.getXIndex()) {
                return e;
            }
        }
        return null;
    }

    /** 求 y 轴范围和标签：上下留 10% 空白，再把两端对齐到整齐的步长上 */
    private void computeYAxis() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        // Start-at-zero, label count and forced labels come from the left axis only, and the right
        // axis reuses the same range, labels and grid; the library works out each axis from its
        // own settings.
        boolean zero = mAxisLeft.isStartAtZeroEnabled();
        if (zero) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        float range = max - min;
        if (range == 0f) {
            range = max != 0f ? Math.abs(max) : 1f;
        }
        if (!(zero && min == 0f)) {
            min -= range * 0.1f;
        }
        if (!(zero && max == 0f)) {
            max += range * 0.1f;
        }
        int count = mAxisLeft.getLabelCount();
        if (mAxisLeft.isForceLabelsEnabled()) {
            mYMin = min;
            mYMax = max;
            mYLabels = new float[count];
            float step = (max - min) / (count - 1);
            for (int i = 0; i < count; i++) {
                mYLabels[i] = min + step * i;
            }
            mYDecimals = decimalsFor(step);
            return;
        }
        double step = niceStep((max - min) / (count - 1));
        mYMin = (float) (Math.floor(min / step) * step);
        mYMax = (float) (Math.ceil(max / step) * step);
        if (mYMax <= mYMin) {
            mYMax = mYMin + (float) step;
        }
        List<Float> labels = new ArrayList<Float>();
        for (double v = mYMin; v <= mYMax + step * 0.001; v += step) {
            labels.add((float) v);
        }
        mYLabels = new float[labels.size()];
        for (int i = 0; i < mYLabels.length; i++) {
            mYLabels[i] = labels.get(i);
        }
        mYDecimals = decimalsFor(step);
    }

    private static double niceStep(double raw) {
        if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw)) {
            return 1;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / magnitude;
        double nice = f <= 1 ? 1 : f <= 2 ? 2 : f <= 2.5 ? 2.5 : f <= 5 ? 5 : 10;
        return nice * magnitude;
    }

    /** 步长需要的小数位数，如 0.25 要两位 */
    private static int decimalsFor(double step) {
        int decimals = 0;
        double s = step;
        while (decimals < 6 && Math.abs(s - Math.rint(s)) > 1e-6 * Math.max(1, Math.abs(s))) {
            s *= 10;
            decimals++;
        }
        return decimals;
    }

    private String yLabel(YAxis axis, float value) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return Utils.formatNumber(value, mYDecimals, false);
    }

    private void computeContent() {
        float gap = dp(5f);
        float labelWidth = 0f;
        for (float v : mYLabels) {
            labelWidth = Math.max(labelWidth, mTextPaint.measureText(yLabel(mAxisLeft, v)));
        }
        float textHeight = mTextPaint.getFontSpacing();
        float left = getPaddingLeft() + gap + (mAxisLeft.isEnabled() ? labelWidth + gap : 0f);
        float right = getWidth() - getPaddingRight() - gap - (mAxisRight.isEnabled() ? labelWidth + gap : 0f);
        float top = getPaddingTop() + gap + textHeight / 2f;
        float bottom = getHeight() - getPaddingBottom() - gap - drawLegend(null, false);
        if (mXAxis.isEnabled()) {
            // Only BOTTOM puts the labels below the content; every other position, including the
            // library's both-sided and inside positions, is laid out as top.
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= textHeight + gap;
            } else {
                top += textHeight + gap;
            }
        }
        mContent.set(left, top, Math.max(left + 1f, right), Math.max(top + 1f, bottom));
        mPanX = clampPan(mPanX);
    }

    private void drawGridAndAxes(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setStrokeWidth(dp(0.7f));
        mPaint.setColor(Color.rgb(200, 200, 200));
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            for (float v : mYLabels) {
                float y = yPixel(v);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            int step = xLabelStep();
            for (int i = 0; i < mData.getXValCount(); i += step) {
                float x = xPixel(i);
                if (x >= mContent.left && x <= mContent.right) {
                    canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                }
            }
        }
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(dp(1f));
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
    }

    /** 标签太挤时每隔几个画一个 */
    private int xLabelStep() {
        List<String> xVals = mData.getXVals();
        float widest = 0f;
        for (String s : xVals) {
            widest = Math.max(widest, mTextPaint.measureText(s == null ? "" : s));
        }
        float unit = xUnitWidth() * xUnits(mData.getXValCount()) / Math.max(1, mData.getXValCount());
        return Math.max(1, (int) Math.ceil((widest + dp(4f)) / Math.max(1f, unit)));
    }

    private void drawXLabels(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        mTextPaint.setTextSize(dp(10f));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float gap = dp(5f);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mContent.bottom + gap - fm.ascent : mContent.top - gap - fm.descent;
        List<String> xVals = mData.getXVals();
        int step = xLabelStep();
        for (int i = 0; i < xVals.size(); i += step) {
            String label = xVals.get(i) == null ? "" : xVals.get(i);
            float x = xPixel(i);
            if (x < mContent.left - 1f || x > mContent.right + 1f) {
                continue;
            }
            float half = mTextPaint.measureText(label) / 2f;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                x = Math.max(getPaddingLeft() + half, Math.min(getWidth() - getPaddingRight() - half, x));
            }
            canvas.drawText(label, x, baseline, mTextPaint);
        }
    }

    private void drawYLabels(Canvas canvas) {
        mTextPaint.setTextSize(dp(10f));
        float gap = dp(5f);
        float offset = (mTextPaint.descent() - mTextPaint.ascent()) / 2f - mTextPaint.descent();
        if (mAxisLeft.isEnabled()) {
            mTextPaint.setColor(mAxisLeft.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            for (float v : mYLabels) {
                canvas.drawText(yLabel(mAxisLeft, v), mContent.left - gap, yPixel(v) + offset, mTextPaint);
            }
        }
        if (mAxisRight.isEnabled()) {
            mTextPaint.setColor(mAxisRight.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            for (float v : mYLabels) {
                canvas.drawText(yLabel(mAxisRight, v), mContent.right + gap, yPixel(v) + offset, mTextPaint);
            }
        }
    }

    private void drawMarker(Canvas canvas, Entry e) {
        if (mMarkerView == null) {
            return;
        }
        float x = xPixel(e.getXIndex());
        float y = yPixel(e.getVal() * mPhaseY);
        if (x < mContent.left || x > mContent.right) {
            return;
        }
        mMarkerView.refreshContent(e, mHighlight);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mMarkerView.measure(unspecified, unspecified);
        mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
        canvas.save();
        canvas.translate(x + mMarkerView.getXOffset(x), y + mMarkerView.getYOffset(y));
        mMarkerView.draw(canvas);
        canvas.restore();
    }

    /** 在底部画图例；draw 为 false 时只量出它要占的高度 */
    private float drawLegend(Canvas canvas, boolean draw) {
        if (mData == null || mData.getDataSets().isEmpty()) {
            return 0f;
        }
        mTextPaint.setTextSize(dp(10f));
        float form = dp(8f);
        float space = dp(6f);
        float rowHeight = Math.max(form, mTextPaint.getFontSpacing());
        float left = getPaddingLeft() + dp(5f);
        float maxRight = getWidth() - getPaddingRight() - dp(5f);
        float bottom = getHeight() - getPaddingBottom() - dp(5f);
        List<float[]> positions = new ArrayList<float[]>();
        float x = left;
        int row = 0;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            String label = set.getLabel() == null ? "" : set.getLabel();
            float w = form + space / 2f + mTextPaint.measureText(label);
            if (x > left && x + w > maxRight) {
                row++;
                x = left;
            }
            positions.add(new float[]{x, row});
            x += w + space * 2f;
        }
        float height = (row + 1) * rowHeight;
        if (!draw) {
            return height + dp(5f);
        }
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float textOffset = (mTextPaint.descent() - mTextPaint.ascent()) / 2f - mTextPaint.descent();
        List<? extends DataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            DataSet<? extends Entry> set = sets.get(i);
            float fx = positions.get(i)[0];
            float cy = bottom - height + positions.get(i)[1] * rowHeight + rowHeight / 2f;
            mPaint.setPathEffect(null);
            mPaint.setColor(set.getColor());
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(3f));
                canvas.drawLine(fx, cy, fx + form, cy, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(fx, cy - form / 2f, fx + form, cy + form / 2f, mPaint);
            }
            canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), fx + form + space / 2f, cy + textOffset, mTextPaint);
        }
        return height;
    }
}
