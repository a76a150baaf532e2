/*
 * Shows each Unit's unit_name as a text row, using the same popup_pick_listview_item layout and
 * pick_item text view as the storage picker. Rows are reused through a holder in the view's tag.
 * The public list is read on each call, so later changes need a data-changed notification to
 * appear.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.Unit;

import java.util.ArrayList;

// 计量单位适配器
public class GoodsUnitAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Unit> list;

    public GoodsUnitAdapter(Context context, ArrayList<Unit> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids shift when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;
        // Only a missing recycled view leads to inflation and a lookup; otherwise the tagged
        // holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();

            view = View.inflate(context, R.layout.popup_pick_listview_item,
                    null);
            holder.textView = (TextView) view.findViewById(R.id.pick_item);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // A null Unit element throws here, since unit_name is read without a check.
        holder.textView.setText(list.get(position).unit_name);

        return view;
    }

    class ViewHolder {
        TextView textView;
    }

}
