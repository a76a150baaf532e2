/*
 * Converts between dp and pixels using the display density.
 */
package com.evdeto.farming.util;

import android.content.Context;

/**
 * dp与px换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest for non-negative values, e.g. 10.3dp at density 1.5 is
		// 15.45 → 15.
		return (int) (dpValue * scale + 0.5f);
	}

	public static float px2dip(Context context, float pxValue) {
		return pxValue / context.getResources().getDisplayMetrics().density;
	}
}
