/*
 * Writes error-level logs only while Constants.DEBUG is true, a flag that AcsmSdkApp sets from its
 * debug setting.
 */
package com.evdeto.commonsdk.utils;

import android.util.Log;

import com.evdeto.commonsdk.core.Constants;

public class LogAcsmUtil {
    public static void e(String tag, String msg) {
        if (Constants.DEBUG) {
            Log.e(tag, msg);
        }
    }
}
