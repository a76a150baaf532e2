/*
 * Stand-in for com.hyphenate.easeui.widget.EaseSwitchButton of the app's customised EaseUI kit: an
 * on/off switch drawn as a rounded track with a knob. Clicks do not flip it; the owner calls
 * openSwitch/closeSwitch.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class EaseSwitchButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean open;

    public EaseSwitchButton(Context context) {
        super(context);
    }

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        // Layout attributes are ignored here, so the switch always starts closed; EaseUI's
        // EaseSwitchButton reads its images and starting state from switchOpenImage,
        // switchCloseImage and switchStatus.
        super(context, attrs);
    }

    public void openSwitch() {
        open = true;
        invalidate();
    }

    public void closeSwitch() {
        open = false;
        invalidate();
    }

    public boolean isSwitchOpen() {
        return open;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (50 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (30 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = track.height() / 2;
        paint.setColor(open ? Color.rgb(0x4c, 0xd9, 0x64) : Color.rgb(0xdd, 0xdd, 0xdd));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = open ? track.right - radius : track.left + radius;
        canvas.drawCircle(cx, track.centerY(), radius - 2, paint);
    }
}
