/*
 * Wraps android.util.Log behind the public isDebug switch. Every method does nothing while the
 * switch is false. Messages pass through String.valueOf, so a null message prints as "null".
 */
package com.evdeto.farming.util;

import android.util.Log;

/**
 * 日志工具，isDebug为false时不输出
 */
public class L {

	/**
	 * The switch is public and mutable, so any code can turn logging on or off at runtime. It
	 * starts true.
	 */
	public static boolean isDebug = true;
	/**
	 * This tag is used by the overloads that take no tag.
	 */
	private static final String TAG = "farming";
	/** Logcat单条日志的长度上限 */
	private static final int MAX_LENGTH = 3000;

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, Throwable tr) {
		if (isDebug) {
			Log.e(tag, String.valueOf(tr), tr);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}

	/** 长文本分段输出，避免被Logcat截断 */
	public static void i_text(String tag, String name, String text) {
		if (!isDebug) {
			return;
		}
		// The name prefix appears only in the first chunk. A null text concatenates as "null".
		String msg = name + ": " + text;
		// A 7000-character message is logged as chunks starting at 0, 3000 and 6000; the last
		// chunk is 1000 characters long.
		for (int start = 0; start < msg.length(); start += MAX_LENGTH) {
			Log.i(tag, msg.substring(start, Math.min(msg.length(), start + MAX_LENGTH)));
		}
	}

	/** 输出到控制台 */
	public static void sop(String msg) {
		if (isDebug) {
			// sop writes to standard output, not through Log, but it obeys the same switch.
			System.out.println(msg);
		}
	}
}
