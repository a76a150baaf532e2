/*
 * Static helpers that turn dp and sp values into pixels using display metrics taken from a Context
 * or Resources.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class UnitUtil {
    /**
     * 错误返回值
     */
    private static final float ERROR_RETURN = 0.00F;

    public static float dp2Px(Context context, float dpValue) {

        // A null context yields 0 instead of a conversion.
        if (context == null) {
            return ERROR_RETURN;
        } else {
            TypedValue typedValue = new TypedValue();
            float pxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
            return pxValue;
        }
    }

    public static float sp2Px(Context context, float spValue) {

        TypedValue typedValue = new TypedValue();
        // Unlike dp2Px there is no null check, so context must be non-null; sp also scales with
        // the user's font size setting.
        float pxValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
        return pxValue;
    }

    /**
     * 方法描述：将dp值换算为px值
     *
     * @param dp 要转换的dp值
     * @param res Resources对象，通过Context.getResources()可以取得
     * @return int 转换后的px值
     */
    public static int dpToPx(float dp, Resources res) {
        // The cast truncates toward zero: 10.5 dp at density 1.5 is 15.75 px, returned as 15.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
        return px;
    }
}
