/*
 * Adapts a list of GoodsLevelInfo to pick-list rows, and each row's text shows that level's name.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GoodsLevelInfo;

import java.util.ArrayList;

public class ChoisePlantLevelAdapter extends BaseAdapter {
    public Context context;
    private ArrayList<GoodsLevelInfo> list;

    /**
     * The list is kept by reference, so later changes to it are what getCount and getView read.
     */
    public ChoisePlantLevelAdapter(Context context, ArrayList<GoodsLevelInfo> list) {
        super();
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

        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates a row only when no recycled view is given; a recycled one carries its holder in
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.popup_pick_listview_item, null);
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.pick_item);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null name shows as empty text, since TextView treats null as empty.
        viewHolder.textView.setText(list.get(position).name);
        return convertView;
    }

    class ViewHolder {
        TextView textView;
    }
}
