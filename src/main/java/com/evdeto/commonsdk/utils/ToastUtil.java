/*
 * Shows a short toast through the application context, or writes the message to the error log when
 * no context is available yet.
 */
package com.evdeto.commonsdk.utils;

import android.content.Context;
import android.widget.Toast;

import com.evdeto.commonsdk.core.AcsmSdkApp;

/**
 * 用应用的Context显示短提示
 */
public class ToastUtil {

    public static void show(String msg) {
        Context context = AcsmSdkApp.getContext();
        // AcsmSdkApp建好之前没有Context，只记日志
        if (context == null) {
            LogAcsmUtil.e("ToastUtil", msg);
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
