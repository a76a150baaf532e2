/*
 * Supplies the item count and the text of each item for a WheelView, and turns each index into a
 * view. That view is either an inflated item layout or, when no layout is set, a centred
 * single-line TextView built in code. The text goes to the view found by itemTextResourceId, or to
 * the item view itself when that view is a TextView. A DataSetObservable carries
 * notifyDataChangedEvent to the registered wheels, which then rebuild their rows.
 */
package com.evdeto.farming.widget.wheel.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的文字适配器：每一项由 itemResource 布局（为 0 时为代码创建的 TextView）生成，
 * 文字写入 itemTextResource 指定的 TextView。
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Layout inflated for each item; 0 selects the TextView built in code.
     */
    protected int itemResourceId;
    protected int itemTextResourceId;
    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    /**
     * Affects only views created afterwards; rows that already exist change only after
     * notifyDataChangedEvent makes the wheel rebuild them.
     */
    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * 生成第 index 项的视图，越界时返回 null
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            // Inflates without attaching, so the parent only supplies layout parameters.
            view = itemResourceId != 0 ? inflater.inflate(itemResourceId, parent, false) : newTextView();
        }
        TextView textView = getTextView(view);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // Null text is shown as empty text.
            textView.setText(text == null ? "" : text);
        }
        return view;
    }

    protected TextView getTextView(View view) {
        // Falls back to the item view itself when no text id is set or the id does not find a
        // TextView; when that also fails it returns null, and getItem leaves the view's text as it
        // is.
        View text = itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : null;
        if (text instanceof TextView) {
            return (TextView) text;
        }
        return view instanceof TextView ? (TextView) view : null;
    }

    private TextView newTextView() {
        TextView view = new TextView(context);
        // A MATCH_PARENT width together with centred gravity centres the text across the wheel.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The 8 dp above and below add to the row height that the wheel measures.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
        view.setLines(1);
        return view;
    }

    /**
     * 数据改变后通知滚轮重建各项
     */
    public void notifyDataChangedEvent() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
