/*
 * Shows Toast messages, ignoring any call whose context is null. Every overload ends in show.
 */
package com.evdeto.farming.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, int resId) {
		if (context != null) {
			// The resource is looked up only after the null check, because getText needs the
			// context.
			show(context, context.getText(resId), Toast.LENGTH_SHORT);
		}
	}

	public static void showLong(Context context, CharSequence message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	public static void show(Context context, CharSequence message, int duration) {
		if (context == null) {
			return;
		}
		// Each call creates a new Toast; no earlier toast is cancelled.
		Toast.makeText(context, message, duration).show();
	}
}
