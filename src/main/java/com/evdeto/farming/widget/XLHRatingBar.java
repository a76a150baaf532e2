/*
 * Star rating bar that measures and paints its own stars on a LinearLayout. The stars sit in equal
 * cells across the padded width; the first countSelected are drawn orange and the rest grey. When
 * editable, a touch or drag sets the count from the touched cell. Every setter keeps countSelected
 * within 0 and countNum.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 星级评分条：共 countNum 颗星，前 countSelected 颗为选中色；可编辑时点击或滑动选择星数
 */
public class XLHRatingBar extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int countNum = 5;
    private int countSelected;
    private boolean canEdit = true;

    public XLHRatingBar(Context context) {
        this(context, null);
    }

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; this turns it back on.
        setWillNotDraw(false);
    }

    public void setCountNum(int countNum) {
        this.countNum = Math.max(0, countNum);
        countSelected = Math.min(countSelected, this.countNum);
        // The preferred width depends on the star count, so layout must run again.
        requestLayout();
        invalidate();
    }

    public void setCountSelected(int countSelected) {
        this.countSelected = Math.max(0, Math.min(countSelected, countNum));
        invalidate();
    }

    public int getCountSelected() {
        return countSelected;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int star = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
        // 28dp per star, e.g. 5 stars want 140dp plus padding.
        setMeasuredDimension(resolveSize(star * countNum + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (countNum == 0) {
            return;
        }
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / countNum;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The outer radius is 42% of the smaller of cell width and height, leaving a gap between
        // stars.
        float radius = Math.min(cell, height) * 0.42f;
        float cy = getPaddingTop() + height / 2;
        for (int i = 0; i < countNum; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            star.reset();
            // Ten points 36° apart, starting straight up and alternating between the outer radius
            // and a 45% inner radius, form a five-pointed star.
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = p % 2 == 0 ? radius : radius * 0.45f;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            paint.setColor(i < countSelected ? Color.parseColor("#ffb400") : Color.parseColor("#dddddd"));
            canvas.drawPath(star, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canEdit || !isEnabled() || countNum == 0) {
            return super.onTouchEvent(event);
        }
        float cell = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / countNum;
        if (event.getAction() != MotionEvent.ACTION_CANCEL && cell > 0) {
            // The cell under the finger plus one: a width of 280 px with 5 stars gives 56 px
            // cells, so x = 130 selects 3. An x beyond the bar clamps to countNum, and one far
            // left of it gives 0.
            setCountSelected((int) ((event.getX() - getPaddingLeft()) / cell) + 1);
        }
        // Returns true for every event so the whole gesture arrives here.
        return true;
    }
}
