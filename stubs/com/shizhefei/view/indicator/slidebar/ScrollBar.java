// Replacement for shizhefei ViewPagerIndicator's ScrollBar (not served by any registry): draws the marker of the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface ScrollBar {

    /** 从 current 标签向 next 标签移动了 offset（0~1）时画出标记 */
    void draw(Canvas canvas, RectF current, RectF next, float offset);
}
