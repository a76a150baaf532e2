/*
 * Touch gesture contract: feeds motion events, reports scaling and registers a listener.
 */
package com.evdeto.farming.ui.viewimage;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener onGestureListener);
}
