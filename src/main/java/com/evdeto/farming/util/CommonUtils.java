/*
 * Debounces clicks app-wide through one shared timestamp.
 */
package com.evdeto.farming.util;

/**
 * 防止快速重复点击
 */
public class CommonUtils {

	private static final long MIN_CLICK_INTERVAL = 500;
	private static long lastClickTime;

	/** 距上次点击不足500毫秒时返回true */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// A rejected click leaves the timestamp unchanged, so the window counts from the last
		// accepted click; the first call is always accepted.
		if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
