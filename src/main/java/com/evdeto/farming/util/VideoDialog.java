/*
 * Shows a dialog that cannot be cancelled; its OK button closes the dialog and, when the context
 * is an Activity, finishes that Activity.
 */
package com.evdeto.farming.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 直播提示框：点确定后关闭当前直播界面
 */
public class VideoDialog {

	public static void show(final Context context, String message) {
		// A finishing Activity gets no dialog, which avoids attaching one to a window that is
		// going away.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		// Because setCancelable is false, back presses and outside touches cannot close the
		// dialog; only OK does.
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				})
				.show();
	}
}
