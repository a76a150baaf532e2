/*
 * Circular image view that only forwards its constructors to CircleImageView and changes nothing
 * else.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，同 CircleImageView
 */
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
