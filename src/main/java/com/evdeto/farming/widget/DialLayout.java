/*
 * Compass-style dial view. rotatePointer and setWindSpeed store a value and redraw. onDraw then
 * uses one Paint to draw the ring, four direction labels, a triangular pointer turned by degree,
 * and the speed text. The default size is 160dp square unless the parent constrains it.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 风力风向罗盘：圆盘上标出东南西北，指针指向风向角度（正北为 0，顺时针），中间显示风速（m/s）
 */
public class DialLayout extends View {

    private static final String[] DIRECTIONS = {"北", "东", "南", "西"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointer = new Path();
    private float degree;
    private float windSpeed;

    public DialLayout(Context context) {
        this(context, null);
    }

    public DialLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 指针转到 degree 度
     */
    public void rotatePointer(float degree) {
        this.degree = degree;
        invalidate();
    }

    public void setWindSpeed(float windSpeed) {
        this.windSpeed = windSpeed;
        invalidate();
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by the stroke width so the ring stays inside the view; a view too small for that
        // draws nothing.
        float radius = Math.min(cx, cy) - sp(2);
        if (radius <= 0) {
            return;
        }
        // 表盘
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sp(2));
        paint.setColor(Color.parseColor("#cccccc"));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(sp(14));
        paint.setColor(Color.parseColor("#666666"));
        for (int i = 0; i < DIRECTIONS.length; i++) {
            double angle = Math.toRadians(i * 90);
            float r = radius - sp(14);
            // x adds the sine and y subtracts the cosine, so angle 0 is at the top and angles grow
            // clockwise. i = 1 (90 degrees) puts the second label at cx + r, level with the
            // centre. sp(5) lowers the baseline to roughly centre the text.
            canvas.drawText(DIRECTIONS[i], cx + (float) (r * Math.sin(angle)),
                    cy - (float) (r * Math.cos(angle)) + sp(5), paint);
        }
        // 指针
        float length = radius - sp(28);
        pointer.reset();
        // The pointer is drawn pointing straight up from the centre, which is zero degrees; the
        // canvas rotation below turns it.
        pointer.moveTo(cx, cy - length);
        pointer.lineTo(cx - sp(6), cy);
        pointer.lineTo(cx + sp(6), cy);
        pointer.close();
        paint.setColor(Color.parseColor("#4ab74a"));
        canvas.save();
        // Positive degrees turn clockwise about the centre, matching the label layout; save and
        // restore keep the rotation off the speed text.
        canvas.rotate(degree, cx, cy);
        canvas.drawPath(pointer, paint);
        canvas.restore();
        // 风速
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(sp(12));
        // Placed below the centre, halfway out to the ring.
        canvas.drawText(windSpeed + "m/s", cx, cy + radius / 2, paint);
    }
}
