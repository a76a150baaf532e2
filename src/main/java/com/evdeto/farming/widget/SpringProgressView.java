/*
 * Rounded progress bar drawn in code: a grey full-width track, then a green gradient bar whose
 * width is currentCount / maxCount of the view. The setters only store the value and redraw.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆角进度条：灰色底，按 currentCount / maxCount 的比例画出渐变色的进度
 */
public class SpringProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float maxCount = 100;
    private float currentCount;

    public SpringProgressView(Context context) {
        super(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // Width follows the parent's spec; height prefers 8dp.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // Clears the gradient left from the previous frame so the track is plain grey.
        paint.setShader(null);
        paint.setColor(Color.parseColor("#e5e5e5"));
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // A current of 30 out of a max of 120 gives 0.25; a max of 0 or less draws no bar, and the
        // ratio is kept within 0–1.
        float scale = maxCount > 0 ? Math.max(0, Math.min(currentCount / maxCount, 1f)) : 0;
        if (scale > 0) {
            rect.set(0, 0, getWidth() * scale, getHeight());
            // The gradient spans only the filled width, so every bar shows the full light-to-dark
            // range.
            paint.setShader(new LinearGradient(0, 0, rect.right, 0, Color.parseColor("#a6e36f"),
                    Color.parseColor("#4ab74a"), Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
