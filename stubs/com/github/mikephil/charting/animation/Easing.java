// Replacement for MPAndroidChart's Easing (not served by any registry): names the easing curve a chart animation runs with.
package com.github.mikephil.charting.animation;

public class Easing {

    /** 动画曲线；图表在 animateX 中按它换算进度 */
    public enum EasingOption {
        EaseInOutQuart
    }
}
