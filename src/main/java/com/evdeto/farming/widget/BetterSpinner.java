/*
 * A non-editable AutoCompleteTextView used as a drop-down: releasing a touch toggles the list,
 * which always shows every item in the adapter.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * 下拉选择框：不可输入，点击时列出适配器中的全部选项
 */
public class BetterSpinner extends AutoCompleteTextView {

    public BetterSpinner(Context context) {
        super(context);
        init();
    }

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // With no key listener, typing is blocked; the text can still be set in code.
        setKeyListener(null);
        setCursorVisible(false);
        setThreshold(0);
    }

    @Override
    public boolean enoughToFilter() {
        // Always true, together with threshold 0, so the list may open even when the field is
        // empty.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled() && getAdapter() != null) {
            if (isPopupShowing()) {
                dismissDropDown();
            } else {
                // 不按已有文字过滤，显示全部选项
                performFiltering("", 0);
                showDropDown();
            }
        }
        // The super call still runs, so normal touch handling continues.
        return super.onTouchEvent(event);
    }
}
