/*
 * Hides the soft keyboard and reports whether the input method is active, both through the system
 * InputMethodManager.
 */
package com.evdeto.farming.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘开关
 */
public class InputMethodUtils {

	/**
	 * 关闭软键盘
	 *
	 * @param view 持有焦点的控件；为null时取界面当前焦点
	 */
	public static void closeInputMethod(Context context, View view) {
		// Hiding needs some window token. With no view given, an Activity falls back to its
		// focused view and then to its decor view; a non-Activity context with a null view does
		// nothing.
		if (view == null && context instanceof Activity) {
			view = ((Activity) context).getCurrentFocus();
			if (view == null) {
				view = ((Activity) context).getWindow().getDecorView();
			}
		}
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 输入法是否处于活动状态 */
	public static boolean isOpen(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() without a view reports whether any view is active in the input method, which
		// is not strictly whether the keyboard is visible.
		return imm != null && imm.isActive();
	}
}
