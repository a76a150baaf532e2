/*
 * Sets the launcher icon badge by broadcasting the count in two launcher-specific intent formats.
 * Which format takes effect depends on the device's launcher.
 */
package com.evdeto.farming.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标角标：通过启动器的角标广播设置/清除未读数
 */
public class BadgeUtil {

	/**
	 * @param iconResId 应用图标；广播方式由启动器自己绘制角标，不需要它
	 */
	public static void setBadgeCount(Context context, int count, int iconResId) {
		// The badge is tied to the launcher activity's class name; an app without one gets no
		// badge, only an error log.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName component = launch == null ? null : launch.getComponent();
		if (component == null) {
			L.e("BadgeUtil", "no launcher activity, badge not set");
			return;
		}
		// Negative counts become 0, which clears the badge.
		int badge = Math.max(0, count);
		// 三星、LG等启动器
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", badge);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", component.getClassName());
		context.sendBroadcast(intent);
		// 索尼启动器
		Intent sony = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
		sony.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", component.getClassName());
		// The Sony badge is hidden at 0 and shown otherwise.
		sony.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", badge > 0);
		sony.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(badge));
		sony.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
		context.sendBroadcast(sony);
	}

	public static void resetBadgeCount(Context context, int iconResId) {
		// Clearing means sending a count of zero.
		setBadgeCount(context, 0, iconResId);
	}
}
