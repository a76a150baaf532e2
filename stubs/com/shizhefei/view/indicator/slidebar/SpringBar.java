// Replacement for shizhefei ViewPagerIndicator's SpringBar (not served by any registry): a rounded bubble behind the selected
// tab whose leading edge runs ahead of the trailing one while the pages scroll.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SpringBar implements ScrollBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mInset;

    public SpringBar(Context context, int color) {
        mPaint.setColor(color);
        mInset = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas, RectF current, RectF next, float offset) {
        // 前沿先快后慢，后沿先慢后快，移动中气泡被拉长
        float lead = 1f - (1f - offset) * (1f - offset);
        float trail = offset * offset;
        boolean forward = next.left >= current.left;
        float left = current.left + (next.left - current.left) * (forward ? trail : lead);
        float right = current.right + (next.right - current.right) * (forward ? lead : trail);
        RectF bar = new RectF(left + mInset, current.top + mInset, right - mInset, current.bottom - mInset);
        float radius = bar.height() / 2f;
        canvas.drawRoundRect(bar, radius, radius, mPaint);
    }
}
