/*
 * Custom view that draws a text badge as a rounded pill against its top-right corner.
 * showTextBadge and hiddenBadge set or clear the text, onMeasure sizes the view to fit it, and
 * onDraw paints the background and then the text with one shared Paint. The inner BadgeViewHelper
 * writes the outer view's size and colour fields directly, then triggers a new layout or a redraw.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 显示文字徽章的 View：showTextBadge 后在右上角画出圆角底色和文字，hiddenBadge 隐藏；
 * 字号、文字颜色和底色由 getBadgeViewHelper() 设置
 */
public class BGABadgeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final BadgeViewHelper badgeViewHelper = new BadgeViewHelper();
    private String badgeText;
    private int badgeTextColor = Color.WHITE;
    private int badgeBgColor = Color.RED;
    private float badgeTextSize;

    public BGABadgeView(Context context) {
        this(context, null);
    }

    public BGABadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgeTextSize = sp(10);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public BadgeViewHelper getBadgeViewHelper() {
        return badgeViewHelper;
    }

    public void showTextBadge(String text) {
        badgeText = text;
        // A layout is requested as well as a redraw because the measured width depends on the
        // text.
        requestLayout();
        invalidate();
    }

    public void hiddenBadge() {
        // Only redraws, so the view keeps the size it measured for the previous text.
        badgeText = null;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(badgeTextSize);
        // Height is 1.6 times the text size, and width is the text width plus one text size of
        // padding, never less than the height. With size 30px and text 20px wide, height is 48 and
        // width is 50. Short text gives width equal to height, which draws a circle.
        float height = badgeTextSize * 1.6f;
        float width = Math.max(height, paint.measureText(badgeText == null ? "" : badgeText) + badgeTextSize);
        setMeasuredDimension(resolveSize((int) width, widthMeasureSpec), resolveSize((int) height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeText == null) {
            return;
        }
        paint.setTextSize(badgeTextSize);
        // Clamped to the actual view size, since the parent may give less than onMeasure asked
        // for.
        float height = Math.min(badgeTextSize * 1.6f, getHeight());
        float width = Math.min(Math.max(height, paint.measureText(badgeText) + badgeTextSize), getWidth());
        rect.set(getWidth() - width, 0, getWidth(), height);
        paint.setColor(badgeBgColor);
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);
        paint.setColor(badgeTextColor);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline to
        // centre the glyphs vertically in the pill.
        canvas.drawText(badgeText, rect.centerX(), rect.centerY() - (metrics.ascent + metrics.descent) / 2, paint);
    }

    /**
     * 徽章样式设置
     */
    public class BadgeViewHelper {

        public void setBadgeTextSizeSp(int size) {
            badgeTextSize = sp(size);
            // Text size changes the measured size, so a new layout is needed; the colour setters
            // below only redraw.
            requestLayout();
            invalidate();
        }

        public void setBadgeTextColorInt(int color) {
            badgeTextColor = color;
            invalidate();
        }

        public void setBadgeBgColorInt(int color) {
            badgeBgColor = color;
            invalidate();
        }
    }
}
