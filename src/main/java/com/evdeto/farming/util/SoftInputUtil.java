/*
 * Hides, toggles and detects the soft keyboard. Detection compares the window's visible frame with
 * the root view height and does not ask the input method.
 */
package com.evdeto.farming.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏/判断
 */
public class SoftInputUtil {

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view is ignored here; InputMethodUtils.closeInputMethod instead looks for a
		// focused view.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// toggleSoftInput flips the keyboard state, so calling it while the keyboard is
			// showing can hide it.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/** 界面可见区域比窗口矮出四分之一以上时认为软键盘在显示 */
	public static boolean isShowSoftInput(Context context) {
		if (!(context instanceof Activity)) {
			return false;
		}
		View decor = ((Activity) context).getWindow().getDecorView();
		Rect visible = new Rect();
		decor.getWindowVisibleDisplayFrame(visible);
		int height = decor.getRootView().getHeight();
		// Example: with a 2000 px root view and a visible bottom of 1200, the gap of 800 exceeds
		// 500, so the keyboard counts as shown. A non-Activity context or an unmeasured root view
		// gives false.
		return height > 0 && height - visible.bottom > height / 4;
	}
}
