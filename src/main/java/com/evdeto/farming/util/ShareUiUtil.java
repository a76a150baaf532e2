/*
 * Shows a two-item dialog and routes the choice to a ShareLintener. Item 0 calls shareFriends and
 * any other index calls shareMoment; the cancel button calls neither.
 */
package com.evdeto.farming.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 分享方式选择框：微信好友 / 朋友圈
 */
public class ShareUiUtil {

	public static void showShareDialog(Context context, final ShareLintener listener) {
		new AlertDialog.Builder(context)
				.setTitle("分享到")
				.setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							listener.shareFriends();
						} else {
							listener.shareMoment();
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * The listener is called without a null check, so callers must pass one.
	 */
	public interface ShareLintener {
		void shareFriends();

		void shareMoment();
	}
}
