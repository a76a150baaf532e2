/*
 * Adds nothing to FilletImageView; both constructors forward to it so layouts can use this class
 * name.
 */
package com.evdeto.farming.widget.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.evdeto.farming.widget.FilletImageView;

/**
 * 圆角图片（同 FilletImageView）
 */
public class RoundedImageView extends FilletImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
