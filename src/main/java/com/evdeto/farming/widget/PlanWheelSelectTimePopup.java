/*
 * Operation-time picker popup for farming plans; it adds nothing to WheelSelectTimePopup and
 * passes its arguments straight through.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.widget.TextView;

/**
 * 农事计划的操作时间选择弹窗，与 WheelSelectTimePopup 相同
 */
public class PlanWheelSelectTimePopup extends WheelSelectTimePopup {

    public PlanWheelSelectTimePopup(Context ctx, int offsetIX, TextView tv) {
        super(ctx, offsetIX, tv);
    }
}
