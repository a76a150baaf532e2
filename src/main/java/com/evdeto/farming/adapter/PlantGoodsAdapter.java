/*
 * Lists plants by name, one text row per PlantGoodsInfo, for a pick list popup. getView reuses
 * recycled rows through ViewHolder and writes only the plant_name of the item at that position.
 * The list and context are public fields, so callers can replace or change the list directly.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlantGoodsInfo;

import java.util.ArrayList;

public class PlantGoodsAdapter extends BaseAdapter {
    public ArrayList<PlantGoodsInfo> list;
    public Context context;

    public PlantGoodsAdapter(Context context, ArrayList<PlantGoodsInfo> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.popup_pick_listview_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.pick_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the name is bound, so a recycled row always shows the plant at its current
        // position.
        viewHolder.textView.setText(list.get(position).plant_name);
        return convertView;
    }

    class ViewHolder {
        TextView textView;
    }
}
