/*
 * Single-wheel picker built on BaseDataWheelDialog. The constructor fixes the items and the
 * starting index, onCreate binds the buttons and adds one wheel at that index, and onSure reports
 * the chosen text with getSelectedValue of its index. Subclasses can change current before the
 * dialog is first shown, or override getSelectedValue to report another value.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.os.Bundle;

import com.evdeto.farming.R;
import com.evdeto.farming.widget.wheel.WheelView;

import java.util.ArrayList;

/**
 * 单个滚轮的选择对话框。初始选中与 text 相同的项，没有时选中第 position 项（从 1 起）；
 * 确定时回调所选文字和其位置（从 1 起）。
 */
public class AddPatrolClassifyWheelDialog extends BaseDataWheelDialog {

    private final String[] items;
    protected int current;
    private WheelView wheel;
    private OnDatePickListener onDatePickListener;

    public AddPatrolClassifyWheelDialog(Context context, ArrayList<String> list, String text, int position) {
        super(context, R.layout.dialog_picker_center);
        items = list == null ? new String[0] : list.toArray(new String[0]);
        current = list == null ? -1 : list.indexOf(text);
        if (current < 0) {
            // When the text is not found, this falls back to the 1-based position, clamped into
            // the list: position 0 gives index 0, and position 9 on a 5-item list gives 4. An
            // empty or null list gives 0.
            current = Math.max(0, Math.min(position - 1, items.length - 1));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initButtons();
        wheel = addWheel(items, current);
    }

    public void setDatePickListener(OnDatePickListener onDatePickListener) {
        this.onDatePickListener = onDatePickListener;
    }

    /**
     * 第 index 项回调给监听的值
     */
    protected int getSelectedValue(int index) {
        return index + 1;
    }

    @Override
    protected void onSure() {
        // With no items there is nothing to read, so no callback is made, but the dialog still
        // closes.
        if (onDatePickListener != null && items.length > 0) {
            int index = wheel.getCurrentItem();
            onDatePickListener.onClick(items[index], getSelectedValue(index));
        }
    }

    public interface OnDatePickListener {
        void onClick(String text, int position);
    }
}
