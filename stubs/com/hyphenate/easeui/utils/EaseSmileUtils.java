/*
 * Stand-in for com.hyphenate.easeui.utils.EaseSmileUtils of the Easemob EaseUI kit. The kit's
 * emoji images are not available, so emoji codes stay as text; the spans of the given text are kept.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
