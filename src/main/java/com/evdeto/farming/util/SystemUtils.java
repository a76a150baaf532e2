/*
 * Converts dp to pixels and reads the screen height.
 */
package com.evdeto.farming.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 系统屏幕参数
 */
public class SystemUtils {

	/** 按系统屏幕密度把dp换成px（不需要Context） */
	public static int dip2px(float dpValue) {
		// Uses the system display density, not the app's resources. Adding 0.5 rounds: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28 px.
		return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
