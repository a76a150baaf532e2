/*
 * Reads a string resource through the application object from MyApp.getInstance(), so callers need
 * no Context.
 */
package com.evdeto.farming.util;

import com.evdeto.farming.MyApp;

/**
 * 通过Application取资源
 */
public class ResourseUtil {

	public static String getStringResourse(int resId) {
		return MyApp.getInstance().getString(resId);
	}
}
