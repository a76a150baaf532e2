/*
 * Draws a toggle as a rounded track, green when checked, light gray when unchecked and paler gray
 * when disabled, with a white round thumb at the right or left end. CompoundButton supplies the
 * checked state and toggles it on click.
 */
package com.evdeto.farming.widget.switchbuttom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * 开关按钮：打开时为绿色滑道、圆钮在右，关闭时为灰色滑道、圆钮在左，点击切换
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * Converts dp to pixels and truncates; e.g. 48 dp at density 2 gives 96.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48 × 28 dp plus padding; resolveSize lets an exact or smaller limit from the
        // parent win.
        setMeasuredDimension(resolveSize(dp(48) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dp(28) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the track height makes the ends semicircular.
        float radius = rect.height() / 2;
        paint.setColor(!isEnabled() ? Color.parseColor("#eeeeee") : isChecked() ? Color.parseColor("#4ab74a") : Color.parseColor("#dddddd"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = dp(2);
        float thumbRadius = radius - inset;
        // The thumb's centre sits one radius in from the end of the track, and its radius is 2 dp
        // smaller, so a 2 dp ring of track shows around it.
        float cx = isChecked() ? rect.right - radius : rect.left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, rect.centerY(), thumbRadius, paint);
    }
}
