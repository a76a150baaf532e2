/*
 * A second entry point to the same connectivity test, delegating to NetUtil.isNetworkConnected.
 */
package com.evdeto.farming.util.http;

import android.content.Context;

/**
 * 网络是否可用
 */
public class NetWorkHelper {

	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.isNetworkConnected(context);
	}
}
