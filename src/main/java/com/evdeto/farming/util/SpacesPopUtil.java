/*
 * Shows a horizontal popup with "删除" and "分享" buttons to the left of an anchor view and forwards
 * taps, with the row position, to a PopClickListener. One static PopupWindow holds the current
 * popup: showPop closes any earlier one first, and dismissPop closes and clears it.
 */
package com.evdeto.farming.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 晒一晒条目的"删除 / 分享"弹出菜单
 */
public class SpacesPopUtil {

	/**
	 * Being static, this field holds at most one popup, together with views built from the context
	 * passed to showPop, until dismissPop runs.
	 */
	private static PopupWindow popupWindow;

	public static void showPop(Context context, View anchor, final int position, final PopClickListener listener) {
		// Closing the previous popup first stops popups from stacking when showPop runs again for
		// another row.
		dismissPop();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(Color.parseColor("#E6333333"));
		int padding = DisplayUtils.dp2px(context, 10);
		final TextView delete = createItem(context, "删除", padding);
		final TextView share = createItem(context, "分享", padding);
		// A tap does not close the popup by itself; the listener must call dismissPop if it wants
		// the popup gone.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDeleteClick(v, position);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onShareClick(v, position);
			}
		});
		layout.addView(delete);
		layout.addView(share);
		// The popup is focusable, so key events such as back go to it while it is showing.
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background is set along with outside-touchable so that touches outside the
		// popup close it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		// 显示在按钮左侧
		layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// The layout is measured just before this so its size is known before it is shown. The
		// popup's right edge meets the anchor's left edge, centred vertically: an anchor at
		// (600,400), 40 tall, with a 200x60 popup gives (400,390).
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - layout.getMeasuredWidth(),
				location[1] + (anchor.getHeight() - layout.getMeasuredHeight()) / 2);
	}

	private static TextView createItem(Context context, String text, int padding) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setTextColor(Color.WHITE);
		item.setGravity(Gravity.CENTER);
		// Horizontal padding is twice the vertical padding: 20 dp by 10 dp.
		item.setPadding(padding * 2, padding, padding * 2, padding);
		return item;
	}

	public static void dismissPop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// The field is cleared even when the popup was no longer showing.
		popupWindow = null;
	}

	public interface PopClickListener {
		void onDeleteClick(View v, int position);

		void onShareClick(View v, int position);
	}
}
