/*
 * Wheel text adapter that sizes each item's text as it is built and records the TextViews for
 * later restyling. Items whose index equals the constructor's currentItem get maxsize and the
 * others get minsize. getTestViews hands out the stored list itself.
 */
package com.evdeto.farming.widget.calendar.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 日期滚轮的文字适配器：初始选中项的文字用 maxsize，其余用 minsize（sp），
 * getTestViews 返回已生成各项的 TextView（按项的顺序），供调用者切换字号。
 */
public abstract class AbstractWheelTextAdapter extends com.evdeto.farming.widget.wheel.adapter.AbstractWheelTextAdapter {

    private final int currentItem;
    private final int maxsize;
    private final int minsize;
    private final ArrayList<View> arrayList = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem, int maxsize, int minsize) {
        super(context, itemResource, itemTextResource);
        this.currentItem = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        TextView textView = view == null ? null : getTextView(view);
        if (textView != null) {
            textView.setTextSize(index == currentItem ? maxsize : minsize);
            // 重建时从该项起替换旧的视图
            if (index < arrayList.size()) {
                arrayList.subList(index, arrayList.size()).clear();
            }
            arrayList.add(textView);
        }
        return view;
    }

    public ArrayList<View> getTestViews() {
        return arrayList;
    }
}
