/*
 * Shows each array element as text: CharSequence elements as they are, others through toString,
 * and null as empty; a null array gives no items.
 */
package com.evdeto.farming.widget.wheel.adapter;

import android.content.Context;

/**
 * 数组数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        // The array is kept as given, so changes made to it show only after
        // notifyDataChangedEvent.
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        if (item instanceof CharSequence) {
            return (CharSequence) item;
        }
        return item == null ? "" : item.toString();
    }
}
