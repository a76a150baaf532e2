// Replacement for the jimmy-common module's ToastUtils (source module, never published): shows a short toast.
package com.jimmy.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
