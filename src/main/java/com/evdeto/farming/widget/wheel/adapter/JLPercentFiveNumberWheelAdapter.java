/*
 * Builds the values once in the constructor, stepping by 5 from minValue while the value is not
 * above maxValue; e.g. 3 to 14 gives 3, 8 and 13, and a minValue above maxValue gives none. Each
 * item's text is the decimal form of its value.
 */
package com.evdeto.farming.widget.wheel.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 从 minValue 到 maxValue、以 5 为间隔的数字滚轮适配器（如分钟 0、5 … 55）
 */
public class JLPercentFiveNumberWheelAdapter extends AbstractWheelTextAdapter {

    private final List<Integer> numbers = new ArrayList<>();

    public JLPercentFiveNumberWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        for (int i = minValue; i <= maxValue; i += 5) {
            numbers.add(i);
        }
    }

    /**
     * 各项对应的数值，下标即滚轮的项
     */
    public List<Integer> getFormatNumbers() {
        return numbers;
    }

    @Override
    public int getItemsCount() {
        return numbers.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return String.valueOf(numbers.get(index));
    }
}
