/*
 * Converts dp to pixels through TypedValue.applyDimension, adding 0.5 before truncating, e.g. 3dp
 * at density 2.5 is 7.5 → 8.
 */
package com.evdeto.farming.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtils {

	public static int dp2px(Context context, float dp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}
}
