/*
 * Passes dp-to-pixel conversion on to DisplayUtils.dp2px with the given context.
 */
package com.evdeto.farming.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class SizeUtils {

	public static int dp2px(Context context, float dpValue) {
		return DisplayUtils.dp2px(context, dpValue);
	}
}
