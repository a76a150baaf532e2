/*
 * Reports whether the system ConnectivityManager has an active network that is connected. A null
 * context, a missing connectivity service or no active network all give false, and checkNet just
 * delegates to the same test.
 */
package com.evdeto.farming.util.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class NetUtil {

	/** 当前是否有可用的网络连接 */
	public static boolean checkNet(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
