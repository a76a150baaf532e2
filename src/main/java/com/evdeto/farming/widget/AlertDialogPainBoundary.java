/*
 * Adds no behaviour of its own: the constructor passes the context and the cancelable flag to
 * AlertDialogPainBoundaryBegin.
 */
package com.evdeto.farming.widget;

import android.content.Context;

/**
 * 绘制边界时的提示框，与 AlertDialogPainBoundaryBegin 相同
 */
public class AlertDialogPainBoundary extends AlertDialogPainBoundaryBegin {

    public AlertDialogPainBoundary(Context context, boolean cancelable) {
        super(context, cancelable);
    }
}
